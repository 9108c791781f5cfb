package msnrobot;

public class MsnRobot {
	private boolean start;

	public static void reLogin(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStart(boolean start) {
		this.start = start;
	}
}
