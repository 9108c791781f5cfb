/*
 * Deletes and searches rows of tbt_samplelist. deleteOnesample removes one row by its number on
 * its own "usr" connection and turns any failure into a logged EJBException. searchOrderSample
 * gathers optional filters with PostSampleSesBean.and and returns what PostSampleSesBean.listXML
 * builds from them.
 */
package sample;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.ejb.EJBException;

import postsample.PostSampleSesBean;

/**
 * 样品查询：各仓库持有的样品(tbt_samplelist，由寄样回执单登记)
 */
public class SampleSesBean {
	static Logger log = new Logger();

	public void deleteOnesample(String listno) {
		DBManipulation1 dbManipulation = null;
		// c_listno is cast to varchar(20) so that it is compared as text with the String argument.
		String strSql = "delete from tbt_samplelist where cast(c_listno as varchar(20))=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			dbManipulation.execUpdate(strSql, listno);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SampleSesBean", "deleteOnesample", strSql);
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//querytype为查询的列(c_goonum、c_goonam、c_wahnum、c_source)，未指定时按货号或品名查
	public StringBuffer searchOrderSample(String tenantID, String usr_id, String usrnam, String bdate, String edate, String querytype,
			String querydata, int pageCount, int pageIndex, String colid, String strorder, String mod_id) {
		StringBuffer where = new StringBuffer();
		ArrayList params = new ArrayList();
		PostSampleSesBean.and(where, params, "cast(c_credat as date)>=?", bdate);
		PostSampleSesBean.and(where, params, "cast(c_credat as date)<=?", edate);
		// Only the four listed column names can be pasted into the SQL text. Any other querytype,
		// null included, searches goods number or goods name instead.
		PostSampleSesBean.and(where, params, Arrays.asList("c_goonum", "c_goonam", "c_wahnum", "c_source").contains(querytype) ? querytype
				+ " like ?" : "(c_goonum like ? or c_goonam like ?)", querydata);
		// The column spec is a list of column|header pairs split by semicolons; the date is cast
		// to a day and aliased back to c_credat.
		return PostSampleSesBean.listXML(tenantID, "searchOrderSample", "c_listno|序号;c_wahnum|仓库;c_goonum|货号;c_goonam|品名;c_qty|数量;"
				+ "c_source|来源;cast(c_credat as date) c_credat|登记日期", "tbt_samplelist", where.toString(), params, pageCount, pageIndex,
				colid, strorder);
	}
}
