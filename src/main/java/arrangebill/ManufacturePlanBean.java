package arrangebill;

public class ManufacturePlanBean {
	public boolean addOneManuPlan(String arg0, arrangebill.ManufacturePlanhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkManuPlannumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllManuPlanh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getManuPlandByManum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.ManufacturePlanhBean getOneManuPlanh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setManuPlanStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneManuPlan(String arg0, arrangebill.ManufacturePlanhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
