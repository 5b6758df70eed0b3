/*
 * Checks the lookup and update answers of AgendOficina against the rows loaded from dados.sql,
 * parsing each returned JSON string with json and reading its mensagem field, which the tests
 * expect to be "SUCESSO" for lookups and "OK" for updates. The BeforeEach hook binds a new
 * database before every test, so rows changed in one test are not seen by the next.
 */
package linx.ws.api.com.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AgendOficinaTest {

	private final AgendOficina agendOficina = new AgendOficina();

	@BeforeEach
	public void banco() throws Exception {
		// Runs before every test, so each test starts from exactly the rows of dados.sql and may
		// insert or update freely.
		BancoTeste.novoBanco();
	}

	/**
	 * Static and package visible so GravaAgendamentoTest and HorariosVagosTest parse answers the
	 * same way; Gson throws if the text is not a JSON object.
	 */
	static JsonObject json(String texto) {
		return JsonParser.parseString(texto).getAsJsonObject();
	}

	@Test
	public void cadastroDoClienteComEnderecoPrincipalAtivo() throws Exception {
		// The CPF goes in as a BigDecimal, and the expected enderecoCliente values are the ones
		// dados.sql holds for this customer.
		JsonObject retorno = json(agendOficina.obtemCadastroCliente(new BigDecimal("12345678901")));
		assertEquals("SUCESSO", retorno.get("mensagem").getAsString());
		JsonObject cliente = retorno.getAsJsonObject("cliente");
		assertEquals("JOAO DA SILVA", cliente.get("nome").getAsString());
		assertEquals("FISICA", cliente.get("tipoPessoa").getAsString());
		JsonObject endereco = cliente.getAsJsonObject("enderecoCliente");
		assertEquals("RUA DAS FLORES, 100", endereco.get("endereco").getAsString());
		assertEquals("CAMPINAS", endereco.get("cidade").getAsString());
		assertEquals("SP", endereco.get("UF").getAsString());

		// A document with no customer still gets an answer, with the reason in mensagem.
		retorno = json(agendOficina.obtemCadastroCliente(new BigDecimal("98765432100")));
		assertEquals("Cliente não encontrado para este CNPJ/CPF!", retorno.get("mensagem").getAsString());
	}

	@Test
	public void alteraTelefoneMantendoEmailEmBranco() throws Exception {
		JsonObject retorno = json(agendOficina.alteraDados(
				"{\"idClinte\":\" 12345678901 \",\"tipoPessoa\":\"FISICA\",\"fone\":\"1940040000\",\"celular\":\"19988887777\",\"email\":\"\"}"));
		assertEquals("OK", retorno.get("mensagem").getAsString());
		JsonObject endereco = json(agendOficina.obtemCadastroCliente(new BigDecimal("12345678901")))
				.getAsJsonObject("cliente").getAsJsonObject("enderecoCliente");
		assertEquals("1940040000", endereco.get("fone").getAsString());
		assertEquals("19988887777", endereco.get("celular").getAsString());
		assertEquals("joao@exemplo.com", endereco.get("email").getAsString());

		// celular omitido e nulo no cadastro: fica nulo
		BancoTeste.executa("update ciendere set celular = null where nro_endere = 2");
		// After the stored celular is cleared, a request without celular keeps it null, and the
		// lookup then leaves the celular key out entirely rather than writing a null.
		retorno = json(agendOficina.alteraDados("{\"idClinte\":\"12345678901\",\"tipoPessoa\":\"FISICA\",\"fone\":\"1940041111\"}"));
		assertEquals("OK", retorno.get("mensagem").getAsString());
		endereco = json(agendOficina.obtemCadastroCliente(new BigDecimal("12345678901"))).getAsJsonObject("cliente").getAsJsonObject("enderecoCliente");
		assertEquals("1940041111", endereco.get("fone").getAsString());
		assertFalse(endereco.has("celular"));

		// A document with letters is refused and the raw value is echoed back in the message.
		retorno = json(agendOficina.alteraDados("{\"idClinte\":\"123.A\",\"tipoPessoa\":\"FISICA\"}"));
		assertEquals("CPF ou CNPJ Inválido: 123.A", retorno.get("mensagem").getAsString());
	}

	@Test
	public void veiculoPelaPlacaComProprietario() throws Exception {
		// One plate lookup returns both the veiculo and its proprietario, with anoModelo as a
		// number.
		JsonObject retorno = json(agendOficina.obtemCadastroVeiculo("ABC1D23"));
		assertEquals("SUCESSO", retorno.get("mensagem").getAsString());
		assertEquals("COROLLA XEI 2.0", retorno.getAsJsonObject("veiculo").get("descrModelo").getAsString());
		assertEquals(2023, retorno.getAsJsonObject("veiculo").get("anoModelo").getAsInt());
		assertEquals("JOAO DA SILVA", retorno.getAsJsonObject("proprietario").get("nome").getAsString());
	}

	@Test
	public void filiaisDaCidadeEDeTodas() throws Exception {
		// The city is sent in lowercase and still matches CAMPINAS; enderecoFilial is an array
		// even for a single address.
		JsonObject retorno = json(agendOficina.listaEnderecos("campinas"));
		assertEquals("SUCESSO", retorno.get("mensagem").getAsString());
		assertEquals(1, retorno.getAsJsonArray("filiais").size());
		JsonObject filial = retorno.getAsJsonArray("filiais").get(0).getAsJsonObject();
		assertEquals("CAMPINAS CENTRO", filial.get("apelido").getAsString());
		assertEquals("AV BRASIL, 500", filial.getAsJsonArray("enderecoFilial").get(0).getAsJsonObject().get("endereco").getAsString());

		// The "*" argument lists every filial, two in dados.sql.
		assertEquals(2, json(agendOficina.listaEnderecos("*")).getAsJsonArray("filiais").size());
	}

	@Test
	public void pacotesDoModeloComTotais() throws Exception {
		// Filial 1, the model in lowercase and a chassis number.
		JsonObject retorno = json(agendOficina.listaPacotesModelo(1, "corolla", "9BR53ZEC4P0000001"));
		assertEquals("SUCESSO", retorno.get("mensagem").getAsString());
		assertEquals(1, retorno.getAsJsonArray("pacotes").size());
		JsonObject pacote = retorno.getAsJsonArray("pacotes").get(0).getAsJsonObject();
		assertEquals("REV10", pacote.get("codigoPacote").getAsString());
		// 1,5 h a 80,00 da faixa de preco da filial
		assertEquals(new BigDecimal("120.00"), pacote.get("totalServicos").getAsBigDecimal());
		// filtro 2 x 50,00 do pacote; oleo 30,00 do cmpreest e arruela 3 x 20,00 do cmprepro da filial de preco 3
		assertEquals(new BigDecimal("190.00"), pacote.get("totalPecas").getAsBigDecimal());
		// 120.00 of services plus 190.00 of parts (2 x 50 + 30 + 3 x 20) gives 310.00.
		assertEquals(new BigDecimal("310.00"), pacote.get("totalGeral").getAsBigDecimal());
		// uma linha do plano generico sem servico nao muda os totais
		BancoTeste.executa("insert into csplaman values ('REV10', 'TODOS', 99, 1, 0, 'OFI')");
		// The same call after the insert must still total 310.00.
		assertEquals(new BigDecimal("310.00"), json(agendOficina.listaPacotesModelo(1, "corolla", "9BR53ZEC4P0000001"))
				.getAsJsonArray("pacotes").get(0).getAsJsonObject().get("totalGeral").getAsBigDecimal());
		// A model with no package gives an empty pacotes array, and a null chassis is accepted.
		assertFalse(json(agendOficina.listaPacotesModelo(1, "YARIS", null)).getAsJsonArray("pacotes").size() > 0);
	}
}
