/*
 * Retracts bulk-sent mail or fax for one address, chosen by the `method` parameter being
 * `mergeRetract` or `faxMergeRetract`. Each handler reads the address from the `item` named
 * `mailadd` or `faxadd` under `/root/metadata[@category="form"]` in the request attribute `oDoc`.
 * It calls the matching `GesManSesBean` retract-all method with the session's `asp_cod`, or ""
 * when that attribute is absent. It then writes the returned flag, or "" when no address was
 * given. Both handlers need `oDoc` set on the request before dispatch.
 */
package belvemex.retract;

import common.log.Logger;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;

public class MergeRetractAction extends EntCrmAction {

	private static final long serialVersionUID = -625399720992850458L;

	// Logger对象
	Logger log = new Logger();

	/**
	 * 本类中执行方法的分发处理,通过传递的参数method的内容来分发处理。
	 * 
	 * @param servlet
	 *            EntCrmControl对象
	 * @param request
	 *            request
	 * @param response
	 *            response
	 * @throws javax.servlet.ServletException
	 *             ServletException
	 */
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {

			// 获取method参数
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}

			// 根据不同的method对应到不同的请求
			if (method.equals("mergeRetract")) {
				// These are separate `if` tests, but one method value can match only one of them,
				// so at most one handler runs. Any other value writes nothing.
				executeMergeRetract(request, response);
			}
			if (method.equals("faxMergeRetract")) {
				executeFaxMergeRetract(request, response);
			}

		} catch (Exception ex) {
			// 记录异常
			log.writeLog("ERROR", "", "", "SaleChanceAction", "execute()", ex
					.getMessage());
			throw new ServletException(
					"----Error:SaleChanceAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 撤回指定传真地址的群发传真，输出处理结果；出错时记录日志并抛出异常。
	 */
	private void executeFaxMergeRetract(HttpServletRequest request,
			HttpServletResponse response) {

		// Failures here are logged under the executeMergeRetract name and rethrown as an
		// unchecked exception, which execute() turns into a ServletException.
		try {
			PrintWriter out = response.getWriter();

			String rtnFlg = "";

			String asp_cod = (String) request.getSession()
					.getAttribute("asp_cod");

			if (asp_cod == null) {
				asp_cod = "";
			}

			String faxAdd = "";

			// A missing `oDoc` throws a `NullPointerException` here, which the catch below logs
			// and rethrows.
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			String xpath = "";

			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				// When `metadata` exists but none has `category="form"`, `Eform` is null and the
				// next line throws. When there is no `metadata` at all, `faxAdd` stays "".
				Eform = (Element) oDoc.selectSingleNode(xpath);

				faxAdd = ((Element) Eform.selectNodes("item[@name=\"faxadd\"]")
						.get(0)).getText().trim();

			}
			if (faxAdd == null) {
				faxAdd = "";
			}
			GesManSesBean gesManSes = new GesManSesBean();

			// A blank address skips the backend call, so an empty string is written.
			if (!faxAdd.equals("")) {
				rtnFlg = gesManSes.faxMergeRetractAll(asp_cod, faxAdd.trim());
			}
			out.print(rtnFlg);

		} catch (Exception ex) {
			System.err.println("error in MergeRetractAction.executeMergeRetract():"+ex.getMessage());
			log.writeLog("ERROR", "", "", "MergeRetractAction", "executeMergeRetract()", ex
					.getMessage());
			// The original exception is attached as the cause, so its stack trace survives the
			// wrapping.
			throw new RuntimeException(
					"----Error:MergeRetractAction.executeFaxMergeRetract():出错!---"
							+ ex.getMessage(), ex);
		}

	}

	/**
	 * 撤回指定邮件地址的群发邮件，输出处理结果。
	 * 
	 * @param request
	 *            request
	 * @param response
	 *            response
	 * @throws ServletException
	 *             ServletException
	 * @throws IOException
	 *             IOException
	 */
	public void executeMergeRetract(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// Failures here are rethrown as ServletException after logging.
		try {
			PrintWriter out = response.getWriter();

			String rtnFlg = "";

			String asp_cod = (String) request.getSession()
					.getAttribute("asp_cod");

			if (asp_cod == null) {
				asp_cod = "";
			}

			String mailadd = "";

			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			String xpath = "";

			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				// Only the first `mailadd` item is read, and its text is trimmed here and again
				// when it is passed to the backend.
				mailadd = ((Element) Eform.selectNodes("item[@name=\"mailadd\"]")
						.get(0)).getText().trim();

			}
			if (mailadd == null) {
				mailadd = "";
			}
			GesManSesBean gesManSes = new GesManSesBean();

			// As with fax, an empty address writes "" without calling the backend.
			if (!mailadd.equals("")) {
				rtnFlg = gesManSes.mailMergeRetractAll(asp_cod, mailadd.trim());
			}
			out.print(rtnFlg);

		} catch (Exception ex) {
			// 记录异常
			System.err.println("error in MergeRetractAction.executeMergeRetract():"+ex.getMessage());
			log.writeLog("ERROR", "", "", "MergeRetractAction", "executeMergeRetract()", ex
					.getMessage());
			// Only the message of the original exception is carried over; its stack trace is not
			// attached as a cause.
			throw new ServletException(
					"----Error:MergeRetractAction.executeMergeRetract():出错!---"
							+ ex.getMessage());
		}

	}

}
