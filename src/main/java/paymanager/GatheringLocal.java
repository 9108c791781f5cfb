/*
 * Saves a receipt header with its bill lines and payment lines, marks sell-out bills as settled,
 * and builds two report pages. Every call goes through PayDb, which runs each statement separately
 * and throws EJBException when one fails.
 */
package paymanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import payment.PayDb;

/**
 * Receipts of domestic sales (tbt_sellgathering; the sell-out bills a receipt settles in tbt_sellgatheringo,
 * its means of payment in tbt_sellgatheringi) and the receipt and supplier payment reports.
 */
public class GatheringLocal {

	//收款单：vct为 收款日期,付款条件,金额,备注,经办人,客户代码,客户名称；gatheringo每行为 客户代码,客户名称,出库单号,单据日期,币种,单据金额,
	//已收,本次收款,备注；gatheringi每行为 付款方式,银行,账号,票据号,币种,汇率,金额,本币金额,备注
	public boolean conGathering(String gesnum, Vector vct, Vector gatheringi, Vector gatheringo) {
		String num = PayDb.newNum(null, "tbt_sellgathering", "c_gatheringnum", "SK");
		// The header is stored with status 1 and with the customer code from gesnum; a blank date
		// becomes null and a blank amount 0.
		PayDb.exec(null, "insert into tbt_sellgathering (c_gatheringnum,c_gadate,c_payterms,c_amt,c_remark,c_operator,c_gesnum,c_gesnam,c_status,c_credat) values"
				+ " (?,?,?,?,?,?,?,?,'1',getdate())", num, PayDb.v(vct.get(0)), vct.get(1), PayDb.num(vct.get(2)), vct.get(3), vct.get(4), gesnum, vct.get(6));
		// Pass 0 writes the bill lines from gatheringo and pass 1 the payment lines from
		// gatheringi; a null Vector adds no lines, and c_seqno counts from 1 in Vector order
		// within each table.
		for (int k = 0; k < 2; k++) {
			Vector v = k == 0 ? gatheringo : gatheringi;
			for (int i = 0; v != null && i < v.size(); i++) {
				List l = (List) v.get(i);
				if (k == 0)
					PayDb.exec(null, "insert into tbt_sellgatheringo (c_gatheringnum,c_seqno,c_gesnum,c_gesnam,c_selloutdnum,c_billdate,c_cursys,c_billamt,c_paidamt,"
							+ "c_amt,c_remark,c_balastatus) values (?,?,?,?,?,?,?,?,?,?,?,'N')", num, i + 1, l.get(0), l.get(1), l.get(2), PayDb.v(l.get(3)), l.get(4),
							PayDb.v(l.get(5)), PayDb.v(l.get(6)), PayDb.v(l.get(7)), l.get(8));
				else
					PayDb.exec(null, "insert into tbt_sellgatheringi (c_gatheringnum,c_seqno,c_paymode,c_bank,c_account,c_billno,c_cursys,c_exrate,c_amt,c_rmbamt,"
							+ "c_remark) values (?,?,?,?,?,?,?,?,?,?,?)", num, i + 1, l.get(0), l.get(1), l.get(2), l.get(3), l.get(4), PayDb.v(l.get(5)),
							PayDb.v(l.get(6)), PayDb.v(l.get(7)), l.get(8));
			}
		}
		// Always true, because failures surface as EJBException from PayDb rather than as false.
		return true;
	}

	//出库单结清
	public boolean changeBalaStatus(String selloutdnum) {
		// False when no receipt line names this bill; otherwise every line for it is set to Y.
		if (PayDb.one(null, "select count(*) from tbt_sellgatheringo where c_selloutdnum=?", selloutdnum).equals("0"))
			return false;
		PayDb.exec(null, "update tbt_sellgatheringo set c_balastatus='Y' where c_selloutdnum=?", selloutdnum);
		return true;
	}

	//客户收款统计：客户代码,客户名称,收款次数,单据金额,本期收款,未收,最近收款日期
	public HashMap getGatheringStat(String bdate, String edate, String gesnam, int pageCount, int pageIndex) {
		// Blank bounds fall back to a very early and a very late fixed date, and the end day is
		// extended to 23:59:59 so it counts in full. Receipts with status 7 are left out.
		// Unreceived is the bill amount minus the amount paid earlier minus this receipt, with
		// nulls as 0: 1000 - 300 - 200 gives 500.
		return PayDb.record(PayDb.rows(null, "select o.c_gesnum,max(o.c_gesnam),count(distinct g.c_gatheringnum),sum(isnull(o.c_billamt,0)),sum(isnull(o.c_amt,0)),"
				+ "sum(isnull(o.c_billamt,0)-isnull(o.c_paidamt,0)-isnull(o.c_amt,0)),max(cast(g.c_gadate as date)) from tbt_sellgatheringo o join tbt_sellgathering g"
				+ " on g.c_gatheringnum=o.c_gatheringnum where g.c_status<>'7' and g.c_gadate between ? and ? and isnull(o.c_gesnam,'') like ? group by o.c_gesnum order by o.c_gesnum", 7,
				PayDb.v(bdate) == null ? "1900-01-01" : bdate, (PayDb.v(edate) == null ? "9999-12-31" : edate) + " 23:59:59", "%" + gesnam + "%"), pageCount, pageIndex);
	}

	//供应商付款统计：序号,供应商代码,名称,应付(付款申请金额),已付,未付,最近付款日期
	public HashMap splpayreport(String bdate, String edate, String splnum) {
		// The first column is selected twice to make a slot that the loop below overwrites with a
		// row number. An empty splnum matches every supplier, because ?='' is then true.
		ArrayList al = PayDb.rows(null, "select c_splnum,c_splnum,max(c_splnam),sum(isnull(c_amt,0)),sum(isnull(c_paidamt,0)),sum(isnull(c_amt,0)-isnull(c_paidamt,0)),"
				+ "isnull(cast(max(c_paydate) as varchar),'') from tbt_checkbookh where c_status in ('2','5') and c_checkdate between ? and ? and (?='' or c_splnum=?)"
				+ " group by c_splnum order by c_splnum", 7, PayDb.v(bdate) == null ? "1900-01-01" : bdate, (PayDb.v(edate) == null ? "9999-12-31" : edate) + " 23:59:59",
				splnum, splnum);
		// Numbers the rows 1, 2, 3 in supplier order.
		for (int i = 0; i < al.size(); i++)
			((ArrayList) al.get(i)).set(0, String.valueOf(i + 1));
		// pageCount 0 makes record return every row on one page.
		return PayDb.record(al, 0, 1);
	}
}
