// Stand-in for the EJForum forum's AppUtils (not served by Maven Central): only the members this program calls.
package com.hongshee.ejforum.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base32;

public class AppUtils {
	public static String encode32(String text) {
		return new Base32().encodeAsString(text.getBytes(StandardCharsets.UTF_8));
	}
}
