/*
 * Keeps fee payment requests and fee charges in the database through PayDb and answers the screens
 * with XML from PayDb.xml, form and grid. A request gets an FK number when its form opens and is
 * stored with status 1 and numbered lines. It goes into approval through PayDb.flow (status 3, or
 * 2 when no step is left) and is paid (5) only from 2, after which it may take refunds (6).
 * PayDb.back returns 2 or 3 to 1. Lines are always deleted and written again as a whole. The list
 * methods grow a where clause and its parameter list together, and their orders must match.
 */
package payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Fee payment requests (tbt_feepayment, fee lines in tbt_feepaymentd, flow "feepayflow") and other fee
 * charges to customers (tbt_feescharge, lines in tbt_feeschargeb).
 * Request status: 1 saved, 3 in approval, 2 approved, 5 paid, 6 paid and refunded, 0 cancelled.
 */
public class FeepaymentBean {

	//表头各列，依次对应 values(FeepayBean)
	static final String HEAD = "c_applydate,c_applymancod,c_operatorcod,c_gatheringnam,c_contractnum,c_shipmentnum,c_operationcod,c_deptnum,"
			+ "c_payterm,c_paymode,c_cursys,c_exrate,c_payamt,c_rmbamt,c_bank,c_bankaccounts,c_remark,c_paymentflg,c_filename,c_manunum,"
			+ "c_accounttype,c_accountname,c_paymentbillnum";

	//列表各列
	static final String LIST = "f.c_paymentbillnum,cast(f.c_applydate as date) as applydate,f.c_applymancod,isnull(st.c_stfnam,'') as applymannam,"
			+ "f.c_gatheringnam,f.c_contractnum,f.c_shipmentnum,f.c_operationcod,f.c_cursys,f.c_payamt,f.c_rmbamt,f.c_status,f.c_flownum,"
			+ "f.c_tacheseqno,cast(f.c_paydate as date) as paydate,f.c_paidamt,f.c_backamt";

	/**
	 * where 1=1 lets every filter be appended as " and ...", whether or not another filter came
	 * before it.
	 */
	static final String FROM = " from tbt_feepayment f left join ta_stfcod st on st.c_stfnum=f.c_applymancod where 1=1";

	/**
	 * Serves both as the select list and, through PayDb.names, as the form item names, so the cast
	 * date is aliased to give the item name subdate.
	 */
	static final String FEE = "c_feeno,c_stfnum,c_stfnam,cast(c_subdate as date) as subdate,c_operator,c_gesnum,c_gesnam,c_amt,c_realamt,c_cursys,"
			+ "c_exrate,c_recordedflg,c_remark,c_contractnum,c_shipmentnum,c_status";

	/**
	 * Returns the 23 values in HEAD's order, ending with paymentbillnum, which HEAD must keep as
	 * its last column; adding a column means changing both at the same position. Blank dates,
	 * rates and amounts become null; other text is kept as given.
	 */
	private static Object[] values(FeepayBean b) {
		return new Object[] { PayDb.v(b.getApplydate()), b.getApplymancod(), b.getOperatorcod(), b.getGatheringnam(), b.getContractnum(),
				b.getShipmentnum(), b.getOperationcod(), b.getDeptnum(), b.getPayterm(), b.getPaymode(), b.getCursys(), PayDb.v(b.getExrate()),
				PayDb.v(b.getPayamt()), PayDb.v(b.getRmbamt()), b.getBank(), b.getBankaccounts(), b.getRemark(), b.getPaymentflg(),
				b.getFilename(), b.getManunum(), b.getAccounttype(), b.getAccountname(), b.getPaymentbillnum() };
	}

	//费用明细：每行为 行id,费用名称,金额,备注
	private static void saveLines(String tenantID, String table, String keycol, String num, Vector v) {
		// Replaces all lines of bill num: it deletes them, then inserts the Vector's rows with
		// c_seqno 1, 2, ... in Vector order. Element 0 of each row, the grid row id, is not
		// stored. A short row gives "" for missing items, and a blank amount is stored as null. A
		// null Vector leaves the bill with no lines.
		PayDb.exec(tenantID, "delete from " + table + " where " + keycol + "=?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			List l = (List) v.get(i);
			PayDb.exec(tenantID, "insert into " + table + " (" + keycol + ",c_seqno,c_feenam,c_amt,c_remark) values (?,?,?,?,?)", num, i + 1,
					PayDb.at(l, 1), PayDb.v(PayDb.at(l, 2)), PayDb.at(l, 3));
		}
	}

	public int isExistFeepaynum(String paymentbillnum) {
		// Gives 1 for any count other than "0"; the count comes back from one as trimmed text.
		return PayDb.one(null, "select count(*) from tbt_feepayment where c_paymentbillnum=?", paymentbillnum).equals("0") ? 0 : 1;
	}

	public StringBuffer getOneFeepayAddForXML(String tenantID, String usr_id, String usrnam, String stfcod) {
		// Only computes the next number; nothing is inserted until doSaveForAdd runs with it.
		String num = PayDb.newNum(tenantID, "tbt_feepayment", "c_paymentbillnum", "FK");
		// The eight values line up with the eight names: currency RMB, rate 1 and status 1; the
		// line grid starts empty.
		return PayDb.xml(PayDb.form("paymentbillnum,applydate,applymancod,operatorcod,usrnam,cursys,exrate,status",
				java.util.Arrays.asList(num, PayDb.today(), stfcod, stfcod, usrnam, "RMB", "1", "1")),
				PayDb.grid("grid1", "c_seqno,c_feenam,c_amt,c_remark", new ArrayList()));
	}

	//单号重复时调用方传来空的bean：不保存
	public void doSaveForAdd(String tenantID, FeepayBean feepaybean, Vector v) {
		// A blank bill number means no save at all, neither header nor lines.
		if (PayDb.v(feepaybean.getPaymentbillnum()) == null)
			return;
		// HEAD with every name turned into ? gives the 23 placeholders; for example
		// "c_applydate,c_applymancod" becomes "?,?". The status is fixed at 1.
		PayDb.exec(tenantID, "insert into tbt_feepayment (" + HEAD + ",c_status) values (" + HEAD.replaceAll("\\w+", "?") + ",'1')", values(feepaybean));
		saveLines(tenantID, "tbt_feepaymentd", "c_paymentbillnum", feepaybean.getPaymentbillnum(), v);
	}

	//新建或被退回的申请才能修改
	public boolean doSaveForUpd(String tenantID, FeepayBean feepaybean, Vector v) {
		// A null status counts as 1. A missing request gives "" and so returns false, like any
		// status other than 1.
		String status = PayDb.one(tenantID, "select isnull(c_status,'1') from tbt_feepayment where c_paymentbillnum=?", feepaybean.getPaymentbillnum());
		if (!status.equals("1"))
			return false;
		// Dropping ",c_paymentbillnum" and turning each comma into "=?," gives
		// "c_applydate=?,...,c_accountname=? where c_paymentbillnum=?". That is 22 set values plus
		// the key, which is exactly what values() returns, in that order.
		PayDb.exec(tenantID, "update tbt_feepayment set " + HEAD.replace(",c_paymentbillnum", "").replace(",", "=?,") + "=? where c_paymentbillnum=?",
				values(feepaybean));
		saveLines(tenantID, "tbt_feepaymentd", "c_paymentbillnum", feepaybean.getPaymentbillnum(), v);
		return true;
	}

	public StringBuffer getOneFeepayUpdForXML(String tenantID, String paymentbillnum, String usr_id, String usrnam) {
		// The substring drops HEAD's first and last columns, which are selected at the front
		// instead, and c_filename is aliased so the form item is fileName. The same string serves
		// as the select list and, through names, as the item names and the column count.
		String cols = "c_paymentbillnum,cast(c_applydate as date) as applydate," + HEAD.substring(HEAD.indexOf(',') + 1, HEAD.lastIndexOf(',')).replace("c_filename",
				"c_filename as fileName") + ",c_status,c_flownum,c_tacheseqno,cast(c_paydate as date) as paydate,c_paidamt,c_paidrmbamt,c_backamt";
		// If the request is missing, row is null and the form comes back with empty items.
		return PayDb.xml(PayDb.form(cols, PayDb.row(tenantID, "select " + cols + " from tbt_feepayment where c_paymentbillnum=?", PayDb.names(cols).length, paymentbillnum)),
				PayDb.grid("grid1", "c_seqno,c_feenam,c_amt,c_remark",
						PayDb.rows(tenantID, "select c_seqno,c_feenam,c_amt,c_remark from tbt_feepaymentd where c_paymentbillnum=? order by c_seqno", 4, paymentbillnum)));
	}

	public boolean setFeepayStatus(String paymentbillnum, String status) {
		// The new status is written as given, whatever the current one is; the result is false
		// only when the request does not exist.
		if (isExistFeepaynum(paymentbillnum) == 0)
			return false;
		PayDb.exec(null, "update tbt_feepayment set c_status=? where c_paymentbillnum=?", status, paymentbillnum);
		return true;
	}

	public void doRecover(String tenantID, String paymentbillnum) {
		// Only a cancelled request (status 0) returns to 1; others are left as they are.
		PayDb.exec(tenantID, "update tbt_feepayment set c_status='1' where c_paymentbillnum=? and c_status='0'", paymentbillnum);
	}

	public void delFeepayment(String paymentbillnum) {
		// The lines go first, then the header, with no status check.
		PayDb.exec(null, "delete from tbt_feepaymentd where c_paymentbillnum=?", paymentbillnum);
		PayDb.exec(null, "delete from tbt_feepayment where c_paymentbillnum=?", paymentbillnum);
	}

	//送审：btacheseqno为申请人自己所在环节
	public boolean FeepaymentDook(HashMap hm) {
		// Sends the request into approval. With apply true the first step at or after btacheseqno
		// is taken, and the move is recorded under userid.
		return PayDb.flow((String) hm.get("tenantID"), "tbt_feepayment", "c_paymentbillnum", (String) hm.get("paymentbillnum"), "feepayflow",
				(String) hm.get("flownum"), (String) hm.get("btacheseqno"), (String) hm.get("userid"), true);
	}

	public boolean FeepayDopass(HashMap hm) {
		// Approves the current step. The next step after btacheseqno is taken and recorded under
		// actuserid; with no step left the request becomes approved (2).
		return PayDb.flow((String) hm.get("tenantID"), "tbt_feepayment", "c_paymentbillnum", (String) hm.get("paymentbillnum"), "feepayflow",
				(String) hm.get("flownum"), (String) hm.get("btacheseqno"), (String) hm.get("actuserid"), false);
	}

	public void FeepayDoback(String paymentbillnum, String strwhere, String usr_id, String flownum) {
		// Sends a request that is in approval or approved (3 or 2) back to 1 and deletes its
		// pending moves; requests in other states keep their status.
		PayDb.back(null, "tbt_feepayment", "c_paymentbillnum", paymentbillnum, "feepayflow");
	}

	//终止审批
	public void doBack(String usr_id, String paymentbillnum) {
		// Has the same effect as FeepayDoback: the request goes back to 1 and its pending moves
		// are removed.
		PayDb.back(null, "tbt_feepayment", "c_paymentbillnum", paymentbillnum, "feepayflow");
	}

	//整行：第12列为所在环节，第19列为流程号
	public ArrayList doFeepayApprove(String paymentbillnum) {
		// Indexes count from 0: 11 is the status, 12 the step and 19 the flow number. The result
		// is null when the request does not exist.
		return PayDb.row(null, "select c_paymentbillnum,c_applydate,c_applymancod,c_operatorcod,c_gatheringnam,c_contractnum,c_shipmentnum,"
				+ "c_operationcod,c_deptnum,c_payterm,c_paymode,c_status,c_tacheseqno,c_cursys,c_exrate,c_payamt,c_rmbamt,c_bank,c_bankaccounts,"
				+ "c_flownum from tbt_feepayment where c_paymentbillnum=?", 20, paymentbillnum);
	}

	//应付金额、汇率、人民币金额
	public ArrayList getFeepayly(String paymentbillnum) {
		// Null amounts read as 0 and a null rate as 1, so callers always get numbers as text. The
		// result is null when there is no such request.
		return PayDb.row(null, "select isnull(c_payamt,0),isnull(c_exrate,1),isnull(c_rmbamt,0) from tbt_feepayment where c_paymentbillnum=?", 3, paymentbillnum);
	}

	//付款生效
	public void doFeepayOK(String tenantID, String paymentbillnum, String namt, String ndate, String remark, String exrate, String rmbamt) {
		// Only an approved request (2) becomes paid (5); for any other status no row changes and
		// nothing reports it.
		PayDb.exec(tenantID, "update tbt_feepayment set c_status='5',c_paidamt=?,c_paydate=?,c_exrate=?,c_paidrmbamt=? where c_paymentbillnum=? and c_status='2'",
				PayDb.v(namt), PayDb.v(ndate), PayDb.v(exrate), PayDb.v(rmbamt), paymentbillnum);
	}

	//已付费用退回：退款作为到款登记listno收到，计入退回金额并关闭该登记
	public void doFeepayBack(HashMap<String, Object> hm) {
		String tenantID = (String) hm.get("tenantID");
		// Refunds add up: an earlier 100 and a new 30 give c_backamt 130. Only paid (5) or already
		// refunded (6) requests take them, and c_listno is overwritten by the latest register.
		PayDb.exec(tenantID, "update tbt_feepayment set c_status='6',c_backamt=isnull(c_backamt,0)+?,c_listno=? where c_paymentbillnum=? and c_status in ('5','6')",
				PayDb.num(hm.get("amt")), hm.get("listno"), hm.get("paymentbillnum"));
		// The register is closed with status 5 and linked to the request even when the update
		// above changed no row.
		PayDb.exec(tenantID, "update tbt_gathering_m set c_status='5',c_backnum=? where c_listno=?", hm.get("paymentbillnum"), hm.get("listno"));
	}

	/**
	 * Appends the date, code and helpmark filters to where, adding each parameter to p at the same
	 * moment so placeholders and values stay in step. An end date d is compared as d 23:59:59,
	 * which keeps the whole last day. pageCount and pageIndex must be present, because their text
	 * is parsed to int.
	 */
	private StringBuffer list(HashMap hm, String where, ArrayList p) {
		String bdate = (String) hm.get("bdate"), edate = (String) hm.get("edate");
		if (PayDb.v(bdate) != null) {
			where += " and f.c_applydate>=?";
			p.add(bdate.trim());
		}
		if (PayDb.v(edate) != null) {
			where += " and f.c_applydate<=?";
			p.add(edate.trim() + " 23:59:59");
		}
		// Each key maps to the column f.c_ plus the key and is compared for equality.
		for (String col : new String[] { "operationcod", "applymancod" })
			if (PayDb.v(hm.get(col)) != null) {
				where += " and f.c_" + col + "=?";
				p.add(PayDb.v(hm.get(col)));
			}
		where += PayDb.like((String) hm.get("helpmark"), p, "f.c_paymentbillnum", "f.c_gatheringnam", "f.c_contractnum", "f.c_shipmentnum", "f.c_remark");
		return PayDb.list((String) hm.get("tenantID"), LIST, FROM + where + PayDb.order((String) hm.get("colid"), (String) hm.get("strorder"), "f.c_paymentbillnum desc"),
				Integer.parseInt(hm.get("pageCount").toString()), Integer.parseInt(hm.get("pageIndex").toString()), p.toArray());
	}

	public StringBuffer getListForApplication(HashMap hm) {
		ArrayList p = new ArrayList();
		String where = "";
		// A blank status lists requests in every status.
		if (PayDb.v(hm.get("status")) != null) {
			where = " and f.c_status=?";
			p.add(PayDb.v(hm.get("status")));
		}
		return list(hm, where, p);
	}

	//待当前用户审批的申请
	public StringBuffer getListForApproval(HashMap hm) {
		ArrayList p = new ArrayList();
		// The pending approvers are a comma list. Wrapping both the list and the user in commas
		// matches whole ids only, so user u1 matches ",u2,u1," but not ",u10,".
		p.add("%," + hm.get("usr_id") + ",%");
		return list(hm, " and f.c_status='3' and exists (select 1 from tbt_tradeflowmove m where m.c_flowcode='feepayflow' and m.c_billno=f.c_paymentbillnum"
				+ " and m.c_appstatus is null and ','+m.c_pendingappman+',' like ?)", p);
	}

	//付款确认列表：status为 2' or f.c_status='5 形式的状态串
	public StringBuffer getXmlFeepayment(String tenantID, String bapplydate, String eapplydate, int pageCount, int pageIndex, String helpmark,
			String status, String order, String usr_id) {
		ArrayList p = new ArrayList();
		// The status text is split on the quote-or-quote pattern, so "2' or f.c_status='5" gives 2
		// and 5 and the clause becomes in (?,?); a single status gives one ?.
		String where = " and f.c_status in (" + PayDb.in(status.split("'\\s*or\\s*[\\w.]*c_status\\s*=\\s*'"), p) + ")";
		HashMap hm = new HashMap();
		hm.put("tenantID", tenantID);
		hm.put("bdate", bapplydate);
		hm.put("edate", eapplydate);
		hm.put("helpmark", helpmark);
		// Splits the order text: "c_payamt desc" gives column c_payamt and direction desc, while
		// "c_payamt" alone gives an empty direction, which PayDb.order sorts ascending.
		hm.put("colid", order.replaceAll("(?i)\\s+(asc|desc)\\s*$", ""));
		hm.put("strorder", order.toLowerCase().trim().endsWith(" desc") ? "desc" : "");
		hm.put("pageCount", pageCount);
		hm.put("pageIndex", pageIndex);
		return list(hm, where, p);
	}

	//银行流水导入：每行 0日期,1付款人,2对方账号,3币种,4收入金额,5支出金额,6摘要,7开户名称,8银行，作为到款登记保存
	public String importExcelData(ArrayList<ArrayList<String>> excelData, String stfcod, String tenantID, String usr_id) {
		String result = "";
		PaymentBean payment = new PaymentBean();
		for (int i = 0; i < excelData.size(); i++) {
			ArrayList<String> r = excelData.get(i);
			try {
				// Amount text that cannot be parsed throws and is caught below. A row without a
				// date, or with both amounts 0, is skipped without a message.
				double in = PayDb.num(r.get(4)), out = PayDb.num(r.get(5));
				if (PayDb.v(r.get(0)) == null || in == 0 && out == 0)
					continue;
				HashMap hm = new HashMap();
				hm.put("tenantID", tenantID);
				hm.put("stfcod", stfcod);
				hm.put("usr_id", usr_id);
				hm.put("gadate", r.get(0));
				hm.put("memopayer", r.get(1));
				// The other party's account and the summary share the remark, joined by a space.
				hm.put("remark", (r.get(2) + " " + r.get(6)).trim());
				hm.put("cursys", r.get(3));
				// Income wins. With income 0 and spending 50 the amount is 50 and expenditure is
				// Y; when both are nonzero only the income is used, with N.
				hm.put("amt", String.valueOf(in == 0 ? out : in));
				hm.put("realamt", String.valueOf(in == 0 ? out : in));
				hm.put("expenditure", in == 0 ? "Y" : "N");
				hm.put("subnam", r.get(7));
				hm.put("bank", r.get(8));
				payment.addRegister(hm);
			} catch (Exception e) {
				// The message numbers data row i as i+2, so the first row of excelData is reported
				// as row 2; processing goes on with the next row.
				result += "第" + (i + 2) + "行数据有误;";
			}
		}
		// Empty when every row was saved or skipped.
		return result;
	}

	//其它费用
	public StringBuffer toaddOnefeecharge(String tenantID, String modNum, String usr_id, String usrnam, String stfcod) {
		// Gets a new FY number and shows the clerk as "(code)name"; the line grid starts empty.
		return PayDb.xml(PayDb.form("feeno,stfnam,subdate,operator,cursys,exrate,recordedflg,status",
				java.util.Arrays.asList(PayDb.newNum(tenantID, "tbt_feescharge", "c_feeno", "FY"), "(" + stfcod + ")" + usrnam, PayDb.today(), usrnam,
						"RMB", "1", "N", "1")),
				PayDb.grid("grid1", "c_seqno,c_seqno as no,c_feenam,c_amt,c_remark", new ArrayList()));
	}

	public void doaddOnefeecharge(HashMap hm) {
		String tenantID = (String) hm.get("tenantID");
		// Creates only a bare row (status 1 and creator) when feeno is new. The update below fills
		// it, so one call both creates and re-saves a charge.
		if (PayDb.one(tenantID, "select count(*) from tbt_feescharge where c_feeno=?", hm.get("feeno")).equals("0"))
			PayDb.exec(tenantID, "insert into tbt_feescharge (c_feeno,c_status,c_usr_id) values (?,'1',?)", hm.get("feeno"), hm.get("usr_id"));
		doUpdOnefeecharge(hm);
	}

	public void doUpdOnefeecharge(HashMap hm) {
		String tenantID = (String) hm.get("tenantID");
		// Blank dates, amounts and rates become null; every other value is written as given,
		// including null when its key is missing.
		PayDb.exec(tenantID, "update tbt_feescharge set c_stfnum=?,c_stfnam=?,c_subdate=?,c_operator=?,c_gesnum=?,c_gesnam=?,c_amt=?,c_realamt=?,c_cursys=?,"
				+ "c_exrate=?,c_recordedflg=?,c_remark=?,c_contractnum=?,c_shipmentnum=? where c_feeno=?", hm.get("stfnum"), hm.get("stfnam"),
				PayDb.v(hm.get("subdate")), hm.get("operator"), hm.get("gesnum"), hm.get("gesnam"), PayDb.v(hm.get("amt")), PayDb.v(hm.get("realamt")),
				hm.get("cursys"), PayDb.v(hm.get("exrate")), hm.get("recordedflg"), hm.get("remark"), hm.get("contractnum"), hm.get("shipmentnum"),
				hm.get("feeno"));
		// The detailed Vector replaces all lines; null leaves none.
		saveLines(tenantID, "tbt_feeschargeb", "c_feeno", (String) hm.get("feeno"), (Vector) hm.get("detailed"));
	}

	public StringBuffer getOnefeechargeForUpd(String tenantID, String modNum, String usr_id, String usrnam, String feeno) {
		// c_seqno is selected twice, once as the row id and once shown as no. A missing charge
		// gives empty form items.
		return PayDb.xml(PayDb.form(FEE, PayDb.row(tenantID, "select " + FEE + " from tbt_feescharge where c_feeno=?", PayDb.names(FEE).length, feeno)),
				PayDb.grid("grid1", "c_seqno,c_seqno as no,c_feenam,c_amt,c_remark",
						PayDb.rows(tenantID, "select c_seqno,c_seqno,c_feenam,c_amt,c_remark from tbt_feeschargeb where c_feeno=? order by c_seqno", 5, feeno)));
	}

	public void doOnefeechargeStatus(String tenantID, String modNum, String usr_id, String usrnam, String feeno, String status) {
		// Writes the status as given, with no check of the current one.
		PayDb.exec(tenantID, "update tbt_feescharge set c_status=? where c_feeno=?", status, feeno);
	}

	public void doDeleteOnefeecharge(String tenantID, String modNum, String usr_id, String usrnam, String feeno) {
		PayDb.exec(tenantID, "delete from tbt_feeschargeb where c_feeno=?", feeno);
		PayDb.exec(tenantID, "delete from tbt_feescharge where c_feeno=?", feeno);
	}

	public StringBuffer getListForfeeschargeXML(String tenantID, String usr_id, String feeno, String gesnum, String gesnam, String bdate, String edate,
			String helpmark, int pageCount, int pageIndex, String colid, String strorder) {
		ArrayList p = new ArrayList();
		String where = " where 1=1";
		// Each pair is a value and its filter. Only non-blank values are used, in this order, so
		// placeholders and parameters stay matched.
		String[][] f = { { feeno, " and c_feeno like ?" }, { gesnum, " and c_gesnum=?" }, { gesnam, " and c_gesnam like ?" }, { bdate, " and c_subdate>=?" },
				{ edate, " and c_subdate<=?" } };
		for (int i = 0; i < f.length; i++)
			if (PayDb.v(f[i][0]) != null) {
				where += f[i][1];
				// like filters get % on both sides, and the fifth pair, the end date, gets
				// 23:59:59 so the whole day counts.
				p.add(f[i][1].endsWith("like ?") ? "%" + f[i][0].trim() + "%" : i == 4 ? f[i][0].trim() + " 23:59:59" : f[i][0].trim());
			}
		where += PayDb.like(helpmark, p, "c_feeno", "c_gesnum", "c_gesnam", "c_contractnum", "c_shipmentnum");
		// The default order is newest number first.
		return PayDb.list(tenantID, FEE, " from tbt_feescharge" + where + PayDb.order(colid, strorder, "c_feeno desc"), pageCount, pageIndex, p.toArray());
	}
}
