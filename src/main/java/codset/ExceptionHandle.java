package codset;

public class ExceptionHandle {
	public static String exceptionHandle(int arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
