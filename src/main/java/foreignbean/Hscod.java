/*
 * Pages customs codes from tba_hscod that match a caller-given SQL condition.
 */
package foreignbean;

public class Hscod {
	//海关编码(tba_hscod)：满足strwhere的第pageIndex页(pageCount行)，partRecord各行为 编码、名称、单位，allCount总行数
	public java.util.HashMap getHscodList(int pageCount, int pageIndex, String strwhere) {
		java.util.HashMap hm = payment.PayDb.record(payment.PayDb.rows(null, "select c_hscod, c_hsnam, c_unit from tba_hscod where " + strwhere
				+ " order by c_hscod", 3), pageCount, pageIndex);
		// The page stays under "Record" and is also copied to "partRecord".
		hm.put("partRecord", hm.get("Record"));
		return hm;
	}
}
