package stockmanager;

public class StockindepotBean {
	public boolean addOneStockIndepot(String arg0, String arg1, stockmanager.stockindepothBean arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanIndnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllInstockForChkhInStockIndepot(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStockIndepoth(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.stockindepothBean getOneStockIndepotdh(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockBackApprove(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getStockIndepotdByStk(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStockOrdInfoByStockInnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneStockIndepot(String arg0, stockmanager.stockindepothBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllStockInd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllStockout(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPrint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setStockIndepotStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean stockBackDook(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updStockIndepot(String arg0, String arg1, stockmanager.stockindepothBean arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
