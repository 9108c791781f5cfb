/*
 * Every name gives the same shared instance, and each getUrlFilter call builds a new UrlFilter by
 * reading the setting again, so a changed system property takes effect at once.
 */
package common.cache.urlfilter;

import common.db.DBConnectionManager;

/**
 * URL filters: their parameters are the settings urlfilter.name.
 */
public class UrlFilterCache {
	private static final UrlFilterCache instance = new UrlFilterCache();

	public static UrlFilterCache getInstance(String name) {
		return instance;
	}

	public UrlFilter getUrlFilter(String url, String name) {
		return new UrlFilter(DBConnectionManager.setting("urlfilter." + name));
	}
}
