/*
 * Reads and updates trade-document rows of one tenant through PayDb, keyed by the document number.
 */
package document;

import payment.PayDb;

/**
 * 单据(TradeDocBean.upload上传的文件，tbt_tradedoc)
 */
public class DocumentSesBean {
	/**
	 * Tenant used by the flag lookup; it stays null when the no-argument constructor is used.
	 */
	private String tenantID;

	public DocumentSesBean() {
	}

	public DocumentSesBean(String tenantID) {
		this.tenantID = tenantID;
	}

	//单据被委托客户拉单(c_flag为Y)时为Y，否则为""
	public String getdocumentnumFlag(String documentnum) {
		return PayDb.one(tenantID, "select c_flag from tbt_tradedoc where c_documentnum = ? and c_flag = 'Y'", documentnum);
	}

	/**
	 * Uses the tenantID argument rather than the field, and renames every row that has this
	 * document number.
	 */
	public void saveName(String tenantID, String filename, String documentnum) {
		PayDb.exec(tenantID, "update tbt_tradedoc set c_filename = ? where c_documentnum = ?", filename, documentnum);
	}
}
