/*
 * Subclasses are found by simple class name in EmailMarkControl and built with newInstance, so
 * each needs an accessible no-argument constructor.
 */
package belvemex;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action that EmailMarkControl runs; map holds the request's values.
 */
public abstract class EmailMarkAction {
	public abstract void execute(EmailMarkControl servlet, HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> map) throws ServletException;
}
