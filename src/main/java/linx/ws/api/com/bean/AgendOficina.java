/*
 * Serves client, vehicle, branch, package, free-slot and scheduling requests as JSON over JAX-RS
 * under /api. Each handler takes a connection from Conexao and passes it, with the path values or
 * request body, to a static DAO method. It closes the connection in a finally block and serializes
 * the DAO result with Gson. The client-update, free-slot and scheduling handlers turn a
 * RegraNegocioException into an ordinary response that carries only its message. Any other
 * exception propagates once the connection is closed.
 */
package linx.ws.api.com.bean;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import com.google.gson.Gson;

import linx.ws.api.com.DAO.AgendamentoDAO;
import linx.ws.api.com.DAO.ClienteDAO;
import linx.ws.api.com.DAO.Conexao;
import linx.ws.api.com.DAO.FilialDAO;
import linx.ws.api.com.DAO.HorarioDAO;
import linx.ws.api.com.DAO.PacoteDAO;
import linx.ws.api.com.DAO.VeiculoDAO;
import linx.ws.api.com.modelo.Agendamento;
import linx.ws.api.com.modelo.publico.EntradaDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoAlteraDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoGravaAgendamento;
import linx.ws.api.com.modelo.publico.RetornoHorariosVagos;
import linx.ws.api.com.negocio.RegraNegocioException;

/**
 * Servicos do agendamento de oficina. Cada chamada abre uma conexao, chama o DAO, fecha a conexao
 * e responde o retorno do DAO em JSON.
 */
@Path("/api")
@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Consumes(MediaType.APPLICATION_JSON)
public class AgendOficina {

	/** Comandos preparados por nome, recriado a cada new SQLPrepared(). */
	public static Map<String, PreparedStatement> sqlPrepared;

	/**
	 * One Gson instance per resource object parses request bodies into model classes and writes
	 * every response; with Gson's default settings, fields left null are omitted from the output.
	 */
	private final Gson gson = new Gson();

	/**
	 * JAX-RS converts the cgcCpf segment with BigDecimal's String constructor, so leading zeros
	 * are dropped: 0123 reaches the DAO as 123. A non-numeric segment fails before this method
	 * runs.
	 */
	@GET
	@Path("/cliente/{cgcCpf}")
	public String obtemCadastroCliente(@PathParam("cgcCpf") BigDecimal cgcCpf) throws NamingException, SQLException {
		// The connection is taken before the try, so a failure here leaves nothing to close; after
		// this point the finally block closes it on every exit.
		Connection conexao = Conexao.getConnection();
		try {
			return gson.toJson(ClienteDAO.obtemCadastroCliente(conexao, cgcCpf));
		} finally {
			conexao.close();
		}
	}

	@PUT
	@Path("/cliente")
	public String alteraDados(String entradaDadosCliente) throws NamingException, SQLException {
		Connection conexao = Conexao.getConnection();
		RetornoAlteraDadosCliente retorno;
		try {
			// The body is parsed here. Malformed JSON makes Gson throw a JsonSyntaxException,
			// which is not caught and leaves the method once the connection is closed.
			retorno = ClienteDAO.alteraDados(conexao, gson.fromJson(entradaDadosCliente, EntradaDadosCliente.class));
		} catch (RegraNegocioException e) {
			// A rejected update is answered as a normal JSON body with only mensagem set, not as
			// an HTTP error.
			retorno = new RetornoAlteraDadosCliente();
			retorno.setMensagem(e.getMessage());
		} finally {
			conexao.close();
		}
		return gson.toJson(retorno);
	}

	@GET
	@Path("/veiculo/{placa}")
	public String obtemCadastroVeiculo(@PathParam("placa") String placa) throws NamingException, SQLException {
		Connection conexao = Conexao.getConnection();
		try {
			return gson.toJson(VeiculoDAO.obtemCadastroVeiculo(conexao, placa));
		} finally {
			conexao.close();
		}
	}

	@GET
	@Path("/filiais/{cidade}")
	public String listaEnderecos(@PathParam("cidade") String cidade) throws NamingException, SQLException {
		Connection conexao = Conexao.getConnection();
		try {
			return gson.toJson(FilialDAO.listaEnderecos(conexao, cidade));
		} finally {
			conexao.close();
		}
	}

	@GET
	@Path("/pacotes/{filial}/{modelo}")
	public String listaPacotesModelo(@PathParam("filial") int filial, @PathParam("modelo") String modelo,
			@QueryParam("chassi") String chassi) throws NamingException, SQLException {
		Connection conexao = Conexao.getConnection();
		try {
			// The DAO receives filial, chassi, modelo, not the path order. chassi is an optional
			// query parameter and is null when the request omits it.
			return gson.toJson(PacoteDAO.listaPacotesModelo(conexao, filial, chassi, modelo));
		} finally {
			conexao.close();
		}
	}

	@POST
	@Path("/horarios")
	public String listaHorariosVagos(String entradaListaHorariosVagos) throws NamingException, SQLException {
		Connection conexao = Conexao.getConnection();
		List<String> listLogs = new ArrayList<String>();
		RetornoHorariosVagos retorno;
		try {
			// Unlike in gravaAgendamento, the body is handed to the DAO as the raw JSON string,
			// without being parsed here.
			retorno = HorarioDAO.listaHorariosVagos(conexao, entradaListaHorariosVagos, listLogs);
		} catch (RegraNegocioException e) {
			retorno = new RetornoHorariosVagos();
			retorno.setMensagem(e.getMessage());
		} finally {
			// Printing in the finally block keeps the lines the DAO added before a failure.
			imprimeLogs(listLogs);
			conexao.close();
		}
		return gson.toJson(retorno);
	}

	/**
	 * Grava o agendamento numa transacao: confirmada quando o DAO retorna, desfeita quando ele
	 * lanca, para que um agendamento recusado nao deixe linhas gravadas.
	 */
	@POST
	@Path("/agendamento")
	public String gravaAgendamento(String agendamento) throws NamingException, SQLException, ParseException {
		Connection conexao = Conexao.getConnection();
		List<String> listLogs = new ArrayList<String>();
		RetornoGravaAgendamento retorno;
		// Auto-commit goes off before the DAO call so all of its writes form one transaction,
		// ended by the commit below or by the rollback in the finally block.
		conexao.setAutoCommit(false);
		try {
			retorno = AgendamentoDAO.gravaAgendamento(conexao, gson.fromJson(agendamento, Agendamento.class), listLogs);
			// Commit is reached only when the DAO returns normally. After a RegraNegocioException
			// or any other exception, the rollback in finally discards the writes before the
			// response is built.
			conexao.commit();
		} catch (RegraNegocioException e) {
			retorno = new RetornoGravaAgendamento();
			retorno.setMensagem(e.getMessage());
		} finally {
			// sem efeito depois do commit
			conexao.rollback();
			imprimeLogs(listLogs);
			conexao.close();
		}
		return gson.toJson(retorno);
	}

	/**
	 * Writes each collected line to standard output in list order; an empty list prints nothing.
	 */
	private static void imprimeLogs(List<String> listLogs) {
		for (String linha : listLogs) {
			System.out.println(linha);
		}
	}
}
