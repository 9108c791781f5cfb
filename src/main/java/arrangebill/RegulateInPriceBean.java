package arrangebill;

public class RegulateInPriceBean {
	public boolean addOneRegulateInPrice(arrangebill.RegulateInPriceh arg0, java.util.Vector arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.RegulateInPriceh getOneRegulateInPriceh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getRegulateInPricedlist(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getRegulateInPricehlist(int arg0, int arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneRegulateInPrice(arrangebill.RegulateInPriceh arg0, java.util.Vector arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updRegulateStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
