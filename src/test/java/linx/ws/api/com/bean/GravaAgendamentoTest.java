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

	private static final String AGENDAMENTO = "{\"dataAgendamento\":{\"year\":2030,\"month\":0,\"dayOfMonth\":7,\"hourOfDay\":0,\"minute\":0,\"second\":0},"
			+ "\"horaAgendamento\":\"09:00\",\"idClinte\":12345678901,\"placa\":\"ABC1D23\",\"filial\":1,\"idRecurso\":1,\"tipo\":\"P\","
			+ "\"servico\":[{\"codigoServicoPacote\":\"REV10\",\"descricao\":\"REVISAO 10.000 KM\"},{\"codigoServicoPacote\":\"ALINHAMENTO\",\"descricao\":\"ALINHAMENTO\"}]}";

	private final AgendOficina agendOficina = new AgendOficina();

	@BeforeEach
	public void banco() throws Exception {
		BancoTeste.novoBanco();
	}

	/** As linhas da consulta, colunas separadas por espaco. */
	static List<String> linhas(String sql) throws Exception {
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
		JsonObject retorno = AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO));
		assertEquals("OK", retorno.get("mensagem").getAsString());
		assertEquals("CONSULTORA ANA", retorno.get("nomeConsultor").getAsString());
		assertEquals("001-0000001", retorno.get("numeroAgendamento").getAsString());

		// previsto no inicio do primeiro servico; entrega no fim do ultimo mais EntAutomatica
		assertEquals("[09:00:00 10:00:00 12:45:00]", linhas("select hrchegada, hrprevista, hrentrega from csagetoy").toString());
		assertEquals("[1 09:00:00 10:15:00 null, 20 10:00:00 11:30:00 10, 20 11:30:00 12:30:00 11]",
				linhas("select id_recurso, hrinicio, hrfim, id_servico from csagerec where id_agetoy is not null order by hrinicio").toString());
		assertEquals("[ALINHAMENTO 1.00 120.000000, ARRUELA 3.00 20.000000, FILTRO-OLEO 2.00 50.000000, "
				+ "OLEO-5W30 1.00 30.000000, REV10SERV 1.50 80.000000]",
				linhas("select textocodigo, quantidade, unitario from cnorcite order by textocodigo").toString());
		assertEquals("[101 V01]", linhas("select nroorcament, transacao from cnorccap").toString());
	}

	@Test
	public void mesmoCarroNoMesmoHorarioRecusado() throws Exception {
		agendOficina.gravaAgendamento(AGENDAMENTO);
		assertEquals("Horario ja preenchido nessa data.",
				AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("mensagem").getAsString());
		assertEquals(1, linhas("select * from csagetoy").size());
	}

	@Test
	public void recusaSemTecnicoNaoDeixaLinhas() throws Exception {
		BancoTeste.executa("update voparam set valor = 'N' where param = 'PesqAutomatica'");
		BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, 20, 1, '2030-01-07', '10:00', '11:00')");
		BancoTeste.executa("insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim) values (0, 21, 1, '2030-01-07', '10:00', '11:00')");
		assertEquals("Tecnico nao disponivel para o horario selecionado nesta data.",
				AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("mensagem").getAsString());
		assertEquals("[0 0 0 0 0 0 100]", linhas("select (select count(*) from csagetoy), (select count(*) from cspreos), "
				+ "(select count(*) from cnorccap), (select count(*) from csageite), (select count(*) from csiteinf), "
				+ "(select count(*) from csagerec where id_agetoy is not null), (select nroorcament from cnmaxorc)").toString());

		BancoTeste.executa("delete from csagerec where id_recurso in (20, 21)");
		assertEquals("001-0000001", AgendOficinaTest.json(agendOficina.gravaAgendamento(AGENDAMENTO)).get("numeroAgendamento").getAsString());
	}
}
