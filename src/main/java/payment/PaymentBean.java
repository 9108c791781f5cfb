/*
 * Records incoming customer payments and splits them across sales contracts, invoices, fee bills
 * and samples, then handles purchase payment requests built from stock receipts, with their
 * settled bills, approval flow and final payment. Every query goes through PayDb with a tenant ID
 * (null in some methods) and positional parameters. The static column strings serve as SQL column
 * lists and also as field names for the returned forms, grids and JSON, so their order must match
 * the row widths passed to PayDb. A payment's split must be saved by saveAllot before approval.
 * Each status change on a split is followed by retamt so contract received totals stay in step.
 */
package payment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import trade.baseinfo.TradeflowregBean;

/**
 * Receipt registers (tbt_gathering_m; status 1 registered, 3 allotted, 5 approved and closed) and their
 * allotment to contracts, shipments, fees and samples (tbt_gathering, c_type P/G/C/S, status 1 pending, 2 approved);
 * purchase payment requests (tbt_checkbookh, instock lines tbt_checkbookd, settled bills tbt_checkbookpay,
 * flow "paymentflow"; status 1 saved, 3 in approval, 2 approved, 5 paid, 0 cancelled).
 */
public class PaymentBean {

	//到款登记保存的各项(hm的键，列为c_键)
	static final String[] REG = { "gadate", "gesnum", "gesnam", "regnum", "regnam", "bank", "cursys", "amt", "otheramt", "exrate", "intnalbankfee",
			"realamt", "remark", "payterms", "memodate", "noticedate", "expenditure", "memopayer", "subnam" };

	/**
	 * PayDb.names(REGCOLS).length sets how many columns are read wherever this list is selected,
	 * so a new entry widens every register read. getGatheringm adds the "tm." prefix only to items
	 * that start with "c_" or contain "(c_", so a new entry must follow that shape.
	 */
	static final String REGCOLS = "c_listno,cast(c_gadate as date) as gadate,c_gesnum,c_gesnam,c_regnum,c_regnam,c_bank,c_cursys,c_amt,c_otheramt,"
			+ "c_exrate,c_intnalbankfee,c_realamt,c_remark,c_payterms,cast(c_memodate as date) as memodate,cast(c_noticedate as date) as noticedate,"
			+ "c_expenditure,c_memopayer,c_subnam,c_status,c_apportion,c_settlamt,cast(c_settdate as date) as settdate,c_exrt,c_analyse,c_backnum";

	//付款申请表头各列，依次对应 values(CheckbookhBean)
	static final String CHECK = "c_checkdate,c_applymancod,c_operator,c_totalamt,c_badvanceamt,c_tbaamt,c_deductfee,c_amt,c_cursys,c_payterm,"
			+ "c_paymode,c_bank,c_bankaccount,c_remark,c_splnum,c_splnam,c_exrate,c_rmbamt,c_filename,c_accounttype,c_shipmentnum,c_accountname,c_checknum";

	/**
	 * Needs the aliases c (tbt_checkbookh) and st (ta_stfcod) in the FROM clause, as built by
	 * checkList and getPaymentCheckbookh. unpaidAmt treats a null amount or null paid amount as
	 * zero, so 1000 with nothing paid gives 1000.
	 */
	static final String CHECKLIST = "c.c_checknum,c.c_billtype,cast(c.c_checkdate as date) as checkdate,c.c_splnum,c.c_splnam,c.c_applymancod,"
			+ "isnull(st.c_stfnam,'') as stfnam,c.c_cursys,c.c_exrate,c.c_amt,isnull(c.c_amt,0)-isnull(c.c_paidamt,0) as unpaidAmt,c.c_paidamt,"
			+ "c.c_status,c.c_manunum,c.c_voucher,c.c_orderbilltype,c.c_contractnum,c.c_flownum,c.c_tacheseqno";

	/**
	 * Grid field names for stock-receipt lines, in the same six-column order as INSTOCK's outer
	 * select and the tbt_checkbookd query in getOneCheckbook.
	 */
	static final String LINES = "c_instocknum,indate,amt,paidamt,payamt,c_remark";

	//各入库单：入库日期、金额、此前其它有效付款申请已付金额、本次应付
	static final String INSTOCK = "select x.*,x.amt-x.paidamt as payamt,'' as c_remark from (select h.c_instocknum,cast(h.c_indate as date) as indate,"
			+ "isnull((select sum(d.c_amt) from tbt_instockd d where d.c_instocknum=h.c_instocknum),0) as amt,"
			+ "isnull((select sum(k.c_payamt) from tbt_checkbookd k join tbt_checkbookh c on c.c_checknum=k.c_checknum"
			+ " where k.c_instocknum=h.c_instocknum and c.c_status<>'0' and c.c_checknum<>?),0) as paidamt from tbt_instockh h";

	/**
	 * Serves as the insert column list after c_checknum in paymentSharingByVec and as the select
	 * and grid columns in getOneCheckbook, so its eight entries must line up with eight
	 * placeholders and eight read columns.
	 */
	static final String PAY = "c_billno,c_billtype,c_contractnum,c_cursys,c_billamt,c_paidamt,c_remark,c_amt";

	/**
	 * Returns the values in REG order with listno last, 20 entries in all. The insert in
	 * addRegister places c_listno right after the REG columns, and the update in modifyRegister
	 * ends with "where c_listno=?", so both rely on listno being last.
	 */
	private static Object[] regValues(Map hm, Object listno) {
		Object[] o = new Object[REG.length + 1];
		for (int i = 0; i < REG.length; i++)
			o[i] = PayDb.v(hm.get(REG[i]));
		o[REG.length] = listno;
		return o;
	}

	public void addRegister(HashMap hm) {
		String tenantID = (String) hm.get("tenantID");
		// The new number comes from PayDb.newNum with prefix "DK". stfcod and usr_id are added
		// after it to match the three placeholders for c_listno, c_stfcod and c_usr_id.
		ArrayList p = new ArrayList(Arrays.asList(regValues(hm, PayDb.newNum(tenantID, "tbt_gathering_m", "c_listno", "DK"))));
		p.add(hm.get("stfcod"));
		p.add(hm.get("usr_id"));
		// replaceAll turns each of the 19 joined names into "?", which gives exactly one
		// placeholder per REG column. Status is fixed at '1' (registered) and the submit time
		// comes from the database clock.
		PayDb.exec(tenantID, "insert into tbt_gathering_m (c_" + String.join(",c_", REG) + ",c_listno,c_stfcod,c_usr_id,c_status,c_subdate) values ("
				+ String.join(",", REG).replaceAll("\\w+", "?") + ",?,?,?,'1',getdate())", p.toArray());
	}

	//只改新登记的到款；updmemodate非空时为新的备忘日期
	public void modifyRegister(HashMap hm) {
		// Must run before regValues reads "memodate", otherwise the old memo date would be written
		// back.
		if (PayDb.v(hm.get("updmemodate")) != null)
			hm.put("memodate", hm.get("updmemodate"));
		// The SET clause expands to "c_gadate=?,...,c_subnam=?". The status '1' condition means an
		// allotted or closed payment is left unchanged with no error reported.
		PayDb.exec((String) hm.get("tenantID"), "update tbt_gathering_m set c_" + String.join("=?,c_", REG) + "=? where c_listno=? and c_status='1'",
				regValues(hm, hm.get("vlistno")));
	}

	//客户所属区域：区域代码,区域名称
	public String getgetRegnum(String tenantID, String gesnum) {
		// Reads two columns. A customer with no row gives an empty string, and a missing region
		// name becomes '' in SQL, so the result ends with a bare comma.
		ArrayList al = PayDb.row(tenantID, "select g.c_reg,isnull(r.c_regnam,'') from tba_gescod g left join ta_regset r on r.c_regnum=g.c_reg where g.c_gesnum=?", 2, gesnum);
		return al == null ? "" : al.get(0).toString().trim() + "," + al.get(1).toString().trim();
	}

	//到款登记及其分摊：grid1其它费用，grid2合同/发票，grid3样品
	public StringBuffer getOneRegister(String tenantID, String listno, String usr_id, String usrnam) {
		// fee is the same four columns with c_feeno in place of c_billno. Both grids reuse the
		// shared suffix, with type "C" for grid1 and "S" for grid3.
		String other = "c_billno,c_gesnam,c_cursys,c_amt", fee = other.replace("c_billno", "c_feeno");
		String sql = " from tbt_gathering where c_listno=? and c_type=? order by c_seqno";
		// grid2 covers types P and G together. Its id joins the contract and invoice numbers with
		// '/', and a missing part becomes '' in SQL, so contract HT01 with no invoice gives
		// "HT01/".
		return PayDb.xml(PayDb.form(REGCOLS, PayDb.row(tenantID, "select " + REGCOLS + " from tbt_gathering_m where c_listno=?", PayDb.names(REGCOLS).length, listno)),
				PayDb.grid("grid1", fee, PayDb.rows(tenantID, "select " + fee + sql, 4, listno, "C")),
				PayDb.grid("grid2", "c_contractnum+'/'+c_billno as id,c_type,c_contractnum,c_billno,c_cursys,c_receivable,c_amt",
						PayDb.rows(tenantID, "select isnull(c_contractnum,'')+'/'+isnull(c_billno,''),c_type,c_contractnum,c_billno,c_cursys,c_receivable,c_amt"
								+ " from tbt_gathering where c_listno=? and c_type in ('P','G') order by c_seqno", 7, listno)),
				PayDb.grid("grid3", other, PayDb.rows(tenantID, "select " + other + sql, 4, listno, "S")));
	}

	/**
	 * Returns exactly the view that getOneRegister builds.
	 */
	public StringBuffer getApproveRegister(String tenantID, String listno, String usr_id, String usrnam) {
		return getOneRegister(tenantID, listno, usr_id, usrnam);
	}

	//只能删除新登记的到款
	public boolean delitemGatheringm(String tenantID, String listno) {
		// Only status '1' may be deleted. Split rows go first and the header last.
		if (!PayDb.one(tenantID, "select c_status from tbt_gathering_m where c_listno=?", listno).equals("1"))
			return false;
		PayDb.exec(tenantID, "delete from tbt_gathering where c_listno=?", listno);
		PayDb.exec(tenantID, "delete from tbt_gathering_m where c_listno=?", listno);
		return true;
	}

	//删除交存(结算)信息
	public boolean delitemGatheringm2(String tenantID, String listno) {
		// Clears only the settlement fields. The split rows and the status stay as they are.
		if (PayDb.one(tenantID, "select count(*) from tbt_gathering_m where c_listno=?", listno).equals("0"))
			return false;
		PayDb.exec(tenantID, "update tbt_gathering_m set c_settlamt=null,c_settdate=null,c_exrt=null,c_analyse=null where c_listno=?", listno);
		return true;
	}

	//合同已收款：已审核的合同、发票收款之和；重算tbt_gathering中col为value的各行所属合同
	public static void retamt(String tenantID, String col, Object value) {
		// For every contract referenced by the tbt_gathering rows where col equals value, this
		// re-sums the approved (status '2') contract and invoice rows. For example, approved rows
		// of 100 and 50 give 150, and returning the payment that held the 50 brings it back to
		// 100. col is placed into the SQL text, and callers pass "c_listno".
		PayDb.exec(tenantID, "update tbt_salecontracth set c_retamt=isnull((select sum(g.c_amt) from tbt_gathering g where g.c_contractnum=tbt_salecontracth.c_contractnum"
				+ " and g.c_type in ('P','G') and g.c_status='2'),0) where c_contractnum in (select c_contractnum from tbt_gathering where " + col + "=?)", value);
	}

	//保存分摊：vs(grid1)为 费用号,客户,币种,金额；v(grid2)为 id,合同号,发票号,币种,应收,金额；vo(grid3)为 样品单号,客户,币种,金额
	private static String saveAllot(HashMap hm, Vector vs, Vector v, Vector vo) {
		String tenantID = (String) hm.get("tenantID"), listno = (String) hm.get("listno");
		// Reads status, the usable amount (real amount, or the registered amount when it is null),
		// the currency and the receipt date. These later serve as the cap and the defaults for
		// each split row.
		ArrayList reg = PayDb.row(tenantID, "select c_status,isnull(c_realamt,c_amt),c_cursys,c_gadate from tbt_gathering_m where c_listno=?", 4, listno);
		if (reg == null)
			return "到款登记不存在";
		// Status '5' means approved and closed, so the split can no longer change.
		if (reg.get(0).equals("5"))
			return "到款已审核关账";
		ArrayList rows = new ArrayList();
		double sum = 0;
		// Makes k=0 fees (grid1), k=1 contracts and invoices (grid2), and k=2 samples (grid3). The
		// amount sits in column 5 for grid2 and column 3 for the others. Each row becomes seven
		// values: contract, bill, type, fee no, currency, receivable, amount.
		for (int k = 0; k < 3; k++) {
			Vector vec = k == 0 ? vs : k == 1 ? v : vo;
			for (int i = 0; vec != null && i < vec.size(); i++) {
				List l = (List) vec.get(i);
				String amt = k == 1 ? PayDb.at(l, 5) : PayDb.at(l, 3);
				sum += PayDb.num(amt);
				// A grid2 row with an empty invoice number is type P (contract), otherwise G
				// (invoice). Fee rows store the fee number in c_feeno, and sample rows store the
				// sample number in c_billno.
				rows.add(k == 1 ? new Object[] { PayDb.at(l, 1), PayDb.at(l, 2), PayDb.at(l, 2).equals("") ? "P" : "G", null, PayDb.at(l, 3), PayDb.v(PayDb.at(l, 4)), PayDb.v(amt) }
						: new Object[] { null, k == 0 ? null : PayDb.at(l, 0), k == 0 ? "C" : "S", k == 0 ? PayDb.at(l, 0) : null, PayDb.at(l, 2), null, PayDb.v(amt) });
			}
		}
		// The small tolerance absorbs floating-point error. With 1000 received, a split of 600 and
		// 400 passes, while 600 and 401 returns the message and writes nothing.
		if (sum > PayDb.num(reg.get(1)) + 0.00001)
			return "分摊金额合计大于到款金额";
		// Replaces the whole split. Rows are renumbered from 1. A row without a currency takes the
		// payment's currency, c_realamt copies c_amt, and every row starts as status '1'.
		PayDb.exec(tenantID, "delete from tbt_gathering where c_listno=?", listno);
		for (int i = 0; i < rows.size(); i++) {
			Object[] r = (Object[]) rows.get(i);
			PayDb.exec(tenantID, "insert into tbt_gathering (c_contractnum,c_billno,c_type,c_feeno,c_cursys,c_receivable,c_amt,c_realamt,c_listno,c_gesnum,c_gesnam,"
					+ "c_gadate,c_seqno,c_status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,'1')", r[0], r[1], r[2], r[3], PayDb.v(r[4]) == null ? reg.get(2) : r[4], r[5], r[6], r[6], listno,
					hm.get("gesnum"), hm.get("gesnam"), PayDb.v(reg.get(3)), i + 1);
		}
		// The customer on the header is overwritten from hm, and status moves to '3' (allotted).
		PayDb.exec(tenantID, "update tbt_gathering_m set c_gesnum=?,c_gesnam=?,c_apportion=?,c_status='3' where c_listno=?", hm.get("gesnum"), hm.get("gesnam"),
				hm.get("apportion"), listno);
		// "1" means success. Any other return value is a message to show.
		return "1";
	}

	public String doUpdRegister(HashMap hm, Vector vs, Vector v, Vector vo) {
		return saveAllot(hm, vs, v, vo);
	}

	//审核通过：分摊生效，登记关账，重算合同已收款
	public String doRegisterApprove(HashMap hm, Vector vs, Vector v, Vector vo) {
		String tenantID = (String) hm.get("tenantID"), listno = (String) hm.get("listno");
		// Saving first means approval goes through the same closed-status and amount-cap checks.
		// If a check fails, its message is returned and no status changes.
		String judge = saveAllot(hm, vs, v, vo);
		if (!judge.equals("1"))
			return judge;
		// The order matters: rows must be status '2' before retamt runs, because retamt counts
		// only approved rows.
		PayDb.exec(tenantID, "update tbt_gathering_m set c_status='5' where c_listno=?", listno);
		PayDb.exec(tenantID, "update tbt_gathering set c_status='2' where c_listno=?", listno);
		retamt(tenantID, "c_listno", listno);
		return "1";
	}

	//退回：回到新登记，分摊失效
	public String doRegisterReturn(String tenantID, String listno) {
		// Returns "0" when the payment does not exist.
		if (PayDb.one(tenantID, "select count(*) from tbt_gathering_m where c_listno=?", listno).equals("0"))
			return "0";
		PayDb.exec(tenantID, "update tbt_gathering_m set c_status='1' where c_listno=?", listno);
		PayDb.exec(tenantID, "update tbt_gathering set c_status='1' where c_listno=?", listno);
		// Recalculating after the rows go back to '1' removes this payment from its contracts'
		// received totals.
		retamt(tenantID, "c_listno", listno);
		return "1";
	}

	//到款登记列表：strwhere(tm.)与strorder由调用方拼好
	public StringBuffer getGatheringm(String tenantID, String type, String bdate, String edate, int pageCount, int pageIndex, String helpmark, String status,
			String strorder, String usr_id, String strwhere) {
		ArrayList p = new ArrayList();
		// PayDb.like builds the keyword filter over these columns and adds its parameters to p.
		// The caller's strwhere and strorder are appended as given.
		String where = PayDb.like(helpmark, p, "tm.c_listno", "tm.c_gesnam", "tm.c_memopayer", "tm.c_subnam", "tm.c_remark");
		// The regex adds "tm." to each column at the start or after a comma, and the replace
		// handles the ones inside cast(. c_actualamt treats nulls as zero, so 1000 less 20 other
		// charges less 5 bank fee gives 975.
		return PayDb.list(tenantID, REGCOLS.replaceAll("(^|,)c_", "$1tm.c_").replace("(c_", "(tm.c_")
				+ ",isnull(tm.c_amt,0)-isnull(tm.c_otheramt,0)-isnull(tm.c_intnalbankfee,0) as c_actualamt,cast(tm.c_subdate as date) as subdate",
				" from tbt_gathering_m tm where 1=1" + where + strwhere + strorder, pageCount, pageIndex, p.toArray());
	}

	public HashMap getGatheringDate(String listno) {
		String cols = "c_listno,c_cursys,c_amt,c_realamt,c_exrt,c_settlamt,c_analyse,cast(c_settdate as date) as settdate";
		// Runs without a tenant ID. Values are trimmed strings, and an unknown number gives an
		// empty map.
		ArrayList al = PayDb.row(null, "select " + cols + " from tbt_gathering_m where c_listno=?", 8, listno);
		HashMap hm = new HashMap();
		String[] names = PayDb.names(cols);
		for (int i = 0; al != null && i < names.length; i++)
			hm.put(names[i], al.get(i).toString().trim());
		return hm;
	}

	public Boolean doGatheringDate(HashMap hm) {
		// Returns FALSE without writing anything when the payment does not exist. Numeric and date
		// fields pass through PayDb.v, while analyse is stored as given.
		if (PayDb.one(null, "select count(*) from tbt_gathering_m where c_listno=?", hm.get("listno")).equals("0"))
			return Boolean.FALSE;
		PayDb.exec(null, "update tbt_gathering_m set c_exrt=?,c_settlamt=?,c_analyse=?,c_settdate=? where c_listno=?", PayDb.v(hm.get("exrt")),
				PayDb.v(hm.get("settlamt")), hm.get("analyse"), PayDb.v(hm.get("settdate")), hm.get("listno"));
		return Boolean.TRUE;
	}

	//可分摊的合同：客户的未收清合同(grid2)
	public StringBuffer getSelectGesnum(String tenantID, String listno, String usr_id, String gesnum, String gesnam) {
		// Both receivable and the suggested amount start as the unpaid balance, amount less
		// received with nulls as zero, and the currency defaults to RMB.
		String cols = "c.c_contractnum as id,'P' as type,c.c_contractnum as contractnum,'' as billno,isnull(c.c_cursys,'RMB') as cursys,isnull(c.c_amt,0)-isnull(c.c_retamt,0) as receivable,"
				+ "isnull(c.c_amt,0)-isnull(c.c_retamt,0) as amt";
		// Matches on the customer code or on the customer master name. Cancelled contracts (status
		// '0') and fully received contracts are left out.
		return PayDb.xml(PayDb.grid("grid2", cols, PayDb.rows(tenantID, "select " + cols + " from tbt_salecontracth c left join tba_gescod g on g.c_gesnum=c.c_gesnum"
				+ " where (c.c_gesnum=? or g.c_gesnam=?) and isnull(c.c_status,'')<>'0' and isnull(c.c_amt,0)>isnull(c.c_retamt,0) order by c.c_contractnum", 7,
				gesnum, gesnam)));
	}

	//到款登记(JSON)
	public String getRegister(HashMap params) {
		ArrayList al = PayDb.row((String) params.get("tenantID"), "select " + REGCOLS + " from tbt_gathering_m where c_listno=?", PayDb.names(REGCOLS).length,
				params.get("vlistno"));
		// The ordered JSONObject keeps the keys in REGCOLS order. An unknown number gives "{}".
		JSONObject json = new JSONObject(true);
		String[] names = PayDb.names(REGCOLS);
		for (int i = 0; al != null && i < names.length; i++)
			json.put(names[i], al.get(i).toString().trim());
		return json.toJSONString();
	}

	//合同金额与已收款
	public JSONArray getAmtRetamt(String contractnum) {
		JSONArray arr = new JSONArray();
		// Gives one object per matching contract row, with null amounts read as zero. An unknown
		// number gives an empty array.
		ArrayList al = PayDb.rows(null, "select c_contractnum,isnull(c_amt,0),isnull(c_retamt,0) from tbt_salecontracth where c_contractnum=?", 3, contractnum);
		for (int i = 0; i < al.size(); i++) {
			List l = (List) al.get(i);
			JSONObject o = new JSONObject(true);
			o.put("contractnum", l.get(0));
			o.put("amt", l.get(1));
			o.put("retamt", l.get(2));
			arr.add(o);
		}
		return arr;
	}

	//到款登记作为付款(type A:费用付款申请，G:付款申请)的退款：计入退回金额，登记关账
	private static String payBack(HashMap ma, String table, String keycol, String status) {
		String listno = (String) ma.get("listno"), num = (String) ma.get("checknum");
		// The amount is read only while the payment is still status '1'. An empty result, or a
		// bill that does not exist, returns "0" with nothing written.
		String amt = PayDb.one(null, "select isnull(c_realamt,c_amt) from tbt_gathering_m where c_listno=? and c_status='1'", listno);
		if (amt.equals("") || PayDb.one(null, "select count(*) from " + table + " where " + keycol + "=?", num).equals("0"))
			return "0";
		// Adds the payment's amount to the bill's refunded total and links the payment number.
		// status is appended to the SET clause, so the fee-payment case also sets status '6'.
		PayDb.exec(null, "update " + table + " set c_backamt=isnull(c_backamt,0)+?,c_listno=?" + status + " where " + keycol + "=?", PayDb.num(amt), listno, num);
		// Closes the payment as '5' and records which bill it refunded.
		PayDb.exec(null, "update tbt_gathering_m set c_status='5',c_backnum=? where c_listno=?", num, listno);
		return "1";
	}

	public String dopayBackA(HashMap<String, Object> ma) {
		// A fee payment bill is keyed by c_paymentbillnum, and a refund also sets its status to
		// '6'.
		return payBack(ma, "tbt_feepayment", "c_paymentbillnum", ",c_status='6'");
	}

	public String dopayBackG(HashMap<String, Object> ma) {
		// A payment request keeps its status, and only the refunded amount and link change.
		return payBack(ma, "tbt_checkbookh", "c_checknum", "");
	}

	/**
	 * Values are in CHECK order with the check number last. The update in saveCheckbook drops
	 * c_checknum from its SET list and uses it as the final WHERE parameter.
	 */
	private static Object[] values(CheckbookhBean b) {
		return new Object[] { PayDb.v(b.getCheckdate()), b.getApplymancod(), b.getOperator(), PayDb.v(b.getTotalamt()), PayDb.v(b.getBadvanceamt()),
				PayDb.v(b.getTbaamt()), PayDb.v(b.getDeductfee()), PayDb.v(b.getAmt()), b.getCursys(), b.getPayterm(), b.getPaymode(), b.getBank(),
				b.getBankaccount(), b.getRemark(), b.getSplnum(), b.getSplnam(), PayDb.v(b.getExrate()), PayDb.v(b.getRmbamt()), b.getFileName(),
				b.getAccounttype(), b.getShipmentnum(), b.getAccountname(), b.getChecknum() };
	}

	//入库单行(grid1)
	private static ArrayList instocks(String tenantID, String checknum, String where, Object... values) {
		// INSTOCK's first placeholder is the request to leave out of the already-paid sum, so
		// checknum is put first. An empty checknum counts every live request. The WHERE clause
		// goes inside the inner select, before ") x".
		ArrayList p = new ArrayList(Arrays.asList(values));
		p.add(0, checknum);
		return PayDb.rows(tenantID, INSTOCK + where + ") x order by x.c_instocknum", 6, p.toArray());
	}

	public StringBuffer addOneNewCheckbook(String tenantID, String modNum, String usr_id, String usrnam, String stfcod) {
		// A blank new request with no supplier and no receipts.
		return loadOneCheckbook(tenantID, modNum, usr_id, usrnam, stfcod, "", "", "");
	}

	//新付款申请：供应商splnum及所选入库单(instocks，或开票通知单的增值税发票号addedtaxinvoice所含入库单)
	public StringBuffer loadOneCheckbook(String tenantID, String modNum, String usr_id, String usrnam, String stfcod, String splnum, String instocks,
			String addedtaxinvoice) {
		ArrayList p = new ArrayList();
		// Receipts are picked by the comma-separated numbers. When instocks is empty, p is cleared
		// and the receipts come instead from the invoice notices (kind 'I') whose VAT invoice
		// numbers are listed.
		String where = " where h.c_instocknum in (" + PayDb.in(Utils.nullToSpace(instocks).split(","), p) + ")";
		if (PayDb.v(instocks) == null) {
			p.clear();
			where = " where h.c_instocknum in (select d.c_billnum from tbt_addedtaxinformd d join tbt_addedtaxinform a on a.c_addedtaxinformnum=d.c_addedtaxinformnum"
					+ " where d.c_kind='I' and a.c_addedtaxinvoice in (" + PayDb.in(Utils.nullToSpace(addedtaxinvoice).split(","), p) + "))";
		}
		ArrayList lines = instocks(tenantID, "", where, p.toArray());
		double total = 0;
		for (int i = 0; i < lines.size(); i++)
			total += PayDb.num(((List) lines.get(i)).get(4));
		String splnam = PayDb.one(tenantID, "select c_splnam from tba_splcod where c_splnum=?", splnum);
		// Fills the header with a new "PA" number, today, the user, RMB at rate 1, status '1', and
		// total, amount and RMB amount all set to the summed payable. For example, receipts
		// payable at 300 and 200 give 500 in each. pmGrid starts empty.
		return PayDb.xml(PayDb.form("checknum,checkdate,applymancod,operator,splnum,splnam,cursys,exrate,totalamt,deductfee,amt,rmbamt,status,act,flownum",
				Arrays.asList(PayDb.newNum(tenantID, "tbt_checkbookh", "c_checknum", "PA"), PayDb.today(), Utils.nullToSpace(stfcod), usrnam, splnum, splnam, "RMB", "1",
						String.valueOf(total), "0", String.valueOf(total), String.valueOf(total), "1", "", "")),
				PayDb.grid("grid1", LINES, lines), PayDb.grid("pmGrid", PAY, new ArrayList()));
	}

	public StringBuffer getBookSelForXMLBySplBoks(String tenantID, String splnum, String data) {
		ArrayList p = new ArrayList();
		// Each ';'-separated entry starts with a receipt number before its first comma, so
		// "IN01,a;IN02,b" selects IN01 and IN02, limited to the given supplier.
		String[] pairs = data.split(";");
		for (int i = 0; i < pairs.length; i++)
			pairs[i] = pairs[i].split(",")[0];
		String where = " where h.c_instocknum in (" + PayDb.in(pairs, p) + ") and isnull(h.c_splnum,'')=?";
		p.add(splnum);
		return PayDb.xml(PayDb.grid("grid1", LINES, instocks(tenantID, "", where, p.toArray())));
	}

	public int isExistChecknum(String billtype, String checknum) {
		// Returns 1 when any row has this number, otherwise 0.
		return PayDb.one(null, "select count(*) from tbt_checkbookh where c_checknum=?", checknum).equals("0") ? 0 : 1;
	}

	public String getCheckStatus(String tenantID, String checknum) {
		return PayDb.one(tenantID, "select c_status from tbt_checkbookh where c_checknum=?", checknum);
	}

	//本次付款不得超过入库金额减去其它申请已付；v为 入库单号,入库日期,金额,已付,本次付款,备注
	public String getPanduan(String tenantID, String strJudge, String modNum, Vector v) {
		// Each row is checked against the database receipt amount (column 2) less the paid figure
		// sent with the row (column 3). With 1000 received and 600 paid, a payment of 500 fails.
		// Receipts that are not found are skipped, and strJudge is returned when every row passes.
		for (int i = 0; v != null && i < v.size(); i++) {
			List l = (List) v.get(i);
			ArrayList al = instocks(tenantID, "", " where h.c_instocknum=?", PayDb.at(l, 0));
			if (al.size() > 0 && PayDb.num(PayDb.at(l, 4)) > PayDb.num(((List) al.get(0)).get(2)) - PayDb.num(PayDb.at(l, 3)) + 0.00001)
				return "入库单" + PayDb.at(l, 0) + "本次付款金额大于未付金额";
		}
		return strJudge;
	}

	public String getJudge(HashMap hm) {
		// Returns "Y" when the shipment exists, otherwise a not-found message that includes the
		// number.
		return PayDb.one(null, "select count(*) from tbt_shipmenth where c_shipmentnum=?", hm.get("shipmentnum")).equals("0")
				? "发票号" + hm.get("shipmentnum") + "不存在" : "Y";
	}

	//保存付款申请；act为doSave时送审
	public void saveCheckbook(String tenantID, String usr_id, String modNum, String act, String flownum, CheckbookhBean bean, Vector v) {
		String num = bean.getChecknum();
		// A new number first gets a bare row (type P, status '1') so that the following update
		// always has a row to change.
		if (isExistChecknum("P", num) == 0)
			PayDb.exec(tenantID, "insert into tbt_checkbookh (c_checknum,c_billtype,c_status,c_usr_id,c_modnum) values (?,'P','1',?,?)", num, usr_id, modNum);
		// Removing ",c_checknum" and turning each comma into "=?," gives
		// "c_checkdate=?,...,c_accountname=?", which matches the values array up to its final
		// element, the check number.
		PayDb.exec(tenantID, "update tbt_checkbookh set " + CHECK.replace(",c_checknum", "").replace(",", "=?,") + "=? where c_checknum=?", values(bean));
		// Lines are replaced in full and renumbered from 1.
		PayDb.exec(tenantID, "delete from tbt_checkbookd where c_checknum=?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			List l = (List) v.get(i);
			PayDb.exec(tenantID, "insert into tbt_checkbookd (c_checknum,c_instocknum,c_seqno,c_amt,c_paidamt,c_payamt,c_remark) values (?,?,?,?,?,?,?)", num,
					PayDb.at(l, 0), i + 1, PayDb.v(PayDb.at(l, 2)), PayDb.v(PayDb.at(l, 3)), PayDb.v(PayDb.at(l, 4)), PayDb.at(l, 5));
		}
		// Must come after the lines are inserted, because getContractByInstock reads
		// tbt_checkbookd.
		PayDb.exec(tenantID, "update tbt_checkbookh set c_contractnum=? where c_checknum=?", getContractByInstock(num), num);
		// Submitting without a flow number takes the first "paymentflow" listed for the user, or
		// an empty one when the list is empty. The step number is the user's current step plus
		// one.
		if ("doSave".equals(act)) {
			TradeflowregBean flow = new TradeflowregBean(tenantID);
			if (PayDb.v(flownum) == null) {
				List list = flow.getFlowListbystfnum(usr_id, "paymentflow");
				flownum = list.size() == 0 ? "" : ((ArrayList) list.get(0)).get(0).toString().trim();
			}
			String seqno = String.valueOf(Utils.emptyStrToInteger(flow.getSeqno(usr_id, "paymentflow", flownum)) + 1);
			PayDb.flow(tenantID, "tbt_checkbookh", "c_checknum", num, "paymentflow", flownum, seqno, usr_id, true);
		}
	}

	//关联发票结算：每行 id,发票号,类型,合同号,币种,发票金额,已付,备注,本次核销金额
	public boolean paymentSharingByVec(String usr_id, String usrnam, String stf_id, String tenantID, String act, CheckbookhBean bean, ArrayList list) {
		// Replaces the settled bills in full. Column 0 (the id) of each row is not stored, and
		// columns 1 to 8 map in PAY order.
		PayDb.exec(tenantID, "delete from tbt_checkbookpay where c_checknum=?", bean.getChecknum());
		for (int i = 0; list != null && i < list.size(); i++) {
			List l = (List) list.get(i);
			PayDb.exec(tenantID, "insert into tbt_checkbookpay (c_checknum," + PAY + ") values (?,?,?,?,?,?,?,?,?)", bean.getChecknum(), PayDb.at(l, 1), PayDb.at(l, 2),
					PayDb.at(l, 3), PayDb.at(l, 4), PayDb.v(PayDb.at(l, 5)), PayDb.v(PayDb.at(l, 6)), PayDb.at(l, 7), PayDb.v(PayDb.at(l, 8)));
		}
		return true;
	}

	public StringBuffer getOneCheckbook(HashMap hm) {
		String tenantID = (String) hm.get("tenantID"), num = (String) hm.get("checknum");
		// Takes CHECK between its first and last commas, which drops c_checkdate and c_checknum.
		// These are added back at the front, with the date cast. Two columns get aliases to fit
		// the form's field names.
		String cols = ("c_checknum,cast(c_checkdate as date) as checkdate," + CHECK.substring(CHECK.indexOf(',') + 1, CHECK.lastIndexOf(',')))
				.replace("c_bankaccount", "c_bankaccount as bankaccounts").replace("c_filename", "c_filename as fileName") + ",c_status,c_flownum,c_tacheseqno,c_manunum,c_voucher,cast(c_paydate as date) as paydate,c_paidamt,c_backamt,c_contractnum";
		// The receipt date is looked up for each line and shows as '' when the receipt is gone.
		return PayDb.xml(PayDb.form(cols, PayDb.row(tenantID, "select " + cols + " from tbt_checkbookh where c_checknum=?", PayDb.names(cols).length, num)),
				PayDb.grid("grid1", LINES, PayDb.rows(tenantID, "select c_instocknum,isnull((select cast(h.c_indate as date) from tbt_instockh h where"
						+ " h.c_instocknum=d.c_instocknum),''),c_amt,c_paidamt,c_payamt,c_remark from tbt_checkbookd d where c_checknum=? order by c_seqno", 6, num)),
				PayDb.grid("pmGrid", PAY, PayDb.rows(tenantID, "select " + PAY + " from tbt_checkbookpay where c_checknum=?", 8, num)));
	}

	public StringBuffer getXmlInstock(String tenantID, String usr_id, String checknum) {
		// Passing checknum leaves this request out of the paid sum, so paidamt shows only what
		// other live requests have paid.
		return PayDb.xml(PayDb.grid("grid1", LINES, instocks(tenantID, checknum, " where h.c_instocknum in (select c_instocknum from tbt_checkbookd where c_checknum=?)",
				checknum)));
	}

	public boolean setCheckbookhStatus(String billtype, String checknum, String status) {
		// Returns false for an unknown number, and the status is then left unchanged.
		if (isExistChecknum(billtype, checknum) == 0)
			return false;
		PayDb.exec(null, "update tbt_checkbookh set c_status=? where c_checknum=?", status, checknum);
		return true;
	}

	public String setVouchernum(String checknum, String vouchernum) {
		PayDb.exec(null, "update tbt_checkbookh set c_voucher=? where c_checknum=?", vouchernum, checknum);
		return "1";
	}

	public void CheckbookDopass(HashMap ma) {
		// Moves the request through "paymentflow" at the given step. The final false is the same
		// flag that saveCheckbook passes as true when it submits.
		PayDb.flow((String) ma.get("tenantID"), "tbt_checkbookh", "c_checknum", (String) ma.get("checknum"), "paymentflow", (String) ma.get("flownum"),
				(String) ma.get("tacheseqno"), (String) ma.get("userid"), false);
	}

	public void CheckbookDoback(String checknum, String strwhere, String usr_id, String flownum) {
		// Returns the request through PayDb.back on "paymentflow".
		PayDb.back(null, "tbt_checkbookh", "c_checknum", checknum, "paymentflow");
	}

	//终止审批
	public void doBack(String usr_id, String checknum) {
		// Stops the approval by the same PayDb.back call as CheckbookDoback.
		PayDb.back(null, "tbt_checkbookh", "c_checknum", checknum, "paymentflow");
	}

	//付款：已审批的申请按付款日期、汇率付清
	public boolean doStockpaymentOK(HashMap param) {
		String tenantID = (String) param.get("tenantID"), num = (String) param.get("checknum");
		// Only approved requests (status '2') can be paid, otherwise false with no change.
		if (!getCheckStatus(tenantID, num).equals("2"))
			return false;
		// The exchange rate goes in twice: through PayDb.v for the stored rate and through
		// PayDb.num for the multiplication. An amount of 1000 at rate 7.1 stores 7100 as the RMB
		// amount, and the paid amount becomes the full amount.
		PayDb.exec(tenantID, "update tbt_checkbookh set c_status='5',c_paydate=?,c_exrate=?,c_paidamt=c_amt,c_rmbamt=isnull(c_amt,0)*? where c_checknum=?",
				param.get("paymentDate"), PayDb.v(param.get("exrate")), PayDb.num(param.get("exrate")), num);
		return true;
	}

	//付款申请所付入库单的生产任务所属合同
	public String getContractByInstock(String checknum) {
		// Follows lines to receipts to production orders and returns one non-empty contract number
		// among them.
		return PayDb.one(null, "select top 1 m.c_contractnum from tbt_checkbookd d join tbt_instockh h on h.c_instocknum=d.c_instocknum"
				+ " join tbt_manufactureh m on m.c_manunum=h.c_manunum where d.c_checknum=? and isnull(m.c_contractnum,'')<>''", checknum);
	}

	//已在其它有效付款申请中的入库单
	public String checkInstocknum(HashMap hm) {
		ArrayList p = new ArrayList();
		// The request's own number comes first so its lines are excluded. Only live requests
		// (status not '0') count. The result is a comma-joined list, or "" when there are none.
		p.add(Utils.nullToSpace(hm.get("checknum")));
		ArrayList al = PayDb.rows((String) hm.get("tenantID"), "select distinct d.c_instocknum from tbt_checkbookd d join tbt_checkbookh c on c.c_checknum=d.c_checknum"
				+ " where c.c_status<>'0' and c.c_checknum<>? and d.c_instocknum in (" + PayDb.in(Utils.nullToSpace(hm.get("instocknums")).split(","), p) + ")", 1, p.toArray());
		String s = "";
		for (int i = 0; i < al.size(); i++)
			s += (i == 0 ? "" : ",") + ((List) al.get(i)).get(0).toString().trim();
		return s;
	}

	//供应商及其最近一次付款的开户行、账号
	public HashMap getPrtSplCod(String splnum) {
		HashMap hm = new HashMap();
		// Bank and account come from the supplier's request with the highest number, and default
		// to '' when it has none.
		ArrayList al = PayDb.row(null, "select s.c_splnum,s.c_splnam,isnull((select top 1 c.c_bank from tbt_checkbookh c where c.c_splnum=s.c_splnum order by"
				+ " c.c_checknum desc),''),isnull((select top 1 c.c_bankaccount from tbt_checkbookh c where c.c_splnum=s.c_splnum order by c.c_checknum desc),'')"
				+ " from tba_splcod s where s.c_splnum=?", 4, splnum);
		String[] keys = { "splnum", "splnam", "opnbnk", "bnkacc" };
		for (int i = 0; i < keys.length; i++)
			hm.put(keys[i], al == null ? (i == 0 ? splnum : "") : al.get(i));
		hm.put("opnbnkds", "");
		hm.put("bnkaccds", "");
		return hm;
	}

	//客户名称：searchType为gesnum时按客户代码，否则按名称包含
	public String getCustomername(HashMap map) {
		// A code search needs an exact match. A name search wraps the parameter in '%' and returns
		// the first match in name order.
		return PayDb.one(null, "gesnum".equals(map.get("searchType")) ? "select c_gesnam from tba_gescod where c_gesnum=?"
				: "select top 1 c_gesnam from tba_gescod where c_gesnam like ? order by c_gesnam", "gesnum".equals(map.get("searchType")) ? map.get("parameter")
						: "%" + map.get("parameter") + "%");
	}

	//可扣的费用：收款方为该供应商、已审批未付的费用付款申请，金额按付款申请汇率折算
	public StringBuffer getFeepaymentBySpl(HashMap param) {
		// Only approved (status '2') fee payments are offered. The RMB amount is divided by the
		// request's rate and rounded to 2 places, so 710 at 7.1 gives 100.00.
		String cols = "f.c_paymentbillnum,cast(f.c_applydate as date) as applydate,f.c_cursys,f.c_payamt,f.c_rmbamt,round(isnull(f.c_rmbamt,0)/?,2) as amt";
		// The rate is written into the SQL text as a number. strnum is matched as the payee name
		// or as the name of the supplier with that code.
		return PayDb.xml(PayDb.grid("grid1", cols, PayDb.rows((String) param.get("tenantID"), "select " + cols.replace("/?", "/" + PayDb.num(param.get("exrate")))
				+ " from tbt_feepayment f where f.c_status='2' and (f.c_gatheringnam=? or f.c_gatheringnam=(select c_splnam from tba_splcod where c_splnum=?))"
				+ " order by f.c_paymentbillnum", 6, param.get("strnum"), param.get("strnum"))));
	}

	private static StringBuffer checkList(String tenantID, String billtype, String bcheckdate, String echeckdate, int pageCount, int pageIndex, String helpmark,
			String status, String order, String strwhere) {
		ArrayList p = new ArrayList();
		p.add(billtype);
		// status arrives as "2' or c.c_status='4". Splitting on the quote-or-c_status pattern
		// gives ["2","4"], which becomes in (?,?).
		String where = " where c.c_billtype=? and c.c_status in (" + PayDb.in(status.split("'\\s*or\\s*[\\w.]*c_status\\s*=\\s*'"), p) + ")";
		if (PayDb.v(bcheckdate) != null) {
			where += " and c.c_checkdate>=?";
			p.add(bcheckdate);
		}
		if (PayDb.v(echeckdate) != null) {
			where += " and c.c_checkdate<=?";
			// The end date is extended to the end of the day so requests dated on it are included.
			p.add(echeckdate + " 23:59:59");
		}
		where += PayDb.like(helpmark, p, "c.c_checknum", "c.c_splnam", "c.c_contractnum", "c.c_manunum", "c.c_remark");
		// With no order given, the newest request number comes first.
		return PayDb.list(tenantID, CHECKLIST, " from tbt_checkbookh c left join ta_stfcod st on st.c_stfnum=c.c_applymancod" + where + " " + strwhere
				+ (PayDb.v(order) == null ? " order by c.c_checknum desc" : order), pageCount, pageIndex, p.toArray());
	}

	//有流水号的付款申请；status为 2' or c.c_status='4 形式的状态串，order、strwhere由调用方拼好
	public StringBuffer getXmlCheckbookh(String tenantID, String billtype, String bcheckdate, String echeckdate, int pageCount, int pageIndex, String helpmark,
			String status, String order, String usr_id, String strwhere) {
		// Shares checkList with getFXmlCheckbookh, so both return the same list.
		return checkList(tenantID, billtype, bcheckdate, echeckdate, pageCount, pageIndex, helpmark, status, order, strwhere);
	}

	public StringBuffer getFXmlCheckbookh(String tenantID, String billtype, String bcheckdate, String echeckdate, int pageCount, int pageIndex, String helpmark,
			String status, String order, String usr_id, String strwhere) {
		return checkList(tenantID, billtype, bcheckdate, echeckdate, pageCount, pageIndex, helpmark, status, order, strwhere);
	}

	//付款申请一览及待审批人
	public StringBuffer getPaymentCheckbookh(Map<String, Object> params) {
		ArrayList p = new ArrayList();
		String where = "";
		// With no status, every request is listed. approvalInfo shows the first pending approver
		// of a "paymentflow" step that has no result yet.
		if (PayDb.v(params.get("status")) != null) {
			where = " and c.c_status=?";
			p.add(PayDb.v(params.get("status")));
		}
		return PayDb.list((String) params.get("tenantID"), CHECKLIST + ",isnull((select top 1 m.c_pendingappman from tbt_tradeflowmove m where m.c_flowcode="
				+ "'paymentflow' and m.c_billno=c.c_checknum and m.c_appstatus is null),'') as approvalInfo", " from tbt_checkbookh c left join ta_stfcod st on"
				+ " st.c_stfnum=c.c_applymancod where 1=1" + where + PayDb.order((String) params.get("colid"), (String) params.get("strorder"), "c.c_checknum desc"),
				(Integer) params.get("pageCount"), (Integer) params.get("pageIndex"), p.toArray());
	}

	//结算付款一览：type F 费用付款申请，P 付款申请，空为全部
	public StringBuffer getPaymentlistbytype(String tenantID, String usr_id, String type, String bdate, String edate, int pageCount, int pageIndex,
			String helpmark, String stfnum, String strorder, String colid, String strwhere, String vstfnum, String shipmentnum, String contractnum,
			String gatheringnam, String searchFlg) {
		// Lists fee payments (type 'F') and payment requests (type 'P') together as one union.
		String cols = "x.c_num,x.c_type,cast(x.c_date as date) as date,x.c_stfnum,x.c_gatheringnam,x.c_contractnum,x.c_shipmentnum,x.c_cursys,x.c_amt,x.c_status";
		ArrayList p = new ArrayList();
		String where = " where 1=1";
		// Filters 0 to 3 compare exactly, and filter 2 (the end date) is extended to the end of
		// the day. Filters 4 to 6 are wrapped in '%' for like. Only the filters with a value add a
		// condition and a parameter.
		String[][] f = { { type, "c_type=?" }, { bdate, "c_date>=?" }, { edate, "c_date<=?" }, { vstfnum, "c_stfnum=?" }, { shipmentnum, "c_shipmentnum like ?" },
				{ contractnum, "c_contractnum like ?" }, { gatheringnam, "c_gatheringnam like ?" } };
		for (int i = 0; i < f.length; i++)
			if (PayDb.v(f[i][0]) != null) {
				where += " and x." + f[i][1];
				p.add(i > 3 ? "%" + f[i][0].trim() + "%" : i == 2 ? f[i][0].trim() + " 23:59:59" : f[i][0].trim());
			}
		where += PayDb.like(helpmark, p, "x.c_num", "x.c_gatheringnam", "x.c_contractnum", "x.c_shipmentnum");
		return PayDb.list(tenantID, cols, " from (select c_paymentbillnum as c_num,'F' as c_type,c_applydate as c_date,c_applymancod as c_stfnum,c_gatheringnam,"
				+ "c_contractnum,c_shipmentnum,c_cursys,c_payamt as c_amt,c_status from tbt_feepayment union all select c_checknum,'P',c_checkdate,c_applymancod,"
				+ "c_splnam,c_contractnum,c_shipmentnum,c_cursys,c_amt,c_status from tbt_checkbookh) x" + where + PayDb.order(colid, strorder, "x.c_date desc"),
				pageCount, pageIndex, p.toArray());
	}

	//供应商应付：期间内入库金额、已付金额与应付余额
	public JSONArray getReceivableBySqlnum(HashMap<String, String> params) {
		// A missing date falls back to a wide default range. The two dates are added twice because
		// the receipt sum and the paid sum each use their own between clause.
		String bdate = Utils.nullToDefault(params.get("bdate"), "1900-01-01"), edate = Utils.nullToDefault(params.get("edate"), "9999-12-31") + " 23:59:59";
		ArrayList p = new ArrayList(Arrays.asList(bdate, edate, bdate, edate));
		String where = "";
		if (PayDb.v(params.get("splnum_v")) != null) {
			where += " and s.c_splnum=?";
			p.add(params.get("splnum_v"));
		}
		// Receipts are summed by receipt date. Only paid requests (status '5') count, and they are
		// summed by payment date.
		ArrayList al = PayDb.rows(null, "select s.c_splnum,s.c_splnam,isnull((select sum(d.c_amt) from tbt_instockd d join tbt_instockh h on h.c_instocknum=d.c_instocknum"
				+ " where h.c_splnum=s.c_splnum and h.c_indate between ? and ?),0),isnull((select sum(c.c_paidamt) from tbt_checkbookh c where c.c_splnum=s.c_splnum"
				+ " and c.c_status='5' and c.c_paydate between ? and ?),0) from tba_splcod s where 1=1" + where + " order by s.c_splnum", 4, p.toArray());
		JSONArray arr = new JSONArray();
		for (int i = 0; i < al.size(); i++) {
			List l = (List) al.get(i);
			JSONObject o = new JSONObject(true);
			o.put("splnum", l.get(0));
			o.put("splnam", l.get(1));
			o.put("instockamt", l.get(2));
			o.put("paidamt", l.get(3));
			// Payable balance is receipts less payments, so 800 received and 300 paid gives 500.
			o.put("receivable", PayDb.num(l.get(2)) - PayDb.num(l.get(3)));
			arr.add(o);
		}
		return arr;
	}
}
