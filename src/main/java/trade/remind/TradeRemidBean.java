package trade.remind;

public class TradeRemidBean {
	public void addTradeRemindinfo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
