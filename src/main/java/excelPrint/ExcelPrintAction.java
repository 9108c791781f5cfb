/*
 * A servlet action on the EntWebAction base whose execute method receives the control, request and
 * response and returns without reading or writing any of them.
 */
package excelPrint;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelPrintAction extends EntWebAction {
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Nothing in the code says what this action does, so it does nothing.
	}
}
