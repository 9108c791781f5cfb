package arrangebill;

public class StockRegulatePriceBean {
	public boolean addOneStockRegPrc(String arg0, arrangebill.StockRegulatePricehBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanRegnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockRegPrch(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.StockRegulatePricehBean getOneStockRegPrch(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean getSplInfoByBes(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockRegPrcdByBes(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockRegPrcdByRpn(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllStockReg(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockRegPrcStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updStockRegPrc(String arg0, arrangebill.StockRegulatePricehBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
