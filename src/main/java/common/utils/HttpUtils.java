package common.utils;

public class HttpUtils {
	public static String httpPostWithjson(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
