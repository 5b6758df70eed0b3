/*
 * Write-only package summary, apart from getCodigoPacote. Time and totals are BigDecimal, which
 * Gson writes in their own scale, so 10.50 stays 10.50. totalGeral is stored as set and is not
 * summed here from totalServicos and totalPecas.
 */
package linx.ws.api.com.modelo.publico;

import java.math.BigDecimal;

public class PacotePublico {

	private String codigoPacote;
	private String descricao;
	private String servico;
	/**
	 * quantidade is an int, so fractional quantities cannot be stored.
	 */
	private int quantidade;
	private BigDecimal tempoPadrao;
	private BigDecimal totalServicos;
	private BigDecimal totalPecas;
	private BigDecimal totalGeral;

	public String getCodigoPacote() {
		return codigoPacote;
	}

	public void setCodigoPacote(String codigoPacote) {
		this.codigoPacote = codigoPacote;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setServico(String servico) {
		this.servico = servico;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public void setTempoPadrao(BigDecimal tempoPadrao) {
		this.tempoPadrao = tempoPadrao;
	}

	public void setTotalServicos(BigDecimal totalServicos) {
		this.totalServicos = totalServicos;
	}

	public void setTotalPecas(BigDecimal totalPecas) {
		this.totalPecas = totalPecas;
	}

	public void setTotalGeral(BigDecimal totalGeral) {
		this.totalGeral = totalGeral;
	}
}
