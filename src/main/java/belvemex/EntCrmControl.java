/*
 * Front servlet for the EntCrmAction classes. It maps the last segment of the servlet path to a
 * registered class and parses the request body as XML into the "oDoc" attribute, unless the query
 * string asks for the old transfer mode. It then creates a fresh action and runs its execute. The
 * class map is filled once in the constructor and read by every request, and GET takes the same
 * path as POST. Every failure reaches the container as a ServletException.
 */
package belvemex;

import common.utils.Utils;

import belvemex.ecp.EntCommCall;
import belvemex.ep.CoFaxAction;
import belvemex.ep.DistributionHistory;
import belvemex.ep.EtAction;
import belvemex.ep.GesComplain;
import belvemex.ep.LogInAction;
import belvemex.ep.ModPrgFacade;
import belvemex.ep.StatisticsForGes;
import belvemex.ep.StatisticsForSpl;
import belvemex.module.A0312_editAction;
import belvemex.module.CrmBasicAction;
import belvemex.module.GesCodeUpdateAction;
import belvemex.module.GroupMailListAction;
import belvemex.module.MailAutoReplyAction;
import belvemex.module.ModOperateAction;
import belvemex.module.MsnComAction;
import belvemex.module.MsnSetAction;
import belvemex.module.PubClientAdoptAction;
import belvemex.module.SalesTargetsAction;
import belvemex.module.SystemHelpAction;
import belvemex.pubsel.GesSelAction;
import belvemex.retract.MergeRetractAction;
import belvemex.salechance.SaleChanceAction;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

/**
 * Same path-to-action dispatch and body parsing as EntWebControl, for the EntCrmAction classes
 * (for example ".../DistributionHistory.entcrm"). Each is keyed by its class name.
 */
public class EntCrmControl extends HttpServlet {
	private static final long serialVersionUID = -877653475768436523L;
	/**
	 * Only the constructor writes this map, so requests only read it.
	 */
	private Map actionMap = new HashMap();
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	/**
	 * Keys must equal the file part of the request path exactly, case included, because doPost
	 * looks the derived name up unchanged.
	 */
	public EntCrmControl() {
		actionMap.put("EntCommCall", EntCommCall.class);
		actionMap.put("CoFaxAction", CoFaxAction.class);
		actionMap.put("DistributionHistory", DistributionHistory.class);
		actionMap.put("EtAction", EtAction.class);
		actionMap.put("GesComplain", GesComplain.class);
		actionMap.put("LogInAction", LogInAction.class);
		actionMap.put("ModPrgFacade", ModPrgFacade.class);
		actionMap.put("StatisticsForGes", StatisticsForGes.class);
		actionMap.put("StatisticsForSpl", StatisticsForSpl.class);
		actionMap.put("A0312_editAction", A0312_editAction.class);
		actionMap.put("CrmBasicAction", CrmBasicAction.class);
		actionMap.put("GesCodeUpdateAction", GesCodeUpdateAction.class);
		actionMap.put("GroupMailListAction", GroupMailListAction.class);
		actionMap.put("MailAutoReplyAction", MailAutoReplyAction.class);
		actionMap.put("ModOperateAction", ModOperateAction.class);
		actionMap.put("MsnComAction", MsnComAction.class);
		actionMap.put("MsnSetAction", MsnSetAction.class);
		actionMap.put("PubClientAdoptAction", PubClientAdoptAction.class);
		actionMap.put("SalesTargetsAction", SalesTargetsAction.class);
		actionMap.put("SystemHelpAction", SystemHelpAction.class);
		actionMap.put("GesSelAction", GesSelAction.class);
		actionMap.put("MergeRetractAction", MergeRetractAction.class);
		actionMap.put("SaleChanceAction", SaleChanceAction.class);
	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// modify content_type
			response.setContentType(CONTENT_TYPE);

			String servletpath = request.getServletPath();

			// The last path segment up to its first dot is the action name.
			String[] pathSegments = servletpath.split("/");
			int lastIndex = pathSegments.length - 1;
			// Example: servlet path "/ep/DistributionHistory.entcrm" splits on "/" into "", "ep"
			// and "DistributionHistory.entcrm". The last piece split on "." gives
			// "DistributionHistory". Only the text before the first dot counts, so "A.b.c" yields
			// "A".
			String[] nameParts = pathSegments[lastIndex].split("\\.");
			String action = nameParts[0];

			if (action == null) {
				throw new ServletException("Parameter 'action' is required");
			}

			Class crmActionClass = (Class) actionMap.get(action);
			if (crmActionClass == null) {
				throw new ServletException("Invalid action '" + action + "'");
			}

			// parse the request body as XML unless the old transfer mode is used, which leaves the
			// body unread for the action (a file upload, for example)
			String c_transModel = Utils.nullToSpace(request.getQueryString());
			// This is a substring test on the raw query string, so c_transModel=old anywhere in it
			// skips parsing and leaves "oDoc" unset rather than null.
			if (!c_transModel.contains("c_transModel=old")) {
				InputStream input = request.getInputStream();
				SAXReader reader = new SAXReader();
				Document doc = null;
				try {
					// no external entities or DTDs from the request body
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					// The reader takes the servlet input stream directly. Any parse error, such as
					// an empty body, is swallowed by the catch below.
					doc = reader.read(input);
				} catch (Exception e) {
					// an unreadable body leaves the document null
				}

				// The stream is closed after the parse attempt whether or not it succeeded, so an
				// action that gets a parsed document cannot read the body again.
				input.close();
				// Actions read the parsed body from this attribute and must allow for null when
				// the body was not well-formed XML.
				request.setAttribute("oDoc", doc);
			}

			// A new instance is made per request.
			EntCrmAction crmAction = (EntCrmAction) crmActionClass.newInstance();
			// newInstance above needs a public no-argument constructor. Its InstantiationException
			// or IllegalAccessException, like any non-Servlet exception from execute, falls to the
			// generic catch and is wrapped.
			crmAction.execute(this, request, response);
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
