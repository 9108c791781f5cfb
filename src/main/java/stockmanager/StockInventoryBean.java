/*
 * Wraps a StockDB.Bill for inventory count bills, so adding, editing, status changes and head and
 * line reads all go to BILL. The head list comes from StockDelBean.heads. The count sheet for a
 * warehouse is built from its current stock goods and then paged.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//盘点单：tbs_inventoryh/tbs_inventoryd，状态 0作废 1录入 2确认(实盘与账面之差记入台账，类型INVENTORY)
public class StockInventoryBean {
	private static final String CLS = "StockInventoryBean";

	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "fqty", "disfqty", "plqty",
			"plamt"};

	/**
	 * The last argument selects one row per count line: warehouse, goods, counted minus book
	 * qualified quantity, counted minus book unqualified quantity, price and count date. isnull
	 * turns a blank value into 0, so book 8 and counted 10 gives +2, while book 8 with no count
	 * gives -8.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_inventoryh", "tbs_inventoryd", "inventorynum",
			new String[] {"inventorynum", "invdat", "operator", "wahnum", "remark"}, LINE, "INVENTORY", "2",
			"select h.c_wahnum, d.c_goonum, isnull(d.c_fqty,0) - isnull(d.c_qty,0), isnull(d.c_disfqty,0) - isnull(d.c_disqty,0), d.c_price, h.c_invdat"
					+ " from tbs_inventoryh h join tbs_inventoryd d on d.c_inventorynum = h.c_inventorynum where h.c_inventorynum = ?");

	public boolean addOneStockInventory(String inventorynum, String status, stockInventoryhBean inventh, Vector lines) {
		return BILL.add(inventorynum, status, inventh, lines, null);
	}

	public boolean chkStockInventExistOrNot(String inventorynum) {
		return BILL.exists(inventorynum);
	}

	//Record的行同报损单列表；另有allCount
	public HashMap getAllStockInventoryh(String bdate, String edate, int pageCount, int pageIndex, String inventorynum, String wahnum,
			String status) {
		return StockDelBean.heads(CLS, "tbs_inventoryh", "inventorynum", bdate, edate, pageCount, pageIndex, inventorynum, wahnum, status);
	}

	public stockInventoryhBean getOneStockInventoryh(String inventorynum) {
		return BILL.head(stockInventoryhBean.class, inventorynum);
	}

	public Vector getStockInventdByInventnum(String inventorynum) {
		return BILL.lines(stockInventorydBean.class, inventorynum);
	}

	//仓库的库存货品(账面合格、不合格数量，单价，金额)：{"Record": 第pageIndex页, "allCount"}
	public HashMap getStockInventdByWahnum(String wahnum, String hlpmrk, String goonums, int pageIndex, int pageCount) {
		Vector v = new Vector();
		for (Object r : StockDelBean.stockGoods(CLS, wahnum, hlpmrk, goonums)) {
			ArrayList row = (ArrayList) r;
			// Each stockGoods row is read by position into these eight fields, so their order must
			// match the columns stockGoods returns. The counted quantities stay unset.
			v.add(StockDB.bean(stockInventorydBean.class, new String[] {"goonum", "goonam", "standard", "unit", "qty", "price", "amt", "disqty"}, row));
		}
		return StockDB.record(v, pageCount, pageIndex);
	}

	public boolean setStockInventStatus(String inventorynum, String status) {
		return BILL.status(inventorynum, status);
	}

	public boolean updStockInventory(String inventorynum, String status, stockInventoryhBean inventh, Vector lines) {
		return BILL.upd(inventorynum, status, inventh, lines);
	}
}
