/*
 * Looks up a vehicle by plate, joined to its model description, and wraps it together with the
 * owner's record from ClienteDAO in a RetornoDadosVeiculo. The message is "SUCESSO" when the plate
 * matches; otherwise it is a not-found text and no vehicle is attached.
 */
package linx.ws.api.com.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import linx.ws.api.com.modelo.publico.RetornoDadosCliente;
import linx.ws.api.com.modelo.publico.RetornoDadosVeiculo;
import linx.ws.api.com.modelo.publico.Veiculo;

public class VeiculoDAO {
		
	//obtemCadastroVeiculo
	public static RetornoDadosVeiculo obtemCadastroVeiculo ( Connection conexao, String placa) throws SQLException{
		
		PreparedStatement stmt = null;
		ResultSet res = null;
		RetornoDadosCliente retCliente = null;
		
		RetornoDadosVeiculo retorno = new RetornoDadosVeiculo();
		Veiculo veiculo = new Veiculo();
		
		String sql;				
		sql = 
				"select cxcadast.placa, cxcadast.chassis, cxcadast.modelo, "+ 
						"cxmodelo.descrmodelo, cxcadast.anofabric, cxcadast.anomodelo, "+
						"cxcadast.cgccpf from cxcadast, cxmodelo "+
						"where cxcadast.modelo = cxmodelo.modelo and cxcadast.placa = ? ";
		
		boolean existe = false;
		stmt = conexao.prepareStatement(sql);
		stmt.setString(1, placa);
		res = stmt.executeQuery();
		// Every matching row writes into the same Veiculo, so when one plate has several rows the
		// last one wins; the plate is never set on it.
		while(res.next()) {
			existe = true;
			
			veiculo.setModelo(res.getString("modelo"));
			veiculo.setDescrModelo(res.getString("descrmodelo"));
			veiculo.setChassi(res.getString("chassis"));
			veiculo.setAnoFabricacao(res.getInt("anofabric"));
			veiculo.setAnoModelo(res.getInt("anomodelo"));
			
			//obtem os dados do cadastro do cliente;
			BigDecimal cgcCpf = res.getBigDecimal("cgcCpf"); 
			// BigDecimal.compareTo returns 1 only for a larger value, so the owner lookup runs
			// just for a positive cgccpf; across several rows, retCliente keeps the last lookup
			// made.
			if ( cgcCpf != null && cgcCpf.compareTo(new BigDecimal("0")) == 1)
				retCliente = ClienteDAO.obtemCadastroCliente(conexao, cgcCpf);
		}
		
		if (existe){
			retorno.setMensagem("SUCESSO");
			retorno.setVeiculo(veiculo);
			// veículo sem proprietário cadastrado (cgccpf vazio ou zero)
			if (retCliente != null)
				retorno.setProprietario(retCliente.getCliente());
		}else{
			retorno.setMensagem("Veículo não encontrado para placa informada!");
		}
		
		res.close();
		stmt.close();
		
		res = null;
		stmt = null;
		sql = null;
		
		return retorno;
	}
	
}
