/*
 * Mutable vehicle record holding chassis, modelo, placa, corExterna, grupoMan and two years. Every
 * field has a getter and a setter, and nothing is validated, so placa keeps whatever case and
 * spacing the caller used.
 */
package linx.ws.api.com.modelo;

public class CxCadast {

	private String chassis;
	private String modelo;
	/**
	 * Years are ints, so an unset year reads as 0.
	 */
	private int anoFabric;
	private int anoModelo;
	private String corExterna;
	private String placa;
	private int grupoMan;

	public String getChassis() {
		return chassis;
	}

	public void setChassis(String chassis) {
		this.chassis = chassis;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public int getAnoFabric() {
		return anoFabric;
	}

	public void setAnoFabric(int anoFabric) {
		this.anoFabric = anoFabric;
	}

	public int getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}

	public String getCorExterna() {
		return corExterna;
	}

	public void setCorExterna(String corExterna) {
		this.corExterna = corExterna;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public int getGrupoMan() {
		return grupoMan;
	}

	public void setGrupoMan(int grupoMan) {
		this.grupoMan = grupoMan;
	}
}
