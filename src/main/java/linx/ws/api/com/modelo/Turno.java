package linx.ws.api.com.modelo;

import java.util.Calendar;
import java.util.List;

public class Turno {

	private Calendar horaIniTurno;
	private Calendar horaFinTurno;
	private List<TurnoIntervalo> intervalos;

	public Calendar getHoraIniTurno() {
		return horaIniTurno;
	}

	public void setHoraIniTurno(Calendar horaIniTurno) {
		this.horaIniTurno = horaIniTurno;
	}

	public Calendar getHoraFinTurno() {
		return horaFinTurno;
	}

	public void setHoraFinTurno(Calendar horaFinTurno) {
		this.horaFinTurno = horaFinTurno;
	}

	public void setIntervalos(List<TurnoIntervalo> intervalos) {
		this.intervalos = intervalos;
	}

	/**
	 * Verdadeiro quando o horario de [hora, hora + minutos) nao cai em nenhum intervalo do turno,
	 * pela mesma regra de sobreposicao dos selects de HorarioDAO.verificaTecnicoDisponivel: inicio
	 * dentro do intervalo, fim dentro do intervalo, ou o intervalo inteiro dentro do horario.
	 */
	public boolean verificaIntervalo(Calendar hora, int minutos) {
		Calendar fim = (Calendar) hora.clone();
		fim.add(Calendar.MINUTE, minutos);
		for (TurnoIntervalo intervalo : intervalos) {
			Calendar iniInter = intervalo.getHoraIniInter();
			Calendar fimInter = intervalo.getHoraFinInter();
			if ((!hora.before(iniInter) && hora.before(fimInter))
					|| (fim.after(iniInter) && fim.before(fimInter))
					|| (!hora.after(iniInter) && fim.after(fimInter))) {
				return false;
			}
		}
		return true;
	}
}
