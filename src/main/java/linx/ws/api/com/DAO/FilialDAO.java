/*
 * Lists the branches whose active main address lies in a city whose name matches a given fragment.
 * The fragment is uppercased and wrapped in % wildcards for a LIKE search, and "*" matches every
 * city. Each result row becomes one Filial carrying a one-element address list. The message
 * reports whether any branch was found.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import linx.ws.api.com.modelo.publico.Endereco;
import linx.ws.api.com.modelo.publico.Filial;
import linx.ws.api.com.modelo.publico.RetornoListaFiliais;

public class FilialDAO {
	/**
	 * Funcao para retornar a lista de filiais de uma cidade
	 * @param conexao
	 * @param nomeCidade
	 * @return RetornoListaFiliais
	 * @throws SQLException
	 */
	public static RetornoListaFiliais listaEnderecos(Connection conexao, String nomeCidade) throws SQLException{
		PreparedStatement 		stmt	= null;
		ResultSet				res		= null;
		RetornoListaFiliais 	retorno = new RetornoListaFiliais();
		Filial 						filial 	= null;
		List<Filial> 			filiais = new ArrayList<Filial>();
		boolean 						existe;
		String 								sql;

		// Inicia o campo de formulario para tratar toda a cidade!
		if (nomeCidade.equals("*")) {
			nomeCidade = "";
		}
		// Only the input is uppercased, so "rio" becomes "%RIO%" and matches city names stored in
		// upper case.
		nomeCidade = '%'+nomeCidade.toUpperCase()+'%';
		// The join keeps only active main addresses; a branch with more than one such address
		// appears once per address.
		sql = "select cofilial.filial, cofilial.cgccpf, cofilial.apelido, ciendere.endereco, ciendere.bairro, ciendere.complemento, cicidade.nomecidade, cicidade.ufederacao, ciendere.fone, ciendere.celular, ciendere.endeletronic, ciendere.nro_endere from cofilial JOIN ciendere ON cofilial.cgccpf = ciendere.cgccpf and cofilial.tppessoa = ciendere.tppessoa and ciendere.principal = 'S' and ciendere.ativo = 'S' JOIN cicidade ON ciendere.cidade = cicidade.cidade where nomecidade like ? ";
		existe  = false;
		stmt = conexao.prepareStatement(sql);
		stmt.setString(1, nomeCidade);
		res = stmt.executeQuery();
		while (res.next()) {
			existe = true;
			filial = new Filial();	
			filial.setFilial(res.getInt("filial"));
			filial.setApelido(res.getString("apelido"));
			// Each Filial gets a new list holding just the address from its own row.
			List<Endereco> enderecos = new ArrayList<Endereco>();
			Endereco endereco 		 = new Endereco();
			endereco.setEndereco(res.getString("endereco"));
			endereco.setBairro(res.getString("bairro"));
			endereco.setCelular(res.getString("celular"));
			endereco.setCidade(res.getString("nomecidade"));
			endereco.setComplemento(res.getString("complemento"));
			endereco.setEmail(res.getString("endeletronic"));
			endereco.setFone(res.getString("fone"));
			endereco.setUF(res.getString("ufederacao"));
			enderecos.add(endereco);
			filial.setEnderecoFilial(enderecos);
			filiais.add(filial);
		}
		if (existe) {
			retorno.setMensagem("SUCESSO");
		}else{	
			retorno.setMensagem("Nenhuma filial encontrada nesta cidade!");
		}	
		retorno.setFiliais(filiais);
		res.close();
		stmt.close();
		res = null;
		stmt  = null;
		sql = null;
		return retorno;
	}
}
