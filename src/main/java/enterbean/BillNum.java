package enterbean;

public class BillNum {
	public static java.util.Vector getBillNumSe(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
