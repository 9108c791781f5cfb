/*
 * Routes requests to action classes by the last segment of the servlet path, as EntWebControl
 * does, but never reads the body, so the chosen WebAction gets the request with its input stream
 * untouched. The constructor fills the name-to-class table once, and doPost, which doGet also
 * uses, reads it on every request.
 */
package belvemex;

import belvemex.good.RegulateInPriceAction;
import belvemex.good.RegulatePriceAction;
import belvemex.outproc.OutProcTskAction;
import belvemex.payman.GatheringAction;
import belvemex.procurement.StockOrderAction;
import belvemex.procurement.StockPlanAction;
import belvemex.procurement.StockRegulatePriceAction;
import belvemex.proman.DrawApplyAction;
import belvemex.proman.ManufacturePlanAction;
import belvemex.proman.ProducePlanAction;
import belvemex.proman.WaitPackeAction;
import belvemex.proman.WaitVerifyAction;
import belvemex.proman.WorkshopAction;
import belvemex.pubsel.SelContractAction;
import belvemex.quote.TransportaskAction;
import belvemex.sell.SalesPromotionAction;
import belvemex.sell.SellBackNoticeAction;
import belvemex.sell.SellBackOrderAction;
import belvemex.sell.SellOrderAction;
import belvemex.sell.SellPlanAction;
import belvemex.stockman.ConcessRecAction;
import belvemex.stockman.CoordInstockAction;
import belvemex.stockman.CoordOutstockAction;
import belvemex.stockman.DrawOutstockAction;
import belvemex.stockman.InstockAction;
import belvemex.stockman.InstockForChkAction;
import belvemex.stockman.ManuIndepotAction;
import belvemex.stockman.OutProOutStockAction;
import belvemex.stockman.SellInStockAction;
import belvemex.stockman.SelloutdepotAction;
import belvemex.stockman.StockBackAction;
import belvemex.stockman.StockDelAction;
import belvemex.stockman.StockIndepotAction;
import belvemex.stockman.StockInventoryAction;
import belvemex.stockman.StockManagerAction;
import belvemex.stockman.StockOutAction;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebControl extends HttpServlet {
	private static final long serialVersionUID = -877653475768436523L;
	/**
	 * Every key here equals the simple class name, so a last segment of "StockOutAction.x" selects
	 * StockOutAction. Lookup is case-sensitive, so "stockoutaction.x" fails as an invalid action.
	 */
	private Map actionMap = new HashMap();
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	public WebControl() {
		actionMap.put("RegulatePriceAction", RegulatePriceAction.class);
		actionMap.put("ProducePlanAction", ProducePlanAction.class);
		actionMap.put("OutProcTskAction", OutProcTskAction.class);
		actionMap.put("DrawApplyAction", DrawApplyAction.class);
		actionMap.put("WorkshopAction", WorkshopAction.class);
		actionMap.put("StockPlanAction", StockPlanAction.class);
		actionMap.put("StockOrderAction", StockOrderAction.class);
		actionMap.put("InstockForChkAction", InstockForChkAction.class);
		actionMap.put("WaitVerifyAction", WaitVerifyAction.class);
		actionMap.put("WaitPackeAction", WaitPackeAction.class);
		actionMap.put("CoordOutstockAction", CoordOutstockAction.class);
		actionMap.put("StockIndepotAction", StockIndepotAction.class);
		actionMap.put("ManuIndepotAction", ManuIndepotAction.class);
		actionMap.put("CoordInstockAction", CoordInstockAction.class);
		actionMap.put("StockBackAction", StockBackAction.class);

		actionMap.put("DrawOutstockAction", DrawOutstockAction.class);
		actionMap.put("SellPlanAction", SellPlanAction.class);
		// The same class is also registered in EntWebControl, where it is cast to EntWebAction
		// rather than WebAction.
		actionMap.put("OutProOutStockAction", OutProOutStockAction.class);
		actionMap.put("SelloutdepotAction", SelloutdepotAction.class);
		actionMap.put("SellInStockAction", SellInStockAction.class);
		actionMap.put("StockRegulatePriceAction", StockRegulatePriceAction.class);

		actionMap.put("StockManagerAction", StockManagerAction.class);
		// This is belvemex.payman.GatheringAction, not the belvemex.trade class that EntWebControl
		// maps under "Gathering".
		actionMap.put("GatheringAction", GatheringAction.class);

		actionMap.put("SellOrderAction", SellOrderAction.class);
		actionMap.put("StockInventoryAction", StockInventoryAction.class);
		actionMap.put("SalesPromotionAction", SalesPromotionAction.class);
		actionMap.put("SellBackNoticeAction", SellBackNoticeAction.class);
		actionMap.put("ManufacturePlanAction", ManufacturePlanAction.class);
		actionMap.put("ConcessRecAction", ConcessRecAction.class);

		actionMap.put("SelContractAction", SelContractAction.class);
		actionMap.put("TransportaskAction", TransportaskAction.class);
		actionMap.put("InstockAction", InstockAction.class);
		actionMap.put("StockOutAction", StockOutAction.class);
		actionMap.put("RegulateInPriceAction", RegulateInPriceAction.class);
		actionMap.put("StockDelAction", StockDelAction.class);
		actionMap.put("SellBackOrderAction", SellBackOrderAction.class);
	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// modify content_type
			response.setContentType(CONTENT_TYPE);

			// The servlet path excludes the context path and query string, so request parameters
			// never affect which action is chosen.
			String servletpath = request.getServletPath();

			String[] pathSegments = servletpath.split("/");
			int lastIndex = pathSegments.length - 1;
			// Only the text before the first dot counts, so "/a/SellOrderAction.b.c" gives
			// "SellOrderAction". A path of "/" splits into no segments, so index -1 throws and the
			// request fails with the wrapped message.
			String[] nameParts = pathSegments[lastIndex].split("\\.");
			String action = nameParts[0];

			if (action == null) {
				throw new ServletException("Parameter 'action' is required");
			}

			Class webActionClass = (Class) actionMap.get(action);
			if (webActionClass == null) {
				throw new ServletException("Invalid action '" + action + "'");
			}

			// A new instance per request, so instance fields of an action do not carry over
			// between requests. The class needs an accessible no-argument constructor and must
			// implement WebAction, otherwise the generic catch reports the failure.
			WebAction webAction = (WebAction) webActionClass.newInstance();
			webAction.execute(this, request, response);
			return;
		} catch (ServletException e) {

			// Passed through so the "Invalid action" message reaches the container without the
			// generic prefix.
			throw e;
		} catch (Exception e) {

			// Any other failure, including instantiation errors and a failed cast, is wrapped with
			// its cause kept.
			throw new ServletException("Failed to process request:" + e.getMessage(), e);
		}
	}

	/**
	 * Process the HTTP Get request
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// GET and POST are handled identically, and neither reads the body here.
		doPost(request, response);
	}
}
