/*
 * Produces a random version-4 UUID string in uppercase, hyphens kept.
 */
package enterbean;

import java.util.UUID;

public class RandomGUID {
	public static String GUID() {
		return UUID.randomUUID().toString().toUpperCase();
	}
}
