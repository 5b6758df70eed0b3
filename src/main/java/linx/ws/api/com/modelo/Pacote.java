/*
 * Groups PacoteServico entries under one sintoma, with its description and a char tpPacote. Only
 * the service list can be read back.
 */
package linx.ws.api.com.modelo;

import java.util.List;

public class Pacote {

	private String sintoma;
	private String descrSintom;
	/**
	 * An unset char reads as the zero char.
	 */
	private char tpPacote;
	private List<PacoteServico> servicosPacote;

	public void setSintoma(String sintoma) {
		this.sintoma = sintoma;
	}

	public void setDescrSintom(String descrSintom) {
		this.descrSintom = descrSintom;
	}

	public void setTpPacote(char tpPacote) {
		this.tpPacote = tpPacote;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this Pacote.
	 */
	public List<PacoteServico> getServicosPacote() {
		return servicosPacote;
	}

	public void setServicosPacote(List<PacoteServico> servicosPacote) {
		this.servicosPacote = servicosPacote;
	}
}
