/*
 * Each create call returns a new, separate SellOrderLocal instance.
 */
package sell;

/**
 * Bound in WEB-INF/jetty-env.xml as "SellOrderLocal"; hands out the sell order session bean.
 */
public class SellOrderLocalHome {
	public SellOrderLocal create() {
		return new SellOrderLocal();
	}
}
