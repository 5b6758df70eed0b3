/*
 * One service entry of a Pacote: the Servico, its quantity, a setor abbreviation and the
 * PacoteServicoProduto entries attached to it.
 */
package linx.ws.api.com.modelo;

import java.util.List;

public class PacoteServico {

	private String abrevSetor;
	/**
	 * qtdeServic here and Servico.qtdeServic are separate fields; setting one leaves the other
	 * unchanged.
	 */
	private double qtdeServic;
	private Servico servico;
	private List<PacoteServicoProduto> produtosServico;

	public String getAbrevSetor() {
		return abrevSetor;
	}

	public void setAbrevSetor(String abrevSetor) {
		this.abrevSetor = abrevSetor;
	}

	public double getQtdeServic() {
		return qtdeServic;
	}

	public void setQtdeServic(double qtdeServic) {
		this.qtdeServic = qtdeServic;
	}

	public Servico getServico() {
		return servico;
	}

	public void setServico(Servico servico) {
		this.servico = servico;
	}

	public List<PacoteServicoProduto> getProdutosServico() {
		return produtosServico;
	}

	public void setProdutosServico(List<PacoteServicoProduto> produtosServico) {
		this.produtosServico = produtosServico;
	}
}
