package ecp.comm;

public class SaveCommTrack {
	public SaveCommTrack(Object arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getResult() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void notifyAction() {
		throw new UnsupportedOperationException("not yet written");
	}
}
