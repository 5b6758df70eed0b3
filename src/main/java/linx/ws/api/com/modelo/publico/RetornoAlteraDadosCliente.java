/*
 * Response of PUT /api/cliente; AgendOficina.alteraDados sets only mensagem when a business rule
 * fails.
 */
package linx.ws.api.com.modelo.publico;

public class RetornoAlteraDadosCliente {

	private String mensagem;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
