package trade.earnest;

public class EarnestAmtBean {
	public StringBuffer YGenerateContractGatherXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addGathering(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addOneEarnestAmt(trade.earnest.EarnestAmtData arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void complatePlan(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer doGetContract(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer doSelGathering(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void dodelete(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getContractGather(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getEarnestAmts(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneGathering(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgeContractnumEarnest(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	//合同须存在，且收款(不含到款登记listno的分摊)加amt不超过合同金额；通过时为""
	public String judgeContractnumEarnest(String contractnum, String billno, String amt, String listno) {
		java.util.ArrayList al = payment.PayDb.row(null, "select isnull(c_rmbamt,0)-isnull((select sum(g.c_amt) from tbt_gathering g where"
				+ " g.c_contractnum=c.c_contractnum and g.c_type in ('P','G') and g.c_status='2' and isnull(g.c_listno,'')<>?),0) from tbt_salecontracth c"
				+ " where c.c_contractnum=?", 1, listno == null ? "" : listno, contractnum);
		if (al == null)
			return "合同号" + contractnum + "不存在";
		return payment.PayDb.num(amt) > payment.PayDb.num(al.get(0)) + 0.00001 ? "合同" + contractnum + "收款金额超过未收金额" + al.get(0) : "";
	}

	public String judgeShipmentEarnest(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	//发票号须存在；通过时为""
	public String judgeShipmentEarnest(String billno, String amt) {
		return payment.PayDb.one(null, "select count(*) from tbt_shipmenth where c_shipmentnum=?", billno).equals("0") ? "发票号" + billno + "不存在" : "";
	}

	public void sendMsg2stf(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updEarnestAmt(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int updOneEarnestAmt(trade.earnest.EarnestAmtData arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
