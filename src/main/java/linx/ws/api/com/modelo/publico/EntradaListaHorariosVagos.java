/*
 * Getter-only request data for a free-slot search: filial, dataAgenda, modelo and a list of
 * service or package codes. filial reads 0 when the JSON omits it.
 */
package linx.ws.api.com.modelo.publico;

import java.util.Calendar;
import java.util.List;

public class EntradaListaHorariosVagos {

	private int filial;
	private Calendar dataAgenda;
	private String modelo;
	private List<String> codServicoPacote;

	public int getFilial() {
		return filial;
	}

	public Calendar getDataAgenda() {
		return dataAgenda;
	}

	public String getModelo() {
		return modelo;
	}

	public List<String> getCodServicoPacote() {
		return codServicoPacote;
	}
}
