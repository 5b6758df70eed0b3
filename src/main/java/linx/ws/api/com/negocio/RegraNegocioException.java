package linx.ws.api.com.negocio;

/**
 * Regra de negocio nao atendida; a mensagem volta ao chamador no campo mensagem do retorno.
 */
public class RegraNegocioException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegraNegocioException(String mensagem) {
		super(mensagem);
	}
}
