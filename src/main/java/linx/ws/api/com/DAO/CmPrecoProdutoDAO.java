/*
 * Looks up a product's current price for a branch in three queries on one Connection. First it
 * finds which branch's price table applies, then reads the price valid today from cmpreest. If
 * cmpreest has no row, it falls back to the _atu columns of cmprepro. Finally it overlays any
 * active promotion from cmpromoc. Every date filter uses today's date formatted by
 * AgendUtils.dataString, and a null end date counts as open-ended.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import linx.ws.api.com.modelo.CmPrecoProduto;
import linx.ws.api.com.negocio.AgendUtils;

public class CmPrecoProdutoDAO
{
	/**
	 * DAO que retorna o preco de um material
	 * 
	 * @param conn
	 * @param filial
	 * @param cdProduto
	 * @throws SQLException 
	 */
	public static CmPrecoProduto retornaPreco(Connection conn, int filial, String cdProduto) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet res = null;
		String sql = null;
		// If cofilial has no row for the branch, prices are read under the branch number itself.
		int filialPreco = filial;
		CmPrecoProduto preco = null;
		
		sql = "select cofilial.filialpreco from cofilial where cofilial.filial = ?";
		pstmt = conn.prepareStatement(sql);
		
		pstmt.setInt(1, filial);
		
		res = pstmt.executeQuery();
		
		if(res.next())
		{
			filialPreco = res.getInt("filialpreco");
		}
		res.close();
		pstmt.close();
		
		sql = "select * from cmpreest where filial = ? and produto = ? and dtinicio <= ? and (dtfim is null or dtfim >= ?)";
		pstmt = conn.prepareStatement(sql);
		
		pstmt.setInt(1, filialPreco);
		pstmt.setString(2, cdProduto);
		// Both date parameters are today, giving dtinicio <= today and (dtfim is null or dtfim >=
		// today).
		pstmt.setString(3, AgendUtils.dataString(new Date()));
		pstmt.setString(4, AgendUtils.dataString(new Date()));
		
		res = pstmt.executeQuery();
		
		// Only the first matching row is used if several price periods overlap today.
		boolean existeReg = res.next();
		
		if(!existeReg)
		{
			// The aliases give cmprepro's _atu columns the same names as cmpreest, so the reading
			// block below works for either source.
			sql = "select produto, filial, dtinicio_atu as dtinicio, dtfim_atu as dtfim, indexador_atu as indexador, qtdeindex_atu as qtdeindex, precopublico_atu as precopublico, precoreposic_atu as precoreposic, precogarant_atu as precogarant, precogarpec_atu as precogarpec from cmprepro where filial = ? and produto = ? and dtinicio_atu <= ? and (dtfim_atu is null or dtfim_atu >= ?)";
			
			res.close();
			pstmt.close();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setInt(1, filialPreco);
			pstmt.setString(2, cdProduto);
			pstmt.setString(3, AgendUtils.dataString(new Date()));
			pstmt.setString(4, AgendUtils.dataString(new Date()));
			
			res = pstmt.executeQuery();
			
			existeReg = res.next();
		}
		
		// The returned object is never null; when neither table has a price its fields keep their
		// defaults.
		preco = new CmPrecoProduto();
		
		if(existeReg)
		{
			// getDouble returns 0 for SQL NULL, so missing prices read as zero.
			preco.setProduto(res.getString("produto").trim());
			preco.setFilial(res.getInt("filial"));
			preco.setDtInicio(res.getDate("dtInicio"));
			preco.setDtFim(res.getDate("dtFim"));
			preco.setIndexador(res.getString("indexador"));
			preco.setQtdeIndex(res.getDouble("qtdeIndex"));
			preco.setPrecoPublico(res.getDouble("precoPublico"));
			preco.setPrecoReposic(res.getDouble("precoReposic"));
			preco.setPrecoGarant(res.getDouble("precoGarant"));
			preco.setPrecoGarpec(res.getDouble("precoGarpec"));
			preco.setPrecoPromocao(0);
			preco.setSaldoPromocao(0);
			preco.setPromocao(false);
		}
		
		//Pegando promocoes
		sql = "select cmpromoc.produto, cmpromoc.saldopromoc as SaldoPromocao, cmpromoc.preco as PrecoPromocao "+
								"from cmpromoc "+
									"where cmpromoc.produto = ? and cmpromoc.filial = ?" + 
										"	and cmpromoc.dtinicio <= ? "+
										"and (cmpromoc.dtfim is null or cmpromoc.dtfim >= ?)";
		res.close();
		pstmt.close();
		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, cdProduto);
		// Promotions are matched on the requested branch, not on the resolved price branch.
		pstmt.setInt(2, filial);
		pstmt.setString(3, AgendUtils.dataString(new Date()));
		pstmt.setString(4, AgendUtils.dataString(new Date()));
		res = pstmt.executeQuery();

		if (res.next()) 
		{
			if(preco==null)
			{
				preco = new CmPrecoProduto();
				preco.setProduto(res.getString("produto").trim());
			}
			// A found promotion replaces the zero promotion values set above; only the first
			// matching promotion row is read.
			preco.setPromocao(true);
			preco.setPrecoPromocao(res.getDouble("PrecoPromocao"));
			preco.setSaldoPromocao(res.getDouble("SaldoPromocao"));
		}
		pstmt.close();
		res.close();
		pstmt=null;
		res=null;
		sql=null;
		return preco;
	}
}
