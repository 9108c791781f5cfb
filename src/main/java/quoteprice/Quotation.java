package quoteprice;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

import postsample.PostSampleSesBean;

public class Quotation {
	public void QuoteDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void QuoteDook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void QuoteDopass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void SetStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addNewQuotationNew(String arg0, String arg1, String arg2, quoteprice.QuotationhBean arg3, quoteprice.CostcalculatorData arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.HashMap arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewQuotation(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delFactoryaskprice(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByQuotationNew(String arg0, String arg1, String arg2, quoteprice.QuotationhBean arg3, quoteprice.CostcalculatorData arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.HashMap arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExistQuotnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getExportQuoStatisticForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGdgesHistory(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGdgesHistoryAll(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGdgesHistoryAllByLineChart(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGdgesHistoryByLineChart(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGoodsInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	//单据状态等：strsql第一行第一列，无记录时为空串
	public String getOddNumbersStat(String strsql) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strsql, 1);
			return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} catch (Exception e) {
			new Logger().writeLog("ERROR", "", "", "Quotation", "getOddNumbersStat", strsql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	public StringBuffer getOneNewQuotation(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewQuotationEd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByFactoryask(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByGesask(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByGesask(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotationList(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotationListH(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotePartByGoonum(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSelByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, StringBuffer arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getseleGoodsBom(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initExportQuoStatisticForXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList selectSearchCustom(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String toGetQtyDetail(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	//选择报价单(寄样单、样品清单)
	public StringBuffer toListQuotation(String tenantID, String usr_id, String stfcod, String bdate, String edate, String helpmark, String status, int pageCount, int pageIndex, String colid, String sort, String mod_id) {
		StringBuffer where = new StringBuffer();
		ArrayList params = new ArrayList();
		PostSampleSesBean.and(where, params, "c_quotnum like ?", helpmark);
		PostSampleSesBean.and(where, params, "c_status=?", status);
		return PostSampleSesBean.listXML(tenantID, "toListQuotation", "c_quotnum|报价单号;c_status|状态", "tbt_quotationh", where.toString(), params, pageCount, pageIndex, colid, sort);
	}

	public StringBuffer toListQuotation(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}
}
