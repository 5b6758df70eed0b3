/*
 * Branch list response holding mensagem and a list of Filial; Gson omits null fields by default.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class RetornoListaFiliais {

	private String mensagem;
	private List<Filial> filiais;

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setFiliais(List<Filial> filiais) {
		this.filiais = filiais;
	}
}
