package stockmanager;

public class StockOutBean {
	public boolean addOneStockOut(String arg0, stockmanager.StockOuthBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkStockOutExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockOuth(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.StockOuthBean getOneStockOuth(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockOutdByStnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneStockout(String arg0, stockmanager.StockOuthBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchOutstock(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockOutStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneStockOut(String arg0, stockmanager.StockOuthBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
