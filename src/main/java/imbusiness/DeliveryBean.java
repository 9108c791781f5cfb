/*
 * Manages delivery notices: header rows in tbt_deliveryh, goods lines in tbt_deliveryd, and blank
 * or pre-filled XML forms for them. A notice can start empty, be loaded by number, or be generated
 * from a pick-up order in tbt_imsaleh and tbt_imsaled. A generated goods line keeps the order
 * line's seqno as saleseq and takes the quantity still undelivered. The shared SQL fragment LEFT
 * computes that remaining quantity and is embedded both in the generation query and in the list of
 * open order lines. Saving writes the header, an optional status, then the lines inside one
 * BillSql.run call.
 */
package imbusiness;

import common.db.DBManipulation1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Delivery notices: tbt_deliveryh and their goods tbt_deliveryd, each on a line (saleseq) of the pick-up order manunum.
 * Status: 1 new, 2 confirmed, 0 cancelled.
 */
public class DeliveryBean {

	/**
	 * Column order for values(), the update and the form. Slots 4 stfnam, 5 stfnum and 6 outdate
	 * are set by index in the form builders.
	 */
	static final String[] HEAD = { "deliverynum", "manunum", "gesnum", "gesnam", "stfnam", "stfnum", "outdate", "getdate", "remark", "area",
			"compnum", "shipdate", "rmbamt", "shipport", "destport", "ex2", "goonam", "zhuangdate", "ex3", "ex4", "payment", "paymode",
			"filename", "clsnum" };
	/**
	 * HEAD with status appended at index 24; the insert and the reads use it, while the update
	 * uses HEAD alone.
	 */
	static final String[] FORM = BillSql.concat(HEAD, new String[] { "status" });
	/**
	 * saleseq ties each goods line to the pick-up order line it came from, and LEFT matches on it.
	 */
	static final String[] GOODS = { "saleseq", "goonum", "goonam", "goospec", "unit", "qty", "price", "amt", "remark" };
	static final String[] LIST = { "deliverynum", "manunum", "gesnum", "gesnam", "outdate", "rmbamt", "stfnam", "status" };
	/**
	 * Header fields carried over from the pick-up order when a notice is generated.
	 */
	static final String[] FROM_SALE = { "manunum", "compnum", "shipdate", "clsnum" };
	static final String[] NONE = new String[0];
	//提货单明细d尚未发货的数量
	static final String LEFT = BillSql.left("tbt_deliveryd", "tbt_deliveryh", "deliverynum", "lh.c_manunum = d.c_manunum", "saleseq");

	private static Object[] values(DeliveryhBean b) {
		// Must match HEAD exactly; status is not among these values and is added separately by
		// save.
		return new Object[] { b.getDeliverynum(), b.getManunum(), b.getGesnum(), b.getGesnam(), b.getStfnam(), b.getStfnum(), b.getOutdate(),
				b.getGetdate(), b.getRemark(), b.getArea(), b.getCompnum(), b.getShipdate(), b.getRmbamt(), b.getShipport(), b.getDestport(),
				b.getEx2(), b.getGoonam(), b.getZhuangdate(), b.getEx3(), b.getEx4(), b.getPayment(), b.getPaymode(), b.getFilename(),
				b.getClsnum() };
	}

	private static StringBuffer formXML(ArrayList head, ArrayList goods) {
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", FORM, head);
		// NONE means goods lines carry no columns beyond GOODS.
		BillSql.grid(xml, "grid1", goods, 1, GOODS, NONE);
		return xml.append("</root>");
	}

	public void doSaveByCustom(String tenantID, String modNum, DeliveryhBean deliveryhBean, Vector goods) {
		save(tenantID, deliveryhBean, goods, true);
	}

	//状态为空时不变
	public void doUpdByCustom(String tenantID, String modNum, DeliveryhBean deliveryhBean, Vector goods) {
		save(tenantID, deliveryhBean, goods, false);
	}

	private void save(String tenantID, DeliveryhBean deliveryhBean, Vector goods, boolean add) {
		String deliverynum = deliveryhBean.getDeliverynum();
		BillSql.run("DeliveryBean", add ? "doSaveByCustom" : "doUpdByCustom", null, true, "", db -> {
			// The insert stores the bean's status exactly as given, even when it is null or empty;
			// the update never includes status in its HEAD write.
			if (add)
				BillSql.insert(db, "tbt_deliveryh", FORM, BillSql.plus(values(deliveryhBean), deliveryhBean.getStatus()));
			else
				BillSql.update(db, "tbt_deliveryh", HEAD, values(deliveryhBean), "deliverynum", deliverynum);
			if (!add && deliveryhBean.getStatus() != null && !"".equals(deliveryhBean.getStatus()))
				db.execUpdate("update tbt_deliveryh set c_status = ? where c_deliverynum = ?", deliveryhBean.getStatus(), deliverynum);
			// Lines are written last, keyed by the deliverynum read from the bean before the call.
			BillSql.saveRows(db, "tbt_deliveryd", "deliverynum", deliverynum, GOODS, NONE, goods);
			return null;
		});
	}

	//新发货通知：出货日期为今天，业务员为当前用户
	public StringBuffer getOneInstockToAdd(String tenantID, String modNum, String usr_id, String usrnam) {
		// One empty slot per FORM field, status included.
		ArrayList head = new ArrayList(java.util.Collections.nCopies(FORM.length, ""));
		head.set(4, usrnam);
		head.set(5, usr_id);
		head.set(6, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return formXML(head, new ArrayList());
	}

	public StringBuffer getOneInstock(String tenantID, String modNum, String deliverynum, String usr_id, String usrnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select " + BillSql.cols(FORM) + " from tbt_deliveryh where c_deliverynum = ?";
			// Status comes back at index 24, after the HEAD fields.
			ArrayList head = BillSql.rows(dbManipulation, FORM, strSql, deliverynum);
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			// seqno comes before GOODS so each grid row keeps its stored sequence number.
			strSql = "select c_seqno," + BillSql.cols(GOODS) + " from tbt_deliveryd where c_deliverynum = ? order by c_lineno";
			return formXML((ArrayList) head.get(0), BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS), strSql, deliverynum));
		} catch (Exception e) {
			BillSql.fail("DeliveryBean", "getOneInstock", strSql, e);
			return null;
		} finally {
			// If the constructor threw, dbManipulation is null and the exception this raises is
			// swallowed along with any disconnect failure.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//由提货单生成发货通知：产品为所选(seqnos为空时全部)各行尚未发货的数量，金额=数量*单价
	public StringBuffer getOneInstockBySale(String tenantID, String modNum, String manunum, String usr_id, String seqnos) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// The order header is read with Sale's own field list, so that copy() can find fields
			// by their Sale.HEAD names.
			strSql = "select " + BillSql.cols(Sale.HEAD) + " from tbt_imsaleh where c_manunum = ?";
			ArrayList sale = BillSql.rows(dbManipulation, Sale.HEAD, strSql, manunum);
			// An unknown manunum yields an empty root.
			if (sale.size() == 0)
				return new StringBuffer("<root></root>");
			// Builds a FORM-sized head and fills the FROM_SALE fields from the order header row.
			ArrayList head = BillSql.copy(FORM, FORM.length, FROM_SALE, Sale.HEAD, (ArrayList) sale.get(0));
			// Only stfnum in slot 5 and outdate in slot 6 are set. usrnam is not a parameter, so
			// the stfnam slot is left as copy() built it.
			head.set(5, usr_id);
			head.set(6, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			// d.c_seqno appears twice, once as the row's seqno and once as saleseq. LEFT gives qty
			// and LEFT times price gives amt: 100 ordered with 30 delivered gives qty 70, and at
			// price 2.5 gives amt 175. The LEFT > 0 filter drops fully delivered lines, and LEFT
			// needs the order lines aliased as d.
			strSql = "select d.c_seqno, d.c_seqno, d.c_goonum, d.c_goonam, d.c_goospec, d.c_unit, " + LEFT + ", d.c_price, " + LEFT
					+ " * d.c_price, d.c_remark from tbt_imsaled d where d.c_manunum = ? and " + LEFT + " > 0 order by d.c_lineno";
			// Parameters follow the placeholder order: the two LEFT copies in the select list,
			// then manunum, then the LEFT in the filter.
			ArrayList rows = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS), strSql, "", "", manunum, "");
			// Filtering by seqnos happens after the query, on rows that are already built.
			return formXML(head, BillSql.chosen(rows, seqnos));
		} catch (Exception e) {
			BillSql.fail("DeliveryBean", "getOneInstockBySale", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//已确认提货单中尚未发完货的产品行，strwhere为查找的单号、产品编号或品名
	public StringBuffer getManuTomakemanufactureForXML(String tenantID, String user_id, String strwhere, String colid, String sort,
			int pageCount, int pageIndex) {
		// LEFT again expects the order lines aliased as d, which this join provides.
		return BillSql.run("DeliveryBean", "getManuTomakemanufactureForXML", tenantID, false, "", db -> BillSql.leftList(db, "d.c_manunum", "h.c_splnam",
				"tbt_imsaled d join tbt_imsaleh h on h.c_manunum = d.c_manunum where h.c_status = '2'", LEFT, strwhere, colid, sort,
				pageCount, pageIndex));
	}

	/**
	 * usr_id, usrnam, opernum and mod_id do not affect the query.
	 */
	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate,
			String edate, String gesnam, String gesnum, String stat, int pageCount, int pageIndex, String colid, String strorder,
			String manunum, String deliverynum, String helpmark) {
		StringBuilder strSql = new StringBuilder("select c_deliverynum," + BillSql.cols(LIST) + " from tbt_deliveryh where 1 = 1");
		ArrayList params = new ArrayList();
		// The cast compares whole days, so a notice dated on edate still matches when a time of
		// day is stored.
		BillSql.and(strSql, params, bdate, "cast(c_outdate as date) >= ?");
		BillSql.and(strSql, params, edate, "cast(c_outdate as date) <= ?");
		BillSql.and(strSql, params, gesnam, "c_gesnam like ?");
		BillSql.and(strSql, params, gesnum, "c_gesnum like ?");
		BillSql.and(strSql, params, stat, "c_status = ?");
		BillSql.and(strSql, params, manunum, "c_manunum like ?");
		BillSql.and(strSql, params, deliverynum, "c_deliverynum like ?");
		// The quick search has three placeholders, matching the notice number, the order number
		// and gesnam.
		BillSql.and(strSql, params, helpmark, "(c_deliverynum like ? or c_manunum like ? or c_gesnam like ?)");
		return BillSql.list("DeliveryBean", "getListManuForXML", tenantID, "deliverynum", LIST, strSql, params, colid, strorder, pageCount, pageIndex);
	}

	//单号为空或已存在时为Y
	public String isExistInstocknum(String tenantID, String deliverynum) {
		return BillSql.run("DeliveryBean", "isExistInstocknum", tenantID, false, "", db -> BillSql.exists(db, "tbt_deliveryh", "deliverynum", deliverynum));
	}

	public void delInstock(String deliverynum) {
		// The detail table tbt_deliveryd is named before the header tbt_deliveryh.
		BillSql.delete("DeliveryBean", "delInstock", "deliverynum", deliverynum, "tbt_deliveryd", "tbt_deliveryh");
	}

	public void setStatus(String tenantID, String deliverynum, String status) {
		// Whatever status string the caller gives is passed to BillSql.status as is.
		BillSql.status("DeliveryBean", "setStatus", tenantID, "tbt_deliveryh", "deliverynum", deliverynum, status);
	}
}
