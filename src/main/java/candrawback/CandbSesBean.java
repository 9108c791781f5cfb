/*
 * Data access for export tax refund tracking, all done through PayDb. It inserts and updates
 * refund records keyed by c_cannum and sums a shipment's line amounts. It reads the refund amount
 * from the sales cost calculation. It also builds a paged list that joins shipments to their
 * refund records, with optional date, status, number and sort filters.
 */
package candrawback;

import java.util.ArrayList;

import payment.PayDb;

/**
 * 退税追踪：出运单(tbt_shipmenth，作废的除外)及其退税记录(tbt_candrawback，c_cannum为记录号)
 */
public class CandbSesBean {
	//列表各列：第一列出运号为行id
	static final String LIST = "h.c_shipmentnum,d.c_cannum,h.c_contractnum,h.c_gesnam,cast(h.c_exportdate as date) as exportdate,"
			+ "isnull((select sum(s.c_amt) from tbt_shipmentd s where s.c_shipmentnum=h.c_shipmentnum),0) as amt,d.c_staus,d.c_qualityterms,"
			+ "cast(d.c_reportdate as date) as reportdate,cast(d.c_predict_drawbackdate as date) as predict_drawbackdate,d.c_drawbackamt,"
			+ "cast(d.c_real_drawbackdate as date) as real_drawbackdate";

	//新增退税记录，返回其记录号
	public String addDrawbackInfo(String shipmentnum, String staus, String qualityterms, String reportdate, String predict_drawbackdate,
			String drawbackamt, String real_drawbackdate) {
		PayDb.exec(null, "insert into tbt_candrawback (c_shipmentnum,c_staus,c_qualityterms,c_reportdate,c_predict_drawbackdate,c_drawbackamt,"
				+ "c_real_drawbackdate) values (?,?,?,?,?,?,?)", PayDb.v(shipmentnum), PayDb.v(staus), PayDb.v(qualityterms), PayDb.v(reportdate),
				PayDb.v(predict_drawbackdate), PayDb.v(drawbackamt), PayDb.v(real_drawbackdate));
		// The new record's number is read back as the largest c_cannum stored for this shipment
		// after the insert.
		return PayDb.one(null, "select max(c_cannum) from tbt_candrawback where c_shipmentnum = ?", PayDb.v(shipmentnum));
	}

	//出运单各行金额之和
	public String getAmtbyShipmentnum(String shipmentnum) {
		return PayDb.one(null, "select isnull(sum(c_amt),0) from tbt_shipmentd where c_shipmentnum = ?", shipmentnum);
	}

	//出运单各列(第一列出运号为行id)：出运号、退税记录号、合同号、客户、出口日期、金额、退税状态、备注、申报日期、预计退税日期、退税金额、实际退税日期
	public StringBuffer getListForDrawbackXML(String usr_id, String tenantID, String bdate, String edate, String shipmentnum, String stat,
			String strorder, String colid, int pageCount, int pageIndex) {
		ArrayList p = new ArrayList();
		// The left join keeps shipments that have no refund record, with their d columns null, and
		// drops shipments whose c_status is '0'. A shipment with several refund records appears
		// once per record.
		String where = " from tbt_shipmenth h left join tbt_candrawback d on d.c_shipmentnum=h.c_shipmentnum where isnull(h.c_status,'')<>'0'";
		if (PayDb.v(bdate) != null) {
			where += " and h.c_exportdate>=?";
			p.add(bdate.trim());
		}
		// The start bound compares the raw export timestamp while the end bound casts it to date,
		// so an export at any time on the end day is still included.
		if (PayDb.v(edate) != null) {
			where += " and cast(h.c_exportdate as date)<=?";
			p.add(edate.trim());
		}
		// A shipment with no refund record has a null status, which isnull turns into '' before
		// the comparison.
		if (PayDb.v(stat) != null) {
			where += " and isnull(d.c_staus,'')=?";
			p.add(stat.trim());
		}
		where += PayDb.like(shipmentnum, p, "h.c_shipmentnum");
		// Parameters are collected in the same order as the placeholders appended to where.
		// PayDb.like receives p along with the column, and "h.c_shipmentnum desc" is the sort used
		// when colid gives none.
		return PayDb.list(tenantID, LIST, where + PayDb.order(colid, strorder, "h.c_shipmentnum desc"), pageCount, pageIndex, p.toArray());
	}

	//出运单成本核算(tbt_salecostcalculator，类型S)的退税额，无时为0
	public String getRefundAmt(String shipmentnum) {
		String amt = PayDb.one(null, "select c_untreadtaxamt from tbt_salecostcalculator where c_billno = ? and c_type = 'S'", shipmentnum);
		// An empty result is reported as "0" instead of "".
		return amt.equals("") ? "0" : amt;
	}

	public void updDrawbackInfo(String shipmentnum, String staus, String qualityterms, String reportdate, String predict_drawbackdate,
			String drawbackamt, String real_drawbackdate, String cannum) {
		PayDb.exec(null, "update tbt_candrawback set c_shipmentnum=?,c_staus=?,c_qualityterms=?,c_reportdate=?,c_predict_drawbackdate=?,"
				+ "c_drawbackamt=?,c_real_drawbackdate=? where c_cannum=?", PayDb.v(shipmentnum), PayDb.v(staus), PayDb.v(qualityterms),
				PayDb.v(reportdate), PayDb.v(predict_drawbackdate), PayDb.v(drawbackamt), PayDb.v(real_drawbackdate), cannum);
	}
}
