/*
 * Ties shipment lines to warehouse stock and builds shipment statistics from tbt_shipmenth. The
 * automatic tie walks each line's untied quantity across warehouses in order, inserting
 * tbt_shipmentstock rows until covered. Both statistics entry points share stat, differing only in
 * grouping expression and an optional status filter; status '0' is always excluded.
 */
package shipment;

import java.util.HashMap;
import java.util.List;

import payment.PayDb;

/** Shipment statistics and the automatic stock tie of a shipment's lines. */
public class ShipmentdBean {
	//未足量关联库存的明细行依次从有可用数的仓库关联；各行都足量时为true
	public Boolean automaticGetStockForXMLBook(String tenantID, String shipmentnum) {
		boolean all = true;
		for (Object o : PayDb.rows(tenantID, "select cast(d.c_seqno as varchar(20)), d.c_goonum, isnull(d.c_qty,0)-isnull((select sum(s.c_qty) from"
				+ " tbt_shipmentstock s where s.c_shipmentnum=d.c_shipmentnum and s.c_seqno=cast(d.c_seqno as varchar(20))),0) from tbt_shipmentd d"
				+ " where d.c_shipmentnum=? order by d.c_lineno", 3, shipmentnum)) {
			List r = (List) o;
			// need is line quantity minus what is already tied, so a rerun only tops up
			// shortfalls: qty 10 with 4 tied gives 6.
			double need = PayDb.num(r.get(2));
			for (Object w : PayDb.rows(tenantID, "select c_wahnum from tbs_stock where c_goonum=? order by c_wahnum", 1, r.get(1))) {
				String wah = (String) ((List) w).get(0);
				// take never exceeds need, so later warehouses add nothing once need hits zero; 4
				// available against need 6 ties 4 and leaves 2.
				double take = Math.min(need, ShipSesBean.avail(tenantID, wah, (String) r.get(1), ""));
				if (take > 0) {
					PayDb.exec(tenantID, "insert into tbt_shipmentstock (c_shipmentnum, c_seqno, c_wahnum, c_goonum, c_qty) values (?,?,?,?,?)", shipmentnum,
							r.get(0), wah, r.get(1), take);
					need -= take;
				}
			}
			// One short line makes the result false, yet later lines are still tied.
			all &= need <= 0;
		}
		return all;
	}

	//商务核算：期间内出货单的人民币金额、费用与毛利
	public StringBuffer doBusinessaccountQryForXML(String tenantID, String bdate, String edate, String usr_id, String stfnum) {
		String fees = "isnull(c_shipfee,0)+isnull(c_insurefee,0)+isnull(c_otherfee,0)+isnull(c_customfees1,0)+isnull(c_customfees2,0)"
				+ "+isnull(c_customfees3,0)+isnull(c_customfees4,0)+isnull(c_customfees5,0)";
		// Profit is RMB amount minus the fee sum, each fee null counted as zero; stfnum is bound
		// twice so a null disables the staff filter.
		return PayDb.list(tenantID, "c_shipmentnum,c_contractnum,c_gesnam,c_exportdate,c_rmbamt," + fees + " as c_fees,isnull(c_rmbamt,0)-(" + fees
				+ ") as c_profit", " from tbt_shipmenth where isnull(c_status,'')<>'0' and c_exportdate between isnull(?,'1900-01-01') and isnull(?,'3000-01-01')"
				+ " and (? is null or c_stfnum=?) order by c_shipmentnum", 0, 1, PayDb.v(bdate), PayDb.v(edate), PayDb.v(stfnum), PayDb.v(stfnum));
	}

	public StringBuffer initBusinessaccountQry(String tenantID, String usr_id) {
		return new ShipSesBean().initShipmentListSerachForXML(tenantID, usr_id, "");
	}

	//各客户的出货单数与发票金额：total、rows
	public HashMap getShipstatisticsQry(String tenantID, String bdate, String edate, String usr_id, int pageCount, int pageIndex) {
		return stat(tenantID, "c_gesnam", "", bdate, edate, pageCount, pageIndex);
	}

	//各月的出货单数与发票金额(state非空时只计该状态)
	public HashMap getMonthShipstatisticsQry(String tenantID, String usr_id, int pageCount, int pageIndex, String state, String bdate, String edate) {
		return stat(tenantID, "substring(cast(c_exportdate as varchar(30)),1,7)", state, bdate, edate, pageCount, pageIndex);
	}

	static HashMap stat(String tenantID, String by, String state, String bdate, String edate, int pageCount, int pageIndex) {
		// by is spliced into both select and group by; absent dates widen to the literal range
		// bounds.
		List all = PayDb.rows(tenantID, "select " + by + ", count(*), sum(isnull(c_invoiceamt,0)) from tbt_shipmenth where isnull(c_status,'')<>'0'"
				+ " and (? is null or c_status=?) and c_exportdate between isnull(?,'1900-01-01') and isnull(?,'3000-01-01') group by " + by + " order by 1", 3,
				PayDb.v(state), PayDb.v(state), PayDb.v(bdate), PayDb.v(edate));
		java.util.ArrayList rows = new java.util.ArrayList();
		for (Object o : PayDb.page(all, pageCount, pageIndex)) {
			List r = (List) o;
			rows.add(ShipSesBean.map("name", r.get(0), "count", r.get(1), "amt", ShipSesBean.fmt("NUMERIC", (String) r.get(2))));
		}
		// total counts every group, not just the page.
		return ShipSesBean.map("total", all.size(), "rows", rows);
	}
}
