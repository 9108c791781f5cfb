package common;

public class TheAppIDVerifier {
	public static Object getCorpIdByAspCod(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static boolean isAppIder(String arg0, Object arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
