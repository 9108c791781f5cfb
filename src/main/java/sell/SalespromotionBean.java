package sell;

public class SalespromotionBean {
	public boolean addOneSalespro(String arg0, String arg1, sell.SalespromotionhBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllSalesproh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public sell.SalespromotionhBean getOneSalesproh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSalesprodBySal(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSalesprogesBySal(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSalespromotApprove(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updSalespro(String arg0, String arg1, sell.SalespromotionhBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}
}
