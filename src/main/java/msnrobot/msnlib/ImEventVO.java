package msnrobot.msnlib;

public class ImEventVO {
	public java.util.Vector getEventDetail() {
		throw new UnsupportedOperationException("not yet written");
	}

	public int getEventType() {
		throw new UnsupportedOperationException("not yet written");
	}
}
