package arrangebill;

public class WorkShopSetBean {
	public boolean addOneWorkshop(arrangebill.WorkshopBean arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkWorkshopInfo(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delWorkshop(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getAllWorkshop() {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.WorkshopBean getOneWorkshop(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneWorkshop(arrangebill.WorkshopBean arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
