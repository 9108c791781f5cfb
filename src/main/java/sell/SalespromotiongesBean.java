package sell;

public class SalespromotiongesBean {
	private String gesnam;
	private String gesnum;
	private String salpromotnum;

	public String getGeslev() {
		throw new UnsupportedOperationException("not yet written");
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
}
