package stockmanager;

public class StockInventoryBean {
	public boolean addOneStockInventory(String arg0, String arg1, stockmanager.stockInventoryhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkStockInventExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockInventoryh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.stockInventoryhBean getOneStockInventoryh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockInventdByInventnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockInventdByWahnum(String arg0, String arg1, String arg2, int arg3, int arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockInventStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updStockInventory(String arg0, String arg1, stockmanager.stockInventoryhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
