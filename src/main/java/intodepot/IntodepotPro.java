package intodepot;

public class IntodepotPro {
	public void addNewIntodepotNew(String arg0, intodepot.IntodepothBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdIntodepot(String arg0, intodepot.IntodepothBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllIntodepoth(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManufactureByXML(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static StringBuffer getOneManuByXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewIntodepotnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistIntodepotnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toAddOneIntodepot(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
