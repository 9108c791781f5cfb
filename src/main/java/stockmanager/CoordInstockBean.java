package stockmanager;

public class CoordInstockBean {
	public boolean addOneCoordInstock(String arg0, String arg1, stockmanager.coordInstockhBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanInnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllCanOrdhInCanIn(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllCoordInstockh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getCoordInfoByCanOutnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getCoordInstockdByCanInnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getCoordInstockdByCanOutnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.coordInstockhBean getOneCoordInstockh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnecoordinstockXml(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneManuIndepot(String arg0, stockmanager.coordInstockhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllCoordIn(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, int arg9, int arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setCoordInstockStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPrint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneCoordInstock(String arg0, String arg1, stockmanager.coordInstockhBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
