// Stand-in for the Getui push SDK's StringUtils (not served by Maven Central): only the members this program calls.
package com.gexin.rp.sdk.base.uitls;

public class StringUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
