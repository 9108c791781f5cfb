package common.utils;

public class PrgForCstQry {
	public static java.util.ArrayList getStfInfo(String arg0, javax.servlet.http.HttpServletRequest arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
