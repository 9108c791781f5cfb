package arrangebill;

public class OutsideProcessBean {
	public java.util.HashMap GapSearchProcess(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void StockOrderDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void StockOrderDook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void StockOrderDopass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addPurchaseBySplnums(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String chkConnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkMachnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delMachordernum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustomForAdd(String arg0, String arg1, arrangebill.OutsideProcesshBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.HashMap arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustomForUpd(String arg0, String arg1, arrangebill.OutsideProcesshBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.HashMap arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getAllOutProcTskh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getBomByGoonum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getContractBomByConum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getContractByConum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListMachordContractGoodsForXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getMachBomByConum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneOutProcTskAddForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneOutProcTskByCon(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneOutProcTskUpdForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.OutsideProcesshBean getOneOutProcTskh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOutProcTskdByManum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSalecontractByXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getseleGoodsBom(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistMachordernum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void recoverMachordh(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverOneMachOrder(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchAllMachOrd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setOutProcTskStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toGetPurchase(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
