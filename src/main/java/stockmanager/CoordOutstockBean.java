package stockmanager;

public class CoordOutstockBean {
	public boolean addOneCoordOutstock(String arg0, String arg1, stockmanager.coordOutstockhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanOutnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String findDir(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllCoordOutstockh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAllWarehouseInfo(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getCoordOutstockdByCanOutnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.coordOutstockhBean getOneCoordOutstockh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnecoordOutstockXml(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneCannioutdepot(String arg0, stockmanager.coordOutstockhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllCoordOut(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setCoordOutstockStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPrint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneCoordOutstock(String arg0, String arg1, stockmanager.coordOutstockhBean arg2, java.util.Vector arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
