/*
 * Records receipts against bills and builds the contract money reports, all through static PayDb
 * helpers. A receipt passes through save, which adds it to what is already verified for the same
 * bill. If the total would exceed the bill's receivable, save refuses it and reports the excess.
 * Accepted receipts are inserted at status '2' at once, and shipment receipts then refresh their
 * contract through PaymentBean.retamt. finish later replaces each bill's single confirmation row.
 * The contract reports share one derived per-contract table, which contracts filters and pages.
 */
package shipment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import payment.PayDb;
import payment.PaymentBean;

/**
 * Verification of receipts (核销) against shipments (c_type G), sample sending bills (S) and other fees (C) in
 * tbt_gathering, whose finishing is kept in tbt_gatheringver (status 3 submitted for audit, 2 confirmed); and the
 * contract reports: receipts, fees, statements and the gain of a contract (amount less purchase payments and fees). Receipts
 * verified against a shipment count as received on its contract.
 */
public class Gathering {

	//各合同：客户、金额、已收(按合同汇率折人民币)、采购付款、费用、毛利、考核月份
	static final String CONTRACT = " from (select c.c_contractnum,c.c_gesnum,isnull(g.c_gesnam,'') as c_gesnam,c.c_compnum,c.c_subdate,c.c_status,"
			+ "isnull(c.c_rmbamt,0) as amt,cast(isnull(c.c_retamt,0)*(case when isnull(c.c_cursys,'RMB') in ('RMB','CNY','') then 1 else isnull(c.c_exchangerate,1) end)"
			+ " as numeric(18,4)) as retamt,isnull((select sum(k.c_rmbamt) from tbt_checkbookh k where k.c_contractnum="
			+ "c.c_contractnum and k.c_status in ('2','5')),0) as cost,isnull((select sum(f.c_rmbamt) from tbt_feepayment f where f.c_contractnum="
			+ "c.c_contractnum and f.c_status in ('2','5','6')),0) as fee,isnull((select max(a.c_month) from tbt_contractassess a where a.c_contractnum="
			+ "c.c_contractnum),'') as c_month from tbt_salecontracth c left join tba_gescod g on g.c_gesnum=c.c_gesnum) x where 1=1";

	/**
	 * Column list over the per-contract table x. Received is the contract's c_retamt turned into
	 * RMB by its exchange rate unless its currency is RMB, CNY or empty, so 100 at rate 7 counts
	 * as 700. Unreceived is amt minus that. Gain is amt less purchase payments and fees: amt 1000,
	 * cost 600 and fee 50 give 350.
	 */
	static final String GAIN = "x.c_contractnum,x.c_gesnam,cast(x.c_subdate as date) as subdate,x.c_status,x.amt,x.retamt,x.amt-x.retamt as unreceived,x.cost,"
			+ "x.fee,x.amt-x.cost-x.fee as gain,x.c_month";

	//核销：type的单据billno已核销(状态2)的金额
	private static double verified(String type, String billno) {
		// Only status '2' receipts count. The bill number is compared with c_billno, or with
		// c_feeno when c_billno is null, because fee receipts keep their number in c_feeno.
		return PayDb.num(PayDb.one(null, "select sum(c_amt) from tbt_gathering where c_type=? and isnull(c_billno,c_feeno)=? and c_status='2'", type, billno));
	}

	//记一笔核销，超出应收(receivable)时不记：flag为false，overstep为超出金额
	private static HashMap save(String type, String billno, String contractnum, double receivable, String amt, String cursys, String gadate, String remark,
			String exrate, String realamt, String usr_id) {
		// Returns flag and overstep; nothing is written when the check fails.
		HashMap hm = new HashMap();
		// Excess is the amount already verified plus this amount minus the receivable. With
		// receivable 1000 and 700 verified, 350 gives 50, so flag is false and overstep is "50.0";
		// 300 gives 0 and is recorded. The 0.00001 margin absorbs floating-point rounding, so a
		// total exactly equal to the receivable passes.
		double over = verified(type, billno) + PayDb.num(amt) - receivable;
		hm.put("flag", over <= 0.00001);
		hm.put("overstep", over > 0.00001 ? String.valueOf(over) : "0");
		// Fee receipts (C) store the number in c_feeno and leave c_billno null; shipments and
		// samples do the opposite. Rows go in already at status '2', so the next verified call
		// counts them. Date, rate and real amount pass through PayDb.v.
		if (over <= 0.00001)
			PayDb.exec(null, "insert into tbt_gathering (c_contractnum,c_billno,c_feeno,c_type,c_status,c_amt,c_realamt,c_cursys,c_gadate,c_remark,c_exrate,c_usr_id)"
					+ " values (?,?,?,?,'2',?,?,?,?,?,?,?)", contractnum, type.equals("C") ? null : billno, type.equals("C") ? billno : null, type, PayDb.num(amt),
					PayDb.v(realamt), cursys, PayDb.v(gadate), remark, PayDb.v(exrate), usr_id);
		// Only shipment receipts update their contract's received amount, through
		// PaymentBean.retamt keyed on c_billno.
		if (over <= 0.00001 && type.equals("G"))
			PaymentBean.retamt(null, "c_billno", billno);
		return hm;
	}

	//完成核销：strordnum为逗号分隔的单号
	private static void finish(String type, String strordnum, String status) {
		// Each comma-separated number is trimmed, its old confirmation row for this type is
		// deleted, and a new row is inserted with the current date. A bill therefore keeps one row
		// per type. An empty string yields a single empty number.
		for (String num : strordnum.split(",")) {
			PayDb.exec(null, "delete from tbt_gatheringver where c_type=? and c_billno=?", type, num.trim());
			PayDb.exec(null, "insert into tbt_gatheringver (c_type,c_billno,c_status,c_verdate) values (?,?,?,getdate())", type, num.trim(), status);
		}
	}

	/**
	 * The caller chooses the shipment status, while samples and other fees are always confirmed as
	 * '2'.
	 */
	public void doGatheringFinish(String strordnum, String status) {
		finish("G", strordnum, status);
	}

	public void doGatheringFinishSample(String strordnum) {
		finish("S", strordnum, "2");
	}

	public void doGatheringFinishOther(String strordnum) {
		finish("C", strordnum, "2");
	}

	//出运单的应收为其发票金额
	public HashMap doGatheringSaveHK(String ordnum, String lcamt, String cursys, String notgethering, String newgethering, String othergethering, String gadate,
			String remark, String payterms, String exrate, String realamt, String intnalbankfee, String usr_id) {
		// The receivable is the shipment's invoice amount, and the contract comes from the
		// shipment. With no shipment row, the contract is null and the receivable 0, so any
		// positive amount is refused. The amount recorded is the notgethering argument.
		ArrayList al = PayDb.row(null, "select c_contractnum,isnull(c_invoiceamt,0) from tbt_shipmenth where c_shipmentnum=?", 2, ordnum);
		return save("G", ordnum, al == null ? null : (String) al.get(0), al == null ? 0 : PayDb.num(al.get(1)), notgethering, cursys, gadate, remark, exrate,
				realamt, usr_id);
	}

	public HashMap doGatheringSaveSample(String ordnum, String lcamt, String cursys, String notgethering, String newgethering, String othergethering,
			String gadate, String remark, String payterms, String exrate, String realamt, String intnalbankfee, String usr_id) {
		// A sample's receivable is its c_charge; no contract is recorded.
		return save("S", ordnum, null, PayDb.num(PayDb.one(null, "select isnull(c_charge,0) from tbt_postsampleh where c_postsamplenum=?", ordnum)), notgethering,
				cursys, gadate, remark, exrate, realamt, usr_id);
	}

	public HashMap doGatheringSaveOther(HashMap params) {
		// A fee's receivable is tbt_feescharge.c_amt. The contract and the amount come from
		// params.
		return save("C", (String) params.get("ordnum"), (String) params.get("contractnum"), PayDb.num(PayDb.one(null,
				"select isnull(c_amt,0) from tbt_feescharge where c_feeno=?", params.get("ordnum"))), (String) params.get("notgethering"),
				(String) params.get("cursys"), (String) params.get("gadate"), (String) params.get("remark"), (String) params.get("exrate"),
				(String) params.get("realamt"), (String) params.get("usr_id"));
	}

	/**
	 * Builds an SQL expression for the highest confirmation status of the bill whose number is the
	 * column expression key, or '' when there is none. Type and key are spliced into the text, so
	 * callers pass fixed letters and column names.
	 */
	private static String ver(String type, String key) {
		return "isnull((select max(v.c_status) from tbt_gatheringver v where v.c_type='" + type + "' and v.c_billno=" + key + "),'')";
	}

	/**
	 * Builds an SQL expression for the latest receipt date of the bill, over receipts of every
	 * status, as text, or '' when there is none.
	 */
	private static String verdate(String type, String key) {
		return "isnull(cast((select max(cast(g.c_gadate as date)) from tbt_gathering g where g.c_type='" + type + "' and isnull(g.c_billno,g.c_feeno)=" + key
				+ ") as varchar),'')";
	}

	//未确认核销的出运单：出运编号,合同号,金额,币种,已核销,最近核销日期,客户,未核金额,核销状态,核销人,费用,确认日期；strwhere由调用方拼好
	public HashMap getShipmentall(Map<String, Object> params) {
		// Twelve columns are read by position, and verstatus<>'2' keeps only shipments not yet
		// confirmed. The caller's strwhere is appended raw after that condition over alias x, so
		// it must be empty or begin with " and".
		ArrayList al = PayDb.rows((String) params.get("tenantID"), "select * from (select s.c_shipmentnum,s.c_contractnum,isnull(s.c_invoiceamt,0) as amt,"
				+ "s.c_cursys,isnull((select sum(g.c_amt) from tbt_gathering g where g.c_type='G' and g.c_billno=s.c_shipmentnum and g.c_status='2'),0) as verified,"
				+ verdate("G", "s.c_shipmentnum") + " as verdate,s.c_gesnam,0 as lft," + ver("G", "s.c_shipmentnum") + " as verstatus,"
				+ "isnull((select max(g.c_usr_id) from tbt_gathering g where g.c_type='G' and g.c_billno=s.c_shipmentnum),'') as verman,'RMB '+cast(isnull((select"
				+ " sum(f.c_rmbamt) from tbt_feepayment f where f.c_shipmentnum=s.c_shipmentnum and f.c_status in ('2','5','6')),0) as varchar) as fee,"
				+ "isnull(cast((select max(v.c_verdate) from tbt_gatheringver v where v.c_type='G' and v.c_billno=s.c_shipmentnum) as varchar),'') as confirm,"
				+ "s.c_gescod from tbt_shipmenth s) x where x.verstatus<>'2' " + params.get("strwhere") + " order by x.c_shipmentnum", 12);
		for (int i = 0; i < al.size(); i++) {
			List r = (List) al.get(i);
			// Column 7 is a placeholder 0 in the SQL and is filled here with invoice amount minus
			// verified: 1000 less 400 gives "600.0".
			r.set(7, String.valueOf(PayDb.num(r.get(2)) - PayDb.num(r.get(4))));
		}
		// pageCount and pageIndex must be present in params and numeric; otherwise toString or
		// parseInt throws.
		HashMap hm = PayDb.record(al, Integer.parseInt(params.get("pageCount").toString()), Integer.parseInt(params.get("pageIndex").toString()));
		hm.put("strTim", PayDb.today());
		return hm;
	}

	//未确认核销的寄样单：寄样单号,客户,金额,币种,最近核销日期,运费,已核销,核销状态
	public HashMap getSample(String tenantID, String strwhere, String usr_id) {
		// Cancelled samples (status '0') are left out, confirmed ones are filtered by verstatus,
		// and strwhere is appended raw over alias x. Paging arguments are 0 and 1.
		return PayDb.record(PayDb.rows(tenantID, "select * from (select p.c_postsamplenum,p.c_gesnam,isnull(p.c_charge,0) as amt,p.c_cursys," + verdate("S",
				"p.c_postsamplenum") + " as verdate,isnull(p.c_charge,0) as charge,isnull((select sum(g.c_amt) from tbt_gathering g where g.c_type='S' and"
				+ " g.c_billno=p.c_postsamplenum and g.c_status='2'),0) as verified," + ver("S", "p.c_postsamplenum") + " as verstatus,p.c_expressnum,p.c_gesnum"
				+ " from tbt_postsampleh p where isnull(p.c_status,'')<>'0') x where x.verstatus<>'2' " + strwhere + " order by x.c_postsamplenum", 8), 0, 1);
	}

	//其它费用(别名gh)：费用编号,最近核销日期,费用编号,合同号,客户代码,币种,费用金额,客户名称,金额,已核销,已确认(Y/N),业务类型(G出运/P合同/C其它)
	public HashMap getFeesOther(String tenantID, String strwhere, String usr_id) {
		// A fee shows Y when its highest confirmation status is '2'. Its business type is G when
		// it has a shipment, otherwise P when it has a contract, otherwise C. strwhere is appended
		// raw after the status filter.
		return PayDb.record(PayDb.rows(tenantID, "select gh.c_feeno," + verdate("C", "gh.c_feeno") + ",gh.c_feeno,gh.c_contractnum,gh.c_gesnum,gh.c_cursys,"
				+ "isnull(gh.c_amt,0),gh.c_gesnam,isnull(gh.c_amt,0),isnull((select sum(g.c_amt) from tbt_gathering g where g.c_type='C' and g.c_feeno=gh.c_feeno"
				+ " and g.c_status='2'),0),case when " + ver("C", "gh.c_feeno") + "='2' then 'Y' else 'N' end,case when isnull(gh.c_shipmentnum,'')<>'' then 'G'"
				+ " when isnull(gh.c_contractnum,'')<>'' then 'P' else 'C' end from tbt_feescharge gh where gh.c_status<>'0' " + strwhere + " order by gh.c_feeno", 12),
				0, 1);
	}

	//合同的收款(type为收款类别，C为全部)
	public StringBuffer getListEarnings(String tenantID, String usr_id, String type, String contractnum, String modNum) {
		// The (?='C' or c_type=?) test binds the type twice. A null type or 'C' makes the first
		// comparison true and lists every type, while 'G' lists only shipment receipts. Because
		// 'C' is also the fee type, fee receipts cannot be listed on their own.
		String cols = "cast(c_gadate as date) as gadate,c_type,isnull(c_billno,c_feeno) as billno,c_listno,c_cursys,c_amt,c_realamt,c_status";
		return PayDb.xml(PayDb.grid("grid1", cols, PayDb.rows(tenantID, "select " + cols + " from tbt_gathering where c_contractnum=? and (?='C' or c_type=?)"
				+ " order by c_gadate", 8, contractnum, common.utils.Utils.nullToDefault(type, "C"), type)));
	}

	//合同的费用付款申请
	public StringBuffer getFeeDetail(String tenantID, String usr_id, String contractnum, String type, String modNum) {
		// Fee payment requests at status '0' are left out.
		String cols = "c_paymentbillnum,cast(c_applydate as date) as applydate,c_gatheringnam,c_cursys,c_payamt,c_rmbamt,c_status";
		return PayDb.xml(PayDb.grid("grid1", cols, PayDb.rows(tenantID, "select " + cols + " from tbt_feepayment where c_contractnum=? and c_status<>'0'"
				+ " order by c_paymentbillnum", 7, contractnum)));
	}

	//合同的考核月份
	public String setAssessmentMonth(String contractnum, String assessmentMonth) {
		// Delete-then-insert keeps one month per contract, which CONTRACT reads back with max. The
		// result is always "1".
		PayDb.exec(null, "delete from tbt_contractassess where c_contractnum=?", contractnum);
		PayDb.exec(null, "insert into tbt_contractassess (c_contractnum,c_month) values (?,?)", contractnum, assessmentMonth);
		return "1";
	}

	private static int page(HashMap hm, String key, int dflt) {
		// A missing or blank entry, as judged by PayDb.v, falls back to dflt; a non-numeric one
		// throws NumberFormatException.
		return PayDb.v(hm.get(key)) == null ? dflt : Integer.parseInt(PayDb.v(hm.get(key)));
	}

	//合同毛利一览：日期、状态、考核月份、客户、合同号及模糊查询
	private static StringBuffer contracts(HashMap hm, String cols, String groupOrder) {
		// Shared report path. Each filter present in hm adds its clause to the text appended after
		// CONTRACT, whose own where 1=1 lets every clause start with " and". Its value goes into p
		// in the same order.
		ArrayList p = new ArrayList();
		String where = "";
		// Several keys share one clause. Setting both status and salecontracstatus, or more than
		// one of contractnum, contnum and billnum, adds that clause twice with both values bound.
		String[][] f = { { "bdate", " and x.c_subdate>=?" }, { "edate", " and x.c_subdate<=?" }, { "status", " and x.c_status=?" },
				{ "salecontracstatus", " and x.c_status=?" }, { "assessmentmonths", " and x.c_month=?" }, { "gesnam", " and x.c_gesnam like ?" },
				{ "contractnum", " and x.c_contractnum like ?" }, { "contnum", " and x.c_contractnum like ?" }, { "billnum", " and x.c_contractnum like ?" },
				{ "compnam", " and x.c_compnum like ?" } };
		for (int i = 0; i < f.length; i++)
			if (PayDb.v(hm.get(f[i][0])) != null) {
				where += f[i][1];
				// Like clauses get the value wrapped in %. Entry 1, the end date, gets " 23:59:59"
				// appended so the whole day counts. Other values are bound as given.
				p.add(f[i][1].endsWith("like ?") ? "%" + PayDb.v(hm.get(f[i][0])) + "%" : i == 1 ? PayDb.v(hm.get(f[i][0])) + " 23:59:59" : PayDb.v(hm.get(f[i][0])));
			}
		where += PayDb.like((String) hm.get("search"), p, "x.c_contractnum", "x.c_gesnam", "x.c_compnum");
		// The free-text search adds its own clause and values through PayDb.like over contract
		// number, customer name and company. groupOrder follows the where text, so it may carry
		// group by and order by. Paging defaults to 0 and 1.
		return PayDb.list((String) hm.get("tenantID"), cols, CONTRACT + where + groupOrder, page(hm, "pageCount", 0), page(hm, "pageIndex", 1), p.toArray());
	}

	//收款情况
	public StringBuffer gatheringString(HashMap hm) {
		// Per-contract gain, sorted by the requested column and direction; the default is newest
		// contract number first.
		return contracts(hm, GAIN, PayDb.order((String) hm.get("colid"), (String) hm.get("strorder"), "x.c_contractnum desc"));
	}

	public StringBuffer getContractStatement(HashMap hm) {
		// Same columns as gatheringString, always sorted by contract number descending.
		return contracts(hm, GAIN, " order by x.c_contractnum desc");
	}

	//按经营单位的毛利
	public StringBuffer showTradeGainbywy(HashMap hm) {
		// Totals per company with the largest gain first; received amounts are not summed here.
		return contracts(hm, "x.c_compnum,count(*) as contracts,sum(x.amt) as amt,sum(x.cost) as cost,sum(x.fee) as fee,sum(x.amt-x.cost-x.fee) as gain",
				" group by x.c_compnum order by sum(x.amt-x.cost-x.fee) desc");
	}

	//按客户的毛利
	public StringBuffer showTradeGainByProduct(HashMap hm) {
		// Totals per customer number; the name is taken with max because grouping is by number
		// only.
		return contracts(hm, "x.c_gesnum,max(x.c_gesnam) as gesnam,count(*) as contracts,sum(x.amt) as amt,sum(x.cost) as cost,sum(x.fee) as fee,"
				+ "sum(x.amt-x.cost-x.fee) as gain", " group by x.c_gesnum order by sum(x.amt-x.cost-x.fee) desc");
	}

	//按考核月份的毛利
	public StringBuffer getTradeGainByCategory(HashMap hm) {
		// Totals per assessment month in ascending order; contracts without a month form one group
		// under ''.
		return contracts(hm, "x.c_month,count(*) as contracts,sum(x.amt) as amt,sum(x.retamt) as retamt,sum(x.cost) as cost,sum(x.fee) as fee,"
				+ "sum(x.amt-x.cost-x.fee) as gain", " group by x.c_month order by x.c_month");
	}

	//出运单及其核销
	public StringBuffer getShipmentStatement(HashMap hm) {
		ArrayList p = new ArrayList();
		String where = "";
		// Filters built locally for the shipment table alias s rather than through contracts.
		String[][] f = { { "shipmentnum", " and s.c_shipmentnum like ?" }, { "contnum", " and s.c_contractnum like ?" }, { "gesnam", " and s.c_gesnam like ?" },
				{ "status", " and s.c_status=?" } };
		for (int i = 0; i < f.length; i++)
			if (PayDb.v(hm.get(f[i][0])) != null) {
				where += f[i][1];
				// The first three entries are like clauses wrapped in %; status, at index 3, is an
				// exact match.
				p.add(i < 3 ? "%" + PayDb.v(hm.get(f[i][0])) + "%" : PayDb.v(hm.get(f[i][0])));
			}
		// Each shipment shows its verified total of status '2' receipts and its highest
		// confirmation status. The search text covers shipment and contract numbers.
		return PayDb.list((String) hm.get("tenantID"), "s.c_shipmentnum,s.c_contractnum,s.c_gesnam,s.c_status,s.c_cursys,s.c_invoiceamt,isnull((select"
				+ " sum(r.c_amt) from tbt_gathering r where r.c_type='G' and r.c_billno=s.c_shipmentnum and r.c_status='2'),0) as verified," + ver("G",
				"s.c_shipmentnum") + " as verstatus", " from tbt_shipmenth s where 1=1" + where + PayDb.like((String) hm.get("search"), p, "s.c_shipmentnum", "s.c_contractnum") + " order by"
				+ " s.c_shipmentnum desc", page(hm, "pageCount", 0), page(hm, "pageIndex", 1), p.toArray());
	}

	//沉淀资金：各客户已登记未分摊的到款
	public StringBuffer getSink(HashMap hm) {
		// Counts and sums registered arrivals at status '1' per customer name and currency, using
		// the real amount when present. A missing customer filter becomes '%%'. Missing date
		// bounds fall back to wide fixed dates, and the end bound always gets " 23:59:59"
		// appended.
		return PayDb.list((String) hm.get("tenantID"), "isnull(c_gesnam,'') as gesnam,c_cursys,count(*) as registers,sum(isnull(c_realamt,c_amt)) as amt",
				" from tbt_gathering_m where c_status='1' and isnull(c_gesnam,'') like ? and c_gadate between ? and ? group by isnull(c_gesnam,''),c_cursys"
						+ " order by isnull(c_gesnam,'')", page(hm, "pageCount", 0), page(hm, "pageIndex", 1), "%" + (PayDb.v(hm.get("gesnam")) == null ? "" : PayDb.v(hm.get("gesnam"))) + "%",
				PayDb.v(hm.get("bdate")) == null ? "1900-01-01" : hm.get("bdate"), (PayDb.v(hm.get("edate")) == null ? "9999-12-31" : hm.get("edate")) + " 23:59:59");
	}
}
