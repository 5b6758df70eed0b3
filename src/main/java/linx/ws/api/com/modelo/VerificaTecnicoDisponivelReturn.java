/*
 * Pairs an idRecurso with phoraAgendamento, a time kept as a String. idRecurso reads 0 and
 * phoraAgendamento null until set.
 */
package linx.ws.api.com.modelo;

public class VerificaTecnicoDisponivelReturn {

	private int idRecurso;
	private String phoraAgendamento;

	public int getIdRecurso() {
		return idRecurso;
	}

	public void setIdRecurso(int idRecurso) {
		this.idRecurso = idRecurso;
	}

	public String getPhoraAgendamento() {
		return phoraAgendamento;
	}

	public void setPhoraAgendamento(String phoraAgendamento) {
		this.phoraAgendamento = phoraAgendamento;
	}
}
