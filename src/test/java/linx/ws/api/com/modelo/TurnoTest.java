/*
 * Checks Turno.verificaIntervalo against one 12:00 to 13:00 break: a start time plus a duration in
 * minutes counts as free only when the span ends by the break's start or starts at or after its
 * end.
 */
package linx.ws.api.com.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import linx.ws.api.com.negocio.AgendUtils;

public class TurnoTest {

	@Test
	public void horarioLivreSoForaDoIntervalo() {
		TurnoIntervalo almoco = new TurnoIntervalo();
		// The break bounds are in HH:mm:ss, as read from a time column, while the times tested are
		// in HH:mm.
		almoco.setHoraIniInter(AgendUtils.stringToCalendar("12:00:00"));
		almoco.setHoraFinInter(AgendUtils.stringToCalendar("13:00:00"));
		Turno turno = new Turno();
		turno.setIntervalos(Arrays.asList(almoco));

		assertEquals(true, turno.verificaIntervalo(AgendUtils.stringToCalendar("11:30"), 30), "antes, terminando no inicio");
		// 11:45 plus 30 minutes ends at 12:15, inside the break.
		assertEquals(false, turno.verificaIntervalo(AgendUtils.stringToCalendar("11:45"), 30), "atravessa o inicio");
		assertEquals(false, turno.verificaIntervalo(AgendUtils.stringToCalendar("12:00"), 30), "dentro");
		// 11:30 plus 120 minutes ends at 13:30, covering the whole break.
		assertEquals(false, turno.verificaIntervalo(AgendUtils.stringToCalendar("11:30"), 120), "cobre o intervalo");
		assertEquals(true, turno.verificaIntervalo(AgendUtils.stringToCalendar("13:00"), 30), "depois");
	}
}
