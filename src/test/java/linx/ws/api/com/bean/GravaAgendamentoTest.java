/*
 * Drives gravaAgendamento with a booking for 09:00 on 2030-01-07 and checks, by direct SQL through
 * linhas, the rows it writes: the booking, the resource reservations, the budget header and its
 * items. Other tests cover refusals (the same car and slot twice, no free technician), the order
 * type of each service, the discount on package parts and services that need different box types.
 */
package linx.ws.api.com.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

public class GravaAgendamentoTest {

	/**
	 * The REV10 package entry, reused alone or with other services.
	 */
	private static final String REV10 = "{\"codigoServicoPacote\":\"REV10\",\"descricao\":\"REVISAO 10.000 KM\"}";
	/**
	 * REV10 comes first and ALINHAMENTO second, and the reservation times checked below follow
	 * that order.
	 */
	private static final String AGENDAMENTO = agendamento(REV10 + ",{\"codigoServicoPacote\":\"ALINHAMENTO\",\"descricao\":\"ALINHAMENTO\"}");

	private final AgendOficina agendOficina = new AgendOficina();

	@BeforeEach
	public void banco() throws Exception {
		BancoTeste.novoBanco();
	}

	/** O agendamento das 09:00 de 2030-01-07 com estes servicos. */
	private static String agendamento(String servicos) {
		// The field names are Calendar's, as Gson writes a Calendar, so month 0 is January;
		// idClinte is a number here.
		return "{\"dataAgendamento\":{\"year\":2030,\"month\":0,\"dayOfMonth\":7,\"hourOfDay\":0,\"minute\":0,\"second\":0},"
				+ "\"horaAgendamento\":\"09:00\",\"idClinte\":12345678901,\"placa\":\"ABC1D23\",\"filial\":1,\"idRecurso\":1,\"tipo\":\"P\","
				+ "\"servico\":[" + servicos + "]}";
	}

	/** As linhas da consulta, colunas separadas por espaco. */
	static List<String> linhas(String sql) throws Exception {
		// Each row becomes one string, with columns joined by a space; StringBuilder appends a SQL
		// null as the text null, which is why the expected lists contain null.
		List<String> linhas = new ArrayList<String>();
		try (Connection conexao = ((DataSource) new InitialContext().lookup("java:comp/env/jdbc/agendamento")).getConnection();
				ResultSet res = conexao.createStatement().executeQuery(sql)) {
			while (res.next()) {
				StringBuilder linha = new StringBuilder();
				for (int i = 1; i <= res.getMetaData().getColumnCount(); i++) {
					linha.append(i > 1 ? " " : "").append(res.getString(i));
				}
				linhas.add(linha.toString());
			}
		}
		return linhas;
	}

	@Test
	public void gravaServicoEPacoteComPecas() throws Exception {
		// The first booking on a new database gets number 001-0000001.
		JsonObject retorno = AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO));
		assertEquals("OK", retorno.get("mensagem").getAsString());
		assertEquals("CONSULTORA ANA", retorno.get("nomeConsultor").getAsString());
		assertEquals("001-0000001", retorno.get("numeroAgendamento").getAsString());

		// previsto no inicio do primeiro servico; entrega no fim do ultimo mais EntAutomatica
		assertEquals("[09:00:00 10:00:00 12:45:00]", linhas("select hrchegada, hrprevista, hrentrega from csagetoy").toString());
		// Consultant 1 is held 09:00 to 10:15 with no service, and technician 20 does service 10
		// from 10:00 to 11:30 (1.5 h), then service 11 from 11:30 to 12:30; 12:30 plus
		// EntAutomatica gives the 12:45 delivery above.
		assertEquals("[1 09:00:00 10:15:00 null, 20 10:00:00 11:30:00 10, 20 11:30:00 12:30:00 11]",
				linhas("select id_recurso, hrinicio, hrfim, id_servico from csagerec where id_agetoy is not null order by hrinicio").toString());
		// REV10 expands into its service line REV10SERV (1.5 h at 80) and three parts, and
		// ALINHAMENTO is one line of 1 at 120.
		assertEquals("[ALINHAMENTO 1.00 120.000000, ARRUELA 3.00 20.000000, FILTRO-OLEO 2.00 50.000000, "
				+ "OLEO-5W30 1.00 30.000000, REV10SERV 1.50 80.000000]",
				linhas("select textocodigo, quantidade, unitario from cnorcite order by textocodigo").toString());
		// One budget header, number 101, the next after the 100 that cnmaxorc holds in dados.sql.
		assertEquals("[101 V01]", linhas("select nroorcament, transacao from cnorccap").toString());
	}

	@Test
	public void mesmoCarroNoMesmoHorarioRecusado() throws Exception {
		// The first booking succeeds, the identical second one is refused, and only one csagetoy
		// row remains.
		agendOficina.gravaAgendamento(AGENDAMENTO);
		assertEquals("Horario ja preenchido nessa data.",
				AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("mensagem").getAsString());
		assertEquals(1, linhas("select * from csagetoy").size());
	}

	@Test
	public void recusaSemTecnicoNaoDeixaLinhas() throws Exception {
		// With PesqAutomatica off, technicians 20 and 21 busy from 10:00 to 11:00 leave no
		// technician for the booking.
		BancoTeste.executa("update voparam set valor = 'N' where param = 'PesqAutomatica'");
		BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, 20, 1, '2030-01-07', '10:00', '11:00')");
		BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, 21, 1, '2030-01-07', '10:00', '11:00')");
		assertEquals("Tecnico nao disponivel para o horario selecionado nesta data.",
				AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("mensagem").getAsString());
		// Every count is zero and cnmaxorc is still 100, so the refused booking wrote nothing and
		// used up no budget number.
		assertEquals("[0 0 0 0 0 0 100]", linhas("select (select count(*) from csagetoy), (select count(*) from cspreos), "
				+ "(select count(*) from cnorccap), (select count(*) from csageite), (select count(*) from csiteinf), "
				+ "(select count(*) from csagerec where id_agetoy is not null), (select nroorcament from cnmaxorc)").toString());

		BancoTeste.executa("delete from csagerec where id_recurso in (20, 21)");
		// Once the technicians are free, the booking still gets 001-0000001, so the refusal
		// consumed no booking number either.
		assertEquals("001-0000001", AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("numeroAgendamento").getAsString());
	}

	@Test
	public void tipoDeOrdemDeCadaServico() throws Exception {
		// o informado no primeiro servico nao passa ao segundo, que tem o do cxmodrev
		JsonObject retorno = AgendOficinaTest.json(agendOficina.gravaAgendamento(agendamento(
				"{\"codigoServicoPacote\":\"ALINHAMENTO\",\"descricao\":\"ALINHAMENTO\",\"tipoOrdemServico\":\"GAR\"}," + REV10)));
		assertEquals("OK", retorno.get("mensagem").getAsString());
		assertEquals("[ALINHAMENTO GAR, REV10 REV]", linhas("select sintoma, tpordem from csageite order by nroitem").toString());
		// os itens do orcamento com o tipo do seu servico
		assertEquals("[ALINHAMENTO GAR, ARRUELA REV, FILTRO-OLEO REV, OLEO-5W30 REV, REV10SERV REV]",
				linhas("select textocodigo, tpordem from cnorcite order by textocodigo").toString());
	}

	@Test
	public void pecasDoPacoteComDescontoDaTransacao() throws Exception {
		// pecas do pacote abaixo do preco publico; um segundo servico no pacote, com uma peca de descricao com apostrofo
		BancoTeste.executa("update csserpro set unitario = 10");
		// FILTRO-OLEO is given a public price of 60.00 in price table 3.
		BancoTeste.executa("insert into cmpreest values (3, 'FILTRO-OLEO', '2020-01-01', null, '', 0, 60.00, 0, 0, 0)");
		BancoTeste.executa("insert into csplaman values ('REV10', 'COROLLA', 11, 1.0, 0, 'OFI')");
		// The doubled quote in the SQL literal stores BOMBA D'AGUA, and the last assertion checks
		// the description reaches cnorcite intact.
		BancoTeste.executa("insert into cmprodut values ('BOMBA', 'BOMBA D''AGUA', 'PC', 'BOMBA')");
		BancoTeste.executa("insert into csserpro values ('REV10', 'COROLLA', 11, 0, 'BOMBA', 1, 10)");
		BancoTeste.executa("insert into cmpreest values (3, 'BOMBA', '2020-01-01', null, '', 0, 200.00, 0, 0, 0)");
		// descunit is (public price minus 10) times quantity: ARRUELA (20 - 10) x 3 = 30,
		// FILTRO-OLEO (60 - 10) x 2 = 100, BOMBA 190, OLEO-5W30 20.
		assertEquals("OK", AgendOficinaTest.json(agendOficina.gravaAgendamento(agendamento(REV10))).get("mensagem").getAsString());
		// transacao V01 (tpvalorizac V): a peca vai pelo preco publico, com a diferenca em desconto; os servicos sem desconto
		assertEquals("[ALINHAMENTO 120.000000 0.00, ARRUELA 20.000000 30.00, BOMBA 200.000000 190.00, "
				+ "FILTRO-OLEO 60.000000 100.00, OLEO-5W30 30.000000 20.00, REV10SERV 80.000000 0.00]",
				linhas("select textocodigo, unitario, descunit from cnorcite order by textocodigo").toString());
		assertEquals("[BOMBA D'AGUA]", linhas("select descrprodserv from cnorcite where produto = 'BOMBA'").toString());
	}

	@Test
	public void servicosComTiposDeBoxDiferentes() throws Exception {
		// REV10 em box do tipo 1 (tecnico 20), ALINHAMENTO em box do tipo 2 (tecnicos 21 e 22)
		BancoTeste.executa("insert into votpserv values (1, 1)");
		BancoTeste.executa("insert into votpserv values (2, 2)");
		// Service 11 becomes type 2, box 31 moves to type 2, and technician 22 with box 32 is
		// added as a second type-2 option.
		BancoTeste.executa("update csservic set id_tpserv = 2 where id_servico = 11");
		BancoTeste.executa("update cstabrec set tipobox = 2 where id_recurso = 31");
		BancoTeste.executa("insert into cstabrec values (22, 1, 3, 'TECNICO EDSON', 202, null, 0, 0, 'S')");
		BancoTeste.executa("insert into coturage values (202, 2, '2020-01-01', null)");
		BancoTeste.executa("insert into cstabrec values (32, 1, 2, 'BOX 03', 0, 22, 2, 0, 'S')");
		// Technician 20 is busy until 10:30, so REV10 runs 10:30 to 12:00; technician 21 is busy
		// 12:00 to 13:00, so ALINHAMENTO goes to technician 22.
		BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, 20, 1, '2030-01-07', '10:00', '10:30')");
		BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, 21, 1, '2030-01-07', '12:00', '13:00')");
		assertEquals("OK", AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("mensagem").getAsString());
		// o tecnico 21 ocupado as 12:00: o outro do tipo 2, nao o do tipo 1
		assertEquals("[20 10:30:00 12:00:00 10, 22 12:00:00 13:00:00 11]",
				linhas("select id_recurso, hrinicio, hrfim, id_servico from csagerec where id_servico is not null order by hrinicio").toString());
	}
}
