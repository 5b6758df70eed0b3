/*
 * Books one service appointment on a single JDBC connection. gravaAgendamento first checks the
 * date, the customer's address, the vehicle, the resource and that the slot is free, and reads the
 * branch's scheduling parameters. It then inserts the appointment and a pre-order. It calls
 * gravaCnOrccap for the quote header, and for each requested service it writes an item, a
 * technician slot and a pre-order link. After the loop it fills the quote lines through
 * gravaCnOrcite, reserves the consultant and rewrites the appointment's start and end from the
 * reserved slots. Generated ids are read back by querying the key fields just inserted, so each
 * read depends on the insert before it. No commit or rollback is issued here, so the caller's
 * connection settings decide what a RegraNegocioException thrown partway leaves behind.
 */
package linx.ws.api.com.DAO;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import linx.ws.api.com.modelo.Agendamento;
import linx.ws.api.com.modelo.CmPrecoProduto;
import linx.ws.api.com.modelo.CnOrccap;
import linx.ws.api.com.modelo.CnOrcite;
import linx.ws.api.com.modelo.CxCadast;
import linx.ws.api.com.modelo.Pacote;
import linx.ws.api.com.modelo.PacoteServico;
import linx.ws.api.com.modelo.PacoteServicoProduto;
import linx.ws.api.com.modelo.Produto;
import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.modelo.VerificaTecnicoDisponivelReturn;
import linx.ws.api.com.modelo.publico.EntradaAgendamentoServico;
import linx.ws.api.com.modelo.publico.RetornoGravaAgendamento;
import linx.ws.api.com.negocio.AgendUtils;
import linx.ws.api.com.negocio.RegraNegocioException;

/**
 * Holds only static methods and no fields. Every call works on the Connection it is given, and the
 * only state passed between the methods is their arguments and the rows they write.
 */
public class AgendamentoDAO {

	/**
	 * Grava o agendamento, a pre-ordem, o orcamento e as reservas de horario do
	 * consultor e dos tecnicos.
	 */
	public static RetornoGravaAgendamento gravaAgendamento(final Connection conexao, final Agendamento agendamento,
			final List<String> listLogs) throws SQLException, RegraNegocioException, ParseException {
		// This one Statement runs most of the unparameterised queries. Under JDBC, each new
		// execute on it closes the ResultSet it returned before, so every res must be fully read
		// before the next query on stmt.
		Statement stmt = conexao.createStatement();
		ResultSet res = null;
		String sql = null;
		Gson gson = new Gson();
		RetornoGravaAgendamento retorno = new RetornoGravaAgendamento();

		/* OBTER TIPOS DE DIAS: DIA UTIL */
		sql = String.format("select chcalend.tipodiapos from chcalend "
				+ "where data = '" + AgendUtils.dataString(agendamento.getDataAgendamento()) + "'"
				+ "  and data not in " + "    (select dtferiado " + "       from chferiad, ciendere, cofilial "
				+ "      where chferiad.cidade   = ciendere.cidade " + "        and ciendere.tppessoa = cofilial.tppessoa "
				+ "        and ciendere.ativo    = 'S' " + "        and cofilial.filial   = %d "
				+ "        and ciendere.cgccpf   = cofilial.cgccpf) " + " and (tipodiapos = 'U')",
				agendamento.getFilial());

		// A row comes back only when the chcalend day is typed 'U' and is not a holiday in the
		// city of the branch's active address. With no row the booking is refused before anything
		// is written.
		res = stmt.executeQuery(sql);
		if (!res.next()) {
			// The reason goes into the caller's log list before the exception, so the log explains
			// the refusal even though the exception text is shorter.
			listLogs.add("Data feriado ou nao dia util: " + AgendUtils.dataString(agendamento.getDataAgendamento()));
			throw new RegraNegocioException("Data selecionada " + AgendUtils.dataString(agendamento.getDataAgendamento())
					+ " nao é dia util ou é feriado.");
		}

		BigDecimal nroEndere = null;
		// The customer is identified by the cgccpf of their active, principal address. The %14.0f
		// format prints getIdClinte as a whole number with no decimals, and the nro_endere found
		// here keys the appointment, the quote and the client rate lookups.
		sql = String.format(
				"select nro_endere from ciendere where ciendere.cgccpf = %14.0f and ciendere.ativo = 'S' and ciendere.principal = 'S'",
				agendamento.getIdClinte());
		res = stmt.executeQuery(sql);
		if (res.next()) {
			nroEndere = res.getBigDecimal("nro_endere");
		} else {
			throw new RegraNegocioException("Endereco do cliente nao encontrado: " + agendamento.getIdClinte());
		}
		res.close();

		CxCadast veiculo = new CxCadast();
		sql = "select cxcadast.* from cxcadast where cxcadast.placa = ?";
		// The vehicle is matched by its trimmed plate. chassis, modelo and corexterna are trimmed
		// as they are read, so those columns must be non-null for a matching vehicle.
		PreparedStatement pstmtVeiculo = conexao.prepareStatement(sql);
		pstmtVeiculo.setString(1, agendamento.getPlaca().trim());
		res = pstmtVeiculo.executeQuery();
		if (res.next()) {
			veiculo.setChassis(res.getString("chassis").trim());
			veiculo.setModelo(res.getString("modelo").trim());
			veiculo.setAnoFabric(res.getInt("anofabric"));
			veiculo.setAnoModelo(res.getInt("anomodelo"));
			veiculo.setCorExterna(res.getString("corexterna").trim());
			veiculo.setPlaca(agendamento.getPlaca().trim());
			// grupoman is kept because the per-service order-type lookup in cxmodrev filters on it
			// together with modelo.
			veiculo.setGrupoMan(res.getInt("grupoman"));
		} else {
			throw new RegraNegocioException("Veiculo nao encontrado: " + agendamento.getPlaca());
		}
		res.close();

		int idAgente = 0;
		String nomerecurso = "";
		// Finds the resource by branch and id_recurso. id_agente becomes the appointment's agent,
		// and nomerecurso is returned to the caller as the consultant name.
		sql = String.format("select cstabrec.id_agente,cstabrec.nomerecurso, cstabrec.tempofixo from cstabrec "
				+ "where cstabrec.filial = %d " + "and cstabrec.id_recurso = %d", agendamento.getFilial(),
				agendamento.getIdRecurso());
		res = stmt.executeQuery(sql);
		if (res.next()) {
			idAgente = res.getInt("id_agente");
			nomerecurso = res.getString("nomerecurso");
		} else {
			throw new RegraNegocioException("Agente nao encontrado para recurso: " + agendamento.getIdRecurso());
		}

		/*
		 * Verificar se o carro ja esta agendado nessa data e horario para o agente
		 */

		sql = String.format("select 1 from csagetoy where csagetoy.filial = %d "
				+ "and csagetoy.nro_endere = %17.0f " + "and csagetoy.placa = ? "
				+ "and csagetoy.chassis = '%s' " + "and csagetoy.dtchegada = '%s' "
				+ "and csagetoy.hrchegada = ? " + "and csagetoy.id_agente = %d", agendamento.getFilial(), nroEndere,
				veiculo.getChassis().trim(),
				AgendUtils.dataString(agendamento.getDataAgendamento().getTime()), idAgente);
		res.close();

		// The format call has already filled in branch, address, chassis, date and agent. Only the
		// plate and the arrival hour remain as ? markers, bound as parameters 1 and 2 in the order
		// they appear in the text. Any row means this vehicle is already booked at that date and
		// hour for this agent.
		PreparedStatement pstmtAgendado = conexao.prepareStatement(sql);
		pstmtAgendado.setString(1, agendamento.getPlaca().trim());
		pstmtAgendado.setString(2, agendamento.getHoraAgendamento());
		res = pstmtAgendado.executeQuery();
		if (res.next()) {
			listLogs.add("Horario " + agendamento.getHoraAgendamento() + " ja preenchido nessa data."
					+ "para o agente " + idAgente);
			throw new RegraNegocioException("Horario ja preenchido nessa data.");
		}

		/* PESQUISAR PADRÃO INTERNO PARA OBTER BANDEIRA REVENDA */
		String bandeira = "TOY";
		// The brand code comes from the first active sector of type 'S' in the branch's divisions.
		// It keeps the default "TOY" when nothing matches, and it scopes every voparam parameter
		// read below.
		sql = String.format(
				"select first 1 codeptos.bandeira from "
						+ " cosetor, codeptos, codivisa where cosetor.tpsetor = 'S' and codeptos.id_deptos  =  cosetor.id_deptos "
						+ "and codeptos.id_divisao =  codivisa.id_divisao "
						+ "and codivisa.filial     =   %d and cosetor.ativo = 'S' ",
				agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		while (res.next()) {
			bandeira = res.getString("bandeira").trim();
		}

		/**
		 * Visualizacao no quadro de agendamento do tempo de recepcao de um consultor
		 */
		sql = String.format(
				"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'TempoRec' and categoria = 'QAGE' and bandeira = '"
						+ bandeira + "'",
				agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		// Minutes of consultant reception time. It defaults to 30 when no TempoRec row exists or
		// its value is blank, and a non-numeric value makes Integer.parseInt throw and ends the
		// booking.
		int tempRec = 30;
		while (res.next()) {
			// A value replaces the default only when it is non-null and non-empty after trimming.
			// The same guard is used for each parameter read that follows.
			if (res.getString("valor") != null && res.getString("valor").trim() != ""
					&& !res.getString("valor").trim().isEmpty()) {
				tempRec = Integer.parseInt(res.getString("valor").trim());
			}
		}

		/**
		 * Tempo minimo de uma celula
		 */
		sql = String.format("SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'TempoMin' and categoria = 'QAGE' and bandeira = '"
				+ bandeira + "'", agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		// Smallest slot length in minutes, default 5. It is used only as an argument to the
		// technician search.
		int tempMinTec = 5;
		while (res.next()) {
			if (res.getString("valor") != null && res.getString("valor").trim() != ""
					&& !res.getString("valor").trim().isEmpty()) {
				tempMinTec = Integer.parseInt(res.getString("valor").trim());
			}
		}

		// Tempo Fim do Expediente
		String expFim = "18:00";
		// End of the working day, kept as text such as "18:00". It is passed unchanged to the
		// technician search, which uses it to limit how late a service may be placed.
		sql = String.format("SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'ExpFim' and categoria = 'QAGE' and bandeira = '"
				+ bandeira + "'", agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		while (res.next()) {
			if (res.getString("valor") != null && res.getString("valor").trim() != ""
					&& !res.getString("valor").trim().isEmpty()) {
				expFim = res.getString("valor").trim();
			}
		}

		/* TEMPO DE ENTREGA AUTOMATICA */
		int entAutomatica = 0;
		// Minutes added after the services for automatic delivery, default 0. It extends both the
		// first delivery estimate and the final hrentrega written at the end.
		sql = String.format(
				"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'EntAutomatica' and categoria = 'QAGE' and bandeira = '"
						+ bandeira + "'",
				agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		while (res.next()) {
			if (res.getString("valor") != null && res.getString("valor").trim() != ""
					&& !res.getString("valor").trim().isEmpty()) {
				entAutomatica = Integer.parseInt(res.getString("valor").trim());
			}
		}

		/* TEMPO DE RECEPÇÃO AUTOMATICA */
		int recAutomatica = 0;
		// Minutes of automatic reception, default 0. It pushes back the start of the first
		// service, and when positive it switches the consultant reservation to block mode.
		sql = String.format(
				"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'RecAutomatica' and categoria = 'QAGE' "
						+ "and bandeira = '" + bandeira + "'",
				agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		while (res.next()) {
			if (res.getString("valor") != null && res.getString("valor").trim() != ""
					&& !res.getString("valor").trim().isEmpty()) {
				recAutomatica = Integer.parseInt(res.getString("valor").trim());
			}
		}

		/*
		 * PESQUISA HORÁRIO DISPONÍVEL PARA O AGENDAMENTO AUTOMÁTICO? (S=Sim/N=Não)
		 */
		String pesqAutomatica = "N";
		// "S" or "N" flag, default "N". It is forwarded as text to the technician search.
		sql = String.format(
				"SELECT FIRST 1 valor FROM voparam WHERE filial = %d and param = 'PesqAutomatica' and categoria = 'QAGE' "
						+ "and bandeira = '" + bandeira + "'",
				agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		while (res.next()) {
			if (res.getString("valor") != null && res.getString("valor").trim() != ""
					&& !res.getString("valor").trim().isEmpty()) {
				pesqAutomatica = res.getString("valor").trim();
			}
		}

		// All parameters are logged together once every lookup has finished, so the log shows the
		// values actually used, defaults included.
		listLogs.add("Bandeira: " + bandeira);
		listLogs.add(
				"Visualizacao no quadro de agendamento do tempo de recepcao de um consultor(TempoRec) [VIPE1001]: "
						+ tempRec);
		listLogs.add("Tempo minimo de uma celula(TempoMin) [VIPE1001]: " + tempMinTec);
		listLogs.add("Tempo Fim do expediente(ExpFim) [VIPE1001]: " + expFim);
		listLogs.add("Tempo Entrega para agendamento automatico(EntAutomatica) [VIPE1001]: " + entAutomatica);
		listLogs.add("Tempo Recepcao para agendamento automatico(RecAutomatica) [VIPE1001]: " + recAutomatica);
		listLogs.add("Pesquisa horario disponivel para o Agendamento Automatico? (S/N) [VIPE1001]: " + pesqAutomatica);

		/**
		 * Lista de tecnicos que executam serviços especiais.
		 */
		String listaTecnicosEspeciais = "";
		// The same SQLPrepared instance is handed to every ServicoDAO and HorarioDAO call in this
		// booking, and the special-technician lookup asks it for a statement under the key
		// "cstabrec_2_esp".
		SQLPrepared sQLPrepared = new SQLPrepared();
		PreparedStatement stmtEsp = null;

		// Summed over every requested service to size the first delivery estimate. The second loop
		// then reuses the variable for each single service's duration.
		int minutos = 0;
		// This first pass writes nothing. It only totals service time and gathers technicians for
		// special box types, both of which must be known before any row is inserted.
		for (EntradaAgendamentoServico entradaAgendamentoServico : agendamento.getServico()) {
			Servico serv = ServicoDAO.obtemServico(conexao, entradaAgendamentoServico.getCodigoServicoPacote(), veiculo.getModelo(),
					sQLPrepared);

			// A service quantity of zero counts as one unit, so every service occupies time. The
			// same substitution is made in the second loop and in gravaCnOrcite so all three
			// agree.
			if (serv.getQtdeServic() == 0) {
				serv.setQtdeServic(1);
			}
			listLogs.add("Dados do servico: " + gson.toJson(serv));
			minutos += AgendUtils.toMinutos(serv.getQtdeServic());

			// For a service that needs a special box type (id_tpespe above zero), every
			// id_reccons1 of branch resources with that tipobox is appended with a trailing comma,
			// for example "12,15,". Two services of the same type append the same ids twice.
			if (serv.getId_tpespe() > 0) {
				sql = "select id_reccons1 from cstabrec " + "where id_reccons1 is not null "
						+ "  and id_reccons1 > 0 " + "  and tipobox = ? " + "  and filial = ?";

				stmtEsp = sQLPrepared.buscaSqlPrepared(conexao, "cstabrec_2_esp", sql);
				stmtEsp.setInt(1, serv.getId_tpespe());
				stmtEsp.setInt(2, agendamento.getFilial());
				res.close();
				res = stmtEsp.executeQuery();
				while (res.next()) {
					listaTecnicosEspeciais += res.getInt("id_reccons1") + ",";
				}
			}
		}
		stmtEsp = null;
		// Removes the trailing comma, so "12,15," becomes "12,15". An empty list stays "" and is
		// passed to the technician search as is.
		if (!listaTecnicosEspeciais.equals("")) {
			listaTecnicosEspeciais = listaTecnicosEspeciais.substring(0, listaTecnicosEspeciais.length() - 1);
		}

		listLogs.add("Lista de tecnicos que executam servicos especiais: " + listaTecnicosEspeciais);

		/**
		 * Tempo adicional do ofic0372;
		 */
		int tempoAdicionalServico = (int) calculaTempoAdicionalServico(conexao, agendamento.getPlaca(), agendamento.getFilial());

		listLogs.add("Hora do agendamento: " + agendamento.getHoraAgendamento());
		listLogs.add("Tempo do servico: " + minutos + " minutos. Tempo adicional do ofic0372: " + tempoAdicionalServico
				+ " minutos.");

		// Time of day at which the first service may begin: the booking hour plus tempRec plus
		// recAutomatica. For example 08:00 with 30 and 0 gives 08:30. It carries no date, and the
		// second loop moves it forward after each service.
		Calendar inicioServico = AgendUtils.stringToCalendar(agendamento.getHoraAgendamento());
		inicioServico.add(Calendar.MINUTE, tempRec + recAutomatica);
		inicioServico = AgendUtils.setCalendarSecondAndMiliSecond(inicioServico);

		listLogs.add("Tempo Inicio do servico (Hora do agendamento + Tempo Padrao[VIPE1001] + Tempo Recepcao Automatico[VIPE1001]): "
				+ AgendUtils.dataString(inicioServico.getTime(),
				"HH:mm"));

		/**
		 * Prazo Prometido para Entrega (Inicio do servico + Tempo de Execucao dos
		 * Servicos (de todos os servicos executados) + Tempo Entrega Automatico[VIPE1001]
		 * + Tempo Adicional [OFIC0372]).
		 */
		Calendar dtentrega = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
				AgendUtils.dataString(inicioServico.getTime(), "HH:mm"));

		// Promised delivery is the date plus the first-service start, then all service minutes,
		// the family's extra time and entAutomatica. For example 08:30 + 90 + 20 + 0 gives 10:50.
		// Calendar.add rolls the date forward if the sum passes midnight.
		dtentrega.add(Calendar.MINUTE, minutos + tempoAdicionalServico + entAutomatica);
		dtentrega = AgendUtils.setCalendarSecondAndMiliSecond(dtentrega);

		listLogs.add("");
		listLogs.add(
				"Prazo Prometido para Entrega (Hora do agendamento + Tempo de Execucao dos Servicos (de todos os servicos executados) + Tempo Entrega Automatico[VIPE1001] + Tempo Adicional [OFIC0372]: "
				+ AgendUtils.dataString(dtentrega.getTime(), "yyyy-MM-dd")
				+ " " + AgendUtils.dataString(dtentrega.getTime(),
				"HH:mm"));
		listLogs.add("");

		// Planned start carries the same time as inicioServico but includes the booking date, so
		// it can be split into the dtprevista and hrprevista columns.
		Calendar dtprevista = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
				agendamento.getHoraAgendamento());

		dtprevista.add(Calendar.MINUTE, tempRec + recAutomatica);

		dtprevista = AgendUtils.setCalendarSecondAndMiliSecond(dtprevista);

		listLogs.add("");
		listLogs.add("Plano p/Inicio Servico(Previsto) Hora do agendamento + Tempo Padrao [VIPE1001] + Recepcao Automatica [VIPE1001]: "
				+ AgendUtils.dataString(dtprevista.getTime(), "yyyy-MM-dd") + " "
				+ AgendUtils.dataString(dtprevista.getTime(), "HH:mm"));
		listLogs.add("");

		sql = String.format(
				"INSERT INTO csagetoy (id_agetoy,  filial, nro_endere, placa, chassis, quilometr, dtchegada, hrchegada, dtentrega, hrentrega, dtprevista, hrprevista, id_agente, id_preos, aguarda_pc, retrabalho, taxi, prioridfone, motcan, tpagendamento, dtcontato, lavagem, ctqualidade, ageentregatec, agendativo, colaboravendas) "
						+ "VALUES (        0,      %d,     %17.0f,     ?,    '%s',         0,      '%s',         ?,      '%s',      '%s',       '%s',       '%s',        %d,        0,        'N',        'N',  'N',       '123',   null,           'K',      NULL,     'N',         'N',           'N',       NULL,           NULL)",
				agendamento.getFilial(), nroEndere, veiculo.getChassis(),
				AgendUtils.dataString(agendamento.getDataAgendamento()),
				AgendUtils.dataString(dtentrega.getTime(), "yyyy-MM-dd"),
				AgendUtils.dataString(dtentrega.getTime(), "HH:mm"),
				AgendUtils.dataString(dtprevista.getTime(), "yyyy-MM-dd"),
				AgendUtils.dataString(dtprevista.getTime(), "HH:mm"), idAgente);

		// FINALIZA AKI A GRAVAÇÃO NA CSAGETOY
		PreparedStatement pstmtAgetoy = conexao.prepareStatement(sql);
		// The appointment insert binds only the plate and arrival hour as parameters, in that
		// order. All other values were formatted into the text, with id_agetoy written as 0.
		pstmtAgetoy.setString(1, agendamento.getPlaca().trim());
		pstmtAgetoy.setString(2, agendamento.getHoraAgendamento());
		pstmtAgetoy.executeUpdate();

		int idAgetoy = 0;
		// BUSCA ID_AGETOY GERADO
		sql = String.format("select csagetoy.id_agetoy from csagetoy where csagetoy.filial = %d "
				+ "and csagetoy.nro_endere = %17.0f " + "and csagetoy.placa = ? "
				+ "and csagetoy.chassis = '%s' " + "and csagetoy.dtchegada = '%s' "
				+ "and csagetoy.hrchegada = ? " + "and csagetoy.id_agente = %d", agendamento.getFilial(), nroEndere,
				veiculo.getChassis(), AgendUtils.dataString(agendamento.getDataAgendamento()), idAgente);
		// The stored appointment is found again with the same key fields as the duplicate check,
		// and its id_agetoy links every later row. If no row is found, the exception text lists
		// the key values that were used.
		PreparedStatement pstmtIdAgetoy = conexao.prepareStatement(sql);
		pstmtIdAgetoy.setString(1, agendamento.getPlaca().trim());
		pstmtIdAgetoy.setString(2, agendamento.getHoraAgendamento());
		res = pstmtIdAgetoy.executeQuery();
		if (res.next()) {
			idAgetoy = res.getInt("id_agetoy");
		} else {
			String msg = String.format(
					"ERRO ao gravar agendamento: %d - %17.0f - %s - %s - %s - %s",
					agendamento.getFilial(), nroEndere, agendamento.getPlaca().trim(), veiculo.getChassis(),
					AgendUtils.dataString(agendamento.getDataAgendamento()), agendamento.getHoraAgendamento());
			throw new RegraNegocioException(msg);
		}

		/**
		 * PRÓXIMO NÚMERO DE PRÉ-ORDEM DA FILIAL
		 */
		int nroPreos = 0;
		// The next pre-order number is the branch's highest nro_preos plus one. An aggregate
		// always returns one row, and a null max reads as 0 through getInt, so a branch with no
		// pre-orders starts at 1.
		sql = String.format("select max(nro_preos) as maxPreos from cspreos where cspreos.filial = %d", agendamento.getFilial());
		res.close();
		res = stmt.executeQuery(sql);
		if (res.next()) {
			nroPreos = res.getInt("maxPreos");
		} else {
			nroPreos = 0;
		}
		nroPreos += 1;

		/**
		 * GRAVA PRÉ-ORDEM DE SERVIÇO E BUSCA ID PREOS
		 */
		sql = String.format(
				"INSERT INTO cspreos (id_preos, filial, nro_preos, aguarda_pc, observacao, id_oscapa) "
						+ "VALUES (       0,     %d,        %d,        'N',       '%s',      NULL)",
				agendamento.getFilial(), nroPreos, "PRE-ORDEM GERADA PELO FLYCHATS API: v1.0.09");
		// The pre-order is inserted with a fixed observation text and no linked order (id_oscapa
		// NULL).
		stmt.executeUpdate(sql);

		listLogs.add("Numero da pre-ordem gerada: " + nroPreos + " para filial " + agendamento.getFilial());

		int idPreos = 0;
		sql = String.format("select id_preos from cspreos where filial = %d and nro_preos = %d",
				agendamento.getFilial(), nroPreos);
		res.close();
		// The pre-order id is found through the branch and number just used, then written into the
		// appointment so the appointment points to its pre-order.
		res = stmt.executeQuery(sql);
		if (res.next()) {
			idPreos = res.getInt("id_preos");
		} else {
			throw new RegraNegocioException("Nao foi possível gravar Pre-ordem de servico.");
		}
		sql = String.format("update csagetoy set id_preos = %d where id_agetoy = %d", idPreos, idAgetoy);
		stmt.executeUpdate(sql);

		/**
		 * GRAVA O ORÇAMENTO (CNORCCAP)
		 */
		String transacao = "";
		// The quote header is written with an empty transacao, because the real transaction
		// depends on the order type, which is only settled inside the loop below. The header is
		// updated once the loop ends.
		int idOrccap = gravaCnOrccap(conexao, agendamento, veiculo, nroEndere, idAgente, transacao);

		// Declared outside the loop, so when the loop ends it holds the last service's order type.
		// That value chooses the quote's transaction and is the fallback order type for quote
		// lines in gravaCnOrcite.
		String tpOrdem = null;
		// Item numbers run 1, 2, 3 and so on across the services. The same number ties together
		// each service's csageite, csiteinf, csagerec and cspreosi rows.
		int nroitem = 0;
		for (EntradaAgendamentoServico entradaAgendamentoServico : agendamento.getServico()) {
			// Tipo de ordem: o informado na entrada; senao o do cxmodrev (tipo P);
			// senao o padrao do parametro FLYCHATS (caparint)
			tpOrdem = null;
			// The order type given with the service wins. Otherwise, bookings of type "P" try
			// cxmodrev, and as a last resort the caparint row with code 'FLYCHATS' is used,
			// branch-specific first and then any branch.
			if (entradaAgendamentoServico.getTipoOrdemServico() != null
					&& !entradaAgendamentoServico.getTipoOrdemServico().isEmpty()) {
				tpOrdem = entradaAgendamentoServico.getTipoOrdemServico().trim();
			}

			if (tpOrdem == null || tpOrdem.isEmpty()) {
				// getTipo must be non-null here. cxmodrev is matched on the vehicle's model and
				// maintenance group, with the service code as sintoma. When nothing matches, min()
				// gives null and the caparint fallback is used.
				if (agendamento.getTipo().equals("P")) {
					sql = String.format(
							"select min(cxmodrev.tpordem) as tpordem from cxmodrev "
									+ "where cxmodrev.modelo = '%s' and cxmodrev.grupoman = %d " + "and cxmodrev.sintoma = ?",
							veiculo.getModelo(), veiculo.getGrupoMan());
					PreparedStatement pstmtModrev = conexao.prepareStatement(sql);
					pstmtModrev.setString(1, entradaAgendamentoServico.getCodigoServicoPacote());
					res = pstmtModrev.executeQuery();
					if (res.next()) {
						tpOrdem = res.getString("tpordem");
					}
				}

				if (tpOrdem == null || tpOrdem.trim().isEmpty()) {
					sql = String.format(
							"select * from caparint where filial = %d " + "and cod_integracao = 'FLYCHATS'",
							agendamento.getFilial());
					res = stmt.executeQuery(sql);
					if (res.next()) {
						// infoadicional1 of the parameter row holds the default order type. If
						// neither lookup finds a row, the booking stops with a rule error.
						tpOrdem = res.getString("infoadicional1").trim();
					} else {
						res.close();

						sql = "select * from caparint where "
								+ "cod_integracao = 'FLYCHATS'";
						res = stmt.executeQuery(sql);
						if (res.next()) {
							tpOrdem = res.getString("infoadicional1").trim();
						} else {
							throw new RegraNegocioException(
									"Nao encontrou tipo de Ordem default (CADA0900, parametro: FLYCHATS)");
						}
					}
				}
				res.close();
			}

			// The service is read again so this iteration works with one service's own duration
			// instead of the total from the first pass.
			Servico serv = ServicoDAO.obtemServico(conexao, entradaAgendamentoServico.getCodigoServicoPacote(), veiculo.getModelo(),
					sQLPrepared);

			if (serv.getQtdeServic() == 0) {
				serv.setQtdeServic(1);
			}

			minutos = (int) AgendUtils.toMinutos(serv.getQtdeServic());

			nroitem += 1;
			// Locale.US keeps a dot as the decimal separator, so a quantity of 1.5 is written as
			// 1.50 whatever the JVM's default locale is. The order type, service code and
			// description are bound as parameters 1 to 3.
			sql = String.format(Locale.US,
					"INSERT INTO csageite"
							+ " (id_agetoy, nroitem, km_revisao, id_agente, hrinicio, hrfim, tpordem, sintoma, descrservico, temporeserv,"
							+ " recall, chave_recall, id_oscapa_ori, id_servico)"
							+ " VALUES (       %d,       %d,          0,         0,     NULL,  NULL,       ?,       ?,            ?,       %4.2f,"
							+ "    'N',         NULL,          NULL,         %d)",
					idAgetoy, nroitem, serv.getQtdeServic(), serv.getIdServico());
			PreparedStatement pstmtAgeite = conexao.prepareStatement(sql);
			pstmtAgeite.setString(1, tpOrdem);
			pstmtAgeite.setString(2, entradaAgendamentoServico.getCodigoServicoPacote());
			pstmtAgeite.setString(3, entradaAgendamentoServico.getDescricao());
			pstmtAgeite.executeUpdate();

			// Condition, frequency and factor of the service are kept per pre-order item, keyed by
			// idPreos and the same nroitem.
			sql = "INSERT INTO csiteinf (id_preos, nroitemp, id_oscapa, nroitem, condicao, frequencia, fator) "
					+ "VALUES (       ?,        ?,         0,       0,        ?,          ?,     ?)";

			int i = 1;
			PreparedStatement pstmt = conexao.prepareStatement(sql);

			pstmt.setInt(i++, idPreos);
			pstmt.setInt(i++, nroitem);
			pstmt.setString(i++, entradaAgendamentoServico.getInformAdiCondicao());
			pstmt.setString(i++, entradaAgendamentoServico.getInformAdiFrequencia());
			pstmt.setString(i++, entradaAgendamentoServico.getInformAdiFator());

			pstmt.executeUpdate();

			// Start of consultant reception is the booking hour plus recAutomatica, without
			// tempRec. The consultant's own rows for this booking are written only after the loop,
			// so this check sees other bookings only.
			Calendar dtInicioAgerec = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
					agendamento.getHoraAgendamento());
			dtInicioAgerec.add(Calendar.MINUTE, recAutomatica);
			dtInicioAgerec = AgendUtils.setCalendarSecondAndMiliSecond(dtInicioAgerec);

			/** VALIDAR SE O HORÁRIO TÁ LIVRE PARA O CONSULTOR ID_RECURSO */
			sql = String.format(
					"select 1 from csagerec "
							+ "where csagerec.id_recurso = %d "
							+ "and csagerec.dtagenda = '%s' "
							+ "and csagerec.hrinicio = '%s'",
					agendamento.getIdRecurso(), AgendUtils.dataString(agendamento.getDataAgendamento()),
					AgendUtils.dataString(dtInicioAgerec.getTime(), "HH:mm"));

			res = stmt.executeQuery(sql);
			if (res.next()) {
				listLogs.add("Horario as " + AgendUtils.dataString(dtInicioAgerec.getTime(), "HH:mm")
						+ " ja foi preenchido para este consultor " + agendamento.getIdRecurso() + ".");
				throw new RegraNegocioException("Horario ja foi preenchido para este consultor.");
			}

			/**
			 * Busca um tecnico disponivel a partir do inicio do servico
			 */
			VerificaTecnicoDisponivelReturn verificaTecnicoDisponivelReturn = new VerificaTecnicoDisponivelReturn();
			verificaTecnicoDisponivelReturn.setIdRecurso(0);

			int idRecursoTecnico = 0;
			// Searches for a technician free from the current service start for this service's
			// minutes, within the working day and the special-technician list. A resource id of 0
			// is passed as the starting point, and a returned id of 0 means nobody fits.
			verificaTecnicoDisponivelReturn = HorarioDAO.verificaTecnicoDisponivel(conexao, agendamento.getFilial(),
					agendamento.getDataAgendamento(), AgendUtils.dataString(inicioServico.getTime(), "HH:mm"), minutos,
					expFim, listLogs, sQLPrepared, verificaTecnicoDisponivelReturn.getIdRecurso(), tempMinTec, pesqAutomatica,
					serv.getId_tpespe(), listaTecnicosEspeciais);

			idRecursoTecnico = verificaTecnicoDisponivelReturn.getIdRecurso();

			if (idRecursoTecnico == 0) {
				listLogs.add("Tecnico nao disponivel para este horario as "
						+ AgendUtils.dataString(inicioServico.getTime(), "HH:mm") + " nesta data "
						+ agendamento.getDataAgendamento());
				throw new RegraNegocioException("Tecnico nao disponivel para o horario selecionado nesta data.");
			}

			// pegar nome do Técnico
			String nomerecursoTecnico = "";
			// The technician's name is used only in the log lines. When the name is not found it
			// stays "".
			sql = String.format(
					"select cstabrec.nomerecurso from cstabrec " + "where cstabrec.filial = %d "
							+ "and cstabrec.id_recurso = %d",
					agendamento.getFilial(), idRecursoTecnico);
			res.close();
			res = stmt.executeQuery(sql);
			if (res.next()) {
				nomerecursoTecnico = res.getString("nomerecurso");
			}

			listLogs.add("Pesquisar horario a partir de: "+ AgendUtils.dataString(inicioServico.getTime(), "HH:mm"));
			listLogs.add("Horario disponivel retornado: "+ verificaTecnicoDisponivelReturn.getPhoraAgendamento());
			listLogs.add("id do Recurso Tecnico disponivel: "+ idRecursoTecnico + " Nome do recurso " + nomerecursoTecnico
					+ " Tipo Box[OFIC4200]: " + serv.getId_tpespe() + " Servico: "	+ entradaAgendamentoServico.getCodigoServicoPacote());

			String horaPrevista = "";
			Calendar calendar = Calendar.getInstance();
			// The returned start time is parsed as HH:mm and formatted again, so the inserted
			// hrinicio always has that form.
			calendar.setTime(AgendUtils.stringToData(verificaTecnicoDisponivelReturn.getPhoraAgendamento(), "HH:mm"));

			calendar = AgendUtils.setCalendarSecondAndMiliSecond(calendar);

			horaPrevista = AgendUtils.dataString(calendar.getTime(), "HH:mm");

			Calendar dtentregaTecnico = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
					AgendUtils.dataString(calendar.getTime(), "HH:mm"));
			// The technician's end is the returned start plus this service's minutes. For example
			// a 09:00 start with 60 minutes ends at 10:00.
			dtentregaTecnico.add(Calendar.MINUTE, minutos);
			dtentregaTecnico = AgendUtils.setCalendarSecondAndMiliSecond(dtentregaTecnico);

			listLogs.add("Hora final do Tecnico (Horario disponivel retornado + minutos do servico executado):"
					+ AgendUtils.dataString(dtentregaTecnico.getTime(), "HH:mm"));

			// RESERVA O HORÁRIO DO TÉCNICO
			sql = String.format(
					"INSERT INTO csagerec (id_agerec, id_recurso, dtagenda, hrinicio, hrfim, id_agetoy, id_preos, id_oscapa, id_agepgt, pedvenda, filial, chassis, situacao, nroitem, duracao, id_servico, duracaooriginal, sequencia, mincomplemento, motcomplemento, dtdestaque) "
							+ "VALUES (        0,         %d,     '%s',     '%s',  '%s',        %d,       %d,      NULL,      NULL,     NULL,     %d,    NULL,      'A',       %d,    '%s',         %d,            '%s',         0,           NULL,           NULL,       NULL)",
					idRecursoTecnico, 
					AgendUtils.dataString(agendamento.getDataAgendamento()),
					horaPrevista,
					AgendUtils.dataString(dtentregaTecnico.getTime(), "HH:mm"), idAgetoy, idPreos,
					agendamento.getFilial(), nroitem, AgendUtils.toHoraSexagesimal(serv.getQtdeServic()), serv.getIdServico(),
					AgendUtils.toHoraSexagesimal(serv.getQtdeServic()));
			// The technician slot is written with id_servico filled in, which is what sets it
			// apart from consultant rows (id_servico NULL). The min/max query near the end counts
			// only these slots. duracao and duracaooriginal hold the service quantity as produced
			// by AgendUtils.toHoraSexagesimal.
			stmt.executeUpdate(sql);

			listLogs.add("Grava novo horario de agendamento do tecnico" + "-> idAgetoy " + idAgetoy
					+ " - inicio: " + horaPrevista + " - fim: "+ AgendUtils.dataString(dtentregaTecnico.getTime(),"HH:mm"));

			// GRAVA CSPREOSI
			sql = String.format("INSERT INTO cspreosi (id_preos, nroitem, id_orccap, recall) "
					+ "VALUES (      %d,       %d,        %d,    'N')", idPreos, nroitem, idOrccap);
			// Links this pre-order item to the quote header.
			stmt.executeUpdate(sql);

			// O proximo servico comeca quando este termina
			inicioServico = AgendUtils.stringToCalendar(verificaTecnicoDisponivelReturn.getPhoraAgendamento());
			inicioServico.add(Calendar.MINUTE, minutos);
			inicioServico = AgendUtils.setCalendarSecondAndMiliSecond(inicioServico);
		}

		// BUSCAR transacao da tabela cstipoos
		sql = "select cstipoos.* from cstipoos where cstipoos.tpordem = ?";
		res.close();
		PreparedStatement pstmtTipoos = conexao.prepareStatement(sql);
		// The transaction of the last resolved order type is written into the quote header. An
		// order type unknown to cstipoos stops the booking.
		pstmtTipoos.setString(1, tpOrdem);
		res = pstmtTipoos.executeQuery();
		if (res.next()) {
			transacao = res.getString("transacao");
			sql = "UPDATE cnorccap SET transacao = ? WHERE id_orccap = ?";
			PreparedStatement pstmtOrccap = conexao.prepareStatement(sql);
			pstmtOrccap.setString(1, transacao);
			pstmtOrccap.setInt(2, idOrccap);
			pstmtOrccap.executeUpdate();
		} else {
			throw new RegraNegocioException("Nao encontrou tipo de Ordem (CADP0100):" + tpOrdem);
		}

		// INSERE OS SERVIÇOS E PRODUTOS (INCLUSIVE DE PACOTES) NO ORÇAMENTO
		gravaCnOrcite(conexao, idOrccap, agendamento, veiculo, tpOrdem, transacao, nroEndere, agendamento.getServico(),
				listLogs, sQLPrepared, veiculo.getModelo());

		// When recAutomatica is positive, the consultant is reserved in full tempRec blocks from
		// the booking hour until start plus tempRec plus recAutomatica. For example 08:00 with 30
		// and 45 runs until 09:15 and gives 08:00-08:30, 08:30-09:00 and 09:00-09:30, because the
		// last block is not cut short.
		if (recAutomatica > 0) {
			// Reserva o consultor em blocos de tempRec minutos
			Calendar dtTempoConsultor = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
					agendamento.getHoraAgendamento());
			dtTempoConsultor = AgendUtils.setCalendarSecondAndMiliSecond(dtTempoConsultor);

			Calendar dtTempoFinalConsultor = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
					agendamento.getHoraAgendamento());
			dtTempoFinalConsultor.add(Calendar.MINUTE, tempRec + recAutomatica);
			dtTempoFinalConsultor = AgendUtils.setCalendarSecondAndMiliSecond(dtTempoFinalConsultor);

			while (dtTempoConsultor.before(dtTempoFinalConsultor)) {
				Calendar dthrfimConsultor = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
						AgendUtils.dataString(dtTempoConsultor.getTime(), "HH:mm"));
				dthrfimConsultor.add(Calendar.MINUTE, tempRec);
				dthrfimConsultor = AgendUtils.setCalendarSecondAndMiliSecond(dthrfimConsultor);
				sql = String.format("INSERT INTO csagerec (id_agerec, id_recurso, dtagenda, hrinicio, hrfim, id_agetoy, id_preos, id_oscapa, id_agepgt, pedvenda, filial, chassis, situacao, nroitem, duracao, id_servico, duracaooriginal, sequencia, mincomplemento, motcomplemento, dtdestaque) "
						+ "VALUES (        0,         %d,     '%s',     '%s',  '%s',        %d,       %d,      NULL,      NULL,     NULL,     %d,    NULL,      'A',       1,    NULL,       NULL,            NULL,         0,           NULL,           NULL,       NULL)",
						agendamento.getIdRecurso(), AgendUtils.dataString(agendamento.getDataAgendamento()),
						AgendUtils.dataString(dtTempoConsultor.getTime(), "HH:mm"),
						AgendUtils.dataString(dthrfimConsultor.getTime(), "HH:mm"), idAgetoy, idPreos,
						agendamento.getFilial());
				stmt.executeUpdate(sql);

				listLogs.add("2_Grava novo horario de agendamento do consultor" + "-> idAgetoy " + idAgetoy + " - inicio: "
						+ AgendUtils.dataString(dtTempoConsultor.getTime(), "HH:mm") + " - fim: "
						+ AgendUtils.dataString(dthrfimConsultor.getTime(), "HH:mm"));

				dtTempoConsultor.add(Calendar.MINUTE, tempRec);
				dtTempoConsultor = AgendUtils.setCalendarSecondAndMiliSecond(dtTempoConsultor);
			}

		} else {
			// Without automatic reception there is a single consultant row, from the booking hour
			// to the hour plus tempRec plus entAutomatica. For example 08:00 with 30 and 15 gives
			// 08:00-08:45.
			Calendar dtprevistaConsultor = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
					agendamento.getHoraAgendamento());
			dtprevistaConsultor = AgendUtils.setCalendarSecondAndMiliSecond(dtprevistaConsultor);

			Calendar dtentregaConsultor = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
					agendamento.getHoraAgendamento());
			dtentregaConsultor.add(Calendar.MINUTE, tempRec + entAutomatica);
			dtentregaConsultor = AgendUtils.setCalendarSecondAndMiliSecond(dtentregaConsultor);

			sql = String.format("INSERT INTO csagerec (id_agerec, id_recurso, dtagenda, hrinicio, hrfim, id_agetoy, id_preos, id_oscapa, id_agepgt, pedvenda, filial, chassis, situacao, nroitem, duracao, id_servico, duracaooriginal, sequencia, mincomplemento, motcomplemento, dtdestaque) "
					+ "VALUES (        0,         %d,     '%s',     '%s',  '%s',        %d,       %d,      NULL,      NULL,     NULL,     %d,    NULL,      'A',       1,    NULL,       NULL,            NULL,         0,           NULL,           NULL,       NULL)",
					agendamento.getIdRecurso(), AgendUtils.dataString(agendamento.getDataAgendamento()),
					AgendUtils.dataString(dtprevistaConsultor.getTime(), "HH:mm"),
					AgendUtils.dataString(dtentregaConsultor.getTime(), "HH:mm"), idAgetoy, idPreos,
					agendamento.getFilial());
			stmt.executeUpdate(sql);

			listLogs.add("Grava novo horario de agendamento do consultor" + "-> idAgetoy " + idAgetoy + " - inicio: "
					+ AgendUtils.dataString(dtprevistaConsultor.getTime(), "HH:mm") + " - fim: "
					+ AgendUtils.dataString(dtentregaConsultor.getTime(), "HH:mm"));

		}

		// The date and time of inclusion are taken from the server clock when the booking is
		// written.
		String sDataCorrente = AgendUtils.dataString(new Date(), "yyyy-MM-dd");
		String sHoraCorrente = AgendUtils.dataString(new Date(), "HH:mm");

		// Records the appointment's key times a second time, with the inclusion timestamp. The
		// plate and arrival hour are again the only bound parameters.
		sql = String.format("INSERT INTO flychats (id_agetoy,  filial, placa, chassis, dtchegada, hrchegada, dtentrega, hrentrega, dtprevista, hrprevista, id_agente,  dtinclusao, hrinclusao) "
				+ "VALUES (       %d,      %d,     ?,    '%s',      '%s',         ?,      '%s',      '%s',       '%s',       '%s',        %d,        '%s',       '%s')",
				idAgetoy, agendamento.getFilial(), veiculo.getChassis(),
				AgendUtils.dataString(agendamento.getDataAgendamento()),
				AgendUtils.dataString(dtentrega.getTime(), "yyyy-MM-dd"),
				AgendUtils.dataString(dtentrega.getTime(), "HH:mm"),
				AgendUtils.dataString(dtprevista.getTime(), "yyyy-MM-dd"),
				AgendUtils.dataString(dtprevista.getTime(), "HH:mm"), idAgente, sDataCorrente, sHoraCorrente

				);
		PreparedStatement pstmtFlychats = conexao.prepareStatement(sql);
		pstmtFlychats.setString(1, agendamento.getPlaca().trim());
		pstmtFlychats.setString(2, agendamento.getHoraAgendamento());
		pstmtFlychats.executeUpdate();


		String sHrEntrega = "";
		String sHrPrevista = "";
		// Real start and end of work are the earliest start and the latest end among this
		// appointment's technician slots. substring(0, 5) keeps the HH:mm part of the returned
		// time text.
		sql = String.format(
				"select min(hrinicio) hrprevista, max(hrfim) hrentrega from csagerec where id_servico is not null and id_agetoy = %d",
				idAgetoy);
		res.close();
		res = stmt.executeQuery(sql);
		if (res.next()) {
			sHrPrevista = res.getString("hrprevista").substring(0, 5);
			sHrEntrega = res.getString("hrentrega").substring(0, 5);
		}
		
		Calendar dtentregaAutomatica = AgendUtils.concatenaDataHora(agendamento.getDataAgendamento().getTime(),
				sHrEntrega);
		// Final delivery is the last technician end plus entAutomatica. For example 10:30 + 15
		// gives 10:45. It replaces the earlier estimated hours in the appointment row, while the
		// dates written earlier stay as they were.
		dtentregaAutomatica.add(Calendar.MINUTE, entAutomatica);
		dtentregaAutomatica = AgendUtils.setCalendarSecondAndMiliSecond(dtentregaAutomatica);

		sHrEntrega = AgendUtils.dataString(dtentregaAutomatica.getTime(), "HH:mm");
		
		listLogs.add("sHrPrevista: " + sHrPrevista);
		listLogs.add("sHrEntrega: " + sHrEntrega);

		sql = String.format("update csagetoy set hrprevista = '%s', hrentrega = '%s' where id_agetoy = %d", sHrPrevista, sHrEntrega, idAgetoy);
		stmt.executeUpdate(sql);

		/** Retorno final */
		retorno.setMensagem("OK");
		retorno.setNomeConsultor(nomerecurso);
		// Booking number is the branch padded to 3 digits and the pre-order number padded to 7.
		// For example branch 5 and pre-order 123 give "005-0000123".
		retorno.setNumeroAgendamento(String.format("%03d-%07d", agendamento.getFilial(), nroPreos));

		res.close();
		res = null;
		stmt = null;

		return retorno;
	}

	/**
	 * Grava a capa do orcamento (cnorccap) e retorna o id_orccap gerado.
	 */
	private static int gravaCnOrccap(final Connection conexao, final Agendamento agend, final CxCadast veic,
			final BigDecimal nroEndere, final int idAgente, String transacao) throws RegraNegocioException, SQLException {

		// This method opens its own Statement and closes it before returning, separate from the
		// caller's.
		Statement stmt = conexao.createStatement();
		ResultSet res = null;
		String sql = null;

		CnOrccap orc = new CnOrccap();

		orc.setFilial(agend.getFilial());
		orc.setPlaca(veic.getPlaca());

		orc.setSerie(veic.getChassis());

		/* ANO FABRIC|MODELO FORMATO: AAAA/AAAA */
		orc.setAno(String.format("%04d/%04d", veic.getAnoFabric(), veic.getAnoModelo()));

		orc.setNroEndere(nroEndere);

		// Condicao de pagamento padrao do cliente (default 1)
		orc.setCondPgto(1);
		// Payment condition 1 stays in place when no client row matches the address. Otherwise the
		// client's default condition is used.
		sql = String.format(
				"select clclient.condpgpadrao from clclient, ciendere "
						+ "where ciendere.nro_endere = %17.0f and clclient.cgccpf = ciendere.cgccpf "
						+ "and clclient.tppessoa = ciendere.tppessoa",
				nroEndere);
		res = stmt.executeQuery(sql);
		if (res.next()) {
			orc.setCondPgto(res.getInt("condpgpadrao"));
		}

		res.close();

		/* BUSCAR COR EXTERNA */
		orc.setDescrCor("");
		// Looks up the description of the vehicle's exterior color code. An unknown code leaves an
		// empty description.
		sql = String.format("select cxcores.descrcor from cxcores where cxcores.codigocor = '%s'",
				veic.getCorExterna());
		res = stmt.executeQuery(sql);
		if (res.next()) {
			orc.setDescrCor(res.getString("descrcor"));
		}

		// transacao here is the empty string passed in by the caller. Quote date and forecast date
		// are both the booking date, and the owner number is 0.
		orc.setIdOrcCap(0);
		orc.setTransacao(transacao);
		orc.setNroProprietario(new BigDecimal("0"));
		orc.setDtOrcament(agend.getDataAgendamento().getTime());
		orc.setDtPrevista(orc.getDtOrcament());
		orc.setIdAgente(idAgente);
		orc.setObserOrcCapa("Orcamento gerado atraves do agendamento/Pre Ordem");
		orc.setResultOrcam(null);
		orc.setDtResultado(null);
		orc.setMarca("");

		orc.setModelo(veic.getModelo());
		orc.setQuilometr(0);

		// Counts failed attempts to raise the branch's quote counter in cnmaxorc.
		int tentativas = 0;
		// Each attempt reads the counter again and writes it plus one. After a lock failure the
		// next attempt therefore starts from whatever value is stored at that moment.
		while (true) {
			/* BUSCAR NÚMERO DO ORÇAMENTO */
			sql = String.format("select cnmaxorc.nroorcament from cnmaxorc where cnmaxorc.filial = %d",
					orc.getFilial());
			res = stmt.executeQuery(sql);
			if (res.next()) {
				orc.setNroOrcament(res.getInt("nroorcament") + 1);
			} else {
				throw new RegraNegocioException("Não foi possível pegar número do orçamento.");
			}
			/* ATUALIZAR NÚMERO DO ORÇAMENTO */
			sql = String.format("update cnmaxorc set cnmaxorc.nroorcament = %d where cnmaxorc.filial = %d",
					orc.getNroOrcament(), orc.getFilial());
			try {
				stmt.executeUpdate(sql);
				break;
			} catch (Exception e) {
				// Registro bloqueado: espera e tenta de novo, no maximo 10 vezes; outro erro sobe
				if ((e.getMessage().indexOf("physical-order read to fetch next row") > -1)
						|| (e.getCause() != null && e.getCause().getMessage().indexOf("record is locked") > -1)) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e1) {
					}
					tentativas++;
					if (tentativas > 10) {
						throw new SQLException("TABELA: cnmaxorc => " + e.getMessage());
					}
				} else {
					throw e;
				}
			}
		}

		/* GRAVA O ORÇAMENTO COM OS VALORES DE [orc] */
		sql = String.format(Locale.US,
				"INSERT INTO cnorccap" + "	(id_orccap, filial, nroorcament, transacao, nro_endere, nro_proprietario, dtorcament,"
				+ " dtprevista, condpgto, id_agente, obserorccapa, resultorcam, dtresultado, descmerc, acremerc,"
				+ " descontomob, acrescimmob, valorfrete, valorseguro, valoroutros, ordemserv, marca, modelo, "
				+ "placa, serie,  ano, descrcor, quilometr, nrosinistro)"
						+ " VALUES (0,             %d,          %d,      '%s',     %17.0f,           %17.0f,       '%s',       '%s', "
						+ "      %d,        %d,         '%s',        NULL,        '%s',   %13.2f,   %13.2f,      %13.2f,       "
						+ "%13.2f,     %13.2f,      %13.2f,      %13.2f,        %d,  '%s',   '%s',  '%s',  '%s', '%s', "
						+ "'%s',       %d,        '%s')",
				orc.getFilial(), orc.getNroOrcament(), orc.getTransacao(), orc.getNroEndere(), orc.getNroProprietario(),
				AgendUtils.dataString(orc.getDtOrcament()), AgendUtils.dataString(orc.getDtPrevista()),
				orc.getCondPgto(), orc.getIdAgente(), orc.getObserOrcCapa() + " " + "FLYCHATS API: v1.0.09",
				"",
				orc.getDescMerc(), orc.getAcreMerc(), orc.getDescontoMob(), orc.getAcrescimMob(), orc.getValorFrete(),
				orc.getValorSeguro(), orc.getValorOutros(), orc.getOrdemServ(), orc.getMarca(), orc.getModelo(),
				orc.getPlaca(), orc.getSerie(), orc.getAno(), orc.getDescrCor(), orc.getQuilometr(),
				orc.getNroSinistro());
		// Locale.US formats the monetary fields with a dot decimal. Those values are whatever
		// CnOrccap holds without being set here, and the observation gets a fixed suffix appended.
		stmt.executeUpdate(sql);

		int idOrccap = 0;

		res.close();
		sql = String.format("select * from cnorccap WHERE filial = %d AND nroorcament = %d", orc.getFilial(),
				orc.getNroOrcament());
		// The header id is read back by branch and quote number. If nothing matches, 0 is returned
		// and passed on to the item inserts.
		res = stmt.executeQuery(sql);
		if (res.next()) {
			idOrccap = res.getInt("id_orccap");
		}

		res.close();
		stmt.close();
		res = null;
		return idOrccap;
	}

	/**
	 * Grava os itens do orcamento (cnorcite): servicos avulsos ou os servicos e
	 * produtos dos pacotes.
	 */
	private static void gravaCnOrcite(final Connection conexao, final int idOrccap, final Agendamento agend, final CxCadast veic,
			final String tpOrdem, final String transacao, final BigDecimal nroEndere,
			final List<EntradaAgendamentoServico> listEntradaAgendamentoServico,
			final List<String> listLogs,
			final SQLPrepared sQLPrepared, final String modelo) throws SQLException, RegraNegocioException {

		ResultSet resAux = null;
		// Reused for the product item-type lookup of every package product.
		Statement stmtAux = conexao.createStatement();

		// A single object serves every plain service line, and all the fields it uses are set
		// again before each insert. Package services and products each get a new CnOrcite.
		CnOrcite item = new CnOrcite();
		int linha = 0;
		double valorPacote = 0.00;

		for (EntradaAgendamentoServico entradaAgendamentoServico : listEntradaAgendamentoServico) {
			// Tipo de ordem dos itens: o informado no servico; senao o resolvido na gravacao (tpOrdem)
			String tpOrdemItem = entradaAgendamentoServico.getTipoOrdemServico();
			// Falls back to the order type resolved during booking when the service carries none.
			if (tpOrdemItem == null || tpOrdemItem.isEmpty()) {
				tpOrdemItem = tpOrdem;
			}

			Servico serv = ServicoDAO.obtemServico(conexao, entradaAgendamentoServico.getCodigoServicoPacote(), modelo,
					sQLPrepared);

			if (serv.getQtdeServic() == 0) {
				serv.setQtdeServic(1);
			}

			// Services that are not a package for this vehicle model become one quote line, with
			// the service quantity as amount and the service value as unit price.
			if (!PacoteDAO.verificaPacote(conexao, veic.getModelo(), serv.getSintoma())) {
				// SERVICO
				double tempoReserv = serv.getQtdeServic();
				if (tempoReserv == 0) {
					tempoReserv = 1;
				}
				item.setIdOrcCap(idOrccap);
				linha++;
				item.setNroLinha(linha);
				item.setTpItem(serv.getTpItem());
				item.setTextoCodigo(serv.getCodServico());
				item.setProduto("");
				item.setChassis("");
				item.setModelo("");
				item.setIdServico(serv.getIdServico());
				item.setTributacao(0);
				item.setDescrProdServ(serv.getDescrProdServ());
				item.setQtdeDisponiv(0);
				item.setUnidade(serv.getUnidade());
				item.setQuantidade(tempoReserv);
				item.setUnitario(serv.getValorServico());
				item.setDescUnit(0);
				item.setDescItem(0);
				item.setMvtoFisico("S");
				item.setPromocao("N");
				item.setCustoTerceiro(0);
				item.setAcrescimo(0);
				item.setValorFrete(0);
				item.setValorSeguro(0);
				item.setValorOutros(0);
				item.setConvIcms(0);
				item.setRomaneio(0);
				item.setAbrevSetor(serv.getAbrevSetor());
				item.setTpOrdem(tpOrdemItem);

				// A service already present in this quote, matched by id_servico, is not inserted
				// again.
				if (!AgendamentoDAO.inseriuServicoProduto(conexao, item.getIdOrcCap(), item.getIdServico(), item.getProduto())) {
					listLogs.add("Inserir item Nao Pacote -> " + item.getIdOrcCap() + "-" + item.getTpOrdem() + "-"
							+ serv.getIdServico());

					AgendamentoDAO.insereOrcite(conexao, item);
				}

				continue;
			}

			// A package is expanded into each of its services and, under each service, its
			// products.
			Pacote pacote = PacoteDAO.getPacote(conexao, agend.getFilial(), veic.getChassis(), veic.getModelo(),
					serv.getSintoma());
			for (PacoteServico pacServ : pacote.getServicosPacote()) {

				// SERVICO
				serv = pacServ.getServico();

				// An entry with service id 0 adds no service line, but its products are still
				// processed.
				if (serv.getIdServico() != 0) {

					item = new CnOrcite();
					item.setIdOrcCap(idOrccap);
					linha++;
					item.setNroLinha(linha);
					item.setTpItem(serv.getTpItem());
					item.setTextoCodigo(serv.getCodServico());
					item.setProduto("");
					item.setChassis("");
					item.setModelo("");
					item.setIdServico(serv.getIdServico());
					item.setTributacao(0);
					item.setDescrProdServ(serv.getDescrProdServ());
					item.setQtdeDisponiv(0);
					item.setUnidade(serv.getUnidade());

					item.setQuantidade(pacServ.getQtdeServic());
					item.setUnitario(serv.getValorServico());

					// The unit price is read before the unit discount is folded into it, so the
					// package value is taken on the undiscounted price.
					valorPacote += item.getUnitario() * item.getQuantidade();

					item.setUnitario(item.getUnitario() + item.getDescUnit());
					item.setDescUnit(item.getQuantidade() * item.getDescUnit());
					item.setDescItem(item.getDescUnit());
					item.setMvtoFisico("S");
					item.setPromocao("N");
					item.setAbrevSetor(serv.getAbrevSetor());

					item.setTpOrdem(tpOrdemItem);

					item.setIdOrcCap(idOrccap);

					if (!AgendamentoDAO.inseriuServicoProduto(conexao, item.getIdOrcCap(), item.getIdServico(), item.getProduto())) {
						listLogs.add("Inserir item Servico -> " + item.getIdOrcCap() + "-" + item.getTpOrdem() + "-"
								+ serv.getIdServico());

						AgendamentoDAO.insereOrcite(conexao, item);
					}
				}

				for (PacoteServicoProduto pacServPro : pacServ.getProdutosServico()) {
					Produto produto = pacServPro.getProduto();
					double disponivel = 0;
					int tributacao = 0;

					// Available stock is saldocontabil less pendenfisica, reqoficina, qtdevolante
					// and indisponivel_gar. For example 10 - 2 - 1 - 0 - 1 gives 6. With no stock
					// row, availability and taxation code both stay 0.
					String sql = String.format("select * from cmestoqu where cmestoqu.filial = %d "
							+ "and cmestoqu.produto = ?", agend.getFilial());
					PreparedStatement pstmtEstoqu = conexao.prepareStatement(sql);
					pstmtEstoqu.setString(1, produto.getProduto());
					resAux = pstmtEstoqu.executeQuery();

					if (resAux.next()) {
						disponivel = resAux.getDouble("saldocontabil") - resAux.getDouble("pendenfisica")
								- resAux.getDouble("reqoficina") - resAux.getDouble("qtdevolante")
								- resAux.getDouble("indisponivel_gar");
						tributacao = resAux.getInt("tributacao");
					}

					resAux.close();

					double precoUnitario = pacServPro.getProduto().getPrecoUnitario();
					// A package product with no price of its own is priced by calculaPeca from the
					// branch price table and the quote's transaction.
					if (precoUnitario == 0) {
						precoUnitario = calculaPeca(conexao, produto.getProduto(), agend.getFilial(), transacao);
					}

					int tpItemPro = 1;

					// The item type is the lowest cntpitem type that requires a product. The query
					// does not depend on the product, so every product gets the same value.
					sql = "select min(cntpitem.tpitem) as tpitem from cntpitem where cntpitem.exigeprodut = 'S'";
					resAux = stmtAux.executeQuery(sql);
					if (resAux.next()) {
						tpItemPro = resAux.getInt("tpitem");
					}
					resAux.close();

					item = new CnOrcite();
					item.setIdOrcCap(idOrccap);
					linha++;
					item.setNroLinha(linha);
					item.setTpItem(tpItemPro);
					item.setTextoCodigo(produto.getEditado());
					item.setProduto(produto.getProduto());
					item.setChassis("");
					item.setModelo("");
					item.setIdServico(0);
					item.setTributacao(tributacao);
					item.setDescrProdServ(produto.getDescrProdut());
					item.setUnidade(produto.getUnidVenda());
					item.setQuantidade(pacServPro.getQtdeProdut());
					item.setQtdeDisponiv(disponivel);
					item.setUnitario(precoUnitario);

					CmPrecoProduto preco = calculaPreco(conexao, produto.getProduto(), agend.getFilial(), new Date());

					sql = "select cttransa.* from cttransa where cttransa.transacao = ?";
					PreparedStatement pstmtTransa = conexao.prepareStatement(sql);
					pstmtTransa.setString(1, transacao);
					resAux = pstmtTransa.executeQuery();
					// For a transaction valued 'V', a price below the public price turns the gap
					// into a unit discount. For example a unit price of 80, a public price of 100
					// and quantity 2 give a unit price of 100 and descUnit 40.
					if ((resAux.next()) && (resAux.getString("tpvalorizac").equals("V"))
							&& (item.getUnitario() < preco.getPrecoPublico())) {
						item.setDescUnit(preco.getPrecoPublico() - item.getUnitario());
					} else {
						item.setDescUnit(0);
					}

					item.setUnitario(item.getUnitario() + item.getDescUnit());
					item.setDescUnit(item.getQuantidade() * item.getDescUnit());
					item.setDescItem(0);
					item.setMvtoFisico("S");
					item.setPromocao("N");
					item.setCustoTerceiro(0);
					item.setAcrescimo(0);
					item.setValorFrete(0);
					item.setValorSeguro(0);
					item.setValorOutros(0);
					item.setConvIcms(0);
					item.setRomaneio(0);
					item.setAbrevSetor(pacServ.getAbrevSetor());

					item.setTpOrdem(tpOrdemItem);

					valorPacote += item.getUnitario() * item.getQuantidade();

					// With id_servico 0, the product code decides whether the line is already in
					// the quote.
					if (!AgendamentoDAO.inseriuServicoProduto(conexao, item.getIdOrcCap(), item.getIdServico(), item.getProduto())) {
						listLogs.add("Inserir item Produto -> " + item.getIdOrcCap() + "-" + item.getTpOrdem() + "-"
								+ item.getProduto());

						AgendamentoDAO.insereOrcite(conexao, item);
					}

				}

			}
		}
		resAux = null;
	}

	/**
	 * Insere um item no orcamento (cnorcite).
	 */
	private static void insereOrcite(final Connection conexao, final CnOrcite item) throws SQLException {
		boolean novo = true;
		String sql = "";

		if (novo) {
			// Numbers are formatted into the text with Locale.US, for example 12.5 with %17.6f
			// becomes 12.500000. The ten text columns are left as ? markers and bound below.
			sql = String.format(Locale.US, "INSERT INTO cnorcite"
					+ " (id_orccap, nrolinha, tpitem, textocodigo, produto, chassis, modelo,"
					+ " id_servico, tributacao, descrprodserv, unidade, quantidade, qtdedisponiv,"
					+ " unitario, descunit, descitem, mvtofisico, promocao, custoterceiro, acrescimo,"
					+ " valorfrete, valorseguro, valoroutros, convicms, romaneio, abrevsetor, tpordem)"
					+ " VALUES (       %d,       %d,     %d,           ?,       ?,       ?,	     ?,         %d,         %d,"
					+ "             ?,       ?,      %7.2f,        %7.2f,   %17.6f,   %13.2f,   %13.2f,"
					+ "          ?,        ?,        %17.6f,    %17.6f,     %13.2f,      %17.6f,      %17.6f,"
					+ "       %d,       %d,          ?,       ?)", item.getIdOrcCap(), item.getNroLinha(),
					item.getTpItem(),
					item.getIdServico(), item.getTributacao(),
					item.getQuantidade(), item.getQtdeDisponiv(), item.getUnitario(), item.getDescUnit(),
					item.getDescItem(), item.getCustoTerceiro(),
					item.getAcrescimo(), item.getValorFrete(), item.getValorSeguro(), item.getValorOutros(),
					item.getConvIcms(), item.getRomaneio());
		} else {
			sql = String.format(Locale.US, "UPDATE cnorcite SET quantidade =  quantidade + %7.2f, "
					+ "WHERE id_orccap = %d AND produto = '%s'", item.getQuantidade(), item.getIdOrcCap(),
					item.getProduto());
		}
		PreparedStatement pstmt = conexao.prepareStatement(sql);
		if (novo) {
			int i = 1;
			// The binding order must follow the ? markers: textocodigo, produto, chassis, modelo,
			// descrprodserv, unidade, mvtofisico, promocao, abrevsetor, tpordem.
			pstmt.setString(i++, item.getTextoCodigo());
			pstmt.setString(i++, item.getProduto());
			pstmt.setString(i++, item.getChassis());
			pstmt.setString(i++, item.getModelo());
			pstmt.setString(i++, item.getDescrProdServ());
			pstmt.setString(i++, item.getUnidade());
			pstmt.setString(i++, item.getMvtoFisico());
			pstmt.setString(i++, item.getPromocao());
			pstmt.setString(i++, item.getAbrevSetor());
			pstmt.setString(i++, item.getTpOrdem());
		}
		pstmt.executeUpdate();
	}

	/**
	 * Retorna o preco do produto na filial.
	 */
	public static CmPrecoProduto calculaPreco(final Connection conexao, final String produto, final int filial, final Date dataEst) throws SQLException {

		// Delegates to CmPrecoProdutoDAO.retornaPreco, which takes the branch before the product,
		// unlike this method's parameters. The date argument is not passed on.
		return CmPrecoProdutoDAO.retornaPreco(conexao, filial, produto);
	}

	/**
	 * Starts from the public price and adjusts it by the transaction's tpvalorizac. 'G' uses the
	 * warranty price, multiplied by indgarantia when that is positive: 50 with 1.2 gives 60. 'V',
	 * 'M', any other type or an unknown transaction keep the public price.
	 */
	private static double calculaPeca(final Connection conexao, final String codProduto, final int codFilial, final String transacao)
			throws SQLException {

		CmPrecoProduto preco = calculaPreco(conexao, codProduto, codFilial, new Date());

		double unitario = preco.getPrecoPublico();
		String tipVal;

		String sql = "select cttransa.* from cttransa where cttransa.transacao = ?";
		PreparedStatement stmt = conexao.prepareStatement(sql);
		stmt.setString(1, transacao);
		ResultSet res = stmt.executeQuery();
		if (res.next()) {
			tipVal = res.getString("tpvalorizac");
			if (tipVal.equals("G")) {
				unitario = preco.getPrecoGarant();
				if (res.getDouble("indgarantia") > 0) {
					unitario = unitario * res.getDouble("indgarantia");
				}
			} else if (tipVal.equals("V")) {
				unitario = preco.getPrecoPublico();
			} else if (tipVal.equals("M")) {
				unitario = preco.getPrecoPublico();
			}
		}

		return unitario;

	}

	/**
	 * Works out an hourly labour rate in stages, each able to replace the last. The service's own
	 * value comes first. If that is zero, the price band rate valid today is tried, then the
	 * vehicle family's band when the transaction type allows it. Finally a client-specific rate is
	 * used when one is positive.
	 */
	public static double pegaValorHora(final Connection conexao, final int filial, final String codServico, final String tpOrdem,
			final String chassis, final BigDecimal nroEndere) throws SQLException {

		double valorHora = 0.00;
		String sql;
		String compVend = "N";
		int faixaPreco = 0;
		double unitario = 0.00;

		ResultSet rsTpos = null;

		Statement stmAux = conexao.createStatement();
		ResultSet rsAux = null;

		// An order type supplies compvend and faixapreco through its transaction type. Without an
		// order type compVend is taken as "S".
		if ((tpOrdem != null) && (!tpOrdem.isEmpty())) {
			sql = "select cttptran.*, cstipoos.* from cttransa, cttptran, cstipoos "
					+ "where cttransa.transacao = cstipoos.transacao "
					+ "and cttptran.tipotransacao = cttransa.tipotransacao " + "and cstipoos.tpordem = ?";
			PreparedStatement stmTpos = conexao.prepareStatement(sql);
			stmTpos.setString(1, tpOrdem);
			rsTpos = stmTpos.executeQuery();
			if (rsTpos.next()) {
				compVend = rsTpos.getString("compvend");
				faixaPreco = rsTpos.getInt("faixapreco");
			}
		} else {
			compVend = "S";
		}

		sql = "select csservic.* from csservic where csservic.codservico = ?";

		PreparedStatement stmtServ = conexao.prepareStatement(sql);
		stmtServ.setString(1, codServico);
		ResultSet rsServ = stmtServ.executeQuery();
		if (rsServ.next()) {
			// The service's own faixapreco always replaces the one from the order type. A non-zero
			// valorservico becomes the rate directly.
			faixaPreco = rsServ.getInt("faixapreco");
			unitario = rsServ.getDouble("valorservico");
			valorHora = unitario;
		}
		if (valorHora == 0.00) {
			if (faixaPreco > 0) {
				// Reads the branch's hourly rate for the band from the csprecos row whose validity
				// covers today, where an open-ended row has dtfim null.
				sql = String.format("select csprecos.valorhora from csprecos "
						+ "where csprecos.filial = %d and csprecos.faixapreco = %d "
						+ "and csprecos.dtinicio <= '%s' and (csprecos.dtfim >= '%s' or csprecos.dtfim is null)",
						filial, faixaPreco, AgendUtils.dataString(new Date()), AgendUtils.dataString(new Date()));
				rsAux = stmAux.executeQuery(sql);
				if (!rsAux.next()) {
					valorHora = 0.00;
				} else {
					valorHora = rsAux.getDouble("valorhora");
				}
				rsAux.close();
			}

			if ((valorHora == 0.00) && (compVend.equals("S"))) {
				faixaPreco = 0;
				// With no rate yet and compvend "S", the band comes from the vehicle family, found
				// through its chassis and model.
				sql = "select cxfamttr.faixapreco from cxcadast, cxmodelo, cxfamttr "
						+ "where cxcadast.chassis = ? and cxmodelo.modelo  = cxcadast.modelo "
						+ "and cxfamttr.familia = cxmodelo.familia";
				PreparedStatement pstmChassis = conexao.prepareStatement(sql);
				pstmChassis.setString(1, chassis);
				rsAux = pstmChassis.executeQuery();
				if (rsAux.next()) {
					faixaPreco = rsAux.getInt("faixapreco");
					if (faixaPreco > 0) {
						unitario = 0.00;
						sql = String.format(
								"select csprecos.valorhora from csprecos "
										+ "where csprecos.filial = %d and csprecos.faixapreco = %d "
										+ "and csprecos.dtinicio <= '%s' and " + "(csprecos.dtfim >= '%s' or csprecos.dtfim is null)",
								filial, faixaPreco, AgendUtils.dataString(new Date()), AgendUtils.dataString(new Date()));
						rsAux = stmAux.executeQuery(sql);
						if (rsAux.next()) {
							unitario = rsAux.getDouble("valorhora");
							valorHora = rsAux.getDouble("valorhora");
						}
						rsAux.close();
					}
				}
			}
		}

		// compareTo(...) == 1 means nroEndere is strictly above zero, so nroEndere must be
		// non-null. A client rate for the order type (csclivlt) is tried first, then the client's
		// general rate (csclivlh).
		if ((compVend.equals("S")) && (nroEndere.compareTo(new BigDecimal("0")) == 1)) {
			unitario = 0.00;
			sql = String.format(
					"select csclivlt.valorhora from csclivlt, ciendere "
							+ "where ciendere.nro_endere = %17.0f "
							+ "and csclivlt.filial = %d and csclivlt.cgccpf = ciendere.cgccpf "
							+ "and csclivlt.tppessoa = ciendere.tppessoa and " + "csclivlt.tpordem = ?",
					nroEndere, filial);
			PreparedStatement pstmClivlt = conexao.prepareStatement(sql);
			pstmClivlt.setString(1, tpOrdem);
			rsAux = pstmClivlt.executeQuery();
			if (rsAux.next()) {
				unitario = rsAux.getDouble("valorhora");
			} else {
				rsAux.close();
				sql = String.format(
						"select csclivlh.valorhora from csclivlh, ciendere "
								+ "where ciendere.nro_endere = %17.0f and csclivlh.filial = %d "
								+ "and csclivlh.cgccpf = ciendere.cgccpf and csclivlh.tppessoa = ciendere.tppessoa",
						nroEndere, filial);
				rsAux = stmAux.executeQuery(sql);
				if (rsAux.next()) {
					unitario = rsAux.getDouble("valorhora");
				}
			}
			// The client rate replaces the rate found so far only when it is positive.
			if (unitario > 0) {
				valorHora = unitario;
			}

		}
		return valorHora;
	}

	/**
	 * Retorna, em minutos, o tempo adicional (alinhamento/balanceamento + pre-entrega)
	 * da familia do veiculo na filial.
	 */
	public static long calculaTempoAdicionalServico(final Connection conexao, final String placa, final int filial)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet res = null;
		String sql = null;

		BigDecimal tempoAdicionalServico = new BigDecimal(0);

		// Adds the family's alignment/balancing time and pre-delivery time for the vehicle with
		// this plate at this branch. If either column is null the sum reads as null and is treated
		// as 0, and no matching row also gives 0.
		sql = String.format("select "
				+ "(cspartfi.tempoali_bal "
				+ " + cspartfi.tempopreentrega) "
				+ "from cspartfi, cxmodelo, cxcadast "
				+ "where cxcadast.modelo = cxmodelo.modelo "
				+ "and cxcadast.placa = ? " + "and cxmodelo.familia = cspartfi.familia "
				+ "and cspartfi.filial = %d", filial);

		stmt = conexao.prepareStatement(sql);
		stmt.setString(1, placa);
		res = stmt.executeQuery();

		if (res.next()) {
			tempoAdicionalServico = res.getBigDecimal(1);
		}

		if (tempoAdicionalServico == null) {
			tempoAdicionalServico = new BigDecimal(0);
		}
		res.close();
		stmt.close();

		// AgendUtils.toMinutos turns the stored time into whole minutes, the unit the booking adds
		// to the delivery estimate.
		return AgendUtils.toMinutos(tempoAdicionalServico.doubleValue());
	}

	/**
	 * Verifica se o servico (ou o produto, quando nao ha servico) ja esta no orcamento.
	 */
	public static boolean inseriuServicoProduto(final Connection conexao, final int idOrccap, final int IdServico, final String CodProduto)
			throws SQLException {
		String sql = "";

		// A positive service id matches on id_servico. Otherwise the trimmed product code is bound
		// as the only parameter, so CodProduto must be non-null in that case.
		if (IdServico > 0) {
			sql = String.format("select id_orccap from cnorcite where id_orccap = %d and id_servico = %d ", idOrccap,
					IdServico);
		} else {
			sql = String.format("select id_orccap from cnorcite where id_orccap = %d and produto = ? ", idOrccap);
		}

		boolean retorno = false;

		PreparedStatement stmt = conexao.prepareStatement(sql);
		if (IdServico <= 0) {
			stmt.setString(1, CodProduto.trim());
		}
		ResultSet res = stmt.executeQuery();
		// Any matching row, even one among several, counts as already inserted.
		if (res.next()) {
			retorno = true;
		} 
		res.close();
		stmt.close();
		res = null;
		stmt = null;
		return retorno;
	}
}
