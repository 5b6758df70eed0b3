/*
 * Client lookup response holding mensagem and a Cliente; Gson omits whichever of the two is null.
 */
package linx.ws.api.com.modelo.publico;

public class RetornoDadosCliente {

	private String mensagem;
	private Cliente cliente;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
}
