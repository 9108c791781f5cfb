package arrangebill;

public class StockPlanBean {
	public boolean addOneStockPlan(String arg0, arrangebill.StockPlanhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkStknumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockPlanh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getManuord() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockPlandBySpn(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.StockPlanhBean getStockPlanhBySpn(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setManuOrdStatus(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockPlanStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneStockPlan(String arg0, arrangebill.StockPlanhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
