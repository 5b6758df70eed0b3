/*
 * Response of POST /api/agendamento. After a RegraNegocioException, AgendOficina.gravaAgendamento
 * fills only mensagem, so nomeConsultor and numeroAgendamento are left out of the JSON.
 */
package linx.ws.api.com.modelo.publico;

public class RetornoGravaAgendamento {

	private String mensagem;
	private String nomeConsultor;
	private String numeroAgendamento;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setNomeConsultor(String nomeConsultor) {
		this.nomeConsultor = nomeConsultor;
	}

	public void setNumeroAgendamento(String numeroAgendamento) {
		this.numeroAgendamento = numeroAgendamento;
	}
}
