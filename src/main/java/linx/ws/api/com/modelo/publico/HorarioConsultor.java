/*
 * One entry of RetornoHorariosVagos: the consultor's name, idRecurso and hora as a String. All
 * three fields have getters and setters.
 */
package linx.ws.api.com.modelo.publico;

public class HorarioConsultor {

	private String nomeConsultor;
	private int idRecurso;
	private String hora;

	public String getNomeConsultor() {
		return nomeConsultor;
	}

	public void setNomeConsultor(String nomeConsultor) {
		this.nomeConsultor = nomeConsultor;
	}

	public int getIdRecurso() {
		return idRecurso;
	}

	public void setIdRecurso(int idRecurso) {
		this.idRecurso = idRecurso;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}
}
