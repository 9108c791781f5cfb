/*
 * Reads one configuration value per key from ts_interfaceconfig for a tenant.
 */
package foreignbean;

import payment.PayDb;

public class Interfaceconfig {
	//项目的页面key(ts_interfaceconfig)，没有时为""
	public String GetInterfaceconfig(String tenantID, String key) {
		return PayDb.one(tenantID, "select c_val from ts_interfaceconfig where c_key=?", key);
	}
}
