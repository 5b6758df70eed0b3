/*
 * Response of POST /api/horarios. It holds a list of HorarioConsultor, or only mensagem when a
 * RegraNegocioException is caught.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class RetornoHorariosVagos {

	private String mensagem;
	private List<HorarioConsultor> horariosVagos;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setHorariosVagos(List<HorarioConsultor> horariosVagos) {
		this.horariosVagos = horariosVagos;
	}
}
