/*
 * One static MsnClient is shared by all instances; reLogin and setStart both guard it with the
 * MsnRobot class lock, so a logout and a new login never interleave.
 */
package msnrobot;

import msnrobot.msnlib.ImEvent;
import msnrobot.msnlib.LoginVO;
import msnrobot.msnlib.MsnClient;

import net.sf.jml.MsnUserStatus;

/**
 * The system's own MSN account (MSN settings of the system user): logged in again whenever its account changes,
 * logged out when it is stopped.
 */
public class MsnRobot {
	private static MsnClient client;
	private boolean start;

	/**
	 * Logs out any earlier client before creating and logging in its replacement, always as
	 * ONLINE.
	 */
	public static synchronized void reLogin(String loginname, String password, String friendlyname) {
		if (client != null)
			client.logout();
		LoginVO loginVO = new LoginVO();
		loginVO.setEmailAddress(loginname);
		loginVO.setPassword(password);
		loginVO.setStatus("ONLINE");
		loginVO.setInitStatus(MsnUserStatus.ONLINE);
		client = new MsnClient(loginVO, new ImEvent());
		client.login();
	}

	public void setStart(boolean start) {
		this.start = start;
		synchronized (MsnRobot.class) {
			if (!start && client != null) {
				client.logout();
				client = null;
			}
		}
	}
}
