package imbusiness;

public class DeliveryBean {
	public void delInstock(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustom(String arg0, String arg1, imbusiness.DeliveryhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByCustom(String arg0, String arg1, imbusiness.DeliveryhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, int arg10, int arg11, String arg12, String arg13, String arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuTomakemanufactureForXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstock(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstockBySale(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstockToAdd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistInstocknum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
