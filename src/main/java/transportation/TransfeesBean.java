package transportation;

public class TransfeesBean {
	public void addOrupdTransfeess(String arg0, java.util.Vector arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toListTransfees(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updShipmentforTransfees(String arg0, java.util.Map<java.lang.String,java.lang.Object> arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
