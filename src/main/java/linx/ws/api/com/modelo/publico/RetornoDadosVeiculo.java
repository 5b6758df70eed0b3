/*
 * Vehicle lookup response pairing a Veiculo with its proprietario as a Cliente, plus mensagem. It
 * is setter-only and read only when Gson serializes it.
 */
package linx.ws.api.com.modelo.publico;

public class RetornoDadosVeiculo {

	private String mensagem;
	private Veiculo veiculo;
	private Cliente proprietario;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setVeiculo(Veiculo veiculo) {
		this.veiculo = veiculo;
	}

	public void setProprietario(Cliente proprietario) {
		this.proprietario = proprietario;
	}
}
