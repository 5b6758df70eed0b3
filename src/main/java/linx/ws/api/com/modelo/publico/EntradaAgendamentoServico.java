/*
 * One item of the servico list in the scheduling request body. Gson fills it through its fields
 * because there are no setters, and keys missing from the JSON leave their fields null.
 */
package linx.ws.api.com.modelo.publico;

public class EntradaAgendamentoServico {

	private String codigoServicoPacote;
	private String tipoOrdemServico;
	private String descricao;
	private String informAdiCondicao;
	private String informAdiFrequencia;
	private String informAdiFator;

	public String getCodigoServicoPacote() {
		return codigoServicoPacote;
	}

	public String getTipoOrdemServico() {
		return tipoOrdemServico;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getInformAdiCondicao() {
		return informAdiCondicao;
	}

	public String getInformAdiFrequencia() {
		return informAdiFrequencia;
	}

	public String getInformAdiFator() {
		return informAdiFator;
	}
}
