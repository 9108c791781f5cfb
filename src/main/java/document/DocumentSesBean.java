package document;

public class DocumentSesBean {
	public DocumentSesBean() {
	}

	public DocumentSesBean(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getdocumentnumFlag(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveName(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
