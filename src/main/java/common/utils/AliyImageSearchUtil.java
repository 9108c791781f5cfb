package common.utils;

public class AliyImageSearchUtil {
	public void addImage(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delete(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public byte[] getBytes(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
