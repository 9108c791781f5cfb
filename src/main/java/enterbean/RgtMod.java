package enterbean;

public class RgtMod {
	public static String getSesNam(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getSesVal(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getToUrl(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static boolean havPrm(javax.servlet.http.HttpServletRequest arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
