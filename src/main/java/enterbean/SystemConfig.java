/*
 * Passes a setting name straight to DBConnectionManager, with no prefix added.
 */
package enterbean;

import common.db.DBConnectionManager;

public class SystemConfig {
	//settings.properties中的同名设置
	public static String getValue(String name) {
		return DBConnectionManager.setting(name);
	}
}
