/*
 * Write-only vehicle data placed in RetornoDadosVeiculo. Its JSON key is chassi, while CxCadast
 * and CnOrcite use chassis, and its years are ints that read 0 when unset.
 */
package linx.ws.api.com.modelo.publico;

public class Veiculo {

	private String modelo;
	private String descrModelo;
	private String chassi;
	private int anoFabricacao;
	private int anoModelo;

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public void setDescrModelo(String descrModelo) {
		this.descrModelo = descrModelo;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public void setAnoFabricacao(int anoFabricacao) {
		this.anoFabricacao = anoFabricacao;
	}

	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}
}
