/*
 * A thread whose run only marks isCompleted; the constructor ignores its arguments.
 */
package msnrobot.msnlib;

import java.io.OutputStream;

import javax.servlet.http.HttpSession;

/**
 * Writes a contact's display picture to the response; the MSN Messenger Library gives this program none, so nothing is
 * written and the download is complete at once.
 */
public class DownloadPhoto extends Thread {
	/**
	 * Volatile, so a thread polling it sees the value that run sets.
	 */
	public volatile boolean isCompleted;

	public DownloadPhoto(OutputStream out, HttpSession session, MsnClient client) {
	}

	public void run() {
		isCompleted = true;
	}
}
