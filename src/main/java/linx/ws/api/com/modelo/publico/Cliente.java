/*
 * Write-only client data, serialized by Gson inside RetornoDadosCliente and as
 * RetornoDadosVeiculo.proprietario.
 */
package linx.ws.api.com.modelo.publico;

import java.math.BigDecimal;

public class Cliente {

	private String nome;
	private String tipoPessoa;
	/**
	 * Gson writes cgcCpf as a JSON number, so leading zeros are not kept.
	 */
	private BigDecimal cgcCpf;
	private Endereco enderecoCliente;

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public void setCgcCpf(BigDecimal cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public void setEnderecoCliente(Endereco enderecoCliente) {
		this.enderecoCliente = enderecoCliente;
	}
}
