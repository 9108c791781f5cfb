package stockmanager;

public class StockManagerBean {
	public java.util.HashMap getAllWahSet(String arg0, String arg1, int arg2, int arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getAllWahSetInfo() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getAllWahSetInfo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneMatmarsetByStock(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockDisRepByMonth(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockRepByDay(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockRepByMonth(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap queryStockinventory(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer serachWahSet(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updStockInv(java.util.Vector arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
