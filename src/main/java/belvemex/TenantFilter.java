/*
 * Servlet filter that hands the session's CST_ID to DBConnectionManager as the current tenant
 * before the rest of the chain runs, and resets it afterwards.
 */
package belvemex;

import common.db.DBConnectionManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gives the database layer the company of the session (CST_ID) for the length of each request,
 * so a DBManipulation1 opened without a tenant reaches that company's database.
 */
public class TenantFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// getSession(false) never creates a session, so a request without one runs with a null
		// tenant.
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		DBConnectionManager.setTenant(session == null ? null : (String) session.getAttribute("CST_ID"));
		try {
			chain.doFilter(request, response);
		} finally {
			// The reset is in finally, so the tenant goes back to null even when the chain throws.
			DBConnectionManager.setTenant(null);
		}
	}

	public void destroy() {
	}
}
