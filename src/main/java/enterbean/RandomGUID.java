package enterbean;

public class RandomGUID {
	public static String GUID() {
		throw new UnsupportedOperationException("not yet written");
	}
}
