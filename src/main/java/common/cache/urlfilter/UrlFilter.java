/*
 * Immutable holder of one filter parameter string, created only inside its package.
 */
package common.cache.urlfilter;

public class UrlFilter {
	private final String parameter;

	UrlFilter(String parameter) {
		this.parameter = parameter;
	}

	public String getParameter() {
		return parameter;
	}
}
