package arrangebill;

public class StockOrderBean {
	public java.util.HashMap GapSearchStockOrd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addOneStockOrder(String arg0, arrangebill.StockOrderhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkStknumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String execStockOrder(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockOrderh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockOrdApprove(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockOrderdBySon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.StockOrderhBean getStockOrderhBySon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockPland(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getstockPlan() {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverOneStockOrder(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllStockOrd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockOrderStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockPlanStatus(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean stockOrdDook(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneStockOrder(String arg0, arrangebill.StockOrderhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
