package trade.query;

public class SaleQueryBean {
	public String doBackGatheringG(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
