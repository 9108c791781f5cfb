package stockmanager;

public class OutProcInstockBean {
	public boolean addOneOutProcInstock(String arg0, String arg1, stockmanager.outProcInstockhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkMachnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkMachordnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void deleteOutProcInstockd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getAllInstockForChkhInOutProStock(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getAllOutProStock(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getAllOutProcInstockh(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getBomByGoonum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOutPro(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOutProInfoByMachordnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOutProInfoByStockInnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOutProcInstockdByMachnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOutProcInstockdByManum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOutProcInstockdByStockInnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneStockIndepot(String arg0, stockmanager.outProcInstockhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer searchMachinQurey(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setOutProcInstockStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toAddOutPro(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneOutProcInstock(String arg0, String arg1, stockmanager.outProcInstockhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
