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

	public String judgeContractnumEarnest(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgeShipmentEarnest(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgeShipmentEarnest(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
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
