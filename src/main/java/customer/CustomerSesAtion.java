package customer;

public class CustomerSesAtion {
	public CustomerSesAtion(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String implement(String arg0, java.util.HashMap arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
