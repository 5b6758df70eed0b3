/*
 * One break of a Turno, from horaIniInter to horaFinInter. Turno.verificaIntervalo treats a slot
 * that ends at the start or begins at the end as clear: with a 12:00-13:00 break, both 11:30-12:00
 * and 13:00-13:30 pass.
 */
package linx.ws.api.com.modelo;

import java.util.Calendar;

public class TurnoIntervalo {

	private Calendar horaIniInter;
	private Calendar horaFinInter;

	public Calendar getHoraIniInter() {
		return horaIniInter;
	}

	public void setHoraIniInter(Calendar horaIniInter) {
		this.horaIniInter = horaIniInter;
	}

	public Calendar getHoraFinInter() {
		return horaFinInter;
	}

	public void setHoraFinInter(Calendar horaFinInter) {
		this.horaFinInter = horaFinInter;
	}
}
