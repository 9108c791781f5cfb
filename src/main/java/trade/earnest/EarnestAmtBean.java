/*
 * Serves the advance-receipt screens and keeps tbt_gathering in step with contracts, invoices and
 * receipt plans through PayDb. Each screen loader builds a 16-value row aligned with ITEMS, either
 * from a query or blank. It stamps today at index 5 and the user at index 12, then hands the row
 * to form for XML. Add and update write straight to SQL and never call the judge methods, which
 * only return a message that is empty on success.
 */
package trade.earnest;

import common.utils.Utils;

import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import payment.PayDb;

/**
 * Advance receipts (T0189): one row of tbt_gathering per receipt, c_type P for a contract or G for an invoice (shipment), numbered
 * c_listno "YS"+date+seq with c_seqno its id; status 2 once effective (at once unless the option GATHERAUDITIONSET is Y, else 1).
 * The receipt plans come from the contracts (tbt_plangather).
 */
public class EarnestAmtBean {
	//录入表单的项与列
	static final String[] ITEMS = { "ListNo", "ContractNum", "Billno", "GesNum", "GesNam", "GaDate", "CurSys", "ExRate", "Amt", "RealAmt", "ReMark", "Status",
			"Subnam", "PayTerms", "OtherFee", "intnalbankfee" };
	/**
	 * Position i here fills ITEMS[i] in getOneGathering, so both must keep the same order and
	 * length (16); c_usr_id lands in Subnam.
	 */
	static final String COLS = "c_listno,c_contractnum,c_billno,c_gesnum,c_gesnam,dateformat(c_gadate,'YYYY-MM-DD'),c_cursys,c_exrate,c_amt,c_realamt,c_remark,"
			+ "c_status,c_usr_id,c_payterms,c_otherfee,c_intnalbankfee";

	/**
	 * Emits one item per ITEMS entry, reading the row by position and escaping each value for XML,
	 * then wraps the block through PayDb.xml.
	 */
	static StringBuffer form(List row) {
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"form1\">");
		for (int i = 0; i < ITEMS.length; i++)
			sb.append("<item name=\"" + ITEMS[i] + "\">" + Utils.specialCharForXml(PayDb.at(row, i)) + "</item>");
		return PayDb.xml(sb.append("</metadata>"));
	}

	//待推送的收款计划：已审批合同中计划日期已到、尚未确认回款的
	public StringBuffer YGenerateContractGatherXML(String tenantID, String usr_id, String usrnam, String colid, String strorder) {
		// Nine columns, matching the width 9 given to rows. A plan is listed when its contract has
		// status 2, its date has come, and its own status isn't Y (null counts as not Y);
		// complatePlan is what removes it.
		String cols = "p.c_contractnum,p.c_seqno,h.c_gesnam,p.c_gathertype,dateformat(p.c_plandate,'YYYY-MM-DD') as plandate,p.c_planamt,h.c_cursys,h.c_retamt,p.c_remark";
		return PayDb.xml(PayDb.grid("grid1", cols, PayDb.rows(tenantID, "select " + cols + " from tbt_plangather p join tbt_salecontracth h on h.c_contractnum ="
				+ " p.c_contractnum where h.c_status = '2' and isnull(p.c_status,'N') <> 'Y' and p.c_plandate <= getdate()" + PayDb.order(colid, strorder,
						"p.c_plandate, p.c_contractnum"), 9)));
	}

	//新预收款：收款日为今天，经办人为本人
	public StringBuffer addGathering(String tenantID, String usr_id, String usrnam) {
		// A fixed list of 16 nulls, so the set calls below have indexes to replace; set on an
		// empty ArrayList would throw.
		ArrayList row = new ArrayList(java.util.Arrays.asList(new String[ITEMS.length]));
		row.set(5, PayDb.today());
		row.set(12, usrnam);
		return form(row);
	}

	//收款状态：须审核时为1，否则2
	static String status(String tenantID) {
		// Only an option value of exactly Y gives 1 (awaiting audit); a missing or other value
		// gives 2.
		return "Y".equals(new OptSesEJBBean().getOptVal(tenantID, "GATHERAUDITIONSET")) ? "1" : "2";
	}

	public int addOneEarnestAmt(EarnestAmtData d) {
		// The number gets prefix YS, and c_seqno is worked out inside the insert as the highest
		// c_seqno plus 1, so the first row gets 1. Type is G when PayDb.v yields null for the
		// contract number, else P. The date falls back to today and the real amount to amt through
		// nullToDefault.
		String listno = PayDb.newNum(null, "tbt_gathering", "c_listno", "YS");
		PayDb.exec(null, "insert into tbt_gathering (c_listno,c_seqno,c_type,c_contractnum,c_billno,c_gesnum,c_gesnam,c_gadate,c_cursys,c_exrate,c_amt,c_realamt,"
				+ "c_remark,c_status,c_usr_id,c_payterms,c_otherfee,c_intnalbankfee) values (?,(select isnull(max(c_seqno),0) + 1 from tbt_gathering),?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?)", listno,
				PayDb.v(d.getContractNum()) == null ? "G" : "P", PayDb.v(d.getContractNum()), PayDb.v(d.getBillno()), d.getGesNum(), d.getGesNam(),
				PayDb.v(Utils.nullToDefault(d.getGaDate(), PayDb.today())), d.getCurSys(), PayDb.v(d.getExRate()), PayDb.v(d.getAmt()), PayDb.v(Utils.nullToDefault(
						d.getRealAmt(), d.getAmt())), d.getReMark(), status(null), d.getSubnam(), d.getPayTerms(), PayDb.v(d.getOtherFee()), PayDb.v(d.getIntnalbankfee()));
		return 1;
	}

	//修改(按ListNo)：1改了，0没有该预收款
	public int updOneEarnestAmt(EarnestAmtData d) {
		// Only YS rows count, so any other number returns 0 without writing. The update leaves
		// c_status, c_seqno and c_listno alone, and unlike the insert it writes the date with no
		// today fallback.
		if (PayDb.one(null, "select count(*) from tbt_gathering where c_listno = ? and c_listno like 'YS%'", d.getListNo()).equals("0"))
			return 0;
		PayDb.exec(null, "update tbt_gathering set c_type=?,c_contractnum=?,c_billno=?,c_gesnum=?,c_gesnam=?,c_gadate=?,c_cursys=?,c_exrate=?,c_amt=?,c_realamt=?,"
				+ "c_remark=?,c_usr_id=?,c_payterms=?,c_otherfee=?,c_intnalbankfee=? where c_listno = ?", PayDb.v(d.getContractNum()) == null ? "G" : "P",
				PayDb.v(d.getContractNum()), PayDb.v(d.getBillno()), d.getGesNum(), d.getGesNam(), PayDb.v(d.getGaDate()), d.getCurSys(), PayDb.v(d.getExRate()),
				PayDb.v(d.getAmt()), PayDb.v(Utils.nullToDefault(d.getRealAmt(), d.getAmt())), d.getReMark(), d.getSubnam(), d.getPayTerms(), PayDb.v(d.getOtherFee()),
				PayDb.v(d.getIntnalbankfee()), d.getListNo());
		return 1;
	}

	//跟踪记录：单号(合同或发票)、日期、经办人、说明、标题
	public void addbill(String billno, String gadate, String usr_id, String remark, String title) {
		// The bill number goes into c_contractnum whether it is a contract or an invoice; remark
		// fills c_content.
		PayDb.exec(null, "insert into tbt_billtrack (c_contractnum, c_usr_id, c_title, c_content, c_date) values (?, ?, ?, ?, ?)", billno, usr_id, title, remark,
				PayDb.v(Utils.nullToDefault(gadate, PayDb.today())));
	}

	//确认回款：收款计划行已收
	public void complatePlan(String tenantID, String contractnum, String seqno) {
		// Marking the plan Y takes it out of YGenerateContractGatherXML's list.
		PayDb.exec(tenantID, "update tbt_plangather set c_status = 'Y', c_realdate = getdate() where c_contractnum = ? and c_seqno = ?", contractnum,
				Utils.emptyStrToInteger(seqno));
	}

	//登记合同收款：带出客户、币别、汇率及未收金额
	public StringBuffer doGetContract(String tenantID, String usr_id, String usrnam, String contractnum) {
		// The query returns the 16 values in ITEMS order. Index 8 is the contract amount less its
		// status-2 P and G receipts, so a contract of 1000 with 300 received shows 700. A missing
		// contract gives a blank form.
		List h = PayDb.row(tenantID, "select '',c_contractnum,'',c_gesnum,c_gesnam,'',c_cursys,c_exchangerate,isnull(c_amt,0)-isnull((select sum(g.c_amt) from"
				+ " tbt_gathering g where g.c_contractnum = h.c_contractnum and g.c_type in ('P','G') and g.c_status = '2'),0),'','','','','','','' from tbt_salecontracth h"
				+ " where c_contractnum = ?", ITEMS.length, contractnum);
		ArrayList row = h == null ? new ArrayList(java.util.Arrays.asList(new String[ITEMS.length])) : new ArrayList(h);
		row.set(5, PayDb.today());
		row.set(12, usrnam);
		return form(row);
	}

	//按收款计划行收款：金额为计划金额，付款方式为计划的收款类型
	public StringBuffer doSelGathering(String tenantID, String usr_id, String usrnam, String ContractNum, String seqno) {
		// Amt and RealAmt both take the plan amount, and PayTerms (index 13) takes the plan's
		// gathering type.
		List p = PayDb.row(tenantID, "select '',h.c_contractnum,'',h.c_gesnum,h.c_gesnam,'',h.c_cursys,h.c_exchangerate,p.c_planamt,p.c_planamt,p.c_remark,'','',"
				+ "p.c_gathertype,'','' from tbt_plangather p join tbt_salecontracth h on h.c_contractnum = p.c_contractnum where p.c_contractnum = ? and"
				+ " p.c_seqno = ?", ITEMS.length, ContractNum, Utils.emptyStrToInteger(seqno));
		ArrayList row = p == null ? new ArrayList(java.util.Arrays.asList(new String[ITEMS.length])) : new ArrayList(p);
		row.set(5, PayDb.today());
		row.set(12, usrnam);
		return form(row);
	}

	//删除预收款(c_seqno)，重算其合同的已收金额
	public void dodelete(String tenantID, String seqno) {
		// The contract is read before the delete, because the row is gone afterwards. c_retamt is
		// then rebuilt as the sum of the remaining status-2 P and G receipts, or 0 when none are
		// left.
		String contractnum = PayDb.one(tenantID, "select c_contractnum from tbt_gathering where c_seqno = ? and c_listno like 'YS%'", Utils.emptyStrToInteger(seqno));
		PayDb.exec(tenantID, "delete from tbt_gathering where c_seqno = ? and c_listno like 'YS%'", Utils.emptyStrToInteger(seqno));
		PayDb.exec(tenantID, "update tbt_salecontracth set c_retamt = isnull((select sum(g.c_amt) from tbt_gathering g where g.c_contractnum = ? and g.c_type"
				+ " in ('P','G') and g.c_status = '2'),0) where c_contractnum = ?", contractnum, contractnum);
	}

	//预收款列表：check为Y时只列本人录入的，stat为状态，收款日在bdate..edate
	public StringBuffer getContractGather(String tenantID, String usr_id, String usrnam, String check, String stat, String helpmark, String bdate,
			String edate, int pageCount, int pageIndex, String colid, String strorder) {
		// Placeholders and the parameter list p must grow in step. With check Y, stat 2 and no
		// dates, the filter adds c_usr_id = ? and c_status = ?, with parameters usr_id and 2. Each
		// of stat, bdate and edate is added trimmed, and only when PayDb.v is non-null; PayDb.like
		// also appends to p.
		String cols = "c_listno,c_seqno,c_type,c_contractnum,c_billno,c_gesnam,dateformat(c_gadate,'YYYY-MM-DD') as gadate,c_cursys,c_amt,c_realamt,c_status,c_remark";
		ArrayList p = new ArrayList();
		String where = " from tbt_gathering where c_listno like 'YS%'";
		if ("Y".equals(check)) {
			where += " and c_usr_id = ?";
			p.add(usr_id);
		}
		String[] c = { "c_status", "c_gadate", "c_gadate" }, op = { "=", ">=", "<=" }, v = { stat, bdate, edate };
		for (int i = 0; i < c.length; i++)
			if (PayDb.v(v[i]) != null) {
				where += " and " + c[i] + " " + op[i] + " ?";
				p.add(v[i].trim());
			}
		where += PayDb.like(helpmark, p, "c_contractnum", "c_billno", "c_gesnam", "c_remark") + PayDb.order(colid, strorder, "c_gadate desc, c_seqno desc");
		return PayDb.list(tenantID, cols, where, pageCount, pageIndex, p.toArray());
	}

	//单据(合同号或发票号)的预收款
	public Vector getEarnestAmts(String billno) {
		// Matches the bill against both the contract and the invoice column, and returns every
		// status and every list-number prefix.
		return new Vector(PayDb.rows(null, "select c_listno,c_contractnum,c_billno,c_amt,c_status from tbt_gathering where c_type in ('P','G') and (c_contractnum = ?"
				+ " or c_billno = ?)", 5, billno, billno));
	}

	public StringBuffer getOneGathering(String tenantID, String usr_id, String usrnam, String listno) {
		return form(PayDb.row(tenantID, "select " + COLS + " from tbt_gathering where c_listno = ?", ITEMS.length, listno));
	}

	public String judgeContractnumEarnest(Map<String, Object> ma) {
		// Reads the keys contractnum, amt and listno.
		return judgeContractnumEarnest((String) ma.get("contractnum"), "", (String) ma.get("amt"), (String) ma.get("listno"));
	}

	//合同须存在，且收款(不含到款登记listno的分摊)加amt不超过合同金额；通过时为""
	public String judgeContractnumEarnest(String contractnum, String billno, String amt, String listno) {
		// Remaining is the contract amount minus status-2 P and G receipts other than the row
		// whose c_listno equals listno, so an edited receipt isn't counted against itself. A null
		// listno is sent as "". No row back means no contract.
		java.util.ArrayList al = payment.PayDb.row(null, "select isnull(c.c_amt,0)-isnull((select sum(g.c_amt) from tbt_gathering g where"
				+ " g.c_contractnum=c.c_contractnum and g.c_type in ('P','G') and g.c_status='2' and isnull(g.c_listno,'')<>?),0) from tbt_salecontracth c"
				+ " where c.c_contractnum=?", 1, listno == null ? "" : listno, contractnum);
		if (al == null)
			return "合同号" + contractnum + "不存在";
		// The 0.00001 margin absorbs floating rounding: with 700 remaining, 700.000001 passes and
		// 700.01 fails.
		return payment.PayDb.num(amt) > payment.PayDb.num(al.get(0)) + 0.00001 ? "合同" + contractnum + "收款金额超过未收金额" + al.get(0) : "";
	}

	public String judgeShipmentEarnest(Map<String, Object> ma) {
		// Reads the keys BillNo (capitalised) and amt.
		return judgeShipmentEarnest((String) ma.get("BillNo"), (String) ma.get("amt"));
	}

	//发票号须存在；通过时为""
	public String judgeShipmentEarnest(String billno, String amt) {
		return payment.PayDb.one(null, "select count(*) from tbt_shipmenth where c_shipmentnum=?", billno).equals("0") ? "发票号" + billno + "不存在" : "";
	}

	//通知合同或发票的业务员
	public void sendMsg2stf(String billno, String msg) {
		// The shipment's salesman is looked up only when the contract lookup gives "". No message
		// is sent when no user has that staff id.
		String stf = PayDb.one(null, "select c_stfnum from tbt_salecontracth where c_contractnum = ?", billno);
		if (stf.equals(""))
			stf = PayDb.one(null, "select c_stfnum from tbt_shipmenth where c_shipmentnum = ?", billno);
		String usr = PayDb.one(null, "select c_id from ts_usr where c_stf_id = ?", stf);
		if (!usr.equals(""))
			new MsgSesEJBBean().msgSnd(null, "L", "S", "System", usr, msg, billno, "", "", "预收款", "N");
	}

	//不须审核时，发票的预收款即生效
	public void updEarnestAmt(String tenantID, String billno) {
		// Every YS receipt of type G for the invoice becomes 2, whatever its current status.
		PayDb.exec(tenantID, "update tbt_gathering set c_status = '2' where c_billno = ? and c_type = 'G' and c_listno like 'YS%'", billno);
	}
}
