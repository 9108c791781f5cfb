package tradedoc;

public class TradeDocBean {
	public java.util.Map<java.lang.String,java.lang.Object> upload(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
