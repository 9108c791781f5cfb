/*
 * Dispatches HTTP requests to action classes chosen by the last segment of the servlet path,
 * usually reading the request body as an XML document first. The constructor fills a name-to-class
 * table once. Each GET or POST then goes through doPost, which derives the action name and looks
 * up its class. It then parses the body unless the request is exempt, stores the result as the
 * "oDoc" request attribute, and hands the request to a new EntWebAction instance. Failures surface
 * as ServletException.
 */
package belvemex;

import common.utils.Utils;

import belvemex.ep.EidAction;
import belvemex.module.a05c8_editAction;
import belvemex.outproc.OutProcTskEditAction;
import belvemex.quote.Quotegask_editAction;
import belvemex.quote.Tqtespla_editAction;
import belvemex.quote.Tqtext_editAction;
import belvemex.quote.TqtshowAction;
import belvemex.schedule.ScheduleAction;
import belvemex.stockman.OutProOutStockAction;
import belvemex.stockman.OutProcInstockAction;
import belvemex.stockman.SelloutdepotCAction;
import belvemex.trade.A0309_editAction;
import belvemex.trade.A0314_editAction;
import belvemex.trade.AddedTaxInformAction;
import belvemex.trade.AnalysisAction;
import belvemex.trade.CreditAction;
import belvemex.trade.CursysAction;
import belvemex.trade.DeliveryAction;
import belvemex.trade.ExpressSettingAction;
import belvemex.trade.FeepayappyAction;
import belvemex.trade.FreightAction;
import belvemex.trade.GatheringAction;
import belvemex.trade.GooselAction;
import belvemex.trade.IminstockAction;
import belvemex.trade.ImportAction;
import belvemex.trade.Inspection_Action;
import belvemex.trade.IntodepotAction;
import belvemex.trade.InvoiceAction;
import belvemex.trade.OrderTrackAction;
import belvemex.trade.ReportFileForEmail;
import belvemex.trade.SaleAction;
import belvemex.trade.Stkpayapp_editAction;
import belvemex.trade.T0105_editAction;
import belvemex.trade.T0110_editAction;
import belvemex.trade.T0115_editAction;
import belvemex.trade.T0125_editAction;
import belvemex.trade.T0135_editAction;
import belvemex.trade.T0140_editAction;
import belvemex.trade.T0174_editAction;
import belvemex.trade.T0189_editAction;
import belvemex.trade.T0210_editAction;
import belvemex.trade.T0220_editAction;
import belvemex.trade.TradeDocAction;

import excelPrint.ExcelPrintAction;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

import ruleCustomize.action.RuleCustomizeAction;

/**
 * One servlet instance serves many requests; its only per-instance state is actionMap, which is
 * written in the constructor and afterwards only read.
 */
public class EntWebControl extends HttpServlet {
	private static final long serialVersionUID = -877653475768436523L;
	/**
	 * Keys are the action names taken from the path and are matched case-sensitively. Most equal
	 * the class's simple name, but "Gathering" and "eidAction" do not, so a path ending in
	 * "GatheringAction.entweb" or "EidAction.entweb" finds no entry.
	 */
	private Map actionMap = new HashMap();
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	/**
	 * A class registered nowhere in this constructor is rejected with "Invalid action" even if it
	 * exists; a repeated key would keep only the last class put.
	 */
	public EntWebControl() {
		actionMap.put("T0110_editAction", T0110_editAction.class);
		actionMap.put("T0115_editAction", T0115_editAction.class);
		actionMap.put("T0125_editAction", T0125_editAction.class);
		actionMap.put("Tqtespla_editAction", Tqtespla_editAction.class);

		actionMap.put("Quotegask_editAction", Quotegask_editAction.class);
		actionMap.put("T0105_editAction", T0105_editAction.class);
		actionMap.put("Tqtext_editAction", Tqtext_editAction.class);
		actionMap.put("T0135_editAction", T0135_editAction.class);

		actionMap.put("GooselAction", GooselAction.class);
		actionMap.put("OrderTrackAction", OrderTrackAction.class);
		actionMap.put("Inspection_Action", Inspection_Action.class);
		actionMap.put("FreightAction", FreightAction.class);
		actionMap.put("OutProcTskEditAction", OutProcTskEditAction.class);
		actionMap.put("TqtshowAction", TqtshowAction.class);

		actionMap.put("AddedTaxInformAction", AddedTaxInformAction.class);
		actionMap.put("OutProcInstockAction", OutProcInstockAction.class);
		actionMap.put("FeepayappyAction", FeepayappyAction.class);
		actionMap.put("ExpressSettingAction", ExpressSettingAction.class);
		actionMap.put("T0220_editAction", T0220_editAction.class);
		actionMap.put("A0309_editAction", A0309_editAction.class);
		actionMap.put("IntodepotAction", IntodepotAction.class);
		actionMap.put("A0314_editAction", A0314_editAction.class);
		actionMap.put("SelloutdepotCAction", SelloutdepotCAction.class);

		actionMap.put("ImportAction", ImportAction.class);
		actionMap.put("CreditAction", CreditAction.class);
		actionMap.put("InvoiceAction", InvoiceAction.class);
		actionMap.put("SaleAction", SaleAction.class);
		actionMap.put("DeliveryAction", DeliveryAction.class);

		actionMap.put("RuleCustomizeAction", RuleCustomizeAction.class);
		actionMap.put("T0210_editAction", T0210_editAction.class);
		actionMap.put("T0189_editAction", T0189_editAction.class);

		actionMap.put("OutProOutStockAction", OutProOutStockAction.class);
		actionMap.put("AnalysisAction", AnalysisAction.class);
		actionMap.put("Stkpayapp_editAction", Stkpayapp_editAction.class);

		actionMap.put("ExcelPrintAction", ExcelPrintAction.class);
		actionMap.put("T0140_editAction", T0140_editAction.class);
		actionMap.put("T0174_editAction", T0174_editAction.class);
		actionMap.put("a05c8_editAction", a05c8_editAction.class);
		actionMap.put("eidAction", EidAction.class);
		actionMap.put("TradeDocAction", TradeDocAction.class);
		actionMap.put("CursysAction", CursysAction.class);
		actionMap.put("ReportFileForEmail", ReportFileForEmail.class);

		actionMap.put("ScheduleAction", ScheduleAction.class);

		actionMap.put("Gathering", GatheringAction.class);
		actionMap.put("IminstockAction", IminstockAction.class);

	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// modify content_type
			response.setContentType(CONTENT_TYPE);

			// The servlet path excludes the context path and the query string, so
			// "?c_transModel=old" never becomes part of the action name.
			String servletpath = request.getServletPath();

			// For example, "/belvemex/TradeDocAction.entweb" splits into "", "belvemex" and
			// "TradeDocAction.entweb", and the text before the first dot gives "TradeDocAction".
			// split takes a regex, hence the escaped dot. A path of "/" splits into an empty
			// array, so lastIndex is -1 and the request ends as "Failed to process request".
			String[] pathSegments = servletpath.split("/");
			int lastIndex = pathSegments.length - 1;
			String[] nameParts = pathSegments[lastIndex].split("\\.");
			// A segment without a dot is used whole, so "/belvemex/SaleAction" gives "SaleAction".
			// An empty servlet path gives "", which fails the lookup below as "Invalid action ''".
			String action = nameParts[0];

			if (action == null) {
				throw new ServletException("Parameter 'action' is required");
			}

			Class webActionClass = (Class) actionMap.get(action);
			if (webActionClass == null) {
				throw new ServletException("Invalid action '" + action + "'");
			}

			// parse the request body as XML unless the old transfer mode or the trade document path is used
			String c_transModel = request.getQueryString();
			c_transModel = Utils.nullToSpace(c_transModel);
			// The query test is a substring match on the whole query string, so
			// "a=1&c_transModel=old" also skips parsing. The path test is exact, so TradeDocAction
			// reached under any other path still has its body parsed.
			if (!c_transModel.contains("c_transModel=old")
					&& !"/belvemex/TradeDocAction.entweb".equals(servletpath)) {

				// On this branch the body is consumed before the action runs, so the action gets
				// it through the "oDoc" attribute rather than the stream, which is closed below.
				InputStream input = request.getInputStream();
				SAXReader reader = new SAXReader();
				Document doc = null;
				// The feature calls sit inside the same try, so a parser that rejects one of them
				// leaves doc null, just as a malformed or empty body does.
				try {
					// no external entities or DTDs from the request body
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					doc = reader.read(input);
				} catch (Exception e) {
					// an unreadable body leaves the document null
				}

				input.close();
				// When parsing failed, doc is null, so the action reads null from "oDoc" and has
				// to handle that case.
				request.setAttribute("oDoc", doc);
			}

			// A new action object is made per request. The class needs an accessible no-argument
			// constructor, and one that does not implement EntWebAction fails this cast and is
			// reported through the generic catch below.
			EntWebAction webAction = (EntWebAction) webActionClass.newInstance();
			webAction.execute(this, request, response);
			return;
		} catch (ServletException e) {

			// Passed through unchanged so the "Invalid action" and "Parameter" messages reach the
			// container without the prefix added below.
			throw e;
		} catch (Exception e) {

			// Wraps any other failure with its cause kept, for example
			// ArrayIndexOutOfBoundsException from the path split or ClassCastException from the
			// action cast.
			throw new ServletException("Failed to process request:" + e.getMessage(), e);
		}
	}

	/**
	 * Process the HTTP Get request
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// GET takes the same route as POST, including the body parse, which for a GET without a
		// body leaves "oDoc" null.
		doPost(request, response);
	}
}
