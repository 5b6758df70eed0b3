/*
 * Mutable product record with code, description, sale unit, editado and price. tpItem, tributacao
 * and disponivel can only be set, so they are read back only by reflection, for example by Gson.
 */
package linx.ws.api.com.modelo;

public class Produto {

	private double precoUnitario;
	private String editado;
	private String produto;
	private String descrProdut;
	private String unidVenda;
	private int tpItem;
	private int tributacao;
	/**
	 * disponivel is a double and reads 0.0 until set.
	 */
	private double disponivel;

	public double getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(double precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	public String getEditado() {
		return editado;
	}

	public void setEditado(String editado) {
		this.editado = editado;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getDescrProdut() {
		return descrProdut;
	}

	public void setDescrProdut(String descrProdut) {
		this.descrProdut = descrProdut;
	}

	public String getUnidVenda() {
		return unidVenda;
	}

	public void setUnidVenda(String unidVenda) {
		this.unidVenda = unidVenda;
	}

	public void setTpItem(int tpItem) {
		this.tpItem = tpItem;
	}

	public void setTributacao(int tributacao) {
		this.tributacao = tributacao;
	}

	public void setDisponivel(double disponivel) {
		this.disponivel = disponivel;
	}
}
