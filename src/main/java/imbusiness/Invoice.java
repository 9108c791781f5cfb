package imbusiness;

public class Invoice {
	public void addNewInvoiceNew(String arg0, String arg1, imbusiness.InvoicehBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewInvoice(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSalecon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByInvoiceNew(String arg0, String arg1, imbusiness.InvoicehBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getBycoverageCode(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForInvoiceXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListToContract(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneImportNew(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInvoice(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getTitleColumnXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistInvoicenum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
