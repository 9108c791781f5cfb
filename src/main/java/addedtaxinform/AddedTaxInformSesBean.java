package addedtaxinform;

public class AddedTaxInformSesBean {
	public void addNewAddedtaxinformNew(String arg0, java.util.HashMap arg1, java.util.Vector arg2, java.util.Vector arg3, java.util.Vector arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewAddedtaxinformnum(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addedTaxInformDoback(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addedtaxinformDopass(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delAddedtaxinform(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doOk(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doRecover(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByAddedtaxinformNew(String arg0, java.util.HashMap arg1, java.util.Vector arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAddedTaxInformList(int arg0, int arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAddedtaxinformList(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getInstockByXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getInstockList(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getInvoeList(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstockByXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewAddedtaxinformnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneShipmentshipXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipmentnumShipByXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistAddedtaxinformnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updAddedtaxinformnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
