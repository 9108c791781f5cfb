package speerprice;

public class QuoteGesAskdBean {
	public void addRow(speerprice.QuoteGesAskdData arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
