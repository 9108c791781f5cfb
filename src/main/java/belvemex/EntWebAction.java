/*
 * Declares the action type that EntWebControl runs. The same object can serve WebControl, because
 * the WebControl form of execute forwards to the EntWebControl form.
 */
package belvemex;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action that EntWebControl runs. It is a WebAction too, so that a class registered in both
 * controllers (OutProOutStockAction) serves under WebControl as well.
 */
public abstract class EntWebAction extends WebAction {
	public abstract void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException;

	/**
	 * Under WebControl the action runs its EntWebControl execute; there is no EntWebControl then, so
	 * it gets null.
	 */
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// The cast selects the abstract EntWebControl overload. Implementations reached on this
		// route receive a null servlet and must not use that argument.
		execute((EntWebControl) null, request, response);
	}
}
