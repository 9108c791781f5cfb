/*
 * Pairs an event type code with its detail Vector; both are fixed at construction, but the Vector
 * is stored and returned as given, so its contents can still change.
 */
package msnrobot.msnlib;

import java.util.Vector;

/**
 * One messenger event: its type (8 a contact's status changed: the contact; 18 a message came: the text and its contact).
 */
public class ImEventVO {
	private final int eventType;
	private final Vector eventDetail;

	public ImEventVO(int eventType, Vector eventDetail) {
		this.eventType = eventType;
		this.eventDetail = eventDetail;
	}

	public Vector getEventDetail() {
		return eventDetail;
	}

	public int getEventType() {
		return eventType;
	}
}
