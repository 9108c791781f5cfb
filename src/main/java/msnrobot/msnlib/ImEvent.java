/*
 * getEventList returns the live Vector itself, so every caller reads and changes this one list.
 */
package msnrobot.msnlib;

import java.util.Vector;

/**
 * The events (ImEventVO) a messenger session has received and the screen has not yet fetched.
 */
public class ImEvent {
	private final Vector eventList = new Vector();

	public Vector getEventList() {
		return eventList;
	}
}
