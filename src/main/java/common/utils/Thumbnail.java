package common.utils;

public class Thumbnail {
	public Thumbnail(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String resizeFix(int arg0, int arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
