package enterbean;

public class SystemConfig {
	public static String getValue(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
