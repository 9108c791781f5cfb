package foreignbean;

public class Cursys {
	public Cursys() {
	}

	public Cursys(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> cursysChosen() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getCursysList() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> getMainCursysList() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> getUpdatetime() {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneCursysOpen(String[] arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateCursys() {
		throw new UnsupportedOperationException("not yet written");
	}
}
