package stockmanager;

public class DrawOutstockBean {
	public boolean addOneDrawOutstock(String arg0, String arg1, stockmanager.drawOutstockhBean arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkDrawOutnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void deleteOutProcInstockd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAddStockForBook(String arg0, String arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllDrawApplyhInDrawOut(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllDrawOutstockh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAllProcTskh(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getDrawOutInfoByDrawAppnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getDrawOutdByDrawAppnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getDrawOutstockdByDrawOutnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListMachoutForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, int arg12, int arg13, String arg14, String arg15) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.drawOutstockhBean getOneDrawOutstockh(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneMachout(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneMachoutBySale(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneMachoutUpd(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOutProOutStcokInfoByMachnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getStockForXMLBook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneDrawoutdepot(String arg0, stockmanager.drawOutstockhBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllDrawOut(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer searchMachoutQurey(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, int arg12, int arg13, String arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setDrawOutstockStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPrint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updOneDrawOutstock(String arg0, String arg1, stockmanager.drawOutstockhBean arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
