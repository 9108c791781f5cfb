package enterepusr;

public class EntUsrSesBean {
	public String addOneDptFld(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String delOneDptFld(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getAllDptLstAndStfNopower(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getAllPerEml(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getAllRegDir(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List getCustomFolder(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getDptAdmbyusr(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getDptAndStfInfo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getDptCltMag(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getDptNameEmlOrFax(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getDptNumAndNamViaStfNum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getDptRegDir(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getDptmanager(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getGesRegDir(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getOneStf(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getQuickSearchData(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getStaffListForEmailDispense(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getStfStrByMoreDptnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getStfcode(String arg0, java.util.List arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getStfcode(String arg0, java.util.List arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getStfnumEml(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getUserIDByStfnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String savOneDptFld(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updateStaffsForEmailDispense(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
