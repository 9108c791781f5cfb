package common;

public class PageControl {
	public String pageControlTable;

	public PageControl() {
	}

	public PageControl(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int getDefaultPageNum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setPageControlTable(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}
}
