/*
 * Reads and updates customer contact data over JDBC. obtemCadastroCliente joins person, address,
 * client and city rows for one CPF/CNPJ and returns a RetornoDadosCliente whose message says
 * whether the person was found and whether an active main address exists. alteraDados finds that
 * same active main address by document number and person type. It fills blank phone, mobile and
 * e-mail fields from the stored row and then rewrites those three columns by the address number.
 * Both methods leave the passed Connection open for the caller to manage.
 */
package linx.ws.api.com.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import linx.ws.api.com.modelo.publico.Cliente;
import linx.ws.api.com.modelo.publico.Endereco;
import linx.ws.api.com.modelo.publico.EntradaDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoAlteraDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosCliente;
import linx.ws.api.com.negocio.RegraNegocioException;

public class ClienteDAO {
	/**
	 * Obtem o cadastro do cliente via DAO para JDBC
	 * @throws SQLException
	 * @param conexao 				Objeto do tipo {@link Connection}
	 * @param cgcCpf 				CPF ou CNPJ em formato {@link BigDecimal}
	 * @return {@link RetornoDadosCliente}
	 */
	public static RetornoDadosCliente obtemCadastroCliente(Connection conexao, BigDecimal cgcCpf) throws SQLException{
		Statement 				stmt	= conexao.createStatement();
		ResultSet				res		= null;
		RetornoDadosCliente 	retorno = new RetornoDadosCliente();
		Cliente 						clinte 	= new Cliente();
		String sql;
		boolean existe;
		boolean	principal;
		// %14.0f prints the BigDecimal with no decimal places, right-aligned in 14 characters, so
		// 12345678901 becomes "   12345678901" and is compared as a numeric literal.
		sql = String.format("select cipessoa.nomepessoa, cipessoa.tppessoa, cipessoa.nomeguerra, ciendere.endeletronic, ciendere.fone, ciendere.endereco, ciendere.bairro, ciendere.complemento, cicidade.nomecidade, cicidade.ufederacao, ciendere.fone, ciendere.celular, ciendere.endeletronic, ciendere.nro_endere, ciendere.principal, ciendere.ativo from cipessoa, ciendere, clclient, cicidade "+
							"where cipessoa.tppessoa = clclient.tppessoa and cipessoa.cgccpf = clclient.cgccpf "+
							"and cipessoa.cgccpf = ciendere.cgccpf and cipessoa.tppessoa = ciendere.tppessoa "+
							"and ciendere.cidade = cicidade.cidade and cipessoa.cgccpf = %14.0f" ,cgcCpf);
		// existe records that any joined row came back and principal that some row was both active
		// and main; the three combinations pick the message set after the loop.
		existe 	 = false;
		principal = false;
		res = stmt.executeQuery(sql);
		while (res.next()) {
			existe = true;
			//pega apenas o cliente com endereco princial e ativo;
			if (res.getString("ativo").equals("S") && res.getString("principal").equals("S")) {
				clinte.setNome(res.getString("nomepessoa"));
				// A person type of 1 maps to FISICA and any other value maps to JURIDICA, the
				// reverse of the mapping used in alteraDados.
				if (res.getInt("tppessoa") == 1) {
					clinte.setTipoPessoa("FISICA") ;
				}else
					clinte.setTipoPessoa("JURIDICA") ;
				clinte.setCgcCpf(cgcCpf);
				List<Endereco> enderecos = new ArrayList<Endereco>();
				Endereco endereco = new Endereco();
				endereco.setEndereco(res.getString("endereco"));
				endereco.setBairro(res.getString("bairro"));
				endereco.setCelular(res.getString("celular"));
				endereco.setCidade(res.getString("nomecidade"));
				endereco.setComplemento(res.getString("complemento"));
				endereco.setEmail(res.getString("endeletronic"));
				endereco.setFone(res.getString("fone"));
				endereco.setUF(res.getString("ufederacao"));
				enderecos.add(endereco);
				// If several rows are active and main, each one overwrites the address set before,
				// so the last row read is the one returned.
				clinte.setEnderecoCliente(endereco);
				principal = true;
			}
		}		
		if (existe) {
			if (principal) {
				retorno.setMensagem("SUCESSO");
			}else
				retorno.setMensagem("Cliente sem endereço!");
		}else{	
			retorno.setMensagem("Cliente não encontrado para este CNPJ/CPF!");
		}	
		// The Cliente is attached even when nothing matched, so callers get an empty Cliente
		// rather than null and must check the message.
		retorno.setCliente(clinte);
		res.close();
		stmt.close();
		res = null;
		stmt  = null;
		sql = null;
		return retorno;
	}
	
	/**
	 * Função para alteracao de dados de um cliente autorizado
	 * @throws SQLException
	 * @throws RegraNegocioException 
	 * @param conexao 				Objeto do tipo {@link Connection}
	 * @param clienteInterface 		Objeto do tipo {@link EntradaDadosCliente}
	 */
	public static RetornoAlteraDadosCliente alteraDados(Connection conexao, EntradaDadosCliente clienteInterface) throws SQLException, RegraNegocioException {
		Statement stmt				= conexao.createStatement();
		ResultSet res				= null;
		BigDecimal nroEndere		= null;
		
		String 	sql;
		RetornoAlteraDadosCliente retorno  = new RetornoAlteraDadosCliente();
		BigDecimal cgccpf = null;
		//Trata a conversao do numero
		try{
			// The id is trimmed before parsing; text with punctuation such as "123.456.789-00"
			// fails to parse and is reported as a business error quoting the raw value.
			cgccpf = new BigDecimal(clienteInterface.getIdClinte().trim());
		}catch(NumberFormatException nfe){
			String msg = "CPF ou CNPJ Inválido: " + clienteInterface.getIdClinte();
			throw new RegraNegocioException(msg);
		}
		int tpPessoa=0;
		// FISICA maps to 1 and anything else to 2, matching the tppessoa codes read in
		// obtemCadastroCliente.
		if(clienteInterface.getTipoPessoa().equals("FISICA")) {
			tpPessoa=1;
		}else {
			tpPessoa=2;
		}
		// Only active main addresses qualify, and just the first row returned is used below.
		sql = String.format("select * from ciendere where ciendere.cgccpf = %14.0f and ciendere.tppessoa = %d and ciendere.ativo = 'S' and ciendere.principal = 'S'",cgccpf,tpPessoa);
		res = stmt.executeQuery(sql);
		if (res.next()) {
			// complementa os valores que nao chegaram via parametros.
			nroEndere = res.getBigDecimal("nro_endere");
			// A null or empty field in the request keeps the stored value, so a request that sends
			// only one field does not clear the other two.
			if ((clienteInterface.getFone() == null) || (clienteInterface.getFone().isEmpty() == true)){
				clienteInterface.setFone(res.getString("fone"));
			}	
			if ((clienteInterface.getCelular() == null) || (clienteInterface.getCelular().isEmpty() == true)){
				clienteInterface.setCelular(res.getString("celular"));
			}
			if ((clienteInterface.getEmail() == null) || (clienteInterface.getEmail().isEmpty() == true)){
				clienteInterface.setEmail(res.getString("endeletronic"));
			}
			// atualiza os dados enviados para os pegos na tabela do INFORMIX
			sql = "update ciendere set ciendere.fone = ?, ciendere.celular = ?, ciendere.endeletronic = ? where ciendere.nro_endere = ?";
			PreparedStatement pstmt = conexao.prepareStatement(sql);
			// Values are trimmed before writing, while a null stays null.
			pstmt.setString(1, clienteInterface.getFone() == null ? null : clienteInterface.getFone().trim());
			pstmt.setString(2, clienteInterface.getCelular() == null ? null : clienteInterface.getCelular().trim());
			pstmt.setString(3, clienteInterface.getEmail() == null ? null : clienteInterface.getEmail().trim());
			pstmt.setBigDecimal(4, nroEndere);
			pstmt.executeUpdate();
			pstmt.close();
			retorno.setMensagem("OK");
			res.close();
			stmt.close();
			res  = null;
			stmt = null;
			return retorno;
		} else{
			res.close();
			stmt.close();
			// A client with no active main address gets a business exception naming the requested
			// id instead of a result object.
			throw new RegraNegocioException("Endereço do cliente não encontrado: " + clienteInterface.getIdClinte());
		}
	}
}
