/*
 * Body of PUT /api/cliente, parsed by Gson in AgendOficina.alteraDados. idClinte is a String here,
 * while Agendamento keeps idClinte as a BigDecimal. fone, celular and email also have setters, so
 * they can change after parsing.
 */
package linx.ws.api.com.modelo.publico;

public class EntradaDadosCliente {

	private String idClinte;
	private String tipoPessoa;
	private String fone;
	private String celular;
	private String email;

	public String getIdClinte() {
		return idClinte;
	}

	public String getTipoPessoa() {
		return tipoPessoa;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
