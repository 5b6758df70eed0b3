/*
 * Mutable holder of a CnOrccap record: vehicle data such as placa, marca, modelo and quilometr,
 * owner and address numbers, dates, and several double amounts. It stores values and computes none
 * of them. Most fields have both accessors, but idOrcCap, resultOrcam and dtResultado can only be
 * set. The fields from descMerc down to nroSinistro can only be read.
 */
package linx.ws.api.com.modelo;

import java.math.BigDecimal;
import java.util.Date;

public class CnOrccap {

	private int filial;
	private String placa;
	private String serie;
	private String ano;
	/**
	 * nroEndere and nroProprietario are BigDecimal, the same type Cliente uses for cgcCpf.
	 */
	private BigDecimal nroEndere;
	private int condPgto;
	private String descrCor;
	private String transacao;
	private BigDecimal nroProprietario;
	private Date dtOrcament;
	private Date dtPrevista;
	private int idAgente;
	private String obserOrcCapa;
	private String marca;
	private String modelo;
	/**
	 * quilometr is an int, so values above 2,147,483,647 do not fit.
	 */
	private int quilometr;
	private int nroOrcament;
	private int idOrcCap;
	private String resultOrcam;
	private Date dtResultado;
	private double descMerc;
	private double acreMerc;
	private double descontoMob;
	private double acrescimMob;
	private double valorFrete;
	private double valorSeguro;
	private double valorOutros;
	private int ordemServ;
	private String nroSinistro;

	public int getFilial() {
		return filial;
	}

	public void setFilial(int filial) {
		this.filial = filial;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public BigDecimal getNroEndere() {
		return nroEndere;
	}

	public void setNroEndere(BigDecimal nroEndere) {
		this.nroEndere = nroEndere;
	}

	public int getCondPgto() {
		return condPgto;
	}

	public void setCondPgto(int condPgto) {
		this.condPgto = condPgto;
	}

	public String getDescrCor() {
		return descrCor;
	}

	public void setDescrCor(String descrCor) {
		this.descrCor = descrCor;
	}

	public String getTransacao() {
		return transacao;
	}

	public void setTransacao(String transacao) {
		this.transacao = transacao;
	}

	public BigDecimal getNroProprietario() {
		return nroProprietario;
	}

	public void setNroProprietario(BigDecimal nroProprietario) {
		this.nroProprietario = nroProprietario;
	}

	public Date getDtOrcament() {
		return dtOrcament;
	}

	public void setDtOrcament(Date dtOrcament) {
		this.dtOrcament = dtOrcament;
	}

	public Date getDtPrevista() {
		return dtPrevista;
	}

	public void setDtPrevista(Date dtPrevista) {
		this.dtPrevista = dtPrevista;
	}

	public int getIdAgente() {
		return idAgente;
	}

	public void setIdAgente(int idAgente) {
		this.idAgente = idAgente;
	}

	public String getObserOrcCapa() {
		return obserOrcCapa;
	}

	public void setObserOrcCapa(String obserOrcCapa) {
		this.obserOrcCapa = obserOrcCapa;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public int getQuilometr() {
		return quilometr;
	}

	public void setQuilometr(int quilometr) {
		this.quilometr = quilometr;
	}

	public int getNroOrcament() {
		return nroOrcament;
	}

	public void setNroOrcament(int nroOrcament) {
		this.nroOrcament = nroOrcament;
	}

	/**
	 * There is no matching getter, so once set, idOrcCap is reachable only by reflection, for
	 * example by Gson.
	 */
	public void setIdOrcCap(int idOrcCap) {
		this.idOrcCap = idOrcCap;
	}

	public void setResultOrcam(String resultOrcam) {
		this.resultOrcam = resultOrcam;
	}

	public void setDtResultado(Date dtResultado) {
		this.dtResultado = dtResultado;
	}

	/**
	 * No setter exists for this field, so a new instance returns 0.0 here unless something writes
	 * it by reflection. The same holds for every getter below: getOrdemServ returns 0 and
	 * getNroSinistro returns null.
	 */
	public double getDescMerc() {
		return descMerc;
	}

	public double getAcreMerc() {
		return acreMerc;
	}

	public double getDescontoMob() {
		return descontoMob;
	}

	public double getAcrescimMob() {
		return acrescimMob;
	}

	public double getValorFrete() {
		return valorFrete;
	}

	public double getValorSeguro() {
		return valorSeguro;
	}

	public double getValorOutros() {
		return valorOutros;
	}

	public int getOrdemServ() {
		return ordemServ;
	}

	public String getNroSinistro() {
		return nroSinistro;
	}
}
