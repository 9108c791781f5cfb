package entCrm;

public class Regset {
	public Regset(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getRegNamByGesNum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
