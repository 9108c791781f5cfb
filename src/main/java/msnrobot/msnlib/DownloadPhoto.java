package msnrobot.msnlib;

public class DownloadPhoto {
	public boolean isCompleted;

	public DownloadPhoto(java.io.OutputStream arg0, javax.servlet.http.HttpSession arg1, msnrobot.msnlib.MsnClient arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void start() {
		throw new UnsupportedOperationException("not yet written");
	}
}
