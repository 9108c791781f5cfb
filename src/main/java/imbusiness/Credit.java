package imbusiness;

public class Credit {
	private String creditStatus;

	public void addNewCreditNew(String arg0, String arg1, imbusiness.CredithBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewCredit(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delCredit(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByContractNew(String arg0, String arg1, imbusiness.CredithBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForCreditXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneCredit(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistCreditnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setCreditStatus(String creditStatus) {
		this.creditStatus = creditStatus;
	}
}
