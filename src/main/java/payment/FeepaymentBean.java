package payment;

public class FeepaymentBean {
	public void FeepayDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean FeepayDopass(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean FeepaymentDook(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delFeepayment(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doDeleteOnefeecharge(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList doFeepayApprove(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doFeepayBack(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doFeepayOK(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doOnefeechargeStatus(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doRecover(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveForAdd(String arg0, payment.FeepayBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doSaveForUpd(String arg0, payment.FeepayBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdOnefeecharge(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doaddOnefeecharge(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getFeepayly(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForApplication(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForApproval(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForfeeschargeXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneFeepayAddForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneFeepayUpdForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnefeechargeForUpd(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getXmlFeepayment(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String importExcelData(java.util.ArrayList<java.util.ArrayList<java.lang.String>> arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int isExistFeepaynum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setFeepayStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toaddOnefeecharge(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
