package arrangebill;

public class ProducePlanBean {
	public java.util.HashMap GapSearchProducePlan(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addOneProducePlan(String arg0, String arg1, arrangebill.ProducePlanhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkManumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllProducePlanh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.ProducePlanhBean getOneProducePlanh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getProducePlandByManum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverOneProducePlan(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllProducePlan(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setProducePlanStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneProducePlan(String arg0, String arg1, String arg2, arrangebill.ProducePlanhBean arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}
