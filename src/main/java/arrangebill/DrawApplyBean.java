package arrangebill;

public class DrawApplyBean {
	public boolean addOneDrawApply(String arg0, arrangebill.DrawApplyhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkDrappnumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllDrawApplyh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllProPlanhInDrawApply(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getDrawApplydByDrappnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.DrawApplyhBean getOneDrawApplyh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getProPlanInfoByManum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getProPlanToMatmarByManum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getProPlanToMatmarForStockPlan(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getStockOrdqty(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverOneDrawapp(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setDrawApplyStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneDrawApply(String arg0, arrangebill.DrawApplyhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
