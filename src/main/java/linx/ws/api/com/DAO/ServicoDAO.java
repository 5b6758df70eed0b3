/*
 * Loads one Servico by code. It first tries a plain csservic service, then a package service of
 * the given model, and then adds the box type from votpserv. Both queries are prepared once
 * through SQLPrepared and reused under fixed names. A code that neither query finds raises
 * RegraNegocioException.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.negocio.RegraNegocioException;

public class ServicoDAO {

	public static Servico obtemServico(Connection conexao, String codServicoPacote, String modelo, SQLPrepared sQLPrepared) throws SQLException, RegraNegocioException {
		ResultSet res = null;
		Servico serv = null;
		// The constant 0 columns give this query the same valorplano and qtdeservic columns as the
		// fallback join, so one block of reading code serves both; with valorplano 0, the price
		// comes from valorservico and the quantity from the time columns.
		String sql = "select csservic.*, 0 as valorplano, 0 as qtdeservic from csservic where codservico = ?";
		
		PreparedStatement prst = sQLPrepared.buscaSqlPrepared(conexao, "csservic", sql);
		prst.setString(1, codServicoPacote);
		res = prst.executeQuery();
		
		boolean registro = false;
		
		if (res.next()) {
			registro = true;
		} else{
			res.close();
			sql = "select csservic.*, csplaman.*, cssintom.* from cssintom join csplaman on cssintom.sintoma = csplaman.sintoma join csservic on csplaman.id_servico = csservic.id_servico where cssintom.sintoma = ?  and csplaman.modelo = ?";
			
			prst = sQLPrepared.buscaSqlPrepared(conexao, "cssintom_csplaman_csservic", sql);
			// Only this fallback trims its arguments; the first lookup binds the code as given.
			prst.setString(1, codServicoPacote.trim());
			prst.setString(2, modelo.trim());
			res = prst.executeQuery();
			
			registro = res.next(); 
		}
	
		if (registro){
			serv = new Servico();
			serv.setTpItem(res.getInt("tpitem"));
			serv.setCodServico(res.getString("codservico").trim());
			serv.setIdServico(res.getInt("id_servico"));
			serv.setDescrProdServ(res.getString("descrprodserv").trim());
			serv.setUnidade(res.getString("unidade"));
			serv.setFaixapreco(res.getInt("faixapreco"));
			serv.setValorServico(res.getDouble("valorplano"));
			if ( serv.getValorServico() == 0 ) {
				if ( res.getDouble("valorservico") > 0 )
					serv.setValorServico(res.getDouble("valorservico"));
				if ( res.getDouble("tempovendido") == 0 )
					if ( res.getDouble("tempopadrao") == 0 )
						serv.setQtdeServic(0);
					else
						serv.setQtdeServic(res.getDouble("tempopadrao"));
				else
					serv.setQtdeServic(res.getDouble("tempovendido"));
			}else{
				serv.setQtdeServic(res.getDouble("qtdeservic"));
			}
			serv.setSintoma(codServicoPacote.trim());
			
			// tipoBox stays 0 when the service type has no votpserv row.
			int tipoBox = 0;
			//select do tpespe 
			sql = String.format("select id_tpespe from votpserv where id_tpserv = %d ", res.getInt("id_tpserv"));
			Statement stmt = conexao.createStatement();
			// Only the result set is closed before res is reused; the prepared statement stays
			// open in the SQLPrepared map.
			res.close();
			res = stmt.executeQuery(sql);
			if (res.next()){
				tipoBox = res.getInt("id_tpespe");
			}
			serv.setId_tpespe(tipoBox);
			stmt.close();
			stmt = null;
			
			res.close();
			
		} else {
			String msg = new StringBuilder("Serviço do pacote ").append(codServicoPacote)
			.append(" não encontrado no modelo ").append(modelo).toString();
			throw new RegraNegocioException(msg);
		} // else
		
		return serv;
	} // ObtemServico

} // Classe
