package enterbean;

public class MD5 {
	public static String MD5Encode(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static byte[] MD5EncodeToByteByWhereTo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String MD5StrEncodeToStr(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
