package good;

public class RegulatePriceSesBean {
	public boolean addOneRegulatePrice(good.RegulatePriceh arg0, java.util.Vector arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean checkmsg(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveRegulate(String arg0, String arg1, good.RegulatePriceSeshBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdRegulate(String arg0, String arg1, good.RegulatePriceSeshBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneRegulatePriceToadd(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneRegulatePriceToupd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public good.RegulatePriceh getOneRegulatePriceh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getRegulatePricedlist(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getRegulatePricegeslist(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getRegulatePricehlist(int arg0, int arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistRegulateNum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String listModifyHistory(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int setStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneRegulatePrice(good.RegulatePriceh arg0, java.util.Vector arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updRegulateStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
