/*
 * Computes the time slots on one date at which a package of services can start with a consultor,
 * combining calendar, parameter and schedule tables with a remote HTTP call. listaHorariosVagos
 * checks the date and reads per-branch voparam settings. It calls carregarConsultor, then walks
 * each consultor's shift, which obtemTurno builds, in tempRec steps. For each usable slot it
 * chains the package's services through the 13-argument verificaTecnicoDisponivel, which falls
 * back to the 11-argument one to try other technicians at a fixed hour. All queries share the
 * caller's Connection and one SQLPrepared, and every stage appends trace lines to the shared
 * listLogs.
 */
package linx.ws.api.com.DAO;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.modelo.Turno;
import linx.ws.api.com.modelo.TurnoIntervalo;
import linx.ws.api.com.modelo.VerificaTecnicoDisponivelReturn;
import linx.ws.api.com.modelo.publico.EntradaListaHorariosVagos;
import linx.ws.api.com.modelo.publico.HorarioConsultor;
import linx.ws.api.com.modelo.publico.RetornoHorariosVagos;
import linx.ws.api.com.negocio.AgendUtils;
import linx.ws.api.com.negocio.RegraNegocioException;

/**
 * Holds only static methods and nested Gson data classes; nothing is kept between calls, so the
 * Connection, the SQLPrepared statement source and the listLogs list passed in are the only state
 * the methods share.
 */
public class HorarioDAO {

	/**
	 * listaHorariosVagos is a JSON EntradaListaHorariosVagos. Every failure inside the try is
	 * caught below and turned into the returned message rather than thrown: the
	 * RegraNegocioException for a non-working day, a bad numeric parameter, an HTTP error or an
	 * SQLException. Callers must therefore check the message for SUCESSO instead of relying on the
	 * declared exceptions.
	 */
	public static RetornoHorariosVagos listaHorariosVagos(Connection conexao, String listaHorariosVagos,
			List<String> listLogs) throws SQLException, RegraNegocioException {
		// One SQLPrepared per call is handed to every helper, so statements fetched by key here,
		// in obtemTurno and in both verificaTecnicoDisponivel overloads come from the same source
		// for the whole request.
		SQLPrepared sQLPrepared = new SQLPrepared();
		Gson gson = new Gson();
		RetornoHorariosVagos retorno = new RetornoHorariosVagos();
		List<HorarioConsultor> _listhorarios = new ArrayList<HorarioConsultor>();
		try {
			// Gson maps the JSON fields onto EntradaListaHorariosVagos; the date, branch
			// (getFilial), model and service package used below all come from this object.
			EntradaListaHorariosVagos entradaListaHorariosVagos = gson.fromJson(listaHorariosVagos,
					EntradaListaHorariosVagos.class);
			PreparedStatement stmt = null;
			PreparedStatement stmtConsultor = null;
			PreparedStatement stmtConsultorOcupado = null;
			ResultSet res = null;
			ResultSet resConsultor = null;
			ResultSet resConsultorOcupado = null;
			// Defaults used when voparam has no usable row: tempRec 30 minutes, tempMinTec 5
			// minutes (assigned further down), and working hours 08:00 to 18:00.
			int tempRec = 30, tempMinTec;
			String expInicio, expFim;
			expFim = "18:00";
			expInicio = "08:00";
			Statement stmtParam = null;
			String sql;
			String bandeira, pesqAutomatica;
			stmtParam = conexao.createStatement();
			// Returns the date's chcalend row only when tipodiapos is 'U' and the date is not a
			// chferiado dtferiado for a city of an active ciendere address matching the branch's
			// cofilial tppessoa and cgccpf. The branch number is inserted by String.format. None
			// of the later queries using TO_DATE with '%H:%M' may go through String.format,
			// because '%H' would be read as a format specifier needing an argument.
			sql = String.format("select chcalend.tipodiapos from chcalend where data = '"
					+ AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()) + "'"
					+ " and data not in " + "    (select dtferiado " + "       from chferiad, ciendere, cofilial "
					+ "      where chferiad.cidade   = ciendere.cidade " + "        and ciendere.tppessoa = cofilial.tppessoa "
					+ "        and ciendere.ativo    = 'S' " + "        and cofilial.filial   = %d "
					+ "        and ciendere.cgccpf   = cofilial.cgccpf) " + " and (tipodiapos = 'U')",
					entradaListaHorariosVagos.getFilial());

			res = stmtParam.executeQuery(sql);
			// No row (date missing from chcalend, listed as a holiday, or tipodiapos not 'U')
			// stops the request. The exception thrown here is caught by this method's own catch,
			// so it only reaches the caller as the returned message with an empty list.
			if (res.next() == false) {
				listLogs.add("Data feriado ou nao util: "
						+ AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
				throw new RegraNegocioException(
						"Data selecionada " + AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda())
								+ " nao é dia util ou é feriado.");
			}

			// bandeira starts as a fixed literal. It is replaced by the trimmed bandeira of one
			// active cosetor row of tpsetor 'S' in the branch's divisions (FIRST 1 without ORDER
			// BY, so whichever row the database returns first), and then filters every voparam
			// lookup below.
			bandeira = "TOY";
			sql = String.format(
					"select first 1 codeptos.bandeira from  cosetor, codeptos, codivisa where cosetor.tpsetor = 'S' and codeptos.id_deptos  =  cosetor.id_deptos and codeptos.id_divisao =  codivisa.id_divisao and codivisa.filial     =   %d and cosetor.ativo = 'S' ",
					entradaListaHorariosVagos.getFilial());
			res.close();
			res = stmtParam.executeQuery(sql);
			while (res.next()) {
				bandeira = res.getString("bandeira").trim();
			}
			
			// Each voparam lookup selects FIRST 1 row for branch, param name, category 'QAGE' and
			// bandeira, so the while loop runs at most once. A null or blank valor keeps the
			// default. A non-numeric TempoRec or TempoMin makes Integer.parseInt throw, which ends
			// the whole call with that message.
			sql = String.format(
					"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'TempoRec' and categoria = 'QAGE' and bandeira = '"
							+ bandeira + "'",
					entradaListaHorariosVagos.getFilial());
			res.close();
			res = stmtParam.executeQuery(sql);
			while (res.next()) {
				if (res.getString("valor") != null && res.getString("valor").trim() != ""
						&& !res.getString("valor").trim().isEmpty()) // Pesquisa para ver se o valor foi
					// informado
					tempRec = Integer.parseInt(res.getString("valor").trim());
			}

			sql = String.format(
					"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'TempoMin' and categoria = 'QAGE' and bandeira = '"
							+ bandeira + "'",
					entradaListaHorariosVagos.getFilial());
			res.close();
			res = stmtParam.executeQuery(sql);
			// tempMinTec is the step, in minutes, by which the 13-argument
			// verificaTecnicoDisponivel moves a candidate start forward when the window is taken.
			tempMinTec = 5;
			while (res.next()) {
				if (res.getString("valor") != null && res.getString("valor").trim() != ""
						&& !res.getString("valor").trim().isEmpty()) // Pesquisa para ver se o valor foi
					// informado
					tempMinTec = Integer.parseInt(res.getString("valor").trim());
			}

			// ExpInicio and ExpFim are kept as HH:mm text. ExpInicio is only sent to the remote
			// call, while ExpFim is also the latest end a service window may reach in
			// verificaTecnicoDisponivel.
			sql = String.format(
					"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'ExpInicio' and categoria = 'QAGE' and bandeira = '"
							+ bandeira + "'",
					entradaListaHorariosVagos.getFilial());
			res.close();
			res = stmtParam.executeQuery(sql);
			while (res.next()) {
				if (res.getString("valor") != null && res.getString("valor").trim() != ""
						&& !res.getString("valor").trim().isEmpty()) // Pesquisa para ver se existe horário
					// inicial
					expInicio = res.getString("valor").trim();
			}

			sql = String.format(
					"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'ExpFim' and categoria = 'QAGE' and bandeira = '"
							+ bandeira + "'",
					entradaListaHorariosVagos.getFilial());
			res.close();
			res = stmtParam.executeQuery(sql);
			while (res.next()) {
				if (res.getString("valor") != null && res.getString("valor").trim() != ""
						&& !res.getString("valor").trim().isEmpty())  // Pesquisa para ver se existe horário final
					expFim = res.getString("valor").trim();
			}

			// pesqAutomatica defaults to S. verificaTecnicoDisponivel stops moving the start
			// forward only when the value is exactly N, so any other text behaves like S.
			pesqAutomatica = "S";
			sql = String.format(
					"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'PesqAutomatica' and categoria = 'QAGE' and bandeira = '"
							+ bandeira + "'",
					entradaListaHorariosVagos.getFilial());
			res.close();
			res = stmtParam.executeQuery(sql);
			while (res.next()) {
				if (res.getString("valor") != null && res.getString("valor").trim() != ""
						&& !res.getString("valor").trim().isEmpty())  // Pesquisa para ver se existe pesquisa automatica
					pesqAutomatica = res.getString("valor").trim();
			}

			// The plain Statement served only the calendar and parameter reads; every later query
			// comes from sQLPrepared.
			stmtParam.close();
			stmtParam = null;

			// Reads the base URL for carregarConsultor from the branch's coservid row with
			// tiposervidor NE1. Without a row, url stays empty, the URL constructor in
			// carregarConsultor fails, and the call returns that error message.
			sql = "select descrservidor from coservid where filial = ? "
					+ "  and tiposervidor = \"NE1\" ";
			String url = "";
			stmt = sQLPrepared.buscaSqlPrepared(conexao, "coservid", sql);
			stmt.setInt(1, entradaListaHorariosVagos.getFilial());
			res = stmt.executeQuery();
			if (res.next()) {
				url = res.getString("descrservidor").trim();
			}

			// Builds a comma-separated list of id_reccons1 values for boxes whose tipobox equals a
			// package service's id_tpespe. If two special services hit ids 12 and 15, the loop
			// yields "12,15," and the trim below leaves "12,15", which ordinary services later
			// place in a NOT IN clause. The same id can appear twice when two services share a
			// tipobox; NOT IN accepts duplicates.
			String listaTecnicosEspeciais = "";
			for (String codServico : entradaListaHorariosVagos.getCodServicoPacote()) {
				Servico serv = ServicoDAO.obtemServico(conexao, codServico, entradaListaHorariosVagos.getModelo(),
						sQLPrepared);

				if (serv.getId_tpespe() > 0) {
					sql = "select id_reccons1 from cstabrec where id_reccons1 is not null "
							   + "  and id_reccons1 > 0 "
							   + "  and tipobox = ? "
							   + "  and filial = ? ";
					
					stmt = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_1", sql);
					stmt.setInt(1, serv.getId_tpespe());
					stmt.setInt(2, entradaListaHorariosVagos.getFilial());
					
					// res still holds the coservid result on the first pass and the previous
					// cstabrec_1 result afterwards, and it is closed before being reassigned.
					res.close();
					res = stmt.executeQuery();
					while (res.next()) {
						listaTecnicosEspeciais += res.getInt("id_reccons1") + ",";
					}
				}
			}

			// An empty list stays empty, and verificaTecnicoDisponivel checks for that before
			// adding its NOT IN clause.
			if (listaTecnicosEspeciais.equals("") == false) {
				listaTecnicosEspeciais = listaTecnicosEspeciais.substring(0, listaTecnicosEspeciais.length() - 1); // RETIRA A ULTIMA VIRGULA
			}

			listLogs.add("Lista de tecnicos que executam servicos especiais: " + listaTecnicosEspeciais);
			listLogs.add("Bandeira: " + bandeira);
			listLogs.add("Visualizacao no quadro de agendamento do tempo de recepcao de um consultor(TempoRec) [VIPE1001]: " + tempRec);
			listLogs.add("Tempo minimo de uma celula(TempoMin) [VIPE1001]: " + tempMinTec);
			listLogs.add("Pesquisa horario disponivel para o Agendamento Automatico? (S/N) [VIPE1001]: " + pesqAutomatica);

			// Request body for the remote call: a one-day window on the agenda date in dd/MM/yyyy,
			// plus the working hours and both time parameters, all as strings. Gson writes the
			// public fields under their exact names. id_protmp is never set, so it stays null, and
			// Gson's default settings leave it out.
			carregarConsultorEnt _carregarConsultorEnt = new carregarConsultorEnt();
			_carregarConsultorEnt.Data = AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda().getTime(),
					"dd/MM/yyyy");
			_carregarConsultorEnt.NumDias = "1";
			_carregarConsultorEnt.HoraInicio = expInicio;
			_carregarConsultorEnt.HoraFim = expFim;
			_carregarConsultorEnt.Filial = String.valueOf(entradaListaHorariosVagos.getFilial());
			_carregarConsultorEnt.Dias = new ArrayList<String>();
			_carregarConsultorEnt.Dias.add(AgendUtils
					.dataString(entradaListaHorariosVagos.getDataAgenda().getTime(), "dd/MM/yyyy"));
			_carregarConsultorEnt.TempoMin = String.valueOf(tempMinTec);
			_carregarConsultorEnt.TempoRec = String.valueOf(tempRec);
			_carregarConsultorEnt.ModoQuadro = "manutencao";
			_carregarConsultorEnt.IdPreos = "0";
			_carregarConsultorEnt.IdOSCapa = "0";
			_carregarConsultorEnt.Placa = "";
			_carregarConsultorEnt.Chassi = "";
			_carregarConsultorEnt.Cliente = "";
			_carregarConsultorEnt.Agente = "";

			// The remote call runs before any slot is computed. Its ConsultoresAgendados list
			// later decides which computed slots are returned and how many. Any HTTP or parse
			// failure aborts the whole request through the catch.
			carregarConsultorRet _carregarConsultorRet = carregarConsultor(_carregarConsultorEnt, url);
			List<HorarioConsultor> horarios = new ArrayList<HorarioConsultor>();

			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dia is 0 for
			// Sunday through 6 for Saturday, the value compared with diasemana in coturnos and
			// cointtur.
			int dia = entradaListaHorariosVagos.getDataAgenda().get(Calendar.DAY_OF_WEEK);
			dia -= 1;

			// Returns a row when the consultor already has a csagerec booking with hrinicio
			// exactly at the slot, or a vocongho entry with that hora on the date. Both halves of
			// the union are bound with the same idRecurso, once as id_recurso and once as
			// id_agente.
			sql = "select 1 from csagerec where csagerec.filial = ? "
					+ "  and dtagenda = ? "
					+ "  and csagerec.id_recurso = ? "
					+ "  and hrinicio = TO_DATE(?, '%H:%M') " 
					+ "union select 1 from vocongho where vocongho.filial = ? "
					+ "  and data = ? "
					+ "  and vocongho.id_agente = ? " 
					+ "  and hora = TO_DATE(?, '%H:%M') ";

			stmtConsultorOcupado = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_vocongho", sql);

			// Lists the branch's active cstabrec resources of tiprec 'C' whose coturage assignment
			// has dtinicio before the agenda date and no dtfim, or a dtfim after it. nvl gives
			// codturno 0 when the assignment's code is null. Both date placeholders receive the
			// same date string.
			sql = "select cstabrec.*, nvl(coturage.codturno, 0) as codturno from cstabrec "
					+ "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
					+ "join coturage on cstabrec.id_agente = coturage.id_agente "
					+ "join vpconsul on cstabrec.id_agente = vpconsul.id_agente "
					+ "and coturage.dtinicio < ? and (coturage.dtfim is null or "
					+ "coturage.dtfim > ?) " 
					+ "where cstabrec.filial = ? "
					+ "and cstiprec.tiprec = 'C' " 
					+ "and cstabrec.ativo = 'S' ";

			stmtConsultor = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_coturage_vpconsul", sql);
			stmtConsultor.setString(1, AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
			stmtConsultor.setString(2, AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
			stmtConsultor.setInt(3, entradaListaHorariosVagos.getFilial());
			resConsultor = stmtConsultor.executeQuery();

			// For each consultor, the shift and its blocks are loaded, then every slot of the
			// shift is tested, and the usable ones are collected in horarios in query order.
			while (resConsultor.next()) {
				int id_agente = resConsultor.getInt("id_agente");
				Turno turno = obtemTurno(conexao, resConsultor.getInt("codturno"), dia, id_agente,
						AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()), sQLPrepared);

				int idRecurso = resConsultor.getInt("id_recurso");
				
				listLogs.add("id_agente: " + id_agente);
				listLogs.add("id_recurso: " + idRecurso + " nome do recurso: " + resConsultor.getString("nomerecurso").trim());
				
				// Walks the shift in tempRec steps while the start is before the end. With a shift
				// of 08:00 to 18:00 and tempRec 30, the slots 08:00, 08:30 and so on up to 17:30
				// are tried; 18:00 is not before 18:00, so the loop stops. The loop advances only
				// by mutating turno's start calendar at the end of each pass.
				while (turno.getHoraIniTurno().before(turno.getHoraFinTurno())) {
					HorarioConsultor horario = new HorarioConsultor();
					horario.setNomeConsultor(resConsultor.getString("nomerecurso").trim());
					horario.setIdRecurso(idRecurso);
					horario.setHora(AgendUtils.dataString(turno.getHoraIniTurno().getTime(), "HH:mm"));
					listLogs.add("setHora: " + AgendUtils.dataString(turno.getHoraIniTurno().getTime(), "HH:mm"));
					// Turno.verificaIntervalo is asked first, with the slot time and tempRec. When
					// it returns false, the booking query is skipped and the slot is logged as an
					// interval of the consultor.
					boolean horarioDisponivel = turno
							.verificaIntervalo(AgendUtils.stringToCalendar(horario.getHora()), tempRec);
					if (horarioDisponivel) {
						stmtConsultorOcupado.setInt(1, entradaListaHorariosVagos.getFilial());
						stmtConsultorOcupado.setString(2,
								AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
						stmtConsultorOcupado.setInt(3, idRecurso);
						stmtConsultorOcupado.setString(4, horario.getHora());
						stmtConsultorOcupado.setInt(5, entradaListaHorariosVagos.getFilial());
						stmtConsultorOcupado.setString(6,
								AgendUtils.dataString(entradaListaHorariosVagos.getDataAgenda()));
						stmtConsultorOcupado.setInt(7, idRecurso);
						stmtConsultorOcupado.setString(8, horario.getHora());
						resConsultorOcupado = stmtConsultorOcupado.executeQuery();
						// Any row from the csagerec/vocongho union means the slot is taken. The
						// result set is closed at once because the same prepared statement is
						// executed again for the next slot.
						horarioDisponivel = !resConsultorOcupado.next();
						resConsultorOcupado.close();
						listLogs.add("verificaIntervalo retornou que TEM horario disponivel ");
					} else {
						listLogs.add(horario.getHora() + " - Intervalo do consultor. Consultor: "
								+ horario.getNomeConsultor() + " - " + horario.getIdRecurso());
						listLogs.add("verificaIntervalo retornou que NAO TEM horario disponivel ");
					}

					if (horarioDisponivel == true) {
						// Services start tempRec minutes after the slot: for a 09:00 slot with
						// tempRec 30, the first technician search starts at 09:30.
						String horaInicio = AgendUtils.dataString(turno.getHoraIniTurno().getTime(), "HH:mm");
						Calendar inicioServico = AgendUtils.stringToCalendar(horaInicio);
						inicioServico.add(Calendar.MINUTE, tempRec);
						inicioServico = AgendUtils.setCalendarSecondAndMiliSecond(inicioServico);

						// The result object starts with id 0 and is replaced by each service's
						// answer; its id is passed into the next service's call.
						int minutos = 0;
						VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
						verificaTecnicoDisponivelReturn.setIdRecurso(0);

						// The package's services are placed one after another. Each service
						// searches from the previous service's accepted start plus that service's
						// duration. A single service with no technician makes the whole slot
						// unusable.
						for (String codServico : entradaListaHorariosVagos.getCodServicoPacote()) {
							Servico serv = ServicoDAO.obtemServico(conexao, codServico,
									entradaListaHorariosVagos.getModelo(), sQLPrepared);
							double tempoPadrao = serv.getQtdeServic();

							// A zero qtdeServic is replaced by 1 before AgendUtils.toMinutos
							// converts it, so no service is searched with a zero-based duration.
							if (tempoPadrao == 0) {
								tempoPadrao = 1;
							}
							minutos = (int) AgendUtils.toMinutos(tempoPadrao);
							
							// Verifica tecnico disponivel
							verificaTecnicoDisponivelReturn = verificaTecnicoDisponivel(conexao,
									entradaListaHorariosVagos.getFilial(), entradaListaHorariosVagos.getDataAgenda(),
									AgendUtils.dataString(inicioServico.getTime(), "HH:mm"), minutos, expFim, listLogs, sQLPrepared,
									verificaTecnicoDisponivelReturn.getIdRecurso(), tempMinTec, pesqAutomatica,
									serv.getId_tpespe(), listaTecnicosEspeciais);
							// The 13-argument overload may move the start forward. An id above 0
							// means a box technician was found, and getPhoraAgendamento then holds
							// the start it accepted, which may be later than the one requested.
							horarioDisponivel = verificaTecnicoDisponivelReturn.getIdRecurso() > 0;
							listLogs.add("Servico: " + serv.getCodServico() + " Tipo box: " + serv.getId_tpespe() + " InicioServico " + AgendUtils.dataString(inicioServico.getTime(), "HH:mm"));
							// caso retorne false significa que um servico desta cesta nao esta
							// disponivel
							if (!horarioDisponivel) {
								break;
							}
							
							// The next service starts when this one ends: if the accepted start is
							// 10:05 and minutos is 60, the next search begins at 11:05.
							inicioServico = AgendUtils
									.stringToCalendar(verificaTecnicoDisponivelReturn.getPhoraAgendamento());
							inicioServico.add(Calendar.MINUTE, minutos);
							inicioServico = AgendUtils.setCalendarSecondAndMiliSecond(inicioServico);
						}
					} else {
						listLogs.add(horario.getHora() + " - Consultor ocupado. Consultor: "
								+ horario.getNomeConsultor() + " - " + horario.getIdRecurso());
					}

					// Only slots that passed the interval check, the booking check and every
					// service search are kept.
					if (horarioDisponivel) {
						horarios.add(horario);
					}

					// Moving turno's start is what ends the while loop; the Turno object is
					// discarded after this consultor.
					turno.getHoraIniTurno().add(Calendar.MINUTE, tempRec);
					turno.setHoraIniTurno(AgendUtils.setCalendarSecondAndMiliSecond(turno.getHoraIniTurno()));
				}
			}

			res = null; // FORÇANDO A LIMPEZA
			stmt = null; // FORÇANDO A LIMPEZA
			resConsultor = null; // FORÇANDO A LIMPEZA
			stmtConsultor = null; // FORÇANDO A LIMPEZA
			sql = null; // FORÇANDO A LIMPEZA

			listLogs.add("FINALIZANDO...");
			// Filters the computed slots through the remote answer. For every entry with
			// ConQuantidade above 0, up to ConQuantidade slots whose hour equals the entry's start
			// are copied, in horarios order. A null list leaves the result empty while the message
			// is still SUCESSO.
			if (_carregarConsultorRet.ConsultoresAgendados != null) {
				for (itemConsultoresAgendados _itemConsultoresAgendados : _carregarConsultorRet.ConsultoresAgendados) {
					if (_itemConsultoresAgendados.ConQuantidade > 0) {
						// Characters 11 to 15 of ConHrInicio are taken as the HH:mm to match, so
						// the remote text must place its time at those fixed positions. A shorter
						// string throws StringIndexOutOfBoundsException, which ends the call
						// through the catch.
						String data = _itemConsultoresAgendados.ConHrInicio.substring(11, 16);
						listLogs.add("hora inicio(_itemConsultoresAgendados) " + data);
						listLogs.add("quantidade " + _itemConsultoresAgendados.ConQuantidade);
						// icont counts matches for this entry: with ConQuantidade 2 and three
						// consultors free at 09:30, the first two are copied and the loop breaks.
						// Entries are handled independently, so two entries with the same hour
						// copy the same slots again.
						int icont = 1;
						for (HorarioConsultor horario : horarios) {
							listLogs.add("horario.getHora() " + horario.getHora());
							listLogs.add("ConHrInicio " + data);
							listLogs.add("icont " + icont);
							if (horario.getHora().equals(data)) {
								_listhorarios.add(horario);
								if (icont == _itemConsultoresAgendados.ConQuantidade) {
									break;
								}
								icont = icont + 1;
							}
						}
					}
				}
			}
			listLogs.add("FINALIZADO");

			retorno.setMensagem("SUCESSO");
			retorno.setHorariosVagos(_listhorarios);
			return retorno;
		} catch (Exception e) {
			retorno.setMensagem(e.getMessage());
			retorno.setHorariosVagos(_listhorarios);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			listLogs.add(sStackTrace);
		}
		return retorno;
	}

	/**
	 * Builds the Turno for one consultor on one day. Start and end come from coturnos for codturno
	 * and dia, or are 08:00 to 18:00 when no row matches, and a list of TurnoIntervalo blocks is
	 * attached. The blocks come from cointdif for that agent and date when it has a row, otherwise
	 * from every cointtur row of the shift and weekday. voconfal rows covering the date are added
	 * in both cases.
	 */
	private static Turno obtemTurno(Connection conexao, int codturno, int dia, int id_agente, String dataAgenda,
			SQLPrepared sQLPrepared) throws SQLException {
		Turno turno = new Turno();

		PreparedStatement stmt = null;
		ResultSet res = null;

		String sql;
		sql = "select * from coturnos where coturnos.codturno = ? "
				+ "  and coturnos.diasemana = ? ";

		stmt = sQLPrepared.buscaSqlPrepared(conexao, "coturnos", sql);
		stmt.setInt(1, codturno);
		stmt.setInt(2, dia);
		res = stmt.executeQuery();

		// Only the first coturnos row is read; hriniturno and hrfimturno are turned into
		// time-of-day calendars by AgendUtils.stringToCalendar.
		if (res.next()) {
			turno.setHoraIniTurno(AgendUtils.stringToCalendar(res.getString("hriniturno")));
			turno.setHoraFinTurno(AgendUtils.stringToCalendar(res.getString("hrfimturno")));
		} else {
			turno.setHoraIniTurno(AgendUtils.stringToCalendar("08:00"));
			turno.setHoraFinTurno(AgendUtils.stringToCalendar("18:00"));
		}

		List<TurnoIntervalo> interTurnos = new ArrayList<TurnoIntervalo>();
		TurnoIntervalo intervalo;

		res.close();
		sql = "select hriniinter, hrfiminter from cointdif " + "where id_agente = ? "
				+ "  and dtocorrencia = ? ";

		stmt = sQLPrepared.buscaSqlPrepared(conexao, "cointdif", sql);
		stmt.setInt(1, id_agente);
		stmt.setString(2, dataAgenda);
		res = stmt.executeQuery();

		// A cointdif row for the agent on this date replaces the shift's regular cointtur blocks,
		// and cointtur is not queried. Only the first such row is used: the else branch reads the
		// row that next() already positioned.
		if (res.next() == false) {
			res.close();
			sql = "select * from cointtur where cointtur.codturno = ? " + "  and cointtur.diasemana = ? ";

			stmt = sQLPrepared.buscaSqlPrepared(conexao, "cointtur", sql);
			stmt.setInt(1, codturno);
			stmt.setInt(2, dia);
			res = stmt.executeQuery();

			while (res.next()) {
				intervalo = new TurnoIntervalo();
				intervalo.setHoraIniInter(AgendUtils.stringToCalendar(res.getString("hriniinter")));
				intervalo.setHoraFinInter(AgendUtils.stringToCalendar(res.getString("hrfiminter")));
				interTurnos.add(intervalo);
			}
		} else {
			intervalo = new TurnoIntervalo();
			intervalo.setHoraIniInter(AgendUtils.stringToCalendar(res.getString("hriniinter")));
			intervalo.setHoraFinInter(AgendUtils.stringToCalendar(res.getString("hrfiminter")));
			interTurnos.add(intervalo);
		}

		res.close();

		// FALTAS
		sql = "select * from voconfal where id_agente = ? and ? between dtinicio and dtfim ";

		// Each voconfal entry whose dtinicio to dtfim range contains the date adds an hrinicio to
		// hrfim block, whichever source supplied the other blocks.
		stmt = sQLPrepared.buscaSqlPrepared(conexao, "voconfal", sql);
		stmt.setInt(1, id_agente);
		stmt.setString(2, dataAgenda);
		res = stmt.executeQuery();

		while (res.next()) {
			intervalo = new TurnoIntervalo();
			intervalo.setHoraIniInter(AgendUtils.stringToCalendar(res.getString("hrinicio")));
			intervalo.setHoraFinInter(AgendUtils.stringToCalendar(res.getString("hrfim")));
			interTurnos.add(intervalo);
		}

		turno.setIntervalos(interTurnos);
		return turno;
	}

	/**
	 * Finds a technician for one service lasting minutos, starting at phoraAgendamento on
	 * dataAgenda. Boxes are tried in nomerecurso order. For a box whose id_reccons1 is an active
	 * tiprec 'T' resource with a current coturage, the window from start to start plus minutos is
	 * checked against the shift, ExpFim, cointdif, cointtur, voconfal, cspontop and existing
	 * bookings. When the window is taken, the 11-argument overload tries other technicians at that
	 * hour; if none fits and pesqAutomatica is not N, the start moves forward by tempMinTec and
	 * the checks repeat. The result has id 0 when nothing fits.
	 */
	public static VerificaTecnicoDisponivelReturn verificaTecnicoDisponivel(Connection conexao, double filial,
			Calendar dataAgenda, String phoraAgendamento, int minutos, String expFim, List<String> listLogs,
			SQLPrepared sQLPrepared, int pidRecurso, int tempMinTec, String pesqAutomatica, int tpServico,
			String sListaTecEspeciais) throws SQLException {

		listLogs.add("INICIO VERIFICA TECNICO DISPONIVEL ");
		listLogs.add("HORA INFORMADA: " + phoraAgendamento);
		listLogs.add("MINUTOS DO SERVICO: " + minutos);
		listLogs.add("tempMinTec: " + tempMinTec);

		VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
		// Holds the 11-argument overload's answer when the current box's own technician cannot
		// take the window.
		VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelHoarioExato = null;
		boolean horarioDisponivel = false;
		// The result starts as id 0 with the requested hour, which is what the caller gets when no
		// box yields a technician; the hour is reset to the requested one for each box tried.
		verificaTecnicoDisponivelReturn.setIdRecurso(0);
		verificaTecnicoDisponivelReturn.setPhoraAgendamento(phoraAgendamento);
		
		try {
			ResultSet resAux = null;
			boolean existeBoxTecnicoServEspecial = false;
			int id_reccons1 = 0, idRecursoTecnico;

			String sql;
			// For a special service type, checks whether the branch has any box of that tipobox
			// linked to a technician (id_reccons1 above 0). Only then is the box search limited to
			// that tipobox; without such a box the service falls back to ordinary boxes.
			if (tpServico > 0) {
				sql = String.format(
						"select id_reccons1 from cstabrec " + "where id_reccons1 is not null "
								+ "  and id_reccons1 > 0 " + "  and tipobox = %d " + "  and filial = %d",
						tpServico, (int) filial);

				sql += "  order by nomerecurso";

				Statement stmt;
				stmt = conexao.createStatement();
				ResultSet res = stmt.executeQuery(sql);

				if (res.next()) {
					id_reccons1 = res.getInt("id_reccons1");

					if (id_reccons1 > 0) {
						existeBoxTecnicoServEspecial = true;
					}
				}

				res.close();
				stmt.close();
				res = null;
				stmt = null;
			}

			PreparedStatement stmtBox = null;

			sql = "select cstabrec.* from cstabrec " + "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
					+ "where cstabrec.filial = ? " + "  and cstiprec.tiprec = 'B' "
					+ "  and cstabrec.ativo  = 'S' ";

			// Special case, boxes of tpServico only. The type is part of the SQL text, so the
			// statement key carries tpServico too, giving one key per distinct text.
			if (existeBoxTecnicoServEspecial) {
				sql += " and cstabrec.tipobox = " + tpServico;
				sql += " order by cstabrec.nomerecurso ";

				stmtBox = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_3_" + tpServico, sql);
				listLogs.add("PESQUISA HORARIO POR TIPO DE BOX " + tpServico);
			} else {
				// Ordinary case: boxes whose tipobox is not 5 or 6. When the caller passed a list,
				// boxes whose technician is in sListaTecEspeciais are also left out, so those
				// technicians are not offered for ordinary services.
				sql += " and cstabrec.tipobox not in (5,6) ";

				if (!sListaTecEspeciais.equals("")) {
					sql += " and cstabrec.id_reccons1 not in (" + sListaTecEspeciais + ")";
				}
				
				listLogs.add("Desconsiderar Tecnicos: " + sListaTecEspeciais);
				
				sql += " order by cstabrec.nomerecurso ";

				stmtBox = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_4", sql);
				listLogs.add("PESQUISA HORARIO POR TIPO DE BOX QUE NAO SEJA 5, OU 6 = DUO TEC ");
			}

			// Only the branch is a placeholder here; the other filters are already written into
			// the SQL text.
			stmtBox.setInt(1, (int) filial);
			ResultSet resBox = stmtBox.executeQuery();

			// Boxes are visited in nomerecurso order, and the first one that yields a technician
			// ends the search through the check after the inner loop.
			while (resBox.next()) {
				id_reccons1 = resBox.getInt("id_reccons1");
				// se esta if for TRUE entao a hora informada ja estao disponivel ou quantidade
				// de box
				// para atender um veiculo
				sql = "select cstabrec.*, nvl(coturage.codturno, 0) as codturno from cstabrec "
						+ "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
						+ "join coturage on cstabrec.id_agente = coturage.id_agente "
						+ "and coturage.dtinicio < ? and (coturage.dtfim is null or "
						+ "coturage.dtfim > ?) " + "where cstabrec.filial = ? "
						+ "  and cstiprec.tiprec = 'T' "
						+ "  and cstabrec.ativo = 'S' " + "  and cstabrec.id_recurso = ? "
						+ "order by cstabrec.nomerecurso ";

				// The technician is the box's id_reccons1 resource. It is accepted only if it is
				// an active tiprec 'T' cstabrec row with a coturage valid on the date; a box
				// without one is skipped without any time check.
				PreparedStatement stmtTec = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_coturage", sql);
				stmtTec.setString(1, AgendUtils.dataString(dataAgenda));
				stmtTec.setString(2, AgendUtils.dataString(dataAgenda));
				stmtTec.setInt(3, (int) filial);
				stmtTec.setInt(4, resBox.getInt("id_reccons1"));
				ResultSet resTec = stmtTec.executeQuery();
				if (resTec.next()) {
					int dia = dataAgenda.get(Calendar.DAY_OF_WEEK);
					dia -= 1;

					// dtHoraAgendamento is the moving candidate start, the agenda date combined
					// with the HH:mm hour; every box restarts from the requested hour.
					Calendar dtHoraAgendamento = AgendUtils.concatenaDataHora(dataAgenda.getTime(), phoraAgendamento);
					dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);
					verificaTecnicoDisponivelReturn.setPhoraAgendamento(phoraAgendamento);

					boolean horarioDisponivelTurno = false;

					// The loop runs while horarioDisponivelTurno is false. Setting it true and
					// calling continue therefore leaves the loop and gives up this box at once.
					// Leaving it false at the end of a pass, after moving the start, tries the
					// next candidate. Whether a technician was found is carried separately by
					// horarioDisponivel.
					while (horarioDisponivelTurno == false) {
						String horaAgendamento = AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm");
						// dtentrega is the window end, start plus minutos: a 09:30 start with
						// minutos 45 ends at 10:15, and every check below uses both ends.
						Calendar dtentrega = AgendUtils.concatenaDataHora(dataAgenda.getTime(), horaAgendamento);
						dtentrega.add(Calendar.MINUTE, minutos);
						dtentrega = AgendUtils.setCalendarSecondAndMiliSecond(dtentrega);
											
						// Placeholders 3 and 4 take the start and placeholders 5 and 6 the end;
						// both must satisfy hriniturno <= time < hrfimturno for the technician's
						// shift and weekday. Because the end must be strictly before hrfimturno, a
						// 17:00 to 18:00 window is rejected for a shift ending at 18:00.
						sql = "select 1 from coturnos where codturno = ? " + "  and diasemana = ? "
								+ " and TO_DATE(?, '%H:%M') >= hriniturno and TO_DATE(?, '%H:%M') < hrfimturno "
								+ " and TO_DATE(?, '%H:%M') >= hriniturno and TO_DATE(?, '%H:%M') < hrfimturno ";

						PreparedStatement stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "coturnos2", sql);
						stmtAux.setInt(1, resTec.getInt("codturno"));
						stmtAux.setInt(2, dia);
						stmtAux.setString(3, horaAgendamento);
						stmtAux.setString(4, horaAgendamento);
						stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
						stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

						resAux = stmtAux.executeQuery();
						horarioDisponivelTurno = resAux.next();
						listLogs.add("TURNO DISPONIVEL " + horarioDisponivelTurno + " " 
								+ resTec.getInt("codturno") + " " + dia + " " + horaAgendamento
								+ " " + AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

						// A window outside the shift ends the work on this box, and the start is
						// not moved past it. This is also how the forward search stops: once start
						// plus minutos reaches the shift end, the next pass lands here.
						if (!horarioDisponivelTurno) {
							horarioDisponivelTurno = true;
							continue;
						}

						// EXPEDIENTE
						if (horarioDisponivelTurno == true) {
							Calendar expFinal = AgendUtils.concatenaDataHora(dataAgenda.getTime(), expFim);
							expFinal = AgendUtils.setCalendarSecondAndMiliSecond(expFinal);
							
							listLogs.add("expFinal DISPONIVEL " + horarioDisponivelTurno);
							if (horarioDisponivelTurno) {
								if (!expFim.isEmpty()) {
									// A window ending after ExpFim on the agenda date also
									// abandons the box. For a shift running past ExpFim 18:00 with
									// minutos 60, a 17:05 start ends at 18:05 and stops the
									// search, while a 17:00 start ending exactly at 18:00 passes
									// this check.
									if (dtentrega.after(expFinal)) {
										horarioDisponivelTurno = true;
										continue;
									}
								}
							}
						}
						
						if (horarioDisponivelTurno) {
							// DISPONIBILIDADE DIFERENCIADA
							sql = "select 1 from cointdif where id_agente = ? " + "  and dtocorrencia = ? "
									+ "  and (TO_DATE(?, '%H:%M') >= hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or  TO_DATE(?, '%H:%M') > hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or (TO_DATE(?, '%H:%M') <= hriniinter and "
									+ "       TO_DATE(?, '%H:%M') > hrfiminter))";
							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cointdif2", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add("DISPONIVEL DIFERENCIADO " + horarioDisponivelTurno + " " 
									+ resTec.getInt("id_agente") + " " + AgendUtils.dataString(dataAgenda) + " "
									+ horaAgendamento + " " 
									+ AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							
							if (!horarioDisponivelTurno) {
								horarioDisponivelTurno = true;
								continue;
							}
						}

						// DENTRO DO TURNO
						if (horarioDisponivelTurno) {
							// Regular cointtur blocks of the technician's shift for the weekday.
							// An overlap sets the flag false without continue, so the pass reaches
							// the else branch that tries other technicians and may move the start.
							sql = "select 1 from cointtur where codturno = ? " + "  and diasemana = ? "
									+ "  and (TO_DATE(?, '%H:%M') >= hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or  TO_DATE(?, '%H:%M') > hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or (TO_DATE(?, '%H:%M') <= hriniinter and "
									+ "       TO_DATE(?, '%H:%M') > hrfiminter)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cointtur2", sql);
							stmtAux.setInt(1, resTec.getInt("codturno"));
							stmtAux.setInt(2, dia);
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add("DENTRO DO TURNO "
									+ horarioDisponivelTurno + " " + resTec.getInt("codturno") + " " + dia + " "
									+ horaAgendamento + " " 
									+ AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
						}

						// FALTAS DO CONSULTOR
						if (horarioDisponivelTurno) {
							// voconfal entries whose date range includes the agenda date; an
							// overlap is handled the same way as a cointtur block.
							sql = "select 1 from voconfal where id_agente = ? " + "  and ? between dtinicio and dtfim "
									+ "  and (TO_DATE(?, '%H:%M') >= hrinicio and TO_DATE(?, '%H:%M') < hrfim "
									+ "   or  TO_DATE(?, '%H:%M') > hrinicio and TO_DATE(?, '%H:%M') < hrfim "
									+ "   or (TO_DATE(?, '%H:%M') <= hrinicio and "
									+ "       TO_DATE(?, '%H:%M') > hrfim)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "voconfal2", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add("Faltas do consultor "
									+ horarioDisponivelTurno + " " + resTec.getInt("id_agente") + " "
									+ AgendUtils.dataString(dataAgenda) + " " + horaAgendamento
									+ " " + AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
						}

						// VERIFICA DISPONIBILIDDE OFICINA(OFIC3200)
						if (horarioDisponivelTurno == true) {
							// cspontop rows of the technician with dtinicio on the date, joined to
							// a cstponto type with producao 'N', block the window the same way.
							sql = "select 1 from cspontop, cstponto where cstponto.tipoponto = cspontop.tipoponto "
									+ "  and cspontop.id_agente = ? " + "  and cspontop.dtinicio  = ? "
									+ "  and cstponto.producao = 'N' "
									+ "  and (TO_DATE(?, '%H:%M') >= cspontop.hrinicio and TO_DATE(?, '%H:%M') < cspontop.hrfim "
									+ "   or  TO_DATE(?, '%H:%M') > cspontop.hrinicio and TO_DATE(?, '%H:%M') < cspontop.hrfim "
									+ "   or (TO_DATE(?, '%H:%M') <= cspontop.hrinicio and "
									+ "       TO_DATE(?, '%H:%M') > cspontop.hrfim)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cspontop_cstponto", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add("DISPONIVEL OFIC3200 "
									+ horarioDisponivelTurno + " " + resTec.getInt("id_agente") + " "
									+ AgendUtils.dataString(dataAgenda) + " " + horaAgendamento
									+ " " + AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
						}

						// VERIFICA HORARIO DISPONIVEL(csagerec)
						if (horarioDisponivelTurno == true) {
							// Booking checks against the technician resource id_reccons1, first in
							// csagerec and then in vochigho, each as three queries. They look for
							// a booking running at the start (hrinicio <= start < hrfim), one
							// running at the end (hrinicio < end < hrfim), and one lying inside
							// the window (hrinicio >= start and hrfim < end). Each query runs only
							// while the earlier ones found nothing.
							sql = "select 1 from csagerec where csagerec.filial = ? " 
									+ "  and dtagenda = ? "
									+ "  and csagerec.id_recurso = ? " 
									+ "  and hrinicio <= TO_DATE(?, '%H:%M') "
									+ "  and hrfim > TO_DATE(?, '%H:%M') ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_1", sql);
							stmtAux.setInt(1, (int) filial);
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setInt(3, resBox.getInt("id_reccons1"));
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, horaAgendamento);

							resAux = stmtAux.executeQuery();
							horarioDisponivel = !resAux.next();
							resAux.close();
							listLogs.add("csagerec_1 disponivel " + horarioDisponivel
								 + " " + (int) filial + " " + AgendUtils.dataString(dataAgenda)
								 + " " + resBox.getInt("id_reccons1") + " " + horaAgendamento);
							

							if (horarioDisponivel) {
								// End check example: a 09:30 to 10:30 window against a 10:00 to
								// 11:00 booking is taken here, because 10:30 lies strictly inside
								// that booking.
								sql = "select 1 from csagerec where csagerec.filial = ? " + "  and dtagenda = ? "
										+ "  and csagerec.id_recurso = ? " + "  and hrinicio < TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_2", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add("csagerec_2 disponivel " + horarioDisponivel
										+ " " + (int) filial + " " + AgendUtils.dataString(dataAgenda)
										+ " " + resBox.getInt("id_reccons1") + " "
										+ AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							}

							if (horarioDisponivel) {
								// Inside check example: a 09:00 to 11:00 window against a 09:30 to
								// 10:30 booking is caught here, since 09:30 >= 09:00 and 10:30 <
								// 11:00.
								sql = "select 1 from csagerec where csagerec.filial = ? " + "  and dtagenda = ? "
										+ "  and csagerec.id_recurso = ? " + "  and hrinicio >= TO_DATE(?, '%H:%M') "
										+ "  and hrfim < TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_3", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add("csagerec_3 disponivel " + horarioDisponivel
										+ " " + (int) filial + " " + AgendUtils.dataString(dataAgenda)
										+ " " + resBox.getInt("id_reccons1") + " " 
										+ horaAgendamento + " "
										+ AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							}

							if (horarioDisponivel) {
								// The same three checks repeat on vochigho for the same resource;
								// the keys csagerec_4 to csagerec_6 name these vochigho queries.
								sql = "select 1 from vochigho where vochigho.filial = ? " + "  and dtagenda = ? "
										+ "  and vochigho.id_recurso = ? " + "  and hrinicio <= TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_4", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, horaAgendamento);

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add("vochigho_4 disponivel " + horarioDisponivel
										+ " " + (int) filial + " " + AgendUtils.dataString(dataAgenda)
										+ " " + resBox.getInt("id_reccons1") + " "
										+ horaAgendamento);
							}

							if (horarioDisponivel) {
								sql = "select 1 from vochigho where vochigho.filial = ? " + "  and dtagenda = ? "
										+ "  and vochigho.id_recurso = ? " + "  and hrinicio < TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_5", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add("vochigho_5 disponivel " + horarioDisponivel
										+ " " + (int) filial + " " + AgendUtils.dataString(dataAgenda)
										+ " " + resBox.getInt("id_reccons1") + " "
										+ AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							}

							if (horarioDisponivel) {
								sql = "select 1 from vochigho where vochigho.filial = ? " + "  and dtagenda = ? "
										+ "  and vochigho.id_recurso = ? " + "  and hrinicio >= TO_DATE(?, '%H:%M') "
										+ "  and hrfim < TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_6", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add("vochigho_6 disponivel " + horarioDisponivel
										+ " " + (int) filial + " " + AgendUtils.dataString(dataAgenda)
										+ " " + resBox.getInt("id_reccons1") + " "
										+ horaAgendamento + " " 
										+ AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							}

							// The window is taken for this box's technician, so the 11-argument
							// overload looks for any other box technician free at exactly the
							// current candidate hour, excluding this one.
							if (horarioDisponivel == false) {
								verificaTecnicoDisponivelHoarioExato = null;
								verificaTecnicoDisponivelHoarioExato = new VerificaTecnicoDisponivelReturn();
								verificaTecnicoDisponivelHoarioExato.setIdRecurso(0);
								idRecursoTecnico = 0;

								listLogs.add("1_INICIO DA VERIFICACAO DO HORARIO EXATO " 
										+ verificaTecnicoDisponivelReturn.getPhoraAgendamento());

								// With eleven arguments this call resolves to the other overload.
								// Here tpServico fills its tpServico parameter and the current
								// box's id_reccons1 fills its excluded-technician parameter.
								verificaTecnicoDisponivelHoarioExato = verificaTecnicoDisponivel(conexao, filial,
										dataAgenda, verificaTecnicoDisponivelReturn.getPhoraAgendamento(), minutos, expFim,
										listLogs, sQLPrepared, tpServico, resBox.getInt("id_reccons1"), sListaTecEspeciais);
								idRecursoTecnico = verificaTecnicoDisponivelHoarioExato.getIdRecurso();
								listLogs.add("1_FIM DA VERIFICACAO DO HORARIO EXATO " 
										+ verificaTecnicoDisponivelReturn.getIdRecurso());

								// Another technician fits at this hour. Its id is stored and both
								// flags are set before leaving the loop, so the box loop stops as
								// well.
								if (idRecursoTecnico > 0) {
									verificaTecnicoDisponivelReturn.setIdRecurso(idRecursoTecnico);
									horarioDisponivel = true;
									horarioDisponivelTurno = true;
									break;
								} else {
									// With pesqAutomatica N no later start is tried. Both flags
									// false leave the while loop, and the next box is tried from
									// the requested hour.
									if (pesqAutomatica.equals("N")) {
										horarioDisponivel = false;
										horarioDisponivelTurno = false;
										break;
									}

									// Avanca o horario e pesquisa novamente
									dtHoraAgendamento.add(Calendar.MINUTE, tempMinTec);
									dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);
									verificaTecnicoDisponivelReturn
											.setPhoraAgendamento(AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm"));
									listLogs.add("HORARIO NAO DISPONIVEL ENTAO ADICIONOU MAIS " + tempMinTec
											+ " TEMPO PARA PESQUISAR PASSANDO O HORARIO SER " + verificaTecnicoDisponivelReturn.getPhoraAgendamento());
									horarioDisponivelTurno = false;
								}
							} else {
								listLogs.add("HORARIO DISPONIVEL PARA O ID_RECURSO " + id_reccons1);
								verificaTecnicoDisponivelReturn.setIdRecurso(id_reccons1);
								horarioDisponivelTurno = true;
							}
						} else {
							verificaTecnicoDisponivelHoarioExato = null;
							verificaTecnicoDisponivelHoarioExato = new VerificaTecnicoDisponivelReturn();
							verificaTecnicoDisponivelHoarioExato.setIdRecurso(0);
							idRecursoTecnico = 0;

							listLogs.add("2_INICIO DA VERIFICACAO DO HORARIO EXATO " 
									+ verificaTecnicoDisponivelReturn.getPhoraAgendamento());
							
							verificaTecnicoDisponivelHoarioExato = verificaTecnicoDisponivel(conexao, filial,
									dataAgenda, verificaTecnicoDisponivelReturn.getPhoraAgendamento(), minutos, expFim, listLogs,
									sQLPrepared, tpServico, resBox.getInt("id_reccons1"), sListaTecEspeciais);
							idRecursoTecnico = verificaTecnicoDisponivelHoarioExato.getIdRecurso();
							
							listLogs.add("2_FIM DA VERIFICACAO DO HORARIO EXATO " 
									+ verificaTecnicoDisponivelReturn.getIdRecurso());
							
							if (idRecursoTecnico > 0) {
								verificaTecnicoDisponivelReturn.setIdRecurso(idRecursoTecnico);
								horarioDisponivel = true;
								horarioDisponivelTurno = true;
								break;
							} else {
								// With N the loop is left and the next box is tried.
								if (pesqAutomatica.equals("N")) {
									break;
								}

								// Avanca o horario e pesquisa novamente
								dtHoraAgendamento.add(Calendar.MINUTE, tempMinTec);
								dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);
								verificaTecnicoDisponivelReturn
										.setPhoraAgendamento(AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm"));
								listLogs.add("ADICIONOU MAIS " + tempMinTec +
										" FICANDO A HORA COMO " + verificaTecnicoDisponivelReturn.getPhoraAgendamento());
							}
						}
					}
				} // if resTec.next

				// horarioDisponivel true after the inner loop means a technician id was stored, so
				// no further box is examined.
				if (horarioDisponivel == true) {
					listLogs.add("teve horario disponivel e saiu da busca");
					break;
				}
			} // while resBox.next()
			resBox.close();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			listLogs.add(sStackTrace);
			throw new SQLException(e.getMessage());
		}
		
		listLogs.add("ID_RECURSO " + verificaTecnicoDisponivelReturn.getIdRecurso());
		listLogs.add("HORA AGENDAMENTO " + verificaTecnicoDisponivelReturn.getPhoraAgendamento());
		listLogs.add("FIM VERIFICA TECNICO DISPONIVEL");
		return verificaTecnicoDisponivelReturn;
	}

	/**
	 * Request body posted by carregarConsultor. The field names are the JSON keys Gson writes, so
	 * renaming one changes what the endpoint receives; listaHorariosVagos sets every field except
	 * id_protmp.
	 */
	static class carregarConsultorEnt // REPRESENTA A CLASSE CARREGAR CONSULTOR
	{
		public String Data, NumDias, HoraInicio, HoraFim, Filial, ModoQuadro, TempoMin, TempoRec, IdPreos, IdOSCapa,
				Placa, Chassi, Cliente, Agente, id_protmp;
		public List<String> Dias;
	}

	/**
	 * One element of the remote answer's ConsultoresAgendados list. ConHrInicio supplies the HH:mm
	 * at characters 11 to 15, and ConQuantidade caps how many computed slots at that hour are
	 * returned.
	 */
	static class itemConsultoresAgendados {
		public String ConDtAgenda, ConHrInicio;
		public int ConQuantidade;
	}

	/**
	 * Element of the remote answer's Consultores list, mapped by Gson by field name; the names
	 * must match the JSON keys.
	 */
	static class itemConsultores {
		public int IdConsultorGhost, Filial, IdAgeRec, Ghost, IdAgeToy, idRecurso, IdPreOS, TmpConIdn, idAgente;
		public String Data, Hora, Modo, CUCH, ContainerQuadro;
	}

	/**
	 * Shape of the remote answer as Gson maps it by field name; keys missing from the JSON leave
	 * lists null and numbers 0. Of these fields, listaHorariosVagos reads ConsultoresAgendados.
	 */
	static class carregarConsultorRet {
		public List<itemConsultoresAgendados> ConsultoresAgendados;
		public List<String> Messages;
		public int TotalChipsCarryOver, TotalChipsParalisados, TotalChipsFinalizadosSemApontamento, TotalChipsNoShow,
				Resposta;
		public List<itemConsultores> Consultores;
		public String HoraTimeline, InfoAdicional;
	}

	/**
	 * Posts the request object as UTF-8 JSON to aajaxcarregarconsultores, resolved against _url,
	 * and parses the JSON reply into carregarConsultorRet. Every failure is rethrown as a plain
	 * Exception carrying only the original message. This covers an empty or malformed URL, a
	 * refused connection, and a non-success status, for which getInputStream throws an
	 * IOException.
	 */
	public static carregarConsultorRet carregarConsultor(carregarConsultorEnt _carregarConsultorEnt, String _url)
			throws Exception {
		carregarConsultorRet _carregarConsultorRet = new carregarConsultorRet();
		try {

			// The two-argument URL constructor applies relative resolution: a base ending in '/'
			// gets the endpoint added after it, while a base without the trailing slash has its
			// last path segment replaced by the endpoint.
			URL baseURL = new URL(_url);
			URL url = new URL(baseURL, "aajaxcarregarconsultores");

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; utf-8");
			con.setRequestProperty("Accept", "application/json");
			// setDoOutput(true) must be set before getOutputStream can be used to send the body.
			con.setDoOutput(true);

			Gson gson = new Gson();
			String jsonInputString = gson.toJson(_carregarConsultorEnt);

			// The bytes use the same utf-8 charset announced in the Content-Type header.
			OutputStream os = con.getOutputStream();
			byte[] input = jsonInputString.getBytes("utf-8");
			os.write(input, 0, input.length);

			// getInputStream completes the request and waits for the reply. Each line is trimmed
			// and appended with no separator, which Gson accepts because JSON tokens do not depend
			// on line breaks.
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
			StringBuilder response = new StringBuilder();
			String responseLine = null;
			while ((responseLine = br.readLine()) != null) {
				response.append(responseLine.trim());
			}

			// An empty body or the literal null makes Gson return null. listaHorariosVagos then
			// fails when it reads ConsultoresAgendados and reports that error as its message.
			_carregarConsultorRet = gson.fromJson(response.toString(), carregarConsultorRet.class);
			con.disconnect();

			return _carregarConsultorRet;
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Checks one fixed start for any box technician other than piDesconsideraEsseTecnico. It uses
	 * the same box selection and the same checks as the 13-argument overload but never moves the
	 * start: any failed check abandons that box, and the next one in nomerecurso order is tried.
	 * It returns the first technician id whose window passes everything, or 0, with
	 * phoraAgendamento unchanged.
	 */
	public static VerificaTecnicoDisponivelReturn verificaTecnicoDisponivel(Connection conexao, double filial,
			Calendar dataAgenda, String phoraAgendamento, int minutos, String expFim, List<String> listLogs,
			SQLPrepared sQLPrepared, int tpServico, int piDesconsideraEsseTecnico, 
			String sListaTecEspeciais) throws SQLException {
		
		VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
		boolean horarioDisponivel = false;
		
		verificaTecnicoDisponivelReturn.setIdRecurso(0);
		verificaTecnicoDisponivelReturn.setPhoraAgendamento(phoraAgendamento);
		
		listLogs.add("Verifica horario exato completo desconsiderando o recurso: " + piDesconsideraEsseTecnico);
		listLogs.add("filial: " + (int) filial);
				
		try {
			ResultSet resAux = null;
			boolean existeBoxTecnicoServEspecial = false;
			int id_reccons1 = 0;

			String sql;
			
			// Same special-box detection as the other overload: a linked box of tipobox tpServico
			// limits the search to that type.
			if (tpServico > 0) {
				sql = String.format(
						"select id_reccons1 from cstabrec " + "where id_reccons1 is not null "
								+ "  and id_reccons1 > 0 " + "  and tipobox = %d " + "  and filial = %d",
						tpServico, (int) filial);

				sql += "  order by nomerecurso";

				Statement stmt;
				stmt = conexao.createStatement();
				ResultSet res = stmt.executeQuery(sql);

				if (res.next()) {
					id_reccons1 = res.getInt("id_reccons1");

					if (id_reccons1 > 0) {
						existeBoxTecnicoServEspecial = true;
					}
				}

				res.close();
				stmt.close();
				res = null;
				stmt = null;
			}

			PreparedStatement stmtBox = null;

			sql = "select cstabrec.* from cstabrec " + "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
					+ "where cstabrec.filial = ? " + "  and cstiprec.tiprec = 'B' "
					+ "  and cstabrec.ativo  = 'S' ";

			// In both branches the excluded technician is the second placeholder, bound below. The
			// statement keys differ from the other overload's because these SQL texts add that
			// condition.
			if (existeBoxTecnicoServEspecial) {
				sql += " and cstabrec.tipobox = " + tpServico;
				sql += " and cstabrec.id_reccons1 <> ? ";
				sql += " order by cstabrec.nomerecurso ";

				stmtBox = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_he_1_" + tpServico, sql);
			} else {
				sql += " and cstabrec.tipobox not in (5,6) ";
				sql += " and cstabrec.id_reccons1 <> ? ";

				if (!sListaTecEspeciais.equals("")) {
					sql += " and cstabrec.id_reccons1 not in (" + sListaTecEspeciais + ")";
					listLogs.add("[Horario Exato] Desconsiderar Tecnicos: " + sListaTecEspeciais);
				}
				
				sql += " order by cstabrec.nomerecurso ";

				stmtBox = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_he_2", sql);
			}

			stmtBox.setInt(1, (int) filial);
			stmtBox.setInt(2, piDesconsideraEsseTecnico);
			
			listLogs.add("sql executado: " + sql);
			
			ResultSet resBox = stmtBox.executeQuery();

			while (resBox.next()) {
				id_reccons1 = resBox.getInt("id_reccons1");

				listLogs.add("Tentativa de encontrar horario para o recurso: " + id_reccons1);
				
				// se esta if for TRUE entao a hora informada ja estao disponivel ou quantidade
				// de box
				// para atender um veiculo
				sql = "select cstabrec.*, nvl(coturage.codturno, 0) as codturno from cstabrec "
						+ "join cstiprec on cstiprec.tprecurso = cstabrec.tprecurso "
						+ "join coturage on cstabrec.id_agente = coturage.id_agente "
						+ "and coturage.dtinicio < ? and (coturage.dtfim is null or "
						+ "coturage.dtfim > ?) " + "where cstabrec.filial = ? "
						+ "  and cstiprec.tiprec = 'T' "
						+ "  and cstabrec.ativo = 'S' " + "  and cstabrec.id_recurso = ? "
						+ "order by cstabrec.nomerecurso ";

				// Uses its own statement key, separate from the one whose technician row the
				// calling overload is still reading.
				PreparedStatement stmtTec = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_cstiprec_coturage_he", sql);
				stmtTec.setString(1, AgendUtils.dataString(dataAgenda));
				stmtTec.setString(2, AgendUtils.dataString(dataAgenda));
				stmtTec.setInt(3, (int) filial);
				stmtTec.setInt(4, resBox.getInt("id_reccons1"));
				ResultSet resTec = stmtTec.executeQuery();

				if (resTec.next()) {
					int dia = dataAgenda.get(Calendar.DAY_OF_WEEK);
					dia -= 1;

					Calendar dtHoraAgendamento = AgendUtils.concatenaDataHora(dataAgenda.getTime(), phoraAgendamento);
					dtHoraAgendamento = AgendUtils.setCalendarSecondAndMiliSecond(dtHoraAgendamento);

					boolean horarioDisponivelTurno = false;

					// Here the loop never moves the start: every exit is a break, or a continue
					// with the flag true, so each box gets a single pass at phoraAgendamento.
					while (horarioDisponivelTurno == false) {
						String horaAgendamento = AgendUtils.dataString(dtHoraAgendamento.getTime(), "HH:mm");
						Calendar dtentrega = AgendUtils.concatenaDataHora(dataAgenda.getTime(), horaAgendamento);
						dtentrega.add(Calendar.MINUTE, minutos);
						dtentrega = AgendUtils.setCalendarSecondAndMiliSecond(dtentrega);
											
						sql = "select 1 from coturnos where codturno = ? " + "  and diasemana = ? "
								+ " and TO_DATE(?, '%H:%M') >= hriniturno and TO_DATE(?, '%H:%M') < hrfimturno "
								+ " and TO_DATE(?, '%H:%M') >= hriniturno and TO_DATE(?, '%H:%M') < hrfimturno ";

						PreparedStatement stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "coturnos2", sql);
						stmtAux.setInt(1, resTec.getInt("codturno"));
						stmtAux.setInt(2, dia);
						stmtAux.setString(3, horaAgendamento);
						stmtAux.setString(4, horaAgendamento);
						stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
						stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

						resAux = stmtAux.executeQuery();
						horarioDisponivelTurno = resAux.next();
						listLogs.add(" status 1 " + horarioDisponivelTurno);
						
						// Shift, ExpFim and cointdif failures leave the loop with
						// horarioDisponivel still false, so the box loop moves on to the next box.
						if (!horarioDisponivelTurno) {							
							horarioDisponivelTurno = true;
							continue;
						}

						// EXPEDIENTE
						if (horarioDisponivelTurno == true) {
							Calendar expFinal = AgendUtils.concatenaDataHora(dataAgenda.getTime(), expFim);
							expFinal = AgendUtils.setCalendarSecondAndMiliSecond(expFinal);
							
							if (horarioDisponivelTurno) {
								if (!expFim.isEmpty()) {
									if (dtentrega.after(expFinal)) {
										horarioDisponivelTurno = true;
										continue;
									}
								}
							}
						}
						
						if (horarioDisponivelTurno) {
							// DISPONIBILIDADE DIFERENCIADA
							sql = "select 1 from cointdif where id_agente = ? " + "  and dtocorrencia = ? "
									+ "  and (TO_DATE(?, '%H:%M') >= hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or  TO_DATE(?, '%H:%M') > hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or (TO_DATE(?, '%H:%M') <= hriniinter and "
									+ "       TO_DATE(?, '%H:%M') > hrfiminter))";
							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cointdif2", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add(" status 2 " + horarioDisponivelTurno);
							
							if (!horarioDisponivelTurno) {
								horarioDisponivelTurno = true;
								continue;
							}
						}

						// DENTRO DO TURNO
						if (horarioDisponivelTurno) {
							sql = "select 1 from cointtur where codturno = ? " + "  and diasemana = ? "
									+ "  and (TO_DATE(?, '%H:%M') >= hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or  TO_DATE(?, '%H:%M') > hriniinter and TO_DATE(?, '%H:%M') < hrfiminter "
									+ "   or (TO_DATE(?, '%H:%M') <= hriniinter and "
									+ "       TO_DATE(?, '%H:%M') > hrfiminter)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cointtur2", sql);
							stmtAux.setInt(1, resTec.getInt("codturno"));
							stmtAux.setInt(2, dia);
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add(" status 3 " + horarioDisponivelTurno);
						}

						// FALTAS DO CONSULTOR
						if (horarioDisponivelTurno) {
							sql = "select 1 from voconfal where id_agente = ? " + "  and ? between dtinicio and dtfim "
									+ "  and (TO_DATE(?, '%H:%M') >= hrinicio and TO_DATE(?, '%H:%M') < hrfim "
									+ "   or  TO_DATE(?, '%H:%M') > hrinicio and TO_DATE(?, '%H:%M') < hrfim "
									+ "   or (TO_DATE(?, '%H:%M') <= hrinicio and "
									+ "       TO_DATE(?, '%H:%M') > hrfim)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "voconfal2", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add(" status 4 " + horarioDisponivelTurno);
						}

						// VERIFICA DISPONIBILIDDE OFICINA(OFIC3200)
						if (horarioDisponivelTurno == true) {
							sql = "select 1 from cspontop, cstponto where cstponto.tipoponto = cspontop.tipoponto "
									+ "  and cspontop.id_agente = ? " + "  and cspontop.dtinicio  = ? "
									+ "  and cstponto.producao = 'N' "
									+ "  and (TO_DATE(?, '%H:%M') >= cspontop.hrinicio and TO_DATE(?, '%H:%M') < cspontop.hrfim "
									+ "   or  TO_DATE(?, '%H:%M') > cspontop.hrinicio and TO_DATE(?, '%H:%M') < cspontop.hrfim "
									+ "   or (TO_DATE(?, '%H:%M') <= cspontop.hrinicio and "
									+ "       TO_DATE(?, '%H:%M') > cspontop.hrfim)) ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "cspontop_cstponto", sql);
							stmtAux.setInt(1, resTec.getInt("id_agente"));
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setString(3, horaAgendamento);
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(6, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
							stmtAux.setString(7, horaAgendamento);
							stmtAux.setString(8, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

							resAux = stmtAux.executeQuery();
							horarioDisponivelTurno = !resAux.next();
							listLogs.add(" status 5 " + horarioDisponivelTurno);
						}

						// VERIFICA HORARIO DISPONIVEL(csagerec)
						if (horarioDisponivelTurno == true) {
							sql = "select 1 from csagerec where csagerec.filial = ? " + "  and dtagenda = ? "
									+ "  and csagerec.id_recurso = ? " + "  and hrinicio <= TO_DATE(?, '%H:%M') "
									+ "  and hrfim > TO_DATE(?, '%H:%M') ";

							stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_1", sql);
							stmtAux.setInt(1, (int) filial);
							stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
							stmtAux.setInt(3, resBox.getInt("id_reccons1"));
							stmtAux.setString(4, horaAgendamento);
							stmtAux.setString(5, horaAgendamento);

							resAux = stmtAux.executeQuery();
							horarioDisponivel = !resAux.next();
							resAux.close();
							listLogs.add(" status 6 " + horarioDisponivel);

							if (horarioDisponivel) {
								sql = "select 1 from csagerec where csagerec.filial = ? " + "  and dtagenda = ? "
										+ "  and csagerec.id_recurso = ? " + "  and hrinicio < TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_2", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add(" status 7 " + horarioDisponivel);
							}

							if (horarioDisponivel) {
								sql = "select 1 from csagerec where csagerec.filial = ? " + "  and dtagenda = ? "
										+ "  and csagerec.id_recurso = ? " + "  and hrinicio >= TO_DATE(?, '%H:%M') "
										+ "  and hrfim < TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_3", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add(" status 8 " + horarioDisponivel);
							}

							if (horarioDisponivel) {
								sql = "select 1 from vochigho where vochigho.filial = ? " + "  and dtagenda = ? "
										+ "  and vochigho.id_recurso = ? " + "  and hrinicio <= TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_4", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, horaAgendamento);

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add(" status 9 " + horarioDisponivel);
							}

							if (horarioDisponivel) {
								sql = "select 1 from vochigho where vochigho.filial = ? " + "  and dtagenda = ? "
										+ "  and vochigho.id_recurso = ? " + "  and hrinicio < TO_DATE(?, '%H:%M') "
										+ "  and hrfim > TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_5", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add(" status 10 " + horarioDisponivel);
							}

							if (horarioDisponivel) {
								sql = "select 1 from vochigho where vochigho.filial = ? " + "  and dtagenda = ? "
										+ "  and vochigho.id_recurso = ? " + "  and hrinicio >= TO_DATE(?, '%H:%M') "
										+ "  and hrfim < TO_DATE(?, '%H:%M') ";

								stmtAux = sQLPrepared.buscaSqlPrepared(conexao, "csagerec_6", sql);
								stmtAux.setInt(1, (int) filial);
								stmtAux.setString(2, AgendUtils.dataString(dataAgenda));
								stmtAux.setInt(3, resBox.getInt("id_reccons1"));
								stmtAux.setString(4, horaAgendamento);
								stmtAux.setString(5, AgendUtils.dataString(dtentrega.getTime(), "HH:mm"));

								resAux = stmtAux.executeQuery();
								horarioDisponivel = !resAux.next();
								resAux.close();
								listLogs.add(" status 11 " + horarioDisponivel);
							}

							// A booking conflict ends this box, and horarioDisponivel false keeps
							// the box loop going.
							if (horarioDisponivel == false) {
								listLogs.add(" status 12 " + horarioDisponivelTurno);
								listLogs.add("1_nao encontrou para o recurso: " + id_reccons1);
								horarioDisponivelTurno = false;
								
								break;
							} else {
								listLogs.add(" status 13 " + horarioDisponivelTurno);
								listLogs.add("2_encontrou para o recurso: " + id_reccons1);
								verificaTecnicoDisponivelReturn.setIdRecurso(id_reccons1);
								horarioDisponivelTurno = true;
								horarioDisponivel = true;
								
								break;
							}
						} else {
							listLogs.add("3_nao encontrou para o recurso: " + id_reccons1);
							listLogs.add(" status 14 " + horarioDisponivelTurno);
							listLogs.add(" status 14a " + horarioDisponivel);
							
							break;
						}
					}
				}

				if (horarioDisponivel == true) {
					listLogs.add(" status 15 " + horarioDisponivel);
					break;
				}
			}
			
			resBox.close();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			listLogs.add("ERRO OCORRIDO NA NOVA FUNCAO PARA VERIFICAR DISPONIBILIDADE DO TECNICO");
			listLogs.add(sStackTrace);
			throw new SQLException(e.getMessage());
		}
		
		listLogs.add(" status 16 SAINDO DA FUNCAO ");
		
		return verificaTecnicoDisponivelReturn;
	}
}
