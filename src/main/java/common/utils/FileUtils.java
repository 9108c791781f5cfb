package common.utils;

public class FileUtils {
	public String changeFileToOss(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
