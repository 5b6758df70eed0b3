/*
 * Mutable service record holding both a String codServico and an int idServico, plus description,
 * unit, value, quantity, sintoma, setor abbreviation and two int codes. Every field has a getter
 * and a setter except faixapreco, which can only be set.
 */
package linx.ws.api.com.modelo;

public class Servico {

	private int tpItem;
	private String codServico;
	private int idServico;
	private String descrProdServ;
	private String unidade;
	/**
	 * valorServico and qtdeServic are stored apart, and no product of the two is computed here.
	 */
	private double valorServico;
	private double qtdeServic;
	private String sintoma;
	/**
	 * The accessors keep the underscore, as getId_tpespe and setId_tpespe, and Gson's JSON key is
	 * id_tpespe as well.
	 */
	private int id_tpespe;
	private String abrevSetor;
	private int faixapreco;

	public int getTpItem() {
		return tpItem;
	}

	public void setTpItem(int tpItem) {
		this.tpItem = tpItem;
	}

	public String getCodServico() {
		return codServico;
	}

	public void setCodServico(String codServico) {
		this.codServico = codServico;
	}

	public int getIdServico() {
		return idServico;
	}

	public void setIdServico(int idServico) {
		this.idServico = idServico;
	}

	public String getDescrProdServ() {
		return descrProdServ;
	}

	public void setDescrProdServ(String descrProdServ) {
		this.descrProdServ = descrProdServ;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public double getValorServico() {
		return valorServico;
	}

	public void setValorServico(double valorServico) {
		this.valorServico = valorServico;
	}

	public double getQtdeServic() {
		return qtdeServic;
	}

	public void setQtdeServic(double qtdeServic) {
		this.qtdeServic = qtdeServic;
	}

	public String getSintoma() {
		return sintoma;
	}

	public void setSintoma(String sintoma) {
		this.sintoma = sintoma;
	}

	public int getId_tpespe() {
		return id_tpespe;
	}

	public void setId_tpespe(int id_tpespe) {
		this.id_tpespe = id_tpespe;
	}

	public String getAbrevSetor() {
		return abrevSetor;
	}

	public void setAbrevSetor(String abrevSetor) {
		this.abrevSetor = abrevSetor;
	}

	public void setFaixapreco(int faixapreco) {
		this.faixapreco = faixapreco;
	}
}
