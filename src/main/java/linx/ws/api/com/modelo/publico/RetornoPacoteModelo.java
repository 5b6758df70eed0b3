/*
 * Package list response holding mensagem and a list of PacotePublico; setter-only, and read by
 * Gson reflection.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class RetornoPacoteModelo {

	private String mensagem;
	private List<PacotePublico> pacotes;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setPacotes(List<PacotePublico> pacotes) {
		this.pacotes = pacotes;
	}
}
