package stockmanager;

public class SelloutdepotBean {
	public boolean addOneSelloutdepot(String arg0, String arg1, stockmanager.selloutdepothBean arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addOneSelloutdepot(String arg0, String arg1, stockmanager.selloutdepothBean arg2, java.util.Vector arg3, java.util.Vector arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanSelnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean deleteOrder(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByDoAdd(String arg0, String arg1, String arg2, stockmanager.selloutdepothBean arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByUpd(String arg0, String arg1, String arg2, stockmanager.selloutdepothBean arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllSellordhInSellOut(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAllSelloutCdepothXML(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllSelloutdepoth(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getJudge(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForDeliveryToSale(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForShipToSale(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSaleOutByDelivery(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSaleOutBySale(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSellOutToAdd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSellOutToUpd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.selloutdepothBean getOneSelloutdepoth(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getProductXml(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSelloutdepotdByOrd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSelloutdepotdBySon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSelloutdepotfBySon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistSelloutnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneSellIndepot(String arg0, stockmanager.selloutdepothBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllSelloutdepot(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, int arg9, int arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchSelloutforPay(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPrint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setSelloutdepotStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updSellOutForStock(String arg0, java.util.Vector arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updSellOutForStock(String arg0, java.util.Vector arg1, String arg2, String[] arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updSelloutdepot(String arg0, String arg1, stockmanager.selloutdepothBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updSelloutdepot(String arg0, String arg1, stockmanager.selloutdepothBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updStockqty(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateReturnedOrder(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
