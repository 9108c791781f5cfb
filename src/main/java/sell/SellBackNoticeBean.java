package sell;

public class SellBackNoticeBean {
	public sell.SellBackNoticehBean GetOneSellBackh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addOneSellBack(String arg0, String arg1, sell.SellBackNoticehBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkSellBackNumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllSellBackh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOneSellBackd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverOneSellBack(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllSellBackOrd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updSellBack(String arg0, String arg1, sell.SellBackNoticehBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
