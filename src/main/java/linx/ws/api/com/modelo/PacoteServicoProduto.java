/*
 * Pairs a Produto with a quantity and a unit price.
 */
package linx.ws.api.com.modelo;

public class PacoteServicoProduto {

	private double qtdeProdut;
	private Produto produto;
	/**
	 * precoUnitario is write-only here and separate from Produto.precoUnitario; setting either
	 * leaves the other as it was.
	 */
	private double precoUnitario;

	public double getQtdeProdut() {
		return qtdeProdut;
	}

	public void setQtdeProdut(double qtdeProdut) {
		this.qtdeProdut = qtdeProdut;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public void setPrecoUnitario(double precoUnitario) {
		this.precoUnitario = precoUnitario;
	}
}
