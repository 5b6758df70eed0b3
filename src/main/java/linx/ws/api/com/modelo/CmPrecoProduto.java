/*
 * Mutable holder of one product's prices for a filial over the span dtInicio to dtFim. It is
 * filled through setters, and only precoPublico and precoGarant can be read back through getters.
 * Nothing here is derived from the stored values.
 */
package linx.ws.api.com.modelo;

import java.util.Date;

public class CmPrecoProduto {

	private String produto;
	private int filial;
	private Date dtInicio;
	private Date dtFim;
	private String indexador;
	/**
	 * Quantities and prices are doubles, so they carry binary rounding: 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double qtdeIndex;
	private double precoPublico;
	private double precoReposic;
	private double precoGarant;
	private double precoGarpec;
	private double precoPromocao;
	private double saldoPromocao;
	/**
	 * promocao is a boolean here, while CnOrcite.promocao is a String.
	 */
	private boolean promocao;

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public void setFilial(int filial) {
		this.filial = filial;
	}

	public void setDtInicio(Date dtInicio) {
		this.dtInicio = dtInicio;
	}

	public void setDtFim(Date dtFim) {
		this.dtFim = dtFim;
	}

	public void setIndexador(String indexador) {
		this.indexador = indexador;
	}

	public void setQtdeIndex(double qtdeIndex) {
		this.qtdeIndex = qtdeIndex;
	}

	public double getPrecoPublico() {
		return precoPublico;
	}

	public void setPrecoPublico(double precoPublico) {
		this.precoPublico = precoPublico;
	}

	public void setPrecoReposic(double precoReposic) {
		this.precoReposic = precoReposic;
	}

	public double getPrecoGarant() {
		return precoGarant;
	}

	public void setPrecoGarant(double precoGarant) {
		this.precoGarant = precoGarant;
	}

	public void setPrecoGarpec(double precoGarpec) {
		this.precoGarpec = precoGarpec;
	}

	public void setPrecoPromocao(double precoPromocao) {
		this.precoPromocao = precoPromocao;
	}

	public void setSaldoPromocao(double saldoPromocao) {
		this.saldoPromocao = saldoPromocao;
	}

	public void setPromocao(boolean promocao) {
		this.promocao = promocao;
	}
}
