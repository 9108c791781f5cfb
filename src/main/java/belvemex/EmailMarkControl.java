/*
 * Serves GET and POST the same way. It takes the action name from the request path, looks up the
 * registered EmailMarkAction class, gathers the request's text values into a map and runs a fresh
 * action instance with them. Failures reach the container as a ServletException, either as thrown
 * or wrapped.
 */
package belvemex;

import belvemex.module.EmailMarketingAction;
import belvemex.module.SeekPurchaseAction;
import belvemex.trade.CompInfo_Action;
import belvemex.trade.PictureUploadAction;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Same path-to-action dispatch as EntWebControl, for the EmailMarkAction classes (keyed by their
 * class names). Instead of a parsed body, the action gets a map of the request's values.
 */
public class EmailMarkControl extends HttpServlet {
	private static final long serialVersionUID = -877653475768436523L;
	/**
	 * Only the constructor writes this map, so requests only read it.
	 */
	private Map actionMap = new HashMap();
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	/**
	 * Keys equal the simple class names, so a path ending in CompInfo_Action.do selects
	 * CompInfo_Action. A name not listed here ends in an "Invalid action" exception.
	 */
	public EmailMarkControl() {
		actionMap.put("CompInfo_Action", CompInfo_Action.class);
		actionMap.put("EmailMarketingAction", EmailMarketingAction.class);
		actionMap.put("PictureUploadAction", PictureUploadAction.class);
		actionMap.put("SeekPurchaseAction", SeekPurchaseAction.class);
	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// The content type is set before the action runs, so whatever the action writes goes out
		// as UTF-8 HTML.
		try {
			// modify content_type
			response.setContentType(CONTENT_TYPE);

			String servletpath = request.getServletPath();

			// The last path segment up to its first dot is the action name.
			String[] pathSegments = servletpath.split("/");
			int lastIndex = pathSegments.length - 1;
			// Example: the servlet path /mark/EmailMarketingAction.do splits into "", "mark" and
			// "EmailMarketingAction.do", and the last piece split on dots gives
			// EmailMarketingAction. An empty servlet path yields an empty name, which is not in
			// the map.
			String[] nameParts = pathSegments[lastIndex].split("\\.");
			String action = nameParts[0];

			if (action == null) {
				throw new ServletException("Parameter 'action' is required");
			}

			Class markActionClass = (Class) actionMap.get(action);
			if (markActionClass == null) {
				throw new ServletException("Invalid action '" + action + "'");
			}

			// The actions read every value as text: each request parameter (its first value) and,
			// for a multipart body, each form field. No action reads an uploaded file from the map,
			// so file parts are left out.
			Map<String, Object> map = new HashMap<String, Object>();
			Enumeration names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				map.put(name, request.getParameter(name));
			}
			if (ServletFileUpload.isMultipartContent(request)) {
				// parseRequest reads the body, so actions must take form fields from map. Fields
				// added here overwrite a request parameter of the same name because they are put
				// afterwards.
				List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
				for (FileItem item : items) {
					if (item.isFormField()) {
						map.put(item.getFieldName(), item.getString("UTF-8"));
					}
				}
			}

			// A new instance is made per request.
			EmailMarkAction markAction = (EmailMarkAction) markActionClass.newInstance();
			markAction.execute(this, request, response, map);
			return;
		} catch (ServletException e) {

			// This is rethrown unchanged so that "Invalid action" messages are not wrapped again.
			throw e;
		} catch (Exception e) {

			// Everything else, including failures inside the action, is wrapped with its message.
			throw new ServletException("Failed to process request:" + e.getMessage(), e);
		}
	}

	/**
	 * Process the HTTP Get request
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// GET is handled exactly like POST.
		doPost(request, response);
	}
}
