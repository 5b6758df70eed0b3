/*
 * Caches prepared statements by name in the static map AgendOficina.sqlPrepared, so repeated
 * lookups reuse one statement. Constructing an SQLPrepared replaces that map with an empty one and
 * drops every cached entry.
 */
package linx.ws.api.com.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import linx.ws.api.com.bean.AgendOficina;

public class SQLPrepared {

	public SQLPrepared() {
		AgendOficina.sqlPrepared = new HashMap<String, PreparedStatement>();
	}

	/**
	 * When the name is already in the map, its statement is returned and the sql argument is
	 * ignored; an SQLException while preparing is printed and null is returned.
	 */
	public  PreparedStatement buscaSqlPrepared( Connection conexao, String nome, String sql) {
		try {			
			Iterator it = AgendOficina.sqlPrepared.entrySet().iterator();
			while(it.hasNext()) {			
				@SuppressWarnings("rawtypes")
				Map.Entry pair = (Map.Entry) it.next();
				if(pair.getKey().equals(nome)) 
				{	
					return (PreparedStatement) pair.getValue();		
				}
			}			
			
			AgendOficina.sqlPrepared.put(nome, conexao.prepareStatement(sql));
			
			return AgendOficina.sqlPrepared.get(nome);
			
		} catch (SQLException e) {
		     e.printStackTrace();
		}
		
		return null;
	}

}
