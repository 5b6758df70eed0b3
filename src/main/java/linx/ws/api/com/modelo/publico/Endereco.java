/*
 * Write-only address and contact strings, used singly in Cliente and as a list in Filial. Unset
 * fields are null, and Gson leaves them out.
 */
package linx.ws.api.com.modelo.publico;

public class Endereco {

	private String endereco;
	private String bairro;
	private String celular;
	private String cidade;
	private String complemento;
	private String email;
	private String fone;
	/**
	 * Gson takes JSON keys from field names, so this one is written as UF in capitals.
	 */
	private String UF;

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public void setUF(String UF) {
		this.UF = UF;
	}
}
