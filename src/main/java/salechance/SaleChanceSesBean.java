package salechance;

public class SaleChanceSesBean {
	public boolean addOneSaleChance(String arg0, salechance.SaleChanceBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addOneSaleStage(String arg0, salechance.SaleStageBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delSaleChanceList(String arg0, String[] arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delSaleStageList(String arg0, String[] arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getChanceHistory(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getChanceHistoryNew(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneSaleChance(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneSaleStage(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getOneStatisticsSaleChanceDetail(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSaleChanceList(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getSaleChanceMaxID(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSaleChanceStatList(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getSaleStageList(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSalesContractValueInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSalesTargetsInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getStatisticsForSaleChance(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getStatisticsForSaleChanceEchars(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean upOneSaleChance(String arg0, salechance.SaleChanceBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean upOneSaleStage(String arg0, salechance.SaleStageBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean upSalesTargetsForSft(String arg0, String arg1, String arg2, Integer arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updateStageListOrder(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateTheFollInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
