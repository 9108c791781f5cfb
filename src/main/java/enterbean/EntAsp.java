package enterbean;

public class EntAsp {
	public static String getEnterdocPath(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEntsoftPath(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
