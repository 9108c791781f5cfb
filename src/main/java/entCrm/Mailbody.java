package entCrm;

public class Mailbody {
	public Mailbody(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap selMailBodyData(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
