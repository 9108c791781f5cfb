package stockmanager;

public class StockDelBean {
	public boolean addOneStockDel(String arg0, String arg1, stockmanager.stockDelhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkStockDelExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockDelh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.stockDelhBean getOneStockDelh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockDeldByStockdelnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockDeldByWahnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockDelStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updStockDel(String arg0, String arg1, stockmanager.stockDelhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
