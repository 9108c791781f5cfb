/*
 * Each getter reads one sys.-prefixed entry through DBConnectionManager, so a getter's key is its
 * name after the prefix. Nothing is cached here; every call goes back to the setting.
 */
package enterbean;

import common.db.DBConnectionManager;

/**
 * The system settings: the sys.* entries of settings.properties ("" when unset).
 */
public class EntSys {
	/**
	 * Adds the prefix, e.g. getEid reads sys.eid.
	 */
	private static String get(String name) {
		return DBConnectionManager.setting("sys." + name);
	}

	public static String getBuydirectory() {
		return get("buydirectory");
	}

	public static String getCustoms() {
		return get("customs");
	}

	public static String getCustomsflg() {
		return get("customsflg");
	}

	public static String getEdmid() {
		return get("edmid");
	}

	public static String getEdmpass() {
		return get("edmpass");
	}

	public static String getEdmsender() {
		return get("edmsender");
	}

	public static String getEdmskey() {
		return get("edmskey");
	}

	public static String getEid() {
		return get("eid");
	}

	/**
	 * Reads sys.files, the same key as getJbossPath.
	 */
	public static String getEntsoftPath() {
		return get("files");
	}

	public static String getGesCheckPath() {
		return get("gescheckpath");
	}

	public static String getJbossPath() {
		return get("files");
	}

	/**
	 * Only the text true, in any letter case, gives true; empty or any other text gives false.
	 */
	public static boolean getSysOnline() {
		return Boolean.parseBoolean(get("online"));
	}

	public static String getSysRegistertime() {
		return get("registertime");
	}

	public static String getcustomsid() {
		return get("customsid");
	}

	public static String getcustomspsw() {
		return get("customspsw");
	}

	public static String gethsserver() {
		return get("hsserver");
	}

	public static String getqrserver() {
		return get("qrserver");
	}

	public static String getrfserver() {
		return get("rfserver");
	}
}
