/*
 * Stores supplier inquiry bills as a header row plus numbered goods lines and renders them, and
 * the lists and searches over them, as XML for the pages. Saving always goes through save, which
 * rewrites the lines in one transaction and then restores the chosen marks and fills supplier and
 * currency from the header. doCheck keeps at most one chosen line per customer inquiry line. The
 * forecast methods read those chosen lines, and the audit methods hand header or forecast rows to
 * the shared approval flow helpers. Grid rows are positional: module columns come first, with
 * fixed trailing cells before or after them.
 */
package factoryquoteprice;

import common.utils.Utils;

import enterbean.BillNum;

import enterepknl.ModSesBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static quoteprice.QuoteData.and;

import payment.PayDb;
import quoteprice.QuoteData;

/**
 * Supplier inquiries (tbt_factoryaskpriceh/d) with their approval (splaskpriceflow), the supplier price chosen for a customer
 * inquiry line (c_status 1 on the line) and quote forecasts over it (tbt_factoryaskpricehqf, flow qforecast).
 */
public class Factoryaskprice {
	//表单form1的项与列
	static final String[] FORM = ("factoryasknum,askdate,billdate,opername,stfnum,splnum,splnam,splansfornam,remindnd,paymode,payterms,conveyance,consadd,"
			+ "splokdate,remark,fileName,clsnum,sales,cursys,usefullife,ex8,status,flownum,tacheseqno").split(",");
	/**
	 * Holds the column name for each form item at the same index, so FORM and FORMC can be passed
	 * together as name and column pairs. The rule is "c_" plus the lower-cased item, except
	 * "sales" becomes "c_salesmannum" and "ex8" becomes "c_shipport"; "splokdate" becomes
	 * "c_splokdate".
	 */
	static final String[] FORMC = new String[FORM.length];
	static {
		// Runs once when the class loads, before any method joins FORMC into a select list, so the
		// two arrays always have equal length.
		for (int i = 0; i < FORM.length; i++)
			FORMC[i] = FORM[i].equals("sales") ? "c_salesmannum" : FORM[i].equals("ex8") ? "c_shipport" : "c_" + FORM[i].toLowerCase();
	}
	//货物行中模块列可对应的列
	static final List LINE = Arrays.asList(("c_goonum,c_goonam,c_standard,c_unit,c_qty,c_price,c_amt,c_moq,c_periods,c_splgoonum,c_splnum,c_splnam,c_cursys,"
			+ "c_remark,c_quotgesasknum,c_gesaskseqno,c_ex1,c_ex2,c_ex3").split(","));
	//grid1行末的值
	static final String[] TAIL = { "c_filename_path", "c_pic", "c_pic_path", "c_filename", "c_seqno" };
	/**
	 * The same trailing grid cells as the first four TAIL entries without the "c_" prefix; these
	 * are used when rendering, while TAIL, with the extra c_seqno, is used when saving.
	 */
	static final String[] UD = { "filename_path", "pic", "pic_path", "filename" };

	//保存采购询价单：表头(bean)与货物行rows(原选定的行号仍为选定)；行上没有供应商、币别的取表头的
	static void save(String tenantID, String modNum, String usr_id, Map head, Vector rows, int off, String[] tail, boolean add, String method) {
		// The number is taken out of the map so it is passed only as the key and not as an
		// ordinary field; a null number becomes an empty string.
		String num = Utils.nullToSpace(head.remove("c_factoryasknum")).trim();
		// The module's column numbers decide which cell of each incoming row goes to which line
		// column.
		ArrayList cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		// Header, lines, chosen marks and the supplier fill all run in one transaction block; when
		// saveHead returns false, the lines are left as they were.
		QuoteData.tx("Factoryaskprice", method, db -> {
			if (!QuoteData.saveHead(db, "tbt_factoryaskpriceh", "c_factoryasknum", num, head, add, usr_id))
				return;
			// The seqnos marked c_status '1' are read before the lines are rewritten and marked
			// again afterwards. A line chosen as a customer line's supplier price therefore stays
			// chosen as long as a line with the same seqno still exists after the save.
			ArrayList chosen = db.execSQL("select c_seqno from tbt_factoryaskpriced where c_factoryasknum = ? and c_status = '1'", 1, num);
			// off is the number of cells before the first module column, 2 for the edit grid and 1
			// where a row starts with only a selection cell, and tail names the cells that follow
			// the module columns.
			QuoteData.saveLines(db, "tbt_factoryaskpriced", "c_factoryasknum", num, cols, LINE, rows, off, tail);
			for (Object o : chosen)
				db.execUpdate("update tbt_factoryaskpriced set c_status = '1' where c_factoryasknum = ? and c_seqno = ?", num, ((List) o).get(0));
			// isnull replaces only empty line values. If the header has supplier S1 and currency
			// USD, a line with no supplier gets S1, and a line already priced in EUR keeps EUR.
			for (Object o : db.execSQL("select c_splnum, c_splnam, c_cursys from tbt_factoryaskpriceh where c_factoryasknum = ?", 3, num)) {
				List h = (List) o;
				db.execUpdate("update tbt_factoryaskpriced set c_splnum = isnull(c_splnum, ?), c_splnam = isnull(c_splnam, ?), c_cursys = isnull(c_cursys, ?)"
						+ " where c_factoryasknum = ?", PayDb.v(h.get(0)), PayDb.v(h.get(1)), PayDb.v(h.get(2)), num);
			}
		});
	}

	public void doSaveByCustom(String tenantID, String modNum, String usr_id, FactoryaskpricehBean factoryaskpricehBean, Vector rows, String state) {
		// Inserts a new bill from the form bean and grid rows; state is not read.
		save(tenantID, modNum, usr_id, QuoteData.fields(factoryaskpricehBean), rows, 2, TAIL, true, "doSaveByCustom");
	}

	public void doUpdByCustom(String tenantID, String modNum, String usr_id, FactoryaskpricehBean factoryaskpricehBean, Vector rows, String state) {
		// Same as doSaveByCustom but with add false, so the existing header is updated.
		save(tenantID, modNum, usr_id, QuoteData.fields(factoryaskpricehBean), rows, 2, TAIL, false, "doUpdByCustom");
	}

	//询价单号已存在(或为空)：Y，否则N
	public String getExistFactoryasknum(String factoryasknum) {
		// A blank number answers "Y" without a query, so an empty number is never offered as free.
		// Otherwise the count is compared as a string with "0".
		return Utils.nullToSpace(factoryasknum).trim().equals("")
				|| !PayDb.one(null, "select count(*) from tbt_factoryaskpriceh where c_factoryasknum = ?", factoryasknum.trim()).equals("0") ? "Y" : "N";
	}

	public void SetStatus(String factoryasknum, String status) {
		// Writes the status directly, outside a transaction and without checking the approval
		// flow.
		PayDb.exec(null, "update tbt_factoryaskpriceh set c_status = ? where c_factoryasknum = ?", status, factoryasknum);
	}

	public void delFactoryaskprice(String factoryasknum) {
		// Lines are deleted before the header, in one transaction.
		QuoteData.tx("Factoryaskprice", "delFactoryaskprice", db -> {
			db.execUpdate("delete from tbt_factoryaskpriced where c_factoryasknum = ?", factoryasknum);
			db.execUpdate("delete from tbt_factoryaskpriceh where c_factoryasknum = ?", factoryasknum);
		});
	}

	//送审：从环节seqno起
	public void doAudit(String tenantID, String factoryasknum, String seqno, String strwhere, String flownum) {
		// Starts approval of the header at stage seqno in flow splaskpriceflow; the true flag
		// separates submitting from doPass, which calls the same helper.
		QuoteData.flow(tenantID, "tbt_factoryaskpriceh", "c_factoryasknum", factoryasknum, "splaskpriceflow", flownum, seqno, true);
	}

	//审批通过：转到下一环节，没有时审批完成(2)
	public void doPass(String tenantID, String factoryasknum, String tacheseqno, String usr_id, String strwhere, String flownum) {
		// Advances from tacheseqno; the false flag marks this as approval rather than submission.
		QuoteData.flow(tenantID, "tbt_factoryaskpriceh", "c_factoryasknum", factoryasknum, "splaskpriceflow", flownum, tacheseqno, false);
	}

	public void doBack(String tenantID, String factoryasknum, String usr_id, String strwhere, String flownum) {
		// Returns the header through the same splaskpriceflow flow used by doAudit and doPass.
		PayDb.back(tenantID, "tbt_factoryaskpriceh", "c_factoryasknum", factoryasknum, "splaskpriceflow");
	}

	//采购询价单编辑页：page、表头(form1)、货物(grid1)
	static StringBuffer xml(String tenantID, String modNum, Map h, List lines, String usr_id, String usrnam) {
		// One module column list drives both the grid header and how many cells each line renders.
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		return PayDb.xml("<metadata category=\"page\">" + QuoteData.item("usr_id", usr_id) + QuoteData.item("usrnam", usrnam) + "</metadata>",
				QuoteData.form("form1", FORM, FORMC, h), QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(lines, cols.size(), UD, true)));
	}

	//新采购询价单：新单号、今天、本人
	static HashMap newHead(String tenantID, String usr_id, String usrnam) {
		HashMap h = new HashMap();
		// The bill number is "FA" followed by the second element of the numbering result for
		// "Factoryaskprice".
		h.put("c_factoryasknum", "FA" + BillNum.getBillNumSe("Factoryaskprice").get(1));
		h.put("c_status", "1");
		h.put("c_askdate", PayDb.today());
		h.put("c_billdate", PayDb.today());
		h.put("c_opername", usrnam);
		// The staff number is the c_stf_id of the signed-in user, looked up in the same tenant.
		h.put("c_stfnum", PayDb.one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr_id));
		return h;
	}

	public StringBuffer getOneFactoryaskpriceForTqtespla(String tenantID, String modNum, String usr_id, String usrnam) {
		// A blank bill is the new header with an empty grid.
		return xml(tenantID, modNum, newHead(tenantID, usr_id, usrnam), new ArrayList(), usr_id, usrnam);
	}

	public StringBuffer getOneFactoryaskprice(String tenantID, String modNum, String factoryasknum, String usr_id, String usrnam) {
		// The select list is FORMC joined with commas, so the returned map is keyed by the same
		// names that form() reads back.
		Map h = QuoteData.one(tenantID, String.join(",", FORMC), "from tbt_factoryaskpriceh where c_factoryasknum = ?", factoryasknum);
		// The four trailing columns are read in the same order as UD, so each row ends with the
		// cells the grid expects.
		return xml(tenantID, modNum, h, QuoteData.lines(tenantID, "tbt_factoryaskpriced", "c_factoryasknum", factoryasknum,
				QuoteData.colnums(QuoteData.modCols(tenantID, modNum, "")), QuoteData.exprs(LINE), "c_filename_path,c_pic,c_pic_path,c_filename"), usr_id, usrnam);
	}

	//所选货品(goonums)作为grid1的行
	public StringBuffer getOneQuotationByGesask(String tenantID, String modNum, String usr_id, String goonums) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		// Goods rows are numbered from 1, since these are new lines for a bill that is not saved
		// yet.
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(QuoteData.goods(tenantID, QuoteData.colnums(cols),
				QuoteData.nums(goonums), null, 1, "c_filename_path", "c_pic", "c_pic_path", "c_filename"), cols.size(), UD, true)));
	}

	//Excel(Tqtespla_xls的列)导入的行
	public StringBuffer getPrtGooGodSelForXMLByGoonums(String tenantID, String splnum, ArrayList list, String factoryasknum, String usr_id, String check) {
		// Columns always come from the modules Tqtespla_edit and Tqtespla_xls, whatever page calls
		// it.
		ArrayList cols = QuoteData.modCols(tenantID, "Tqtespla_edit", "");
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(QuoteData.xlsRows(tenantID, "Tqtespla_xls", QuoteData.colnums(cols),
				list, null, "c_filename_path", "c_pic", "c_pic_path", "c_filename"), cols.size(), UD, true)));
	}

	//客户询价单的行(quotgesasknums与seqnos对应，逗号分隔；无行号时按货号goonums)作为采购询价单factoryasknum的新行
	public StringBuffer getQuotesForTqtespla(String tenantID, String modNum, String usr_id, String factoryasknum, String quotgesasknums, String goonums,
			String seqnos) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		// String.split drops trailing empty strings, so a trailing space is appended to keep the
		// last slot: "A," becomes "A, ", then ["A"," "], and the second entry trims to "". q is
		// not padded because each entry of q drives one lookup.
		String[] q = Utils.nullToSpace(quotgesasknums).split(","), g = (Utils.nullToSpace(goonums) + " ").split(","), s = (Utils.nullToSpace(seqnos) + " ").split(",");
		// Each row is a '0' placeholder for the row number, the module columns, an empty cell,
		// then c_pic, c_pic_path and c_filename, which is cols.size()+5 cells. A line matches by
		// its seqno, or by goods number when the seqno given is blank.
		String sql = "select '0'" + QuoteData.select(QuoteData.colnums(cols), QuoteData.exprs(Arrays.asList("c_goonum,c_goonam,c_standard,c_unit,c_qty,c_remark"
				.split(",")), "c_quotgesasknum", "c_quotgesasknum", "c_gesaskseqno", "c_seqno")) + ",'',c_pic,c_pic_path,c_filename from tbt_quotegesaskd"
				+ " where c_quotgesasknum = ? and (cast(c_seqno as varchar) = ? or ? = '' and c_goonum = ?)";
		// New rows continue after the bill's existing lines. With 3 saved lines, start is 4; a
		// missing or unknown bill counts 0, so start is 1.
		int start = Integer.parseInt(Utils.nullToDefault(PayDb.one(tenantID, "select count(*) from tbt_factoryaskpriced where c_factoryasknum = ?",
				Utils.nullToSpace(factoryasknum)), "0")) + 1;
		ArrayList rows = new ArrayList();
		for (int i = 0; i < q.length; i++) {
			// A missing seqno or goods number becomes "", so a short list does not throw.
			String seq = i < s.length ? s[i].trim() : "", goo = i < g.length ? g[i].trim() : "";
			// The seqno is passed twice because the query tests it against c_seqno and against ''.
			for (Object o : PayDb.rows(tenantID, sql, cols.size() + 5, q[i].trim(), seq, seq, goo)) {
				((List) o).set(0, String.valueOf(start + rows.size()));
				rows.add(o);
			}
		}
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(rows, cols.size(), UD, true)));
	}

	//供应商的联系人
	public StringBuffer getLinkMansBySplnum(String tenantID, String modNum, String usr_id, String splnum) {
		// Contacts come in descending c_primrk order, then by name.
		return PayDb.xml(PayDb.grid("grid1", "c_conman,c_offtel,c_conmbl,c_eml,c_othereml,c_primrk", PayDb.rows(tenantID, "select c_conman, c_offtel, c_conmbl,"
				+ " c_eml, c_othereml, c_primrk from tba_splconman where c_splnum = ? order by c_primrk desc, c_conman", 6, splnum)));
	}

	//供应商报价维护页：表头(base-form)与行(grid1，格为行号、选择与模块各列)
	public StringBuffer getOneAskpriceForTqtesplaNew(String tenantID, String modNum, String usr_id, String usrnam, String factoryasknum) {
		// Loads only the four base-form fields; for an unknown or blank number the form shows
		// today and the user name with no bill number.
		Map h = QuoteData.one(tenantID, "c_factoryasknum,c_askdate,c_stfnum,c_opername", "from tbt_factoryaskpriceh where c_factoryasknum = ?",
				Utils.nullToSpace(factoryasknum));
		if (h == null) {
			h = new HashMap();
			h.put("c_askdate", PayDb.today());
			h.put("c_opername", usrnam);
		}
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		// The lines end with a single '' cell and no UD names, so this grid has no attachment
		// cells.
		return PayDb.xml(QuoteData.form("base-form", new String[] { "factoryasknum", "askdate", "stfnum", "opername" }, new String[] { "c_factoryasknum",
				"c_askdate", "c_stfnum", "c_opername" }, h), QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(QuoteData.lines(tenantID,
						"tbt_factoryaskpriced", "c_factoryasknum", Utils.nullToSpace(factoryasknum), QuoteData.colnums(cols), QuoteData.exprs(LINE), "''"),
						cols.size(), null, true)));
	}

	//供应商报价维护：各行(选择格、模块各列，末为询价日期、业务员、制单人)存为一张已确认(2)的采购询价单，供应商取第一行的
	public void doSaveForEnqNew(String tenantID, String modNum, String usr_id, Vector rows) {
		// Returning early on no rows means no bill number is drawn.
		if (rows == null || rows.isEmpty())
			return;
		List first = (List) rows.get(0);
		List cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		// The last three cells of the first row are the inquiry date, staff number and operator
		// name. In a row of n cells they sit at n-3, n-2 and n-1, and the last one is used as the
		// operator name.
		HashMap h = newHead(tenantID, usr_id, PayDb.at(first, first.size() - 1));
		// Status 2 replaces the new-bill status 1 set by newHead.
		h.put("c_status", "2");
		h.put("c_askdate", PayDb.at(first, first.size() - 3));
		h.put("c_stfnum", PayDb.at(first, first.size() - 2));
		// The +1 skips the selection cell that comes before the module columns. If the module has
		// no supplier column, the header supplier is "".
		h.put("c_splnum", cols.indexOf("c_splnum") < 0 ? "" : PayDb.at(first, cols.indexOf("c_splnum") + 1));
		h.put("c_splnam", cols.indexOf("c_splnam") < 0 ? "" : PayDb.at(first, cols.indexOf("c_splnam") + 1));
		// off 1 matches the single selection cell, and the three null tail entries cover the date,
		// staff and operator cells.
		save(tenantID, modNum, usr_id, h, rows, 1, new String[] { null, null, null }, true, "doSaveForEnqNew");
	}

	//供应商报价维护的修改：各行为选择格、模块各列，末为单号与行号
	public void doUpdForEnqNew(String tenantID, String modNum, String usr_id, Vector rows, String factoryasknum) {
		// Only the key goes into the header map, so the header fields are left to saveHead with
		// nothing else to write.
		HashMap h = new HashMap();
		h.put("c_factoryasknum", factoryasknum);
		// The rows end with the bill number and the line number. The null skips the number cell
		// and "c_seqno" takes the last cell.
		save(tenantID, modNum, usr_id, h, rows, 1, new String[] { null, "c_seqno" }, false, "doUpdForEnqNew");
	}

	//导入Excel(文档目录下的fileName1，各列依Tqtesplas_edit的列)为供应商报价：有行时true
	public String dataInput(String usr_id, String tenantID, String fileName, String fileName1, String stfnam) {
		ArrayList all = dataT0135Input(usr_id, tenantID, fileName, fileName1, stfnam);
		Vector rows = new Vector();
		for (Object o : all) {
			ArrayList r = new ArrayList((List) o);
			// A "0" selection cell is put first, and the date, staff number and name are added
			// last, so each row has the shape doSaveForEnqNew reads.
			r.add(0, "0");
			// The staff number is looked up again for every row.
			r.addAll(Arrays.asList(PayDb.today(), PayDb.one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr_id), stfnam));
			rows.add(r);
		}
		doSaveForEnqNew(tenantID, "Tqtesplas_edit", usr_id, rows);
		// "false" also covers a file that was refused or empty, because dataT0135Input then
		// returns no rows.
		return rows.isEmpty() ? "false" : "true";
	}

	//导入的Excel(文档目录DOCINFFILSYSDFTPTH下的fileName1)第一张表标题行以下的各行，每行为各单元格的文本；文件不在该目录下时为空
	public java.util.ArrayList dataT0135Input(String usr_id, String tenantID, String fileName, String fileName1, String stfnam) {
		java.util.ArrayList all = new java.util.ArrayList();
		// The directory comes from tenant option DOCINFFILSYSDFTPTH; when it is unset, dir is ""
		// and nothing is read.
		String dir = common.utils.Utils.nullToSpace(new enterepknl.OptSesEJBBean().getOptVal(tenantID, "DOCINFFILSYSDFTPTH"));
		jxl.Workbook wb = null;
		try {
			java.io.File f = new java.io.File(dir, fileName1);
			// The canonical path must start with the directory plus a separator. With dir /doc, a
			// name of "../x.xls" or a path in /doc2 is refused, and so is anything that is not a
			// regular file.
			if (dir.equals("") || !f.getCanonicalPath().startsWith(new java.io.File(dir).getCanonicalPath() + java.io.File.separator) || !f.isFile()) {
				return all;
			}
			wb = jxl.Workbook.getWorkbook(f);
			jxl.Sheet sheet = wb.getSheet(0);
			// Starting at 1 skips the title row of the first sheet.
			for (int i = 1; i < sheet.getRows(); i++) {
				java.util.ArrayList row = new java.util.ArrayList();
				// Each cell is stored as trimmed text, so numbers and dates arrive as their
				// displayed contents.
				for (jxl.Cell c : sheet.getRow(i)) {
					row.add(c.getContents().trim());
				}
				all.add(row);
			}
			return all;
		} catch (Exception e) {
			// Logs only the file name, then rethrows as EJBException with the time, code "01" and
			// the cause's message.
			new common.log.Logger().writeLog("ERROR", "", usr_id, "Factoryaskprice", "dataT0135Input", fileName1);
			throw new javax.ejb.EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// Closes the workbook on success and on failure, but only if it was opened.
			if (wb != null) {
				wb.close();
			}
		}
	}

	//供应商货品中有goonum的供应商及其报价
	public StringBuffer getSuppliersForTqtesplaNew(String tenantID, String modNum, String usr_id, String goonum) {
		// The left join fills a missing supplier name from tba_splcod using the supplier code.
		return PayDb.xml(PayDb.grid("grid1", "c_splcod,c_splnam,c_splgoonum,c_price,c_moq,c_periods", PayDb.rows(tenantID, "select s.c_splcod, isnull(s.c_splnam,c.c_splnam),"
				+ " s.c_splgoonum, s.c_price, s.c_moq, s.c_periods from tba_splgoocod s left join tba_splcod c on c.c_splnum = s.c_splcod where s.c_goonum = ?"
				+ " order by s.c_splcod", 6, goonum)));
	}

	//代码或名称含splnum的供应商
	public StringBuffer getSuppliersForTqtesplaNew(HashMap hm) {
		ArrayList p = new ArrayList();
		// Page size 0 and page 1 are passed, as every unpaged list in this class does.
		return PayDb.list((String) hm.get("tenantID"), "c_splnum,c_splnam,c_contel,c_eml", " from tba_splcod where 1 = 1"
				+ PayDb.like((String) hm.get("splnum"), p, "c_splnum", "c_splnam") + " order by c_splnum", 0, 1, p.toArray());
	}

	//代码或名称含goonum的货品，及供应商splnum的货号与报价
	public StringBuffer getGoocodForTqtesplaNew(HashMap hm) {
		ArrayList p = new ArrayList();
		// The supplier parameter goes in first because its placeholder in the join comes before
		// the like conditions.
		p.add(Utils.nullToSpace(hm.get("splnum")));
		return PayDb.list((String) hm.get("tenantID"), "g.c_goonum,g.c_goonam,s.c_splgoonum,s.c_unit,s.c_price", " from tba_goocod g left join tba_splgoocod s"
				+ " on s.c_goonum = g.c_goonum and s.c_splcod = ? where 1 = 1" + PayDb.like((String) hm.get("goonum"), p, "g.c_goonum", "g.c_goonam")
				+ " order by g.c_goonum", 0, 1, p.toArray());
	}

	/**
	 * Shared select list of both header list methods; order() also receives it as the sort columns
	 * the caller may choose from.
	 */
	static final String LIST = "a.c_factoryasknum,a.c_status,dateformat(a.c_askdate,'YYYY-MM-DD') as askdate,a.c_splnum,a.c_splnam,a.c_cursys,a.c_opername,"
			+ "a.c_stfnum,dateformat(a.c_splokdate,'YYYY-MM-DD') as splokdate";

	//采购询价单列表：日期、单号或供应商(helpmark)、货号或品名(helpmarkd)、状态
	public StringBuffer getListFactoryaskpriceForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String helpmark, String helpmarkd, String stat, int pageCount, int pageIndex, String colid, String strorder) {
		ArrayList p = new ArrayList();
		// The conditions are appended in the same order as their values are added to p, matching
		// the ? placeholders left to right.
		String w = " from tbt_factoryaskpriceh a where 1 = 1" + and("cast(a.c_askdate as date)", ">=", bdate, p) + and("cast(a.c_askdate as date)", "<=", edate, p)
				+ PayDb.like(helpmark, p, "a.c_factoryasknum", "a.c_splnam", "a.c_splnum") + goods(helpmarkd, "", p) + and("a.c_status", "=", stat, p);
		return PayDb.list(tenantID, LIST, w + QuoteData.order(LIST, colid, strorder, "a.c_factoryasknum desc"), pageCount, pageIndex, p.toArray());
	}

	//有货号或品名含helpmark(与含goonam)的行
	static String goods(String helpmark, String goonam, ArrayList p) {
		// With both filters blank, no subquery is added. exists keeps one row per bill even when
		// several lines match.
		return PayDb.v(helpmark) == null && PayDb.v(goonam) == null ? "" : " and exists (select 1 from tbt_factoryaskpriced d where d.c_factoryasknum ="
				+ " a.c_factoryasknum" + PayDb.like(helpmark, p, "d.c_goonum", "d.c_goonam") + PayDb.like(goonam, p, "d.c_goonam") + ")";
	}

	//采购询价单查询：单号、日期、业务员、供应商(gescod、gesnam)、制单人(followman)、货号、品名
	public StringBuffer doSearch(String tenantID, String modNum, String opernum, String factoryasknum, String askdatestart, String askdateend, String stfnum,
			String gescod, String gesnam, String usr_id, String usrnam, String followman, int pageCount, int pageIndex, String colid, String strorder, String goocod,
			String goonam, HashMap<String, String> selMap) {
		ArrayList p = new ArrayList();
		// The supplier code gescod is matched exactly, while the number, supplier name and
		// operator use like.
		String w = " from tbt_factoryaskpriceh a where 1 = 1" + and("a.c_factoryasknum", "like", factoryasknum, p) + and("cast(a.c_askdate as date)", ">=",
				askdatestart, p) + and("cast(a.c_askdate as date)", "<=", askdateend, p) + and("a.c_stfnum", "=", stfnum, p) + and("a.c_splnum", "=", gescod, p)
				+ and("a.c_splnam", "like", gesnam, p) + and("a.c_opername", "like", followman, p) + goods(goocod, goonam, p);
		return PayDb.list(tenantID, LIST, w + QuoteData.order(LIST, colid, strorder, "a.c_factoryasknum desc"), pageCount, pageIndex, p.toArray());
	}

	/**
	 * id joins the bill number and line as "FA…;3", so one value identifies a line. The line
	 * supplier and currency fall back to the header's.
	 */
	static final String LINES = "a.c_factoryasknum+';'+cast(d.c_seqno as varchar) as id,a.c_factoryasknum,d.c_seqno,dateformat(a.c_askdate,'YYYY-MM-DD') as askdate,"
			+ "isnull(d.c_splnum,a.c_splnum) as splnum,isnull(d.c_splnam,a.c_splnam) as splnam,d.c_goonum,d.c_goonam,d.c_unit,d.c_qty,d.c_price,"
			+ "isnull(d.c_cursys,a.c_cursys) as cursys,d.c_moq,d.c_periods,d.c_status";
	static final String JOIN = " from tbt_factoryaskpriceh a join tbt_factoryaskpriced d on d.c_factoryasknum = a.c_factoryasknum";

	//供应商报价登记表：采购询价单的各行
	public StringBuffer getRegform(String tenantID, String usr_id, String usrnam, String stfnum, String vbdate, String vedate, String vsplnam, String vsplnum,
			String vgoonam, String vgoonum, int pageCount, int pageIndex, String colid, String strorder) {
		ArrayList p = new ArrayList();
		// Bills with status '0' never appear in the register.
		String w = JOIN + " where a.c_status <> '0'" + and("cast(a.c_askdate as date)", ">=", vbdate, p) + and("cast(a.c_askdate as date)", "<=", vedate, p)
				+ and("isnull(d.c_splnam,a.c_splnam)", "like", vsplnam, p) + and("isnull(d.c_splnum,a.c_splnum)", "=", vsplnum, p) + and("d.c_goonam", "like", vgoonam, p)
				+ and("d.c_goonum", "like", vgoonum, p);
		return PayDb.list(tenantID, LINES, w + QuoteData.order(LINES, colid, strorder, "a.c_askdate desc, a.c_factoryasknum, d.c_seqno"), pageCount, pageIndex, p.toArray());
	}

	//货品goonum的供应商报价
	public StringBuffer getSplQuotepriceInfo(String tenantID, String usr_id, String usrnam, String stfnum, String goonum) {
		// Unpaged, newest inquiry first.
		return PayDb.list(tenantID, LINES, JOIN + " where a.c_status <> '0' and d.c_goonum = ? order by a.c_askdate desc", 0, 1, goonum);
	}

	//客户询价单的行与其选定的供应商报价(stat：Y已选定，N未选定)
	public StringBuffer getListStockaskprcaffirmForXML(String tenantID, String usr_id, String stfnum, String goonum, String goonam, String opernum, String mod_id,
			String bdate, String edate, String quotgesasknum, String stat, int pageCount, int pageIndex, String colid, String strorder) {
		// quotes counts every supplier line tied to the customer line; the left join adds at most
		// the one line with c_status '1'.
		String cols = "h.c_quotgesasknum+';'+cast(d.c_seqno as varchar) as id,h.c_quotgesasknum,d.c_seqno,dateformat(h.c_askdate,'YYYY-MM-DD') as askdate,"
				+ "h.c_gesnam,h.c_stfnam,d.c_goonum,d.c_goonam,d.c_qty,(select count(*) from tbt_factoryaskpriced f where f.c_quotgesasknum = d.c_quotgesasknum"
				+ " and f.c_gesaskseqno = d.c_seqno) as quotes,c.c_factoryasknum,c.c_splnam,c.c_price,c.c_cursys";
		ArrayList p = new ArrayList();
		String w = " from tbt_quotegesaskh h join tbt_quotegesaskd d on d.c_quotgesasknum = h.c_quotgesasknum left join tbt_factoryaskpriced c on"
				+ " c.c_quotgesasknum = d.c_quotgesasknum and c.c_gesaskseqno = d.c_seqno and c.c_status = '1' where h.c_status <> '0'"
				+ and("h.c_stfnum", "=", stfnum, p) + and("d.c_goonum", "like", goonum, p) + and("d.c_goonam", "like", goonam, p)
				+ and("cast(h.c_askdate as date)", ">=", bdate, p) + and("cast(h.c_askdate as date)", "<=", edate, p) + and("h.c_quotgesasknum", "like", quotgesasknum, p)
				+ ("Y".equals(stat) ? " and c.c_factoryasknum is not null" : "N".equals(stat) ? " and c.c_factoryasknum is null" : "");
		return PayDb.list(tenantID, cols, w + QuoteData.order(cols, colid, strorder, "h.c_quotgesasknum desc, d.c_seqno"), pageCount, pageIndex, p.toArray());
	}

	//客户询价单的行(quotgesasknum的gesaskseqno行)的各个供应商报价，c_status 1为已选定
	public StringBuffer ShowCheckPage(String tenantID, String usr_id, String quotgesasknum, String gesaskseqno, String opernum, String mod_id, int pageCount,
			int pageIndex, String colid, String strorder) {
		// The customer line seqno is compared as text because it arrives as a string; by default
		// the cheapest price comes first.
		return PayDb.list(tenantID, LINES, JOIN + " where a.c_status <> '0' and d.c_quotgesasknum = ? and cast(d.c_gesaskseqno as varchar) = ?"
				+ QuoteData.order(LINES, colid, strorder, "d.c_price"), pageCount, pageIndex, quotgesasknum, gesaskseqno);
	}

	//选定供应商报价：采购询价单factoryasknum的seqno行成为其客户询价行唯一选定的报价(原选定的oldfactoryasknum的oldseqno行不再选定)
	public void doCheck(String tenantID, String factoryasknum, String seqno, String oldfactoryasknum, String oldseqno) {
		// The order matters: clear the old mark, clear any other mark on the same customer line,
		// then set the new one. Even if oldfactoryasknum is stale, the second update leaves only
		// one chosen line per customer line.
		QuoteData.tx("Factoryaskprice", "doCheck", db -> {
			db.execUpdate("update tbt_factoryaskpriced set c_status = null where c_factoryasknum = ? and cast(c_seqno as varchar) = ?", oldfactoryasknum, oldseqno);
			db.execUpdate("update tbt_factoryaskpriced set c_status = null where c_status = '1' and exists (select 1 from tbt_factoryaskpriced n where"
					+ " n.c_factoryasknum = ? and cast(n.c_seqno as varchar) = ? and n.c_quotgesasknum = tbt_factoryaskpriced.c_quotgesasknum and n.c_gesaskseqno ="
					+ " tbt_factoryaskpriced.c_gesaskseqno)", factoryasknum, seqno);
			db.execUpdate("update tbt_factoryaskpriced set c_status = '1' where c_factoryasknum = ? and cast(c_seqno as varchar) = ?", factoryasknum, seqno);
		});
	}

	//货品goonum的采购询价历史(where为调用者的条件，表别名fh)：各列依模块inquiry_set的显示列
	public HashMap getGdsplHistoryforcol(String goonum, String splnum, String where) {
		// Only inquiry_set columns with c_dsplbl 'Y' are selected.
		List cols = QuoteData.colnums(new ModSesBean().getColPrpViaModNum(null, "inquiry_set", "c_qryord", "total", " and isnull(c_dsplbl,'')='Y' ", ""));
		LinkedHashMap ex = new LinkedHashMap();
		// Line columns read from fd.
		for (Object c : LINE)
			ex.put(c, "fd." + c);
		// Header columns are added after line columns, so for shared names such as c_splnum,
		// c_cursys and c_remark the fh value wins. Date columns are formatted as YYYY-MM-DD.
		for (String c : FORMC)
			ex.put(c, c.matches("c_(askdate|billdate|remindnd|splokdate|usefullife)") ? "dateformat(fh." + c + ",'YYYY-MM-DD')" : "fh." + c);
		HashMap hm = new HashMap();
		// substring(1) drops the leading comma of the select list. With no columns the list is
		// "''". where is pasted after "and", so it must be a full condition on fh or fd.
		hm.put("Record", PayDb.rows(null, "select " + QuoteData.select(cols, ex).substring(cols.isEmpty() ? 0 : 1) + (cols.isEmpty() ? "''" : "")
				+ " from tbt_factoryaskpriceh fh join tbt_factoryaskpriced fd on fd.c_factoryasknum = fh.c_factoryasknum where fd.c_goonum = ? and "
				+ where + " order by fh.c_askdate desc", cols.size(), goonum));
		return hm;
	}

	//goonum的主供应商是splnum：true
	public boolean ifMainSuppliers(String tenantID, String goonum, String splnum) {
		// True when any goods row has that goods number with that main supplier.
		return !PayDb.one(tenantID, "select count(*) from tba_goocod where c_goonum = ? and c_splnum = ?", goonum, splnum).equals("0");
	}

	//主供应商splnum的货品资料(tba_splgoocod)写入货品goonum：供应商货号、参考采购价、起订量、交期、大货价
	public void updateProToSup(String tenantID, String goonum, String splnum, String type) {
		// Without a tba_splgoocod row for the pair, nothing is changed.
		List s = PayDb.row(tenantID, "select c_splgoonum, c_price, c_moq, c_periods, c_largeqprice from tba_splgoocod where c_goonum = ? and c_splcod = ?", 5,
				goonum, splnum);
		if (s != null)
			PayDb.exec(tenantID, "update tba_goocod set c_splgoonum = ?, c_refpurpri = ?, c_splmoq = ?, c_periods = ?, c_largeqprice = ? where c_goonum = ?",
					PayDb.v(s.get(0)), PayDb.v(s.get(1)), PayDb.v(s.get(2)), PayDb.v(s.get(3)), PayDb.v(s.get(4)), goonum);
	}

	//模块的列(查询列)：列名、名称、显示
	public StringBuffer getColForListQuery(String tenantID, String usr_id, String modnum, String order, String x, String y) {
		// From each column row, indexes 12, 2 and 3 become the column number, name and display
		// flag.
		ArrayList al = new ArrayList();
		for (Object o : new ModSesBean().getColPrpViaModNum(tenantID, modnum, order))
			al.add(Arrays.asList(PayDb.at((List) o, 12), PayDb.at((List) o, 2), PayDb.at((List) o, 3)));
		return PayDb.xml(PayDb.grid("grid1", "c_colnum,c_colnam,c_dsplbl", al));
	}

	/**
	 * Forecast columns in the order the edit form shows them; forecast strips the "c_" prefix to
	 * get the item names.
	 */
	static final String QF = "c_listno,c_factoryasknum,c_quotgesasknum,c_oriseqno,c_goonum,c_goonam,c_splnum,c_splnam,c_exratef,c_cursysq,c_exrateq,c_ypprice,"
			+ "c_ypprofit,c_priceck,c_costprfmarg,c_massprice,c_dplprofit,c_audmind,c_status,c_stfnumf,c_stfnumq,c_flownum,c_tacheseqno";

	//报价核算列表：客户询价行选定的供应商报价及其核算
	public StringBuffer getQforecastList(String tenantID, String modNum, String usr_id, FactoryaskpricehQf qf, String colid, String strorder, int pageCount,
			int pageIndex) {
		Map f = QuoteData.fields(qf);
		// id joins customer inquiry, line and bill, so a BOM row (one with no bill) and each
		// bill's row get different ids.
		String cols = "d.c_quotgesasknum+';'+cast(d.c_gesaskseqno as varchar)+';'+d.c_factoryasknum as id,d.c_quotgesasknum,d.c_gesaskseqno,d.c_factoryasknum,"
				+ "d.c_goonum,d.c_goonam,isnull(d.c_splnam,a.c_splnam) as splnam,d.c_qty,d.c_price,isnull(d.c_cursys,a.c_cursys) as cursys,h.c_gesnam,"
				+ "h.c_stfnum as stfnumq,q.c_listno,q.c_ypprice,q.c_ypprofit,q.c_priceck,q.c_costprfmarg,q.c_status";
		ArrayList p = new ArrayList();
		// Only chosen supplier lines are listed; the left join shows the forecast for that line
		// and bill, if one exists.
		String w = JOIN + " join tbt_quotegesaskh h on h.c_quotgesasknum = d.c_quotgesasknum left join tbt_factoryaskpricehqf q on q.c_quotgesasknum ="
				+ " d.c_quotgesasknum and q.c_oriseqno = cast(d.c_gesaskseqno as varchar) and q.c_factoryasknum = d.c_factoryasknum where d.c_status = '1'"
				+ and("d.c_quotgesasknum", "like", f.get("c_quotgesasknum"), p) + and("d.c_factoryasknum", "like", f.get("c_factoryasknum"), p)
				+ and("h.c_stfnum", "=", f.get("c_stfnumq"), p) + and("isnull(d.c_splnam,a.c_splnam)", "like", f.get("c_splnam"), p)
				+ and("isnull(d.c_splnum,a.c_splnum)", "=", f.get("c_splnum"), p) + and("d.c_goonum", "like", f.get("c_goonum"), p)
				+ and("d.c_goonam", "like", f.get("c_goonam"), p) + and("a.c_stfnum", "=", f.get("c_stfnumf"), p) + and("q.c_status", "=", f.get("c_status"), p);
		return PayDb.list(tenantID, cols, w + QuoteData.order(cols, colid, strorder, "d.c_quotgesasknum desc, d.c_gesaskseqno"), pageCount, pageIndex, p.toArray());
	}

	//报价核算编辑页(base-form)：listno有时为该核算，否则为客户询价行(quotgesasknum的seqno行)按选定报价(bom时为其各选定报价之和)的新核算
	static StringBuffer forecast(String tenantID, String quotgesasknum, String factoryasknum, String goonum, String seqno, String formID, String listno, boolean bom) {
		// An existing forecast is found by listno as text; when none matches, a new one is built
		// from the customer line.
		Map h = QuoteData.one(tenantID, QF, "from tbt_factoryaskpricehqf where cast(c_listno as varchar) = ?", Utils.nullToSpace(listno));
		if (h == null) {
			h = QuoteData.one(tenantID, "c_quotgesasknum,c_seqno,c_goonum,c_goonam,c_cursys", "from (select d.c_quotgesasknum, cast(d.c_seqno as varchar) c_seqno,"
					+ " d.c_goonum, d.c_goonam, h.c_cursys from tbt_quotegesaskd d join tbt_quotegesaskh h on h.c_quotgesasknum = d.c_quotgesasknum) t"
					+ " where c_quotgesasknum = ? and c_seqno = ?", quotgesasknum, seqno);
			// An unknown customer line still gives a form, with empty fields.
			h = h == null ? new HashMap() : h;
			// The customer line seqno is stored as c_oriseqno, and its currency becomes the quoted
			// currency.
			h.put("c_oriseqno", h.get("c_seqno"));
			h.put("c_cursysq", h.get("c_cursys"));
			// In BOM mode the bill is blanked so that the price sum below covers every chosen
			// quote of the line.
			h.put("c_factoryasknum", bom ? "" : factoryasknum);
			// New forecasts start with both exchange rates at 1.
			h.put("c_exratef", "1");
			h.put("c_exrateq", "1");
		}
		// Sums chosen prices. The "? = ''" test drops the bill filter when the bill is blank:
		// chosen lines priced 3 and 4 on two bills give purprice 7 in BOM mode, and only that
		// bill's price otherwise.
		List c = PayDb.row(tenantID, "select sum(d.c_price), max(isnull(d.c_cursys,a.c_cursys)), max(isnull(d.c_splnam,a.c_splnam)), max(d.c_qty),"
				+ " max(isnull(d.c_splnum,a.c_splnum))" + JOIN
				+ " where d.c_status = '1' and d.c_quotgesasknum = ? and cast(d.c_gesaskseqno as varchar) = ? and (? = '' or d.c_factoryasknum = ?)", 5,
				Utils.nullToSpace(h.get("c_quotgesasknum")), Utils.nullToSpace(h.get("c_oriseqno")), Utils.nullToSpace(h.get("c_factoryasknum")),
				Utils.nullToSpace(h.get("c_factoryasknum")));
		// names and cols stay index-aligned: QF without "c_", plus extra items the form shows
		// under the same name.
		String[] names = (QF.replace("c_", "") + ",purprice,cursysf,splnamf,qty,formID,modremark,ismsg").split(",");
		String[] cols = (QF + ",purprice,cursysf,splnamf,qty,formID,modremark,ismsg").split(",");
		String[] v = { "purprice", "cursysf", "splnamf", "qty" };
		// The first four sum results fill purchase price, currency, supplier name and quantity.
		for (int i = 0; i < v.length; i++)
			h.put(v[i], PayDb.at(c, i));
		// A saved forecast keeps its own supplier; only missing values come from the chosen lines.
		h.putIfAbsent("c_splnam", PayDb.at(c, 2));
		h.putIfAbsent("c_splnum", PayDb.at(c, 4));
		h.put("formID", formID);
		return PayDb.xml(QuoteData.form("base-form", names, cols, h));
	}

	public StringBuffer getQforecastForEdit(String tenantID, String modNum, String usr_id, String quotgesasknum, String factoryasknum, String goonum, String seqno,
			String formID, String listno) {
		return forecast(tenantID, quotgesasknum, factoryasknum, goonum, seqno, formID, listno, false);
	}

	public StringBuffer getQforecastBomForEdit(String tenantID, String modNum, String usr_id, String quotgesasknum, String factoryasknum, String goonum,
			String seqno, String formID, String listno) {
		return forecast(tenantID, quotgesasknum, factoryasknum, goonum, seqno, formID, listno, true);
	}

	//保存报价核算：有listno时修改，否则新增(状态1)并把新的listno写回qf
	public void saveOneFactoryaskpricehqf(String tenantID, String usr_id, FactoryaskpricehQf qf, String actionID, String formID) {
		LinkedHashMap f = QuoteData.fields(qf);
		// listno and status are removed from the fields, so an edit never changes the key or the
		// approval status.
		String listno = Utils.nullToSpace(f.remove("c_listno")).trim();
		f.remove("c_status");
		f.put("c_upddate", PayDb.today());
		QuoteData.tx("Factoryaskprice", "saveOneFactoryaskpricehqf", db -> {
			// Updates only when listno is numeric and the row exists; any other value falls
			// through to an insert.
			if (listno.matches("\\d+") && !db.execSQL("select 1 from tbt_factoryaskpricehqf where c_listno = ?", 1, listno).isEmpty()) {
				QuoteData.update(db, "tbt_factoryaskpricehqf", f, "c_listno", listno);
				return;
			}
			f.put("c_status", "1");
			f.put("c_usr_id", usr_id);
			QuoteData.insert(db, "tbt_factoryaskpricehqf", f);
			// Within the transaction, the largest listno is read as the new one and written back
			// into qf for the caller.
			qf.setListno(((List) db.execSQL("select max(c_listno) from tbt_factoryaskpricehqf", 1).get(0)).get(0).toString());
		});
	}

	public void doAuditForQforecast(String tenantID, String listno, String strwhere, String seqno, String flownum, String listno2) {
		// Submits the forecast into flow qforecast from stage seqno; listno2 and strwhere are not
		// read.
		QuoteData.flow(tenantID, "tbt_factoryaskpricehqf", "c_listno", listno, "qforecast", flownum, seqno, true);
	}

	public void doPassForQforecast(String tenantID, String listno, String tacheseqno, String usr_id, String strwhere, String flownum, String listno2) {
		// Approves the current stage of the forecast within the same qforecast flow.
		QuoteData.flow(tenantID, "tbt_factoryaskpricehqf", "c_listno", listno, "qforecast", flownum, tacheseqno, false);
	}

	public void doBackForQforecast(String tenantID, String listno, String usr_id, String strwhere, String flownum, String listno2) {
		// Sends the forecast back within flow qforecast.
		PayDb.back(tenantID, "tbt_factoryaskpricehqf", "c_listno", listno, "qforecast");
	}

	//待usr_id审批的报价核算(审批中、当前环节的审批人含usr_id)
	public StringBuffer getQfcastappList(String tenantID, String modNum, String usr_id, String colid, String strorder, int pageCount, int pageIndex) {
		String cols = "a.c_listno,a.c_quotgesasknum,a.c_oriseqno,a.c_factoryasknum,a.c_goonum,a.c_goonam,a.c_splnam,a.c_ypprice,a.c_ypprofit,a.c_priceck,"
				+ "a.c_costprfmarg,a.c_flownum,a.c_tacheseqno";
		// Lists forecasts in status '3' whose current stage names the user in c_appman. The four
		// patterns cover a comma list: "u1", "u1,…", "…,u1" and "…,u1,…".
		return PayDb.list(tenantID, cols, " from tbt_factoryaskpricehqf a where a.c_status = '3' and exists (select 1 from tbt_tradeflowsetting t where"
				+ " t.c_flowcode = 'qforecast' and isnull(t.c_flownum,'') = isnull(a.c_flownum,'') and t.c_tacheseqno = a.c_tacheseqno and (t.c_appman = ?"
				+ " or t.c_appman like ? or t.c_appman like ? or t.c_appman like ?))" + QuoteData.order(cols, colid, strorder, "a.c_listno desc"), pageCount,
				pageIndex, usr_id, usr_id + ",%", "%," + usr_id, "%," + usr_id + ",%");
	}

	//批量修改报价核算(按客户询价行与采购询价单)：报价汇率、成本利润率、核算价；没有的新增
	public boolean doSaveQforecastByBatch(String tenantID, String usr_id, Vector rows) {
		QuoteData.tx("Factoryaskprice", "doSaveQforecastByBatch", db -> {
			// A null rows vector saves nothing.
			for (Object o : rows == null ? new Vector() : rows) {
				LinkedHashMap f = QuoteData.fields(o);
				// The key is customer inquiry, line and bill. isnull lets a blank bill match a
				// stored null, as BOM forecasts have.
				List key = Arrays.asList(Utils.nullToSpace(f.get("c_quotgesasknum")), Utils.nullToSpace(f.get("c_oriseqno")), Utils.nullToSpace(f.get("c_factoryasknum")));
				ArrayList old = db.execSQL("select c_listno from tbt_factoryaskpricehqf where c_quotgesasknum = ? and c_oriseqno = ? and isnull(c_factoryasknum,'') = ?",
						1, key.toArray());
				f.put("c_upddate", PayDb.today());
				if (old.isEmpty()) {
					f.put("c_status", "1");
					f.put("c_usr_id", usr_id);
					QuoteData.insert(db, "tbt_factoryaskpricehqf", f);
				} else
					QuoteData.update(db, "tbt_factoryaskpricehqf", f, "c_listno", ((List) old.get(0)).get(0));
			}
		});
		// Returns true in every case where the transaction call returns.
		return true;
	}

	//BOM报价核算列表：客户询价行、其选定报价之和及(不按采购询价单的)核算
	public StringBuffer getQforecastBomList(String tenantID, String modNum, String usr_id, HashMap<String, String> map, String colid, String strorder, int pageCount,
			int pageIndex) {
		// purcost sums the chosen supplier prices of the customer line, the same figure forecast
		// uses in BOM mode.
		String cols = "h.c_quotgesasknum+';'+cast(d.c_seqno as varchar) as id,h.c_quotgesasknum,d.c_seqno,h.c_gesnam,h.c_stfnum,d.c_goonum,d.c_goonam,d.c_qty,"
				+ "(select sum(f.c_price) from tbt_factoryaskpriced f where f.c_quotgesasknum = d.c_quotgesasknum and f.c_gesaskseqno = d.c_seqno and"
				+ " f.c_status = '1') as purcost,q.c_listno,q.c_ypprice,q.c_ypprofit,q.c_status";
		ArrayList p = new ArrayList();
		// Only forecasts with no bill are joined, so bill-level forecasts never show here.
		String w = " from tbt_quotegesaskh h join tbt_quotegesaskd d on d.c_quotgesasknum = h.c_quotgesasknum left join tbt_factoryaskpricehqf q on"
				+ " q.c_quotgesasknum = d.c_quotgesasknum and q.c_oriseqno = cast(d.c_seqno as varchar) and isnull(q.c_factoryasknum,'') = '' where h.c_status <> '0'"
				+ and("h.c_quotgesasknum", "like", map.get("quotgesasknum"), p) + and("h.c_stfnum", "=", map.get("stfnumq"), p) + and("h.c_gesnam", "like",
						map.get("gesnam"), p) + and("h.c_gesnum", "=", map.get("gesnum"), p) + and("d.c_goonum", "like", map.get("goonum"), p)
				+ and("d.c_goonam", "like", map.get("goonam"), p) + and("q.c_status", "=", map.get("status"), p);
		return PayDb.list(tenantID, cols, w + QuoteData.order(cols, colid, strorder, "h.c_quotgesasknum desc, d.c_seqno"), pageCount, pageIndex, p.toArray());
	}

	//客户询价行(quotgesasknum的seqno行)的各供应商报价，search为货号、品名或供应商
	public StringBuffer getQforecastBomInfo(String tenantID, String modNum, String usr_id, HashMap<String, String> map, String colid, String strorder, int pageCount,
			int pageIndex) {
		ArrayList p = new ArrayList();
		// The inquiry and seqno values are added first because their placeholders come before the
		// search condition.
		p.add(Utils.nullToSpace(map.get("quotgesasknum")));
		p.add(Utils.nullToSpace(map.get("seqno")));
		String w = JOIN + " where d.c_quotgesasknum = ? and cast(d.c_gesaskseqno as varchar) = ?" + PayDb.like(map.get("search"), p, "d.c_goonum", "d.c_goonam",
				"isnull(d.c_splnam,a.c_splnam)");
		// By default the chosen quote is listed first, then by price.
		return PayDb.list(tenantID, LINES, w + QuoteData.order(LINES, colid, strorder, "d.c_status desc, d.c_price"), pageCount, pageIndex, p.toArray());
	}
}
