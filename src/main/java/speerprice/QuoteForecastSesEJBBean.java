package speerprice;

public class QuoteForecastSesEJBBean {
	public java.util.Map getQuoteForecastQry(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map getQuoteForecastQry2(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
