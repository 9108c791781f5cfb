package sell;

public class SellOrderBean {
	public java.util.Vector GetOneImportd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector GetOneSaleindd(String arg0, boolean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public sell.SellOrderhBean GetOneSaleindh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addSellOrd(String arg0, String arg1, sell.SellOrderhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkSaleIndnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllImporth(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllSaleindomestich(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOneGesCod(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean getPresent(String arg0, java.util.Vector arg1, String arg2, sell.SellOrderhBean arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSaleOrdh(int arg0, int arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSellOrdApprove(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverOneSellOrd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllGapSellOrd(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllSellOrd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setSellOrdStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updSellOrd(String arg0, String arg1, sell.SellOrderhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllSellBackOrd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7) {
		throw new UnsupportedOperationException("not yet written");
	}
}
