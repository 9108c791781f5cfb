/*
 * Reads and replaces a shipment's transport-fee lines and updates the shipment's forwarder and
 * transport remark.
 */
package transportation;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import payment.PayDb;

/** Transport fees of a shipment (tbt_transfees), its forwarder and their remark. */
public class TransfeesBean {
	//grid1各行：行id、单元格0(行号)、费用名、币种、金额、备注；整体替换
	public void addOrupdTransfeess(String shipmentnum, Vector v) {
		// Replacement is whole: all rows are deleted first, then each grid row is inserted with
		// c_seqno renumbered 1, 2, 3 by its position, whatever row id it carried. A null vector
		// just clears the fees.
		PayDb.exec(null, "delete from tbt_transfees where c_shipmentnum=?", shipmentnum);
		for (int i = 0; v != null && i < v.size(); i++) {
			List r = (List) v.get(i);
			PayDb.exec(null, "insert into tbt_transfees (c_shipmentnum, c_seqno, c_feenam, c_cursys, c_amt, c_remark) values (?,?,?,?,?,?)", shipmentnum, i + 1,
					PayDb.at(r, 2), PayDb.at(r, 3), PayDb.v(PayDb.at(r, 4)), PayDb.at(r, 5));
		}
	}

	//表单base-form(出货单号、货代、备注)与运费grid1
	public StringBuffer toListTransfees(String tenantID, String modNum, String shipmentnum, String usr_id, String usrnam) {
		List h = PayDb.row(tenantID, "select c_shipmentnum, c_forwarder, c_transremark from tbt_shipmenth where c_shipmentnum=?", 3, shipmentnum);
		// The form is emitted as base-form instead of form1, and c_transremark is labelled remark,
		// the same key updShipmentforTransfees reads.
		return PayDb.xml(PayDb.form("c_shipmentnum,c_forwarder,c_transremark as remark", h).replace("name=\"form1\"", "name=\"base-form\""), PayDb.grid("grid1",
				"c_seqno,c_feenam,c_cursys,c_amt,c_remark", PayDb.rows(tenantID, "select c_seqno, c_feenam, c_cursys, c_amt, c_remark"
				+ " from tbt_transfees where c_shipmentnum=? order by c_seqno", 5, shipmentnum)));
	}

	public void updShipmentforTransfees(String shipmentnum, Map<String, Object> ma) {
		PayDb.exec(null, "update tbt_shipmenth set c_forwarder=?, c_transremark=? where c_shipmentnum=?", ma.get("forwarder"), ma.get("remark"), shipmentnum);
	}
}
