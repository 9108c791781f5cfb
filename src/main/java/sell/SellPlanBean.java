package sell;

public class SellPlanBean {
	public boolean addOneSellPlan(String arg0, String arg1, sell.SellplanhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanSplnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllSellPlanh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public sell.SellplanhBean getOneSellPlanh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSellPlandByPnm(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updSellPlan(String arg0, String arg1, sell.SellplanhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
