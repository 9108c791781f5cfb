/*
 * Base handler for one call or SMS: createHandlerObject makes a fresh instance of the runtime
 * subclass holding its own copy of the request values, and SaveCommTrack later runs perform on it.
 */
package ecp.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * A call or an SMS to make: createHandlerObject gives the one made with the request's values (asp_cod, account, phone1 the
 * user's own number, phone2 the other side's, content, type); SaveCommTrack carries it out and keeps its track.
 */
public class IFactory {
	Map<String, String> param;

	public Object createHandlerObject(Map<String, String> param) {
		try {
			// getClass() makes the new handler the same subclass as this one, so each subclass
			// needs an accessible no-argument constructor.
			IFactory handler = getClass().getDeclaredConstructor().newInstance();
			handler.param = new HashMap<String, String>(param);
			return handler;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	//只登记，不经网关
	boolean perform() throws Exception {
		return true;
	}
}
