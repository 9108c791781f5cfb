package common.cache.urlfilter;

public class UrlFilterCache {
	public static UrlFilterCache getInstance(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public UrlFilter getUrlFilter(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
