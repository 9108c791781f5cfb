package common.cache.urlfilter;

public class UrlFilter {
	public String getParameter() {
		throw new UnsupportedOperationException("not yet written");
	}
}
