package quadro;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the scheduling board, the server that coservid.descrservidor names for
 * tiposervidor 'NE1', which can't be had here. It answers the POST of HorarioDAO.carregarConsultor
 * to .../aajaxcarregarconsultores with one ConsultoresAgendados entry per reception slot of the
 * asked day, from HoraInicio to HoraFim in steps of TempoRec minutes, ConHrInicio as
 * dd/MM/yyyy HH:mm and ConQuantidade from its own setting: how many consultants it takes per slot.
 * Run: java quadro.QuadroAgendamento PORT QUANTITY
 */
public class QuadroAgendamento {

	public static HttpServer inicia(int porta, int quantidade) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.createContext("/", troca -> {
			if (!troca.getRequestURI().getPath().endsWith("/aajaxcarregarconsultores")) {
				troca.sendResponseHeaders(404, -1);
				troca.close();
				return;
			}
			JsonObject pedido = JsonParser.parseReader(new InputStreamReader(troca.getRequestBody(), StandardCharsets.UTF_8))
					.getAsJsonObject();
			String data = pedido.get("Data").getAsString();
			LocalTime fim = LocalTime.parse(pedido.get("HoraFim").getAsString());
			int passo = Integer.parseInt(pedido.get("TempoRec").getAsString());
			JsonArray agendados = new JsonArray();
			for (LocalTime hora = LocalTime.parse(pedido.get("HoraInicio").getAsString()); hora.isBefore(fim); hora = hora
					.plusMinutes(passo)) {
				JsonObject item = new JsonObject();
				item.addProperty("ConDtAgenda", data);
				item.addProperty("ConHrInicio", data + " " + hora);
				item.addProperty("ConQuantidade", quantidade);
				agendados.add(item);
			}
			JsonObject resposta = new JsonObject();
			resposta.add("ConsultoresAgendados", agendados);
			byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			troca.sendResponseHeaders(200, corpo.length);
			try (OutputStream saida = troca.getResponseBody()) {
				saida.write(corpo);
			}
		});
		servidor.start();
		return servidor;
	}

	public static void main(String[] args) throws IOException {
		inicia(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("Quadro de agendamento (stand-in) em http://localhost:" + args[0] + "/");
	}
}
