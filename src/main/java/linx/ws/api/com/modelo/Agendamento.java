/*
 * Request body of POST /api/agendamento. Gson fills it through its fields because there are no
 * setters, so JSON keys must match the field names exactly, including idClinte.
 */
package linx.ws.api.com.modelo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import linx.ws.api.com.modelo.publico.EntradaAgendamentoServico;

public class Agendamento {

	/**
	 * Gson's default Calendar form is an object with year, month, dayOfMonth, hourOfDay, minute
	 * and second. month counts from 0, so 0 is January.
	 */
	private Calendar dataAgendamento;
	private String horaAgendamento;
	private BigDecimal idClinte;
	private String placa;
	private int filial;
	private int idRecurso;
	private List<EntradaAgendamentoServico> servico;
	private String tipo;

	public Calendar getDataAgendamento() {
		return dataAgendamento;
	}

	public String getHoraAgendamento() {
		return horaAgendamento;
	}

	public BigDecimal getIdClinte() {
		return idClinte;
	}

	public String getPlaca() {
		return placa;
	}

	public int getFilial() {
		return filial;
	}

	public int getIdRecurso() {
		return idRecurso;
	}

	public List<EntradaAgendamentoServico> getServico() {
		return servico;
	}

	public String getTipo() {
		return tipo;
	}
}
