/*
 * Write-only branch entry with a number, an apelido and a list of Endereco, gathered in
 * RetornoListaFiliais.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class Filial {

	private int filial;
	private String apelido;
	private List<Endereco> enderecoFilial;

	public void setFilial(int filial) {
		this.filial = filial;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public void setEnderecoFilial(List<Endereco> enderecoFilial) {
		this.enderecoFilial = enderecoFilial;
	}
}
