/*
 * Mutable holder of a CnOrcite record. It holds an idOrcCap int of the same name and type as
 * CnOrccap's, and nroLinha. Fields such as produto, idServico and chassis identify the item.
 * Double amounts such as quantidade, unitario, descUnit and descItem hold the values. Every field
 * has a getter and a setter, and no method validates or derives anything, so no total is computed
 * here.
 */
package linx.ws.api.com.modelo;

public class CnOrcite {

	/**
	 * Only an int is held, not a CnOrccap object, so matching the two is left to whoever sets it.
	 */
	private int idOrcCap;
	private int nroLinha;
	/**
	 * tpItem is an int, as in Produto and Servico.
	 */
	private int tpItem;
	private String textoCodigo;
	private String produto;
	private String chassis;
	private String modelo;
	private int idServico;
	private int tributacao;
	private String descrProdServ;
	private double qtdeDisponiv;
	private String unidade;
	/**
	 * Amounts are doubles, so arithmetic on them rounds in binary: quantidade 3 times unitario 0.1
	 * gives 0.30000000000000004.
	 */
	private double quantidade;
	private double unitario;
	private double descUnit;
	private double descItem;
	private String mvtoFisico;
	/**
	 * promocao is a String here, unlike the boolean CmPrecoProduto.promocao.
	 */
	private String promocao;
	private double custoTerceiro;
	private double acrescimo;
	private double valorFrete;
	private double valorSeguro;
	private double valorOutros;
	/**
	 * convIcms and romaneio are ints and read 0 when never set.
	 */
	private int convIcms;
	private int romaneio;
	private String abrevSetor;
	/**
	 * tpOrdem is a plain String; no set of allowed values is enforced here.
	 */
	private String tpOrdem;

	public int getIdOrcCap() {
		return idOrcCap;
	}

	public void setIdOrcCap(int idOrcCap) {
		this.idOrcCap = idOrcCap;
	}

	public int getNroLinha() {
		return nroLinha;
	}

	public void setNroLinha(int nroLinha) {
		this.nroLinha = nroLinha;
	}

	public int getTpItem() {
		return tpItem;
	}

	public void setTpItem(int tpItem) {
		this.tpItem = tpItem;
	}

	public String getTextoCodigo() {
		return textoCodigo;
	}

	public void setTextoCodigo(String textoCodigo) {
		this.textoCodigo = textoCodigo;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getChassis() {
		return chassis;
	}

	public void setChassis(String chassis) {
		this.chassis = chassis;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public int getIdServico() {
		return idServico;
	}

	public void setIdServico(int idServico) {
		this.idServico = idServico;
	}

	public int getTributacao() {
		return tributacao;
	}

	public void setTributacao(int tributacao) {
		this.tributacao = tributacao;
	}

	public String getDescrProdServ() {
		return descrProdServ;
	}

	public void setDescrProdServ(String descrProdServ) {
		this.descrProdServ = descrProdServ;
	}

	public double getQtdeDisponiv() {
		return qtdeDisponiv;
	}

	public void setQtdeDisponiv(double qtdeDisponiv) {
		this.qtdeDisponiv = qtdeDisponiv;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	public double getUnitario() {
		return unitario;
	}

	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}

	public double getDescUnit() {
		return descUnit;
	}

	public void setDescUnit(double descUnit) {
		this.descUnit = descUnit;
	}

	public double getDescItem() {
		return descItem;
	}

	public void setDescItem(double descItem) {
		this.descItem = descItem;
	}

	public String getMvtoFisico() {
		return mvtoFisico;
	}

	public void setMvtoFisico(String mvtoFisico) {
		this.mvtoFisico = mvtoFisico;
	}

	public String getPromocao() {
		return promocao;
	}

	public void setPromocao(String promocao) {
		this.promocao = promocao;
	}

	public double getCustoTerceiro() {
		return custoTerceiro;
	}

	public void setCustoTerceiro(double custoTerceiro) {
		this.custoTerceiro = custoTerceiro;
	}

	public double getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}

	public double getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}

	public double getValorSeguro() {
		return valorSeguro;
	}

	public void setValorSeguro(double valorSeguro) {
		this.valorSeguro = valorSeguro;
	}

	public double getValorOutros() {
		return valorOutros;
	}

	public void setValorOutros(double valorOutros) {
		this.valorOutros = valorOutros;
	}

	public int getConvIcms() {
		return convIcms;
	}

	public void setConvIcms(int convIcms) {
		this.convIcms = convIcms;
	}

	public int getRomaneio() {
		return romaneio;
	}

	public void setRomaneio(int romaneio) {
		this.romaneio = romaneio;
	}

	public String getAbrevSetor() {
		return abrevSetor;
	}

	public void setAbrevSetor(String abrevSetor) {
		this.abrevSetor = abrevSetor;
	}

	public String getTpOrdem() {
		return tpOrdem;
	}

	public void setTpOrdem(String tpOrdem) {
		this.tpOrdem = tpOrdem;
	}
}
