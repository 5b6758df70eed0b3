package linx.ws.api.com.negocio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversoes de data e hora usadas pelos DAOs. Datas vao ao banco como yyyy-MM-dd e horas como
 * HH:mm; uma hora sozinha vira um Calendar num dia fixo, para que duas horas se comparem.
 */
public class AgendUtils {

	public static String dataString(Date data) {
		return dataString(data, "yyyy-MM-dd");
	}

	public static String dataString(Calendar data) {
		return dataString(data.getTime());
	}

	public static String dataString(Date data, String formato) {
		return new SimpleDateFormat(formato).format(data);
	}

	/**
	 * HH:mm, ou HH:mm:ss lido de uma coluna de hora, num dia fixo.
	 */
	public static Calendar stringToCalendar(String hora) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hora.substring(3, 5)));
		return calendar;
	}

	public static Date stringToData(String data, String formato) throws ParseException {
		return new SimpleDateFormat(formato).parse(data);
	}

	/**
	 * O dia de data na hora HH:mm.
	 */
	public static Calendar concatenaDataHora(Date data, String hora) {
		Calendar horario = stringToCalendar(hora);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		calendar.set(Calendar.HOUR_OF_DAY, horario.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, horario.get(Calendar.MINUTE));
		return setCalendarSecondAndMiliSecond(calendar);
	}

	public static Calendar setCalendarSecondAndMiliSecond(Calendar calendar) {
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Horas decimais em minutos: 1.5 da 90.
	 */
	public static long toMinutos(double horas) {
		return Math.round(horas * 60);
	}

	/**
	 * Horas decimais como HH:mm: 1.5 da "01:30".
	 */
	public static String toHoraSexagesimal(double horas) {
		long minutos = toMinutos(horas);
		return String.format("%02d:%02d", minutos / 60, minutos % 60);
	}
}
