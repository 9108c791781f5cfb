package foreignbean;

public class Interfaceconfig {
	public String GetInterfaceconfig(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
