package stockmanager;

public class ManuIndepotBean {
	public boolean addOneManuIndepot(String arg0, String arg1, stockmanager.manuIndepothBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkCanIndnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllManuIndepoth(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllProPlanhInManuIndepot(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getManuIndepotdByMan(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getManuIndepotdByManunum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.manuIndepothBean getOneManuIndepotdh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getProPlanInfoByManunum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneManuIndepot(String arg0, stockmanager.manuIndepothBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllManuInd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, int arg9, int arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllManuback(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setManuIndepotStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPrint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updManuIndepot(String arg0, String arg1, stockmanager.manuIndepothBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
