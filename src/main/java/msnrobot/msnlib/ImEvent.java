package msnrobot.msnlib;

public class ImEvent {
	public java.util.Vector getEventList() {
		throw new UnsupportedOperationException("not yet written");
	}
}
