/*
 * Checks a module against the rights stored in the session, and supplies the redirect target and
 * the session name and value for a denied module.
 */
package enterbean;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

public class RgtMod {
	//登录时session的prm中放有用户有权限的模块（逗号分隔）
	public static boolean havPrm(HttpServletRequest request, String mod_id) {
		String prm = (String) request.getSession().getAttribute("prm");
		// Entries must match exactly, so spaces after the commas prevent a match; a missing prm
		// attribute means no rights.
		return prm != null && Arrays.asList(prm.split(",")).contains(mod_id);
	}

	//无权限时转到登录页，并带上模块号
	public static String getToUrl(String mod_id) {
		// Every module gets the same target; the module number travels through getSesNam and
		// getSesVal.
		return "/index.html";
	}

	public static String getSesNam(String mod_id) {
		return "mod_id";
	}

	public static String getSesVal(String mod_id) {
		return mod_id;
	}
}
