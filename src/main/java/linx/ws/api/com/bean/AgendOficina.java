package linx.ws.api.com.bean;

import java.sql.PreparedStatement;
import java.util.Map;

public class AgendOficina {

	/** Comandos preparados por nome, recriado a cada new SQLPrepared(). */
	public static Map<String, PreparedStatement> sqlPrepared;
}
