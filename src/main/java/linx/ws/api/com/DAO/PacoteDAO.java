package linx.ws.api.com.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.ws.api.com.modelo.CmPrecoProduto;
import linx.ws.api.com.modelo.Pacote;
import linx.ws.api.com.modelo.PacoteServico;
import linx.ws.api.com.modelo.PacoteServicoProduto;
import linx.ws.api.com.modelo.Produto;
import linx.ws.api.com.modelo.Servico;
import linx.ws.api.com.modelo.publico.PacotePublico;
import linx.ws.api.com.modelo.publico.RetornoPacoteModelo;

public class PacoteDAO {
	
	// OBTEM PACOTES E MODELO
	public static RetornoPacoteModelo listaPacotesModelo(Connection conexao, int filial, String chassi, String modelo) throws SQLException{
		
		PreparedStatement stmt = null;
		ResultSet res = null;
		
		RetornoPacoteModelo retorno = new RetornoPacoteModelo();
		List<PacotePublico> pacotes = new ArrayList<PacotePublico>();
		
		// "*" means no specific model: it becomes an empty string, so the query matches only rows
		// whose modelo is blank.
		if ( modelo.equals("*") ){
			modelo = "";
		}
		// The uppercased value is also passed to getPacote, so both lookups compare against the
		// same text.
		modelo = modelo.toUpperCase();
		String sql = 
				"select cssintom.sintoma, cssintom.descrsintom, csplaman.qtdeservic, "+
						" csservic.descrprodserv, csservic.tempopadrao, csservic.tempovendido "+
						"from cssintom join csplaman "+
						"on cssintom.sintoma = csplaman.sintoma "+
						"join csservic on csplaman.id_servico = csservic.id_servico "+
						"where cssintom.ativo = 'S' and cssintom.tppacote = 'R' "+
						" and csplaman.modelo = ?";
		// existe only picks the message; pacotes is always set on the result, empty when no row
		// matched.
		boolean existe = false;
		stmt = conexao.prepareStatement(sql);
		stmt.setString(1, modelo);
		res = stmt.executeQuery();
		while (res.next()) {
			existe = true;
			PacotePublico pacote = new PacotePublico();
			pacote.setCodigoPacote(res.getString("sintoma"));
			pacote.setDescricao(res.getString("descrsintom"));
			pacote.setQuantidade(res.getInt("qtdeservic"));
			pacote.setServico(res.getString("descrprodserv"));
			pacote.setTempoPadrao(res.getBigDecimal("tempopadrao"));
			double totalServico = 0;
			double totalProduto = 0;
			
			// Each package row runs the whole getPacote lookup again, and the services and parts
			// it returns feed the totals below.
			Pacote pacoteServicos = getPacote(conexao, filial, chassi, modelo, pacote.getCodigoPacote());
			
			for (PacoteServico pacServ : pacoteServicos.getServicosPacote()){
				// The service total is value times quantity summed over the services, so a service
				// worth 80.0 with quantity 1.5 adds 120.0. Parts use the Produto unit price, which
				// getPacote has already replaced with the current public price when the stored one
				// was zero.
				totalServico += pacServ.getServico().getValorServico() * pacServ.getQtdeServic();
				for(PacoteServicoProduto pacServPro : pacServ.getProdutosServico()){
					totalProduto += pacServPro.getProduto().getPrecoUnitario() * pacServPro.getQtdeProdut();
				}
			}
			
			// Going through Double.toString keeps the short decimal form of the double, so 120.005
			// stays 120.005 and HALF_UP gives 120.01 instead of rounding the binary expansion.
			BigDecimal bdServicos = new BigDecimal(Double.toString(totalServico));
			bdServicos = bdServicos.setScale(2, BigDecimal.ROUND_HALF_UP);
			pacote.setTotalServicos(bdServicos);
			
			BigDecimal bdPecas = new BigDecimal(Double.toString(totalProduto));
			bdPecas = bdPecas.setScale(2, BigDecimal.ROUND_HALF_UP);
			pacote.setTotalPecas(bdPecas);
			
			// The grand total adds the two parts after each was rounded, so it can differ by a
			// cent from rounding the raw sum.
			pacote.setTotalGeral(bdServicos.add(bdPecas));
			
			pacotes.add(pacote);
		}
		if (existe){
			retorno.setMensagem("SUCESSO");
		}else{
			retorno.setMensagem("Nenhum pacote de servi\u00e7os encontrado para este modelo!");
		}
		retorno.setPacotes(pacotes);
		
		res.close();
		stmt.close();
		
		res = null;
		stmt = null;
		sql = null;
		
		return retorno;
	}

	public static boolean verificaPacote (Connection conexao, String modelo, String codPacote) throws SQLException {
		String sql = 
				"select 1 from csplaman, outer csservic " +
						"where (csplaman.modelo = ? or csplaman.modelo = 'TOYOTA-RECALL' or csplaman.modelo = 'TODOS') and" +
						" csplaman.sintoma = ? and csservic.id_servico = csplaman.id_servico";
		boolean retorno = false;
		
		PreparedStatement stmt = conexao.prepareStatement(sql);
		ResultSet res;
		
		stmt.setString(1, modelo);
		stmt.setString(2, codPacote);
		res = stmt.executeQuery();
		retorno = res.next();
		
		res.close();
		stmt.close();
		
		res = null;
		stmt = null;
		
		return retorno;
	}
	
	/**
	 * Only the service list of the returned Pacote is filled, with one PacoteServico per csplaman
	 * row and its parts; sintoma, description and type stay blank. The plain Statement stmt is
	 * shared by the csparpac and cntpitem queries, so each executeQuery on it closes the result
	 * set it returned before.
	 */
	public static Pacote getPacote(Connection conexao, int filial, String chassi, String modelo, String codPacote) throws SQLException {
		Statement stmt = conexao.createStatement();
		ResultSet res = null;
		
		PreparedStatement stmtServ = null;
		ResultSet resServ = null;
		
		Pacote pacote= new Pacote();
		List<PacoteServico> pacotesServico = new ArrayList<PacoteServico>();
		
		// Trimmed before binding, so surrounding spaces in the argument do not stop the sintoma
		// match.
		codPacote = codPacote.trim();
		
		pacote.setSintoma("");
		pacote.setDescrSintom("");
		pacote.setTpPacote(' ');
		
		String sql;
		// The alias abrevSetorPlaman keeps csplaman's sector code apart from the abrevsetor column
		// that is read separately for the Servico below.
		sql = "select distinct csservic.*, csplaman.*, csplaman.abrevSetor as abrevSetorPlaman "+
						    "from csplaman, outer csservic "+
						    "where (csplaman.modelo = ? or csplaman.modelo = "+
						    "'TOYOTA-RECALL' or csplaman.modelo = 'TODOS') and csplaman.sintoma "+
						    "= ? and csservic.id_servico = csplaman.id_servico";
		stmtServ = conexao.prepareStatement(sql);
		stmtServ.setString(1, modelo);
		stmtServ.setString(2, codPacote);
		resServ = stmtServ.executeQuery();
		
		//serviços do pacote
		while (resServ.next()){
			PacoteServico pacoteServico = new PacoteServico();
			Servico serv = new Servico();
			pacoteServico.setAbrevSetor(resServ.getString("abrevSetorPlaman"));
			// JDBC reads a null id_servico from the outer join as 0; that entry is still added,
			// with an empty Servico (id 0, no price) and no quantity set.
			if( resServ.getInt("id_servico") != 0 ){
				
				serv.setTpItem(resServ.getInt("tpitem"));
				serv.setCodServico(resServ.getString("codservico"));
				serv.setIdServico(resServ.getInt("id_servico"));
				serv.setDescrProdServ(resServ.getString("descrprodserv"));
				serv.setUnidade(resServ.getString("unidade"));
				serv.setFaixapreco(resServ.getInt("faixapreco"));
				// Price and quantity follow a fixed order. A nonzero valorplano goes with the
				// plan's qtdeservic. Otherwise valorservico is used when it is positive, and the
				// quantity is tempovendido, else tempopadrao, else 0. E.g. valorplano 0,
				// valorservico 90, tempovendido 0 and tempopadrao 1.2 give price 90 and quantity
				// 1.2.
				serv.setValorServico(resServ.getDouble("valorplano"));
				if ( serv.getValorServico() == 0 ) {
					if ( resServ.getDouble("valorservico") > 0 )
						serv.setValorServico(resServ.getDouble("valorservico"));
					if ( resServ.getDouble("tempovendido") == 0 )
						if ( resServ.getDouble("tempopadrao") == 0 )
							pacoteServico.setQtdeServic(0);
						else
							pacoteServico.setQtdeServic(resServ.getDouble("tempopadrao"));
					else
						pacoteServico.setQtdeServic(resServ.getDouble("tempovendido"));
				}else{
					pacoteServico.setQtdeServic(resServ.getDouble("qtdeservic"));
				}
				// When neither column gave a price, AgendamentoDAO supplies the hourly rate for
				// this service, branch and chassis.
				if ( serv.getValorServico() == 0.00 ){
					double valorHora = AgendamentoDAO.pegaValorHora(
							conexao, filial, serv.getCodServico(), "", chassi, new BigDecimal("0"));
					serv.setValorServico(valorHora);
				}
				
				serv.setAbrevSetor(resServ.getString("abrevsetor"));
			}
			pacoteServico.setServico(serv);
			
			// obter produtos para o servico
			//select filial do csparpac
			sql = String.format("select filialpacote from csparpac where csparpac.filial = %d",filial);
			res = stmt.executeQuery(sql);
			int filialPacote = filial;
			if (res.next())
				filialPacote = res.getInt("filialpacote");	
			sql = "select distinct cmprodut.*, csserpro.* from cmprodut, csserpro "+
					"where (csserpro.modelo = ? or csserpro.modelo = 'TODOS') and "+
					"csserpro.sintoma = ? and csserpro.id_servico = ? and "+
					"csserpro.produto = cmprodut.produto and (csserpro.filial = 0 or "+
					"csserpro.filial = ?)";
				
			PreparedStatement stmtProd = conexao.prepareStatement(sql);
			stmtProd.setString(1, resServ.getString("modelo"));
			stmtProd.setString(2, resServ.getString("sintoma"));
			stmtProd.setInt(3, resServ.getInt("id_servico"));
			stmtProd.setInt(4, filialPacote);
			ResultSet resProd = stmtProd.executeQuery();
			List<PacoteServicoProduto> produtosServico = new ArrayList<PacoteServicoProduto>();
			while (resProd.next()){		
				PacoteServicoProduto pacProd= new PacoteServicoProduto();
				Produto produto = new Produto();
				double disponivel = 0;
				int tributacao = 0;
				// Stock is read at the caller's branch, not at filialPacote; when there is no
				// cmestoqu row, availability and tax code stay 0.
				sql = "select * from cmestoqu where cmestoqu.filial = ? and cmestoqu.produto = ?";
				PreparedStatement stmtEstoq = conexao.prepareStatement(sql);
				stmtEstoq.setInt(1, filial);
				stmtEstoq.setString(2, resProd.getString("produto"));
				res = stmtEstoq.executeQuery();
				if (res.next()){
					// Availability is saldocontabil minus the four reserved quantities, e.g. 10 -
					// 1 - 2 - 0 - 1 = 6; it can go negative.
					disponivel = res.getDouble("saldocontabil") - res.getDouble("pendenfisica") - res.getDouble("reqoficina")
							- res.getDouble("qtdevolante") - res.getDouble("indisponivel_gar");
					tributacao = res.getInt("tributacao");
				}
				res.close();
				stmtEstoq.close();
				double precoUnitario = resProd.getDouble("unitario");
				// A stored unit price of zero is replaced by the public price that
				// AgendamentoDAO.calculaPreco gives for today.
				if ( precoUnitario == 0.00 ){
					//buscar preco atual
					CmPrecoProduto preco = AgendamentoDAO.calculaPreco(conexao, 
							resProd.getString("produto"), filial, new Date());
					precoUnitario = preco.getPrecoPublico();
				}
				produto.setPrecoUnitario(precoUnitario);
				
				int tpItemPro = 1;
				// The same query runs for every part; tpItemPro keeps 1 only when no row comes
				// back.
				sql = "select min(cntpitem.tpitem) as tpitem from cntpitem where " +
				  "cntpitem.exigeprodut = 'S'";
				res = stmt.executeQuery(sql);
				if ( res.next() )
					tpItemPro = res.getInt("tpitem");
				res.close();
				produto.setTpItem(tpItemPro);
				produto.setEditado(resProd.getString("editado"));
				produto.setProduto(resProd.getString("produto"));
				produto.setTributacao(tributacao);
				produto.setDescrProdut(resProd.getString("descrprodut"));
				produto.setUnidVenda(resProd.getString("unidvenda"));
				produto.setDisponivel(disponivel);
				
				pacProd.setQtdeProdut(resProd.getDouble("qtdeprodut"));
				// This keeps the raw unitario, which may be 0, while the Produto holds the
				// resolved price that listaPacotesModelo sums.
				pacProd.setPrecoUnitario(resProd.getDouble("unitario"));
				pacProd.setProduto(produto);
				produtosServico.add(pacProd);
			}
			resProd.close();
			stmtProd.close();
			pacoteServico.setProdutosServico(produtosServico);
			pacotesServico.add(pacoteServico);
		}
		pacote.setServicosPacote(pacotesServico);
		resServ.close();
		stmtServ.close();
		stmt.close();
		res = null;
		stmt = null;
		sql = null;
		
		return pacote;
	}	
	
}
