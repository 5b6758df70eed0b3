/*
 * Checks the date and hour conversions of AgendUtils, including the equality of HH:mm and HH:mm:ss
 * hours and the rounding of decimal hours.
 */
package linx.ws.api.com.negocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

public class AgendUtilsTest {

	@Test
	public void converteDatasEHoras() {
		// 23:59 shows that dataString drops the time and that concatenaDataHora replaces hour and
		// minute and zeroes the seconds.
		Calendar dia = new GregorianCalendar(2030, Calendar.JANUARY, 7, 23, 59);
		assertEquals("2030-01-07", AgendUtils.dataString(dia));

		Calendar horario = AgendUtils.concatenaDataHora(dia.getTime(), "09:30");
		assertEquals("2030-01-07 09:30:00", AgendUtils.dataString(horario.getTime(), "yyyy-MM-dd HH:mm:ss"));

		// uma coluna de hora chega como HH:mm:ss e compara com a mesma hora em HH:mm
		assertEquals(AgendUtils.stringToCalendar("12:00"), AgendUtils.stringToCalendar("12:00:00"));
		assertEquals(true, AgendUtils.stringToCalendar("08:00").before(AgendUtils.stringToCalendar("17:30:00")));
	}

	@Test
	public void converteHorasDecimais() {
		assertEquals(90, AgendUtils.toMinutos(1.5));
		// 0.33333 x 60 = 19.9998, which rounds to 20.
		assertEquals(20, AgendUtils.toMinutos(0.33333));
		assertEquals("01:30", AgendUtils.toHoraSexagesimal(1.5));
		// 10.25 h gives 615 minutes, that is 10 h and 15 min.
		assertEquals("10:15", AgendUtils.toHoraSexagesimal(10.25));
	}
}
