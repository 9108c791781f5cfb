/*
 * Turns each QuoteGesAskdData into a three-string row of inquiry number, line number and ask type,
 * appended to rows in call order.
 */
package speerprice;

import java.util.ArrayList;

/** Lines of a customer inquiry set in its approval: each row holds the values (inquiry no., line no., ask type) as added. */
public class QuoteGesAskdBean {
	final ArrayList rows = new ArrayList();

	public void addRow(speerprice.QuoteGesAskdData data) {
		rows.add(new String[] { data.getQuotgesasknum(), data.getSeqno(), data.getAsktype() });
	}
}
