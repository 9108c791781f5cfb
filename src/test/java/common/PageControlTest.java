/*
 * Checks the page bar PageControl builds for a list page and the page size it reads from a user's
 * own setting.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import enterepknl.OptSesEJBBean;

import org.junit.Test;

public class PageControlTest {

	@Test
	public void barLinksToTheOtherPagesWithTheListParameters() {
		PageControl pagecontrol = new PageControl("");
		// Page 2 of 3 for 45 rows at 20 per page; the bar links pages 1 and 3, each carrying the
		// extra list parameters and the page size.
		pagecontrol.setPageControlTable("", "u1", "list.jsp", 20, 2, 3, 45, "&method=getList", null);
		String bar = pagecontrol.pageControlTable;
		assertTrue(bar, bar.contains("共 45 条 第 2/3 页"));
		for (int page = 1; page <= 3; page += 2) {
			assertTrue(bar, bar.contains("<a href=\"list.jsp?&method=getList&myPageCount=20&myPageIndex=" + page + "\">"));
		}
		// On the last page, with no extra parameters and a target frame, the previous-page link
		// carries the target and no next-page link is drawn.
		pagecontrol.setPageControlTable("", "u1", "list.jsp", 20, 3, 3, 45, null, "right");
		bar = pagecontrol.pageControlTable;
		assertTrue(bar, bar.contains("<a href=\"list.jsp?&myPageCount=20&myPageIndex=2\" target=\"right\">上一页</a>"));
		assertFalse(bar, bar.contains("下一页"));
	}

	@Test
	public void pageSizeIsTheUsersSetting() {
		// The in-memory database is set before the option is saved, so the setting and the read
		// both go to the PAGE tenant's database.
		System.setProperty("db.url", "jdbc:h2:mem:PageControlTest_{tenant};MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		new OptSesEJBBean().setOptUsrSet("PAGE", "u1", "ROWPERDEFAULTPAG", "50");
		assertEquals(50, new PageControl("PAGE").getDefaultPageNum("PAGE", "u1"));
	}
}
