/*
 * Starts the scheduling-board HTTP server once for the class, points coservid.descrservidor at its
 * port in each new database and checks the free hours returned by listaHorariosVagos. The tests
 * cover a working day, a non-working day and how busy technicians change the list with
 * PesqAutomatica on and off.
 */
package linx.ws.api.com.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import quadro.QuadroAgendamento;

public class HorariosVagosTest {

	private static HttpServer quadro;
	private final AgendOficina agendOficina = new AgendOficina();

	@BeforeAll
	public static void iniciaQuadro() throws Exception {
		// Port 0 takes any free port, and the server answers 2 consultants per slot.
		quadro = QuadroAgendamento.inicia(0, 2);
	}

	@AfterAll
	public static void paraQuadro() {
		// stop(0) closes the server at once, without waiting for open exchanges.
		quadro.stop(0);
	}

	@BeforeEach
	public void banco() throws Exception {
		BancoTeste.novoBanco();
		// Set after novoBanco, since every test gets a new database with the column as dados.sql
		// has it.
		BancoTeste.executa("update coservid set descrservidor = ?", "http://localhost:" + quadro.getAddress().getPort() + "/");
	}

	static String pedido(int dia) {
		// Month 0 is January, so day 7 is Monday 2030-01-07 and day 6 is the Sunday before it.
		return "{\"filial\":1,\"dataAgenda\":{\"year\":2030,\"month\":0,\"dayOfMonth\":" + dia
				+ ",\"hourOfDay\":0,\"minute\":0,\"second\":0},\"modelo\":\"COROLLA\",\"codServicoPacote\":[\"REV10\"]}";
	}

	private List<String> horas(JsonObject retorno) {
		// Checks mensagem first, so a failed call fails here rather than on a missing array.
		assertEquals("SUCESSO", retorno.get("mensagem").getAsString());
		List<String> horas = new ArrayList<String>();
		for (JsonElement horario : retorno.getAsJsonArray("horariosVagos")) {
			horas.add(horario.getAsJsonObject().get("hora").getAsString());
		}
		return horas;
	}

	@Test
	public void horariosDoDiaSemOHorarioOcupadoDaConsultora() throws Exception {
		JsonObject retorno = AgendOficinaTest.json(agendOficina.listaHorariosVagos(pedido(7)));
		// 10:00 is expected to be missing from the list of free hours.
		assertEquals("[08:00, 09:00, 11:00]", horas(retorno).toString());
		assertEquals("CONSULTORA ANA", retorno.getAsJsonArray("horariosVagos").get(0).getAsJsonObject().get("nomeConsultor").getAsString());
		assertEquals(1, retorno.getAsJsonArray("horariosVagos").get(0).getAsJsonObject().get("idRecurso").getAsInt());
	}

	@Test
	public void diaNaoUtil() throws Exception {
		assertEquals("Data selecionada 2030-01-06 nao é dia util ou é feriado.",
				AgendOficinaTest.json(agendOficina.listaHorariosVagos(pedido(6))).get("mensagem").getAsString());
	}

	@Test
	public void tecnicosOcupadosNaPrimeiraHora() throws Exception {
		// Both technicians are busy from 09:00 to 10:00 on the booking day.
		for (int tecnico = 20; tecnico <= 21; tecnico++) {
			BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, ?, 1, '2030-01-07', '09:00', '10:00')",
					tecnico);
		}
		// PesqAutomatica S: o servico do horario das 08:00 passa para as 10:00
		assertEquals("[08:00, 09:00, 11:00]", horas(AgendOficinaTest.json(agendOficina.listaHorariosVagos(pedido(7)))).toString());

		BancoTeste.executa("update voparam set valor = 'N' where param = 'PesqAutomatica'");
		// Without PesqAutomatica the 08:00 slot is dropped, since its service cannot move past the
		// busy hour.
		assertEquals("[09:00, 11:00]", horas(AgendOficinaTest.json(agendOficina.listaHorariosVagos(pedido(7)))).toString());
	}
}
