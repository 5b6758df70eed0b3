/*
 * Opens database connections from a container-managed DataSource looked up by JNDI under
 * java:comp/env/jdbc/ plus an instance name fixed in code. Each connection is set to
 * read-uncommitted isolation and given a five-second lock wait before it is returned, and the
 * caller must close it. A private helper reads a context.xml file and takes the name after the
 * last slash in the first Resource name attribute.
 */
package linx.ws.api.com.DAO;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class Conexao {
	
	public static Connection getConnection() throws NamingException, SQLException {

        InitialContext context = new InitialContext();
        DataSource ds = null;
        
        String ambTeste = System.getenv("AMBTESTE");
        String instancia = System.getenv("INFORMIXSERVER");
        // instancia fixa, sobrepondo a variavel de ambiente
        instancia="agendamento";
                       
        // Unless AMBTESTE is exactly "sim", an empty instance name falls back to "treino".
        if (ambTeste==null || !ambTeste.equals("sim")) {            
	        if(instancia.isEmpty()) {
	        	instancia = "treino";
	        }
        }
        
        System.out.println("INSTÂNCIA DO INFORMIX: " + instancia);
        
        try {
                // A failed lookup is printed and rethrown as SQLException naming the instance, so
                // callers only need to handle SQLException for lookup failures.
                ds = (DataSource) context.lookup("java:comp/env/jdbc/"+instancia.trim());
        } catch (NamingException e) {
                e.printStackTrace();                
                throw new SQLException("Erro ao conectar em " + instancia.trim() + " => " + e.getMessage());
        }
      

        Connection con = ds.getConnection();
        Statement stmt = con.createStatement();
        
        // Read-uncommitted lets queries read rows other sessions hold locked instead of blocking
        // on them.
        con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
      
        // A statement that meets a locked row waits up to five seconds before failing, instead of
        // failing at once.
        stmt.execute("set lock mode to WAIT 5"); 
        stmt.close();
        return con;
    }

    private static String pegaInstancia() {
        // ler o context.xml
               BufferedReader contexto = null;
               String instancia="";
               try {
                       contexto = new BufferedReader(new FileReader("/usr/local/tomcat/conf/context.xml"));
                       String linha = null;
                       while((linha = contexto.readLine())!=null) {
                       linha = linha.trim();
                               if (linha.startsWith("<Resource name")) {
                                       // The value is taken from the text after the first "=",
                                       // with quotes removed and everything up to the last "/"
                                       // dropped.
                                       String partes[] = linha.split("=");
                                           instancia = partes[1];
                                       instancia = instancia.replace('"', ' ').trim();
                                       //  /jdbc/xxx --> instancia = xxx
                                       instancia = instancia.substring(instancia.lastIndexOf("/")+1);
       
                                       break;
                               }
                       }
                       contexto.close();
                       contexto = null;
                       return instancia;
               } catch (FileNotFoundException e) {
                       // On a read error the exception is printed and whatever name was found so
                       // far, initially the empty string, is returned.
                       e.printStackTrace();
               } catch (IOException e) {
                       e.printStackTrace();
               }

               return instancia;
    }
}
