/*
 * Holds one customer of a promotion. geslev is filled only when reading, from tba_gescod, and save
 * never writes it.
 */
package sell;

public class SalespromotiongesBean {
	private String geslev;
	private String gesnam;
	private String gesnum;
	private String salpromotnum;

	public String getGeslev() {
		return geslev;
	}

	public String getGesnam() {
		return gesnam;
	}

	public String getGesnum() {
		return gesnum;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setSalpromotnum(String salpromotnum) {
		this.salpromotnum = salpromotnum;
	}

	public void setGeslev(String geslev) {
		this.geslev = geslev;
	}
}
