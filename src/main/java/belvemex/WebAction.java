/*
 * Abstract base whose single execute method WebControl calls with itself, the request and the
 * response.
 */
package belvemex;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action that WebControl runs.
 */
public abstract class WebAction {
	public abstract void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException;
}
