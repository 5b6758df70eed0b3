/*
 * Binds a new in-memory database, filled from dados.sql, under the JNDI name the service looks up,
 * and lets tests run one-off SQL on whichever database is bound at the moment.
 */
package linx.ws.api.com.bean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.tomcat.dbcp.dbcp2.BasicDataSource;
import org.h2.tools.RunScript;

/**
 * Liga java:comp/env/jdbc/agendamento, pelas classes de nomes do Tomcat, a um banco novo do
 * stand-in do Informix com as linhas de dados.sql.
 */
class BancoTeste {

	/**
	 * Databases made so far; zero means the naming subcontexts don't exist yet, and the
	 * incremented value gives every new database its own name, so each test starts empty.
	 */
	private static int bancos;

	static synchronized void novoBanco() throws Exception {
		// The java: subcontexts are created only on the first call in the JVM; later calls reuse
		// them.
		if (bancos == 0) {
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
			System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
			InitialContext contexto = new InitialContext();
			contexto.createSubcontext("java:");
			contexto.createSubcontext("java:comp");
			contexto.createSubcontext("java:comp/env");
			contexto.createSubcontext("java:comp/env/jdbc");
		}
		BasicDataSource banco = new BasicDataSource();
		banco.setDriverClassName("informix.InformixDriver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database open after its last connection closes, so
		// the rows loaded here are still there for the service's own connections.
		banco.setUrl("jdbc:informix-stub:mem:agendamento" + ++bancos + ";DB_CLOSE_DELAY=-1");
		// rebind replaces the previous test's data source, so later lookups reach only the newest
		// database.
		new InitialContext().rebind("java:comp/env/jdbc/agendamento", banco);
		try (Connection conexao = banco.getConnection();
				Reader dados = new InputStreamReader(BancoTeste.class.getResourceAsStream("/dados.sql"), "UTF-8")) {
			// Loads the dados.sql classpath resource, read as UTF-8, into the new database.
			RunScript.execute(conexao, dados);
		}
	}

	/**
	 * Runs one update on the currently bound database, binding valores to the ? marks in order,
	 * starting at index 1.
	 */
	static void executa(String sql, Object... valores) throws Exception {
		try (Connection conexao = ((DataSource) new InitialContext().lookup("java:comp/env/jdbc/agendamento")).getConnection();
				PreparedStatement comando = conexao.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				comando.setObject(i + 1, valores[i]);
			}
			comando.executeUpdate();
		}
	}
}
