package foreignbean;

public class Hscod {
	public java.util.HashMap getHscodList(int arg0, int arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
