/*
 * Builds the HTML paging bar for a list page. It shows the record count and the page position,
 * then first and previous links only past page 1, and next and last links only before the last
 * page. Each link repeats url and params and adds myPageCount (rows per page) and myPageIndex (the
 * target page).
 */
package common;

import common.utils.Utils;

import enterepknl.OptSesEJBBean;

/**
 * The paging bar of a list: after setPageControlTable, pageControlTable holds its HTML, whose links
 * call the list's URL with its parameters and myPageIndex/myPageCount.
 */
public class PageControl {
	public String pageControlTable;

	public PageControl() {
	}

	public PageControl(String tenantID) {
	}

	//用户设定的每页行数(ROWPERDEFAULTPAG)，未设为20
	public int getDefaultPageNum(String tenantID, String usr_id) {
		String rows = new OptSesEJBBean().getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
		return Utils.emptyStrToInteger(Utils.nullToDefault(rows, "20"));
	}

	public void setPageControlTable(String tenantID, String usr_id, String url, int pageCount, int pageIndex, int pageTotal,
			int recordTotal, String params, String target) {
		StringBuilder sb = new StringBuilder("<table class=\"pagecontrol\"><tr><td>共 ").append(recordTotal).append(" 条 第 ")
				.append(pageIndex).append("/").append(pageTotal).append(" 页</td><td>");
		String href = "<a href=\"" + url + "?" + Utils.nullToSpace(params) + "&myPageCount=" + pageCount + "&myPageIndex=";
		// Without a target the links open in the same frame.
		String attr = target == null ? "\">" : "\" target=\"" + target + "\">";
		if (pageIndex > 1) {
			sb.append(href).append(1).append(attr).append("首页</a> ").append(href).append(pageIndex - 1).append(attr).append("上一页</a> ");
		}
		// With pageIndex 3 of pageTotal 3 only 首页 and 上一页 appear; with page 1 of 1 no links
		// appear.
		if (pageIndex < pageTotal) {
			sb.append(href).append(pageIndex + 1).append(attr).append("下一页</a> ").append(href).append(pageTotal).append(attr).append("末页</a>");
		}
		pageControlTable = sb.append("</td></tr></table>").toString();
	}
}
