/*
 * Builds one page of the fax history query, reusing MailHistoryQueryDAO's filter, sort and
 * row-fetching helpers, and turns each ten-column row into a FaxHistoryDTO.
 */
package mailhistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The faxes (ts_fax) of the given staff in a period, searched in subject and fax numbers.
 */
public class FaxHistoryQueryDAO {
	//第startRow条(从0起)至第endRow条(不含)
	public List<FaxHistoryDTO> queryAllFaxHistory(String tenantID, String sortCol, String sortSeq, String start, String end, String subject,
			String from, int startRow, int endRow, String stfnum, Vector vctStfcod) {
		ArrayList params = new ArrayList();
		// c_faxno takes the place of the other party's address in the search.
		String strSql = "select f.c_id, isnull(s.c_stfnam,''), isnull(f.c_faxno,''), isnull(f.c_from,''), isnull(f.c_subject,''),"
				+ " isnull(f.c_filename,''), isnull(f.c_size,0), f.c_recdate, f.c_senddate, isnull(f.c_direct,'') from ts_fax f"
				+ " left join ta_stfcod s on s.c_stfnum = f.c_stfnum" + MailHistoryQueryDAO.where(params, "f", "c_faxno", start, end, subject,
						stfnum, vctStfcod) + MailHistoryQueryDAO.orderBy("f", sortCol, sortSeq) + " offset ? rows fetch next ? rows only";
		// The offset is startRow and the count is endRow - startRow, both floored at 0. Example:
		// startRow 20 and endRow 30 give rows 20 to 29, and an endRow below startRow returns none.
		params.add(Math.max(startRow, 0));
		params.add(Math.max(endRow - startRow, 0));
		List<FaxHistoryDTO> list = new ArrayList<FaxHistoryDTO>();
		for (Object o : MailHistoryQueryDAO.rows(tenantID, "queryAllFaxHistory", strSql, 10, params)) {
			ArrayList r = (ArrayList) o;
			list.add(new FaxHistoryDTO((String) r.get(0), (String) r.get(1), (String) r.get(2), (String) r.get(3), (String) r.get(4),
					(String) r.get(5), (String) r.get(6), (String) r.get(7), (String) r.get(8), (String) r.get(9)));
		}
		return list;
	}
}
