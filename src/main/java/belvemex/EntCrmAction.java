/*
 * Base class for the actions that EntCrmControl creates. The default execute reads the request
 * parameter named by the concrete class's MappingSymbol BindingSymbol. It then scans that class's
 * public methods for a MappingSymbol whose MethodInvoke equals the value and invokes the first
 * match with the request and response. Reflective failures are turned into ServletException.
 */
package belvemex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import shortcut.web.annotation.MappingSymbol;

/**
 * An action that EntCrmControl runs.
 */
public abstract class EntCrmAction {

	/**
	 * For the classes that keep this default: the request parameter that the class's
	 * MappingSymbol BindingSymbol names selects the public method whose MappingSymbol MethodInvoke
	 * equals its value, and that method is called with (request, response). When no method
	 * matches, nothing is done.
	 */
	public void execute(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// The concrete class must carry MappingSymbol, or getAnnotation yields null and this line
		// throws NullPointerException. An absent parameter gives null, which no MethodInvoke
		// equals, so nothing runs.
		String value = request.getParameter(getClass().getAnnotation(MappingSymbol.class).BindingSymbol());
		for (Method method : getClass().getMethods()) {
			MappingSymbol symbol = method.getAnnotation(MappingSymbol.class);
			if (symbol != null && symbol.MethodInvoke().equals(value)) {
				try {
					// The matched method must take exactly (HttpServletRequest,
					// HttpServletResponse). Any other signature makes invoke throw
					// IllegalArgumentException, which this method does not catch.
					method.invoke(this, request, response);
				} catch (InvocationTargetException e) {
					// the method's own failure goes on as if it had been called directly
					if (e.getCause() instanceof ServletException) {
						throw (ServletException) e.getCause();
					}
					throw new ServletException(e.getCause().getMessage(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new ServletException(e.getMessage(), e);
				}
				return;
			}
		}
	}
}
