package ecp.comm;

public class IFactory {
	public Object createHandlerObject(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
