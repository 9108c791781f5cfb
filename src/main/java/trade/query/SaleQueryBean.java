/*
 * Refunds a receipt by setting its status to 7, allowed only from status 1.
 */
package trade.query;

import java.util.Map;

import payment.PayDb;

/**
 * Refunds of receipts not yet allotted.
 */
public class SaleQueryBean {

	//退款：type G 到款登记(tbt_gathering_m)，S 内销收款单(tbt_sellgathering)；退款后状态为7，成功返回1
	public String doBackGatheringG(Map<String, Object> ma) {
		String[] t = "G".equals(ma.get("type")) ? new String[] { "tbt_gathering_m", "c_listno" }
				: "S".equals(ma.get("type")) ? new String[] { "tbt_sellgathering", "c_gatheringnum" } : null;
		// Any other type, or a current status other than 1, returns 0 and writes nothing, so a row
		// already at 7 can't be refunded twice.
		if (t == null || !PayDb.one(null, "select c_status from " + t[0] + " where " + t[1] + "=?", ma.get("listno")).equals("1"))
			return "0";
		PayDb.exec(null, "update " + t[0] + " set c_status='7' where " + t[1] + "=?", ma.get("listno"));
		return "1";
	}
}
