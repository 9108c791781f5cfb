/*
 * Stores and renders three kinds of sample document: post-sample bills with item lines and
 * feedback, receipt slips whose lines are posted into the sample stock table, and sample lists
 * with goods and parts lines. Each save runs inside inTx, so the head write and the
 * delete-and-reinsert of lines commit or roll back together. Reads go through run or listXML,
 * which open a new connection for each call. billXML and listXML build XML for form and grid pages
 * from compact comma- or semicolon-separated specs, so the order of names in a spec must match the
 * select columns and the bean value arrays. submit moves a bill to status 2 or 3 by asking the
 * trade-flow registry for the next approval step.
 */
package postsample;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import org.json.JSONArray;
import org.json.JSONObject;

import trade.baseinfo.TradeflowregBean;

/**
 * 寄样单(tbt_postsampleh/d/fb)、寄样回执单(tbt_sampleouth/d，登记到样品库存tbt_samplelist)、样品清单(tbt_sampleorderh/d/p)。
 * 单据状态：0取消 1录入 2审批中(回执单为已登记) 3审批通过 4审批退回
 */
public class PostSampleSesBean {
	/**
	 * Shared by run, inTx and listXML, which log the failing method together with the SQL text or
	 * the error message before rethrowing.
	 */
	static Logger log = new Logger();

	//表头可改的列
	private static final String POST_COLS = "c_postdate,c_postperson,c_gesnum,c_gesnam,c_splnum,c_splnam,c_postdirection,c_gesadd,c_spladd,"
			+ "c_expresscomnum,c_expressnum,c_samplefeepayflag,c_paymode,c_charge,c_content,c_remark,c_reminddays,c_conman,c_eamt,c_amt,"
			+ "c_docnam,c_cursys,c_exrate,c_operator,c_postcompany,c_posttel,c_postadd,c_origin,c_originzip,c_gestel,c_destination,c_geszip,"
			+ "c_shipmentnum,c_weight";
	/**
	 * writeHead pairs these names with outVals by position, so both lists must keep the same order
	 * and count (seven). POST_COLS and postVals follow the same rule with 34 entries.
	 */
	private static final String OUT_COLS = "c_type,c_operator,c_bdate,c_bname,c_wahnum,c_filename,c_remark";
	/**
	 * Matched by position with the 17 values from orderVals.
	 */
	private static final String ORDER_COLS = "c_quotnum,c_operator,c_createdate,c_splnam,c_splnum,c_gesnam,c_gesnum,c_conveyance,"
			+ "c_deliverydate,c_amt,c_cursys,c_exrate,c_rmbamt,c_paymode,c_remark,c_clsnum,c_filename";

	//表单项(名=取值表达式，缺省为c_名)
	private static final String POST_FORM = "postsamplenum,status,postdate=cast(c_postdate as date),postperson,gesnum,gesnam,splnum,splnam,"
			+ "postdirection,postdirectionID=c_postdirection,gesadd,spladd,expresscomnum,expressnum,samplefeepayflag,paymode,charge,content,"
			+ "remark,reminddays,connectman=c_conman,totaleamt=c_eamt,totalamt=c_amt,docnam,cursys,exrate,operator,postcompany,posttel,"
			+ "postadd,origin,originzip,gestel,destination,geszip,shipmentnum,weight";
	/**
	 * An item without '=' reads column c_ plus its name. An item with '=' uses the text after '='
	 * as the select expression and the text before it as the XML item name, so docnam=c_filename
	 * fills item docnam from c_filename. The casts keep only the date part.
	 */
	private static final String OUT_FORM = "sampleoutnum,status,type,operator,bdate=cast(c_bdate as date),bname,wahnum,docnam=c_filename,remark";
	/**
	 * The key column comes first. billXML reads each item by its position in the select, so
	 * reordering items here also reorders the query.
	 */
	private static final String ORDER_FORM = "sampleordernum,status,quotnum,operator,createdate=cast(c_createdate as date),splnam,splnum,"
			+ "gesnam,gesnum,conveyance,deliverydate=cast(c_deliverydate as date),amt,cursys,exrate,rmbamt,paymode,remark,clsnum,fileName=c_filename";

	//明细表格的列(id:标题)；行id为序号，图片在userdata pic、pic_path
	private static final String POST_GRID = "chk:选择,goonum:货号,goonam:品名,standard:规格,unit:单位,qty:数量,price:单价,amt:金额,remark:备注";
	/**
	 * FB_LINES selects c_seqno twice: the first copy becomes the row id and the second fills this
	 * seqno cell.
	 */
	private static final String FB_GRID = "chk:选择,seqno:序号,fbtime:反馈时间,conman:联系人,content:反馈内容,explain:说明";
	/**
	 * billXML turns the leading chk column into a checkbox with a constant 0 cell, so the query
	 * supplies only the four data cells after the row id.
	 */
	private static final String OUT_GRID = "chk:选择,goonum:货号,goonam:品名,qty:数量,remark:备注";
	/**
	 * There is no chk entry, so all eight heads are data cells taken from the query.
	 */
	private static final String ORDER_GRID = "goonum:货号,goonam:品名,standard:规格,unit:单位,qty:数量,price:单价,amt:金额,remark:备注";
	/**
	 * Three data cells. The parts query returns the seqno, these three values, then pic and
	 * pic_path.
	 */
	private static final String PART_GRID = "partname:配件名称,qty:数量,remark:备注";

	//列表的列(表达式 别名|标题)
	private static final String POST_LIST = "c_postsamplenum|寄样单号;cast(c_postdate as date) c_postdate|寄样日期;c_postdirection|寄样方向;"
			+ "c_gesnam|客户/供应商;c_expresscomnum|快递公司;c_expressnum|快递单号;c_postperson|寄样人;c_amt|金额;c_status|状态";
	/**
	 * listXML uses the text after the last space as the column id, so "cast(c_createdate as date)
	 * c_createdate" gets the id c_createdate. Entries without a space use the whole expression.
	 */
	private static final String ORDER_LIST = "c_sampleordernum|样品清单号;cast(c_createdate as date) c_createdate|制单日期;c_gesnam|客户;"
			+ "c_splnam|供应商;c_quotnum|报价单号;cast(c_deliverydate as date) c_deliverydate|交货日期;c_amt|金额;c_cursys|币种;c_status|状态";

	/**
	 * Callback that inTx runs on its transactional connection. Any exception it throws rolls back
	 * everything it wrote.
	 */
	private interface Work {
		void run(DBManipulation1 db) throws Exception;
	}

	//空串为null(数值、日期列)
	private static Object n(String s) {
		// Blank or whitespace-only text becomes null, so numeric and date columns receive SQL NULL
		// instead of an empty string. Any other text is trimmed, for example " 12 " becomes "12".
		return s == null || s.trim().equals("") ? null : s.trim();
	}

	private static String x(Object o) {
		// Every form item and grid cell goes through this before being appended. The value is made
		// text with Utils.nullToSpace and then escaped for XML.
		return Utils.specialCharForXml(Utils.nullToSpace(o), true);
	}

	private static String cell(ArrayList row, int i) {
		// Reads column i of a grid row as trimmed text. An index past the row's end throws.
		return Utils.nullToSpace(row.get(i)).trim();
	}

	//cols<0时执行更新
	private ArrayList run(String tenantID, String method, String sql, int cols, Object... vals) {
		DBManipulation1 db = null;
		try {
			// Each call gets its own "usr" connection, so statements issued through run never
			// share a transaction with one another.
			db = new DBManipulation1("usr", tenantID);
			// A negative cols means an update. The method then returns null, so callers passing -1
			// must not use the result.
			if (cols < 0) {
				db.execUpdate(sql, vals);
				return null;
			}
			// Returns the rows as a list of ArrayList, each holding cols values.
			return db.execSQL(sql, cols, vals);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "PostSampleSesBean", method, sql);
			// The message is the current date, code 01, the internal-error label and the cause's
			// message, joined by semicolons.
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				// Disconnect errors are swallowed so they cannot replace the result or the
				// exception already being thrown.
				db.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//在tenantID的库上一个事务内执行
	private void inTx(String tenantID, String method, Work work) {
		DBManipulation1 db = null;
		try {
			// The connection name is "enter" followed by tenantID, with read-uncommitted
			// isolation. Callers passing "" connect under the bare prefix.
			db = new DBManipulation1("enter" + tenantID, DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			work.run(db);
			// The commit happens only after the whole callback has returned, so a head and its
			// lines are written together or not at all.
			db.commit();
		} catch (Exception e) {
			try {
				// Rollback failures are ignored so that the original error is the one logged and
				// rethrown.
				db.rollback();
			} catch (Exception ex) {
			}
			// Unlike run, this logs the exception message rather than the SQL, because the
			// callback may issue many statements.
			log.writeLog("ERROR", "", "", "PostSampleSesBean", method, e.getMessage());
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				db.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns the first column of the first row as trimmed text, or "" when the query returns no
	 * row.
	 */
	private String first(String tenantID, String method, String sql, Object... vals) {
		ArrayList rows = run(tenantID, method, sql, 1, vals);
		return rows.isEmpty() ? "" : cell((ArrayList) rows.get(0), 0);
	}

	//新单号：前缀+日期+三位流水
	private String nextNum(String tenantID, String prefix, String table, String col) {
		// The prefix is followed by today's date as eight digits, yyyyMMdd.
		String p = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date());
		String max = first(tenantID, "nextNum", "select max(" + col + ") from " + table + " where " + col + " like ?", p + "%");
		// The suffix after the dated prefix of the current highest number is incremented. For
		// example, with p being "JY" plus the day's digits and a max ending in 007, the suffix
		// parses to 7 and the new number ends in 008. When there is no row or the suffix is not
		// numeric, the sequence starts at 1.
		int seq = max.length() > p.length() && Utils.isNumeric(max.substring(p.length())) ? Integer.parseInt(max.substring(p.length())) + 1 : 1;
		// %03d pads to three digits but does not cut longer values, so a 1000th bill gets a
		// four-digit suffix.
		return p + String.format("%03d", seq);
	}

	//表头新增或修改；vals依次对应cols
	private static void writeHead(DBManipulation1 db, String table, String key, String cols, Object[] vals, String num, boolean insert)
			throws Exception {
		// The values are copied into a growable list so that the key can be added at the front or
		// the back.
		ArrayList p = new ArrayList(Arrays.asList(vals));
		if (insert) {
			p.add(0, num);
			// On insert the key comes first, then the literal status '1' and getdate(), then one
			// placeholder per value. Seven OUT_COLS values therefore give eight parameters. A new
			// head always starts in status 1.
			db.execUpdate("insert into " + table + " (" + key + ",c_status,c_credat," + cols + ") values (?,'1',getdate()"
					+ ",?".repeat(vals.length) + ")", p.toArray());
		} else {
			p.add(num);
			// "a,b,c" becomes "a=?,b=?,c=?", and the key is appended last to fill the where
			// placeholder. This needs cols to contain no spaces and exactly one name per value.
			// Status is not among the columns, so updates leave it alone.
			db.execUpdate("update " + table + " set " + cols.replace(",", "=?,") + "=? where " + key + "=?", p.toArray());
		}
	}

	/**
	 * The 34 values follow POST_COLS position by position. n() turns blanks into null for the date
	 * and numeric columns.
	 */
	private static Object[] postVals(PostSamplehBean b) {
		return new Object[] { n(b.getPostdate()), b.getPostperson(), b.getGesnum(), b.getGesnam(), b.getSplnum(), b.getSplnam(),
				b.getPostdirection(), b.getGesadd(), b.getSpladd(), b.getExpresscomnum(), b.getExpressnum(), b.getSamplefeepayflag(),
				b.getPaymode(), n(b.getCharge()), b.getContent(), b.getRemark(), b.getRemindnd(), b.getConman(), n(b.getEAmt()),
				n(b.getAmt()), b.getDocnam(), b.getCursys(), n(b.getExrate()), b.getOperator(), b.getPostcompany(), b.getPosttel(),
				b.getPostadd(), b.getOrigin(), b.getOriginzip(), b.getGestel(), b.getDestination(), b.getGeszip(), b.getShipmentnum(),
				n(b.getWeight()) };
	}

	/**
	 * Seven values in OUT_COLS order. The business date becomes null when blank.
	 */
	private static Object[] outVals(SampleinhBean b) {
		return new Object[] { b.getType(), b.getOperator(), n(b.getBdate()), b.getBname(), b.getWahnum(), b.getFilename(), b.getRemark() };
	}

	/**
	 * Seventeen values in ORDER_COLS order. Dates and amounts become null when blank.
	 */
	private static Object[] orderVals(PostSampleSeshBean b) {
		return new Object[] { b.getQuotnum(), b.getOperator(), n(b.getCreatedate()), b.getSplnam(), b.getSplnum(), b.getGesnam(),
				b.getGesnum(), b.getConveyance(), n(b.getDeliverydate()), n(b.getAmt()), b.getCursys(), n(b.getExrate()),
				n(b.getRmbamt()), b.getPaymode(), b.getRemark(), b.getClsnumd(), b.getFilename() };
	}

	/*
	 * 寄样单样品：行为 id,货号,品名,规格,单位,数量,单价,金额,备注,pic,pic_path,单号。
	 * keep时按行id(序号)修改已有的样品、新增其余的；否则先删除全部再新增。
	 */
	private static void writePostLines(DBManipulation1 db, String num, Vector v, boolean keep) throws Exception {
		if (!keep) {
			// Without keep, every line is deleted first, so the new rows are numbered again from
			// max+1 on an empty set, that is 1, 2, 3 and so on.
			db.execUpdate("delete from tbt_postsampled where c_postsamplenum=?", num);
		}
		// A null vector skips the loop. With keep false, this leaves the bill with no lines.
		for (int i = 0; v != null && i < v.size(); i++) {
			ArrayList r = (ArrayList) v.get(i);
			int k = r.size();
			// pic and pic_path are read counting back from the row's end, since each row ends with
			// pic, pic_path and the bill number. A 12-element row puts them at 9 and 10. The last
			// slot is left null and filled below with the seqno.
			Object[] vals = { cell(r, 1), cell(r, 2), cell(r, 3), cell(r, 4), n(cell(r, 5)), n(cell(r, 6)), n(cell(r, 7)), cell(r, 8),
					cell(r, k - 3), cell(r, k - 2), num, null };
			String sql = "insert into tbt_postsampled (c_goonum,c_goonam,c_standard,c_unit,c_qty,c_price,c_amt,c_remark,c_pic,c_pic_path,"
					+ "c_postsamplenum,c_seqno) values (?,?,?,?,?,?,?,?,?,?,?,?)";
			// For rows loaded from the database, the grid row id is the stored c_seqno, because
			// billXML uses the first query column as the row id.
			String id = cell(r, 0);
			// An existing line is updated only when keep is set, the id is numeric and that seqno
			// exists for this bill. Every other row is inserted as new.
			if (keep && Utils.isNumeric(id) && db.execSQL("select 1 from tbt_postsampled where c_postsamplenum=? and c_seqno=?", 1, num, id)
					.size() > 0) {
				sql = "update tbt_postsampled set c_goonum=?,c_goonam=?,c_standard=?,c_unit=?,c_qty=?,c_price=?,c_amt=?,c_remark=?,c_pic=?,"
						+ "c_pic_path=? where c_postsamplenum=? and c_seqno=?";
				// The update keys on the bill number in slot 10 and the seqno in slot 11, the same
				// positions the insert fills.
				vals[11] = id;
			} else {
				// The new seqno is the current maximum plus 1, or 1 when there are no lines. It is
				// recomputed per row inside the same transaction, so with existing seqnos 1, 2 and
				// 5, two new rows get 6 and 7.
				vals[11] = ((ArrayList) db.execSQL("select isnull(max(c_seqno),0)+1 from tbt_postsampled where c_postsamplenum=?", 1, num)
						.get(0)).get(0);
			}
			db.execUpdate(sql, vals);
		}
	}

	private static void writeFeedback(DBManipulation1 db, String num, Vector v1) throws Exception {
		// Feedback is always replaced whole and renumbered 1..n in list order. A null vector just
		// clears it.
		db.execUpdate("delete from tbt_postsamplefb where c_postsamplenum=?", num);
		for (int i = 0; v1 != null && i < v1.size(); i++) {
			FeedBackBean fb = (FeedBackBean) v1.get(i);
			// Each element must be a FeedBackBean. A blank feedback time is stored as NULL.
			db.execUpdate("insert into tbt_postsamplefb (c_postsamplenum,c_seqno,c_fbtime,c_conman,c_content,c_explain) values (?,?,?,?,?,?)",
					num, i + 1, n(fb.getFbtime()), fb.getConman(), fb.getContent(), fb.getExplain());
		}
	}

	//回执单明细：id,货号,品名,数量,备注,pic,pic_path,单号
	private static void writeOutLines(DBManipulation1 db, String num, Vector v) throws Exception {
		// Lines are replaced whole. Each row is id, goods number, name, quantity, remark, pic,
		// pic_path, bill number, so pic sits at k-3 and pic_path at k-2.
		db.execUpdate("delete from tbt_sampleoutd where c_sampleoutnum=?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			ArrayList r = (ArrayList) v.get(i);
			int k = r.size();
			db.execUpdate("insert into tbt_sampleoutd (c_sampleoutnum,c_seqno,c_goonum,c_goonam,c_qty,c_remark,c_pic,c_pic_path) values "
					+ "(?,?,?,?,?,?,?,?)", num, i + 1, cell(r, 1), cell(r, 2), n(cell(r, 3)), cell(r, 4), cell(r, k - 3), cell(r, k - 2));
		}
	}

	//样品清单：货品行 id,品名,规格,单位,数量,单价,金额,备注,pic,pic_path,单号,货号；配件行 id,配件名称,数量,备注,pic,pic_path
	private static void writeOrderLines(DBManipulation1 db, String num, Vector v, Vector pv) throws Exception {
		db.execUpdate("delete from tbt_sampleorderd where c_sampleordernum=?", num);
		// Both the goods and parts tables are cleared before inserting. A null vector for either
		// leaves that table empty.
		db.execUpdate("delete from tbt_sampleorderp where c_sampleordernum=?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			ArrayList r = (ArrayList) v.get(i);
			int k = r.size();
			// A goods row ends with pic, pic_path, bill number and goods number, so the goods
			// number is read at k-1 and the pictures at k-4 and k-3. A 12-element row gives goods
			// number 11, pic 8 and pic_path 9.
			db.execUpdate("insert into tbt_sampleorderd (c_sampleordernum,c_seqno,c_goonum,c_goonam,c_standard,c_unit,c_qty,c_price,c_amt,"
					+ "c_remark,c_pic,c_pic_path) values (?,?,?,?,?,?,?,?,?,?,?,?)", num, i + 1, cell(r, k - 1), cell(r, 1), cell(r, 2),
					cell(r, 3), n(cell(r, 4)), n(cell(r, 5)), n(cell(r, 6)), cell(r, 7), cell(r, k - 4), cell(r, k - 3));
		}
		for (int i = 0; pv != null && i < pv.size(); i++) {
			ArrayList r = (ArrayList) pv.get(i);
			int k = r.size();
			// A part row ends with pic and pic_path, so these are read at k-2 and k-1.
			db.execUpdate("insert into tbt_sampleorderp (c_sampleordernum,c_seqno,c_partname,c_qty,c_remark,c_pic,c_pic_path) values "
					+ "(?,?,?,?,?,?,?)", num, i + 1, cell(r, 1), n(cell(r, 2)), cell(r, 3), cell(r, k - 2), cell(r, k - 1));
		}
	}

	private static String expr(String item) {
		int i = item.indexOf('=');
		// "postdate=cast(c_postdate as date)" gives the cast expression, while "remark" gives
		// "c_remark". Only the first '=' counts.
		return i < 0 ? "c_" + item : item.substring(i + 1);
	}

	private static String name(String item) {
		int i = item.indexOf('=');
		// Returns the item name, which is the text before the first '=' or the whole item.
		return i < 0 ? item : item.substring(0, i);
	}

	/*
	 * 单据XML：表单form1(row为null时取defaults) + 明细表格。grids依次为 表格名、列定义、行SQL(参数为单号)、是否有图片。
	 * 单据不存在时为空的root。
	 */
	private StringBuffer billXML(String tenantID, String method, String table, String key, String form, String num, HashMap defaults,
			String[] grids) {
		// A new bill (defaults given) skips the database and fills the form from the map. An
		// existing bill reads one row keyed by num.
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		String[] items = form.split(",");
		ArrayList row = null;
		if (defaults == null) {
			String[] exprs = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				exprs[i] = expr(items[i]);
			}
			// The expressions are selected in form order, so row.get(i) belongs to items[i].
			ArrayList rows = run(tenantID, method, "select " + String.join(",", exprs) + " from " + table + " where " + key + "=?",
					items.length, num);
			if (rows.isEmpty()) {
				// An unknown number yields a root with no metadata at all, not an empty form.
				return sb.append("</root>");
			}
			row = (ArrayList) rows.get(0);
		}
		sb.append("<metadata category=\"form\" name=\"form1\">");
		for (int i = 0; i < items.length; i++) {
			// For new bills, names missing from the defaults map get x(null).
			sb.append("<item name=\"" + name(items[i]) + "\">" + x(row == null ? defaults.get(name(items[i])) : row.get(i)) + "</item>");
		}
		sb.append("</metadata><metadata category=\"grid\">");
		// grids is read four entries at a time: name, head spec, row SQL, and "pic" or anything
		// else. A null or empty array still emits an empty grid metadata element.
		for (int g = 0; grids != null && g < grids.length; g += 4) {
			String[] heads = grids[g + 1].split(",");
			// A leading chk: head is a checkbox column (type ch) whose cell is always 0. It is not
			// taken from the query.
			boolean chk = heads[0].startsWith("chk:");
			boolean pic = "pic".equals(grids[g + 3]);
			// cells counts the data columns the query must supply after the row id.
			int cells = heads.length - (chk ? 1 : 0);
			sb.append("<rows name=\"" + grids[g] + "\"><head>");
			for (int i = 0; i < heads.length; i++) {
				String[] h = heads[i].split(":");
				// Each head entry is id:title. Only the first entry, and only when it is chk, gets
				// type ch.
				sb.append("<column id=\"" + h[0] + "\" type=\"" + (i == 0 && chk ? "ch" : "ed") + "\" sort=\"str\">" + h[1] + "</column>");
			}
			sb.append("</head>");
			// The row query must return the row id, then cells data columns, then pic and pic_path
			// when pic is set. For POST_GRID that is 1 + 8 + 2 = 11 columns, matching POST_LINES.
			// New bills get no rows.
			ArrayList rows = defaults != null ? new ArrayList() : run(tenantID, method, grids[g + 2], cells + (pic ? 3 : 1), num);
			for (int r = 0; r < rows.size(); r++) {
				ArrayList line = (ArrayList) rows.get(r);
				// The row id is the stored seqno, which writePostLines later uses to find lines to
				// update.
				sb.append("<row id=\"" + x(line.get(0)) + "\">" + (chk ? "<cell>0</cell>" : ""));
				for (int i = 1; i <= cells; i++) {
					sb.append("<cell>" + x(line.get(i)) + "</cell>");
				}
				if (pic) {
					// Pictures go into userdata rather than cells, so they travel with the row
					// without showing as columns.
					sb.append("<userdata name=\"pic\">" + x(line.get(cells + 1)) + "</userdata><userdata name=\"pic_path\">"
							+ x(line.get(cells + 2)) + "</userdata>");
				}
				sb.append("</row>");
			}
			sb.append("</rows>");
		}
		return sb.append("</metadata></root>");
	}

	/*
	 * 分页列表XML：cols为“表达式 别名|标题”以;分隔，行id为第一列。where以“ and ...”连接，参数依次在params中。
	 * pageCount为0时不分页；colid为某列别名时按它排序，否则按第一列倒序。
	 */
	public static StringBuffer listXML(String tenantID, String method, String cols, String from, String where, ArrayList params,
			int pageCount, int pageIndex, String colid, String strorder) {
		String[] specs = cols.split(";");
		String[] ids = new String[specs.length];
		StringBuffer select = new StringBuffer();
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"grid\"><rows name=\"grid1\"><head>");
		for (int i = 0; i < specs.length; i++) {
			String[] s = specs[i].split("\\|");
			// The id is the text after the last space, or the whole expression when there is none.
			// For example, c_status stays c_status.
			ids[i] = s[0].substring(s[0].lastIndexOf(' ') + 1);
			select.append(i == 0 ? "" : ",").append(s[0]);
			sb.append("<column id=\"" + ids[i] + "\" type=\"ro\" sort=\"str\">" + s[1] + "</column>");
		}
		sb.append("</head>");
		// Sorting by colid happens only when it equals one of the ids, which keeps arbitrary text
		// out of the order clause. It is descending only for "desc" in any case. Any other colid
		// sorts by the first column descending.
		String order = Arrays.asList(ids).contains(colid) ? colid + ("desc".equalsIgnoreCase(strorder) ? " desc" : "") : ids[0] + " desc";
		// "where 1=1" lets every condition built by and() start with " and". params must hold one
		// value per placeholder in where, in order.
		String sql = "select " + select + " from " + from + " where 1=1" + where + " order by " + order;
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			// Every matching row is fetched, and paging is done in memory.
			ArrayList rows = db.execSQL(sql, ids.length, params.toArray());
			// With pageCount 20 and pageIndex 3, rows 40..59 are returned. A pageIndex below 1
			// counts as 1, and a start past the end yields no rows.
			int from0 = pageCount > 0 ? pageCount * (Math.max(pageIndex, 1) - 1) : 0;
			int to = pageCount > 0 ? Math.min(rows.size(), from0 + pageCount) : rows.size();
			for (int r = from0; r < to; r++) {
				ArrayList row = (ArrayList) rows.get(r);
				sb.append("<row id=\"" + x(row.get(0)) + "\">");
				for (int i = 0; i < ids.length; i++) {
					sb.append("<cell>" + x(row.get(i)) + "</cell>");
				}
				sb.append("</row>");
			}
			// allCount is the total before paging. pageIndex is echoed exactly as received.
			return sb.append("</rows></metadata><setting><item name=\"pageCount\">" + pageCount + "</item><item name=\"pageIndex\">"
					+ pageIndex + "</item><item name=\"allCount\">" + rows.size() + "</item></setting></root>");
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "PostSampleSesBean", method, sql);
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				db.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//非空时追加条件；cond中每个?取val，like条件取%val%
	public static void and(StringBuffer where, ArrayList params, String cond, Object val) {
		// A blank value adds neither a condition nor a parameter, so optional filters can be
		// called unconditionally.
		String s = Utils.nullToSpace(val).trim();
		if (s.equals("")) {
			return;
		}
		where.append(" and ").append(cond);
		// One parameter is added per '?', so the three-placeholder helpmark condition receives
		// three copies of the value.
		for (int i = cond.indexOf('?'); i >= 0; i = cond.indexOf('?', i + 1)) {
			// If cond contains " like " anywhere, every parameter is escaped with
			// Utils.specCharInSQL and wrapped as %value%. Conditions with only '=' get the plain
			// trimmed value.
			params.add(cond.contains(" like ") ? "%" + Utils.specCharInSQL(s) + "%" : s);
		}
	}

	private static HashMap defaults(String... namesAndValues) {
		HashMap hm = new HashMap();
		// Arguments are name/value pairs. An odd count throws on the missing value, and a repeated
		// name keeps its last value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			hm.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return hm;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/*
	 * 从环节seqno起的第一个环节生成待审批，单据审批中；没有这样的环节时单据审批通过。
	 */
	private void submit(String flowcode, String table, String key, String billno, String dptnum, int seqno, String usr_id, String flownum) {
		// Finds the lowest step number at or above seqno for this flow code and flow number. A
		// null flow number matches rows whose c_flownum is empty or null.
		String next = first("", "submit", "select min(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode=? and isnull(c_flownum,'')=?"
				+ " and c_tacheseqno>=?", flowcode, Utils.nullToSpace(flownum), seqno);
		// When no step remains, the result is "N". Otherwise a pending move is registered for that
		// step, suffixed with "*" and the department when one is given.
		String r = next.equals("") ? "N"
				: new TradeflowregBean().doAddtradeflowmove(flowcode, billno, next + (Utils.nullToSpace(dptnum).equals("") ? "" : "*" + dptnum),
						usr_id, flownum);
		// A "Y" from registration puts the bill into approval (2). Anything else, including having
		// no next step, marks it approved (3).
		run("", "submit", "update " + table + " set c_status=? where " + key + "=?", -1, "Y".equals(r) ? "2" : "3", billno);
	}

	public void PostsampleDoback(String postsamplenum, String dptnum, String usr_id, String flownum) {
		// A returned bill gets status 4, with no flow records touched here.
		run("", "PostsampleDoback", "update tbt_postsampleh set c_status='4' where c_postsamplenum=?", -1, postsamplenum);
	}

	public void PostsampleDopass(String postsamplenum, String dptnum, String tacheseqno, String usr_id, String flownum) {
		// The department suffix is dropped from the current step before moving one step on, so
		// "3*x" continues from step 4.
		submit("postspflow", "tbt_postsampleh", "c_postsamplenum", postsamplenum, dptnum, Utils.emptyStrToInteger(tacheseqno.split("\\*")[0]) + 1,
				usr_id, flownum);
	}

	public void QuoteDook(String postsamplenum, String dptnum, String seqno, String flownum) {
		// Starts the search at the given step itself rather than the next one, and registers the
		// move with an empty user id.
		submit("postspflow", "tbt_postsampleh", "c_postsamplenum", postsamplenum, dptnum, Utils.emptyStrToInteger(seqno), "", flownum);
	}

	public void QuoteSampleDook(String sampleordernum, String dptnum, String seqno, String flownum) {
		// Same as QuoteDook but for the Sampleflow flow on sample lists.
		submit("Sampleflow", "tbt_sampleorderh", "c_sampleordernum", sampleordernum, dptnum, Utils.emptyStrToInteger(seqno), "", flownum);
	}

	public void sampleDoback(String sampleordernum, String dptnum, String usr_id, String flownum) {
		run("", "sampleDoback", "update tbt_sampleorderh set c_status='4' where c_sampleordernum=?", -1, sampleordernum);
	}

	public void sampleDopass(String sampleordernum, String dptnum, String tacheseqno, String usr_id, String flownum) {
		// The sample-list counterpart of PostsampleDopass, continuing from the step after the
		// current one.
		submit("Sampleflow", "tbt_sampleorderh", "c_sampleordernum", sampleordernum, dptnum,
				Utils.emptyStrToInteger(tacheseqno.split("\\*")[0]) + 1, usr_id, flownum);
	}

	public void SaveOnePostSampleh(String tenantID, PostSamplehBean bean) {
		// Inserts only the head, which starts in status 1. Lines and feedback are left untouched.
		inTx(tenantID, "SaveOnePostSampleh", db -> writeHead(db, "tbt_postsampleh", "c_postsamplenum", POST_COLS, postVals(bean), bean.getPostsamplenum(), true));
	}

	public void updOnePostSampleh(String tenantID, PostSamplehBean bean) {
		// Updates only the head fields in POST_COLS. Status and lines are unchanged.
		inTx(tenantID, "updOnePostSampleh", db -> writeHead(db, "tbt_postsampleh", "c_postsamplenum", POST_COLS, postVals(bean), bean.getPostsamplenum(), false));
	}

	public void doSavePostSample(String tenantID, String modid, PostSamplehBean bean, Vector v) {
		// Passes null feedback, which makes writeFeedback delete any existing feedback and insert
		// none.
		doSavePostSample(tenantID, modid, bean, v, null);
	}

	public void doSavePostSample(String tenantID, String modid, PostSamplehBean bean, Vector v, Vector v1) {
		String num = bean.getPostsamplenum();
		inTx(tenantID, "doSavePostSample", db -> {
			// Head, lines and feedback are written in one transaction, so a failed line insert
			// also undoes the head.
			writeHead(db, "tbt_postsampleh", "c_postsamplenum", POST_COLS, postVals(bean), num, true);
			writePostLines(db, num, v, false);
			writeFeedback(db, num, v1);
		});
	}

	//供应商寄样单：样品整体替换
	public void doUpdPostSample(String tenantID, String modid, PostSamplehBean bean, Vector v) {
		String num = bean.getPostsamplenum();
		inTx(tenantID, "doUpdPostSample", db -> {
			writeHead(db, "tbt_postsampleh", "c_postsamplenum", POST_COLS, postVals(bean), num, false);
			// Lines are fully replaced and renumbered, so seqnos shown earlier on the page no
			// longer apply after saving.
			writePostLines(db, num, v, false);
		});
	}

	//客人寄样单：样品按序号修改(删除的序号由ShipSesBean.delFactoryaskpriceBycolumn删除)，反馈整体替换
	public void doUpdPostSample(String tenantID, String modid, PostSamplehBean bean, Vector v, Vector v1) {
		String num = bean.getPostsamplenum();
		inTx(tenantID, "doUpdPostSample", db -> {
			writeHead(db, "tbt_postsampleh", "c_postsamplenum", POST_COLS, postVals(bean), num, false);
			// keep=true preserves seqnos of existing lines, so earlier row ids stay valid.
			writePostLines(db, num, v, true);
			writeFeedback(db, num, v1);
		});
	}

	//提交后生成寄样费用账单(重提交时替换)
	public void addbill(String tenantID, String postsamplenum, String gesnam, String postdate, String usr_id) {
		inTx(tenantID, "addbill", db -> {
			db.execUpdate("delete from tbt_postsamplebill where c_postsamplenum=?", postsamplenum);
			// Charge, currency, pay mode and fee flag are copied from the head as currently
			// stored, while customer name and date come from the arguments. If the head does not
			// exist, nothing is inserted and the bill is simply removed.
			db.execUpdate("insert into tbt_postsamplebill (c_postsamplenum,c_gesnam,c_postdate,c_charge,c_cursys,c_paymode,c_samplefeepayflag,"
					+ "c_usr_id,c_credat) select c_postsamplenum,?,?,c_charge,c_cursys,c_paymode,c_samplefeepayflag,?,getdate() from tbt_postsampleh"
					+ " where c_postsamplenum=?", gesnam, n(postdate), usr_id, postsamplenum);
		});
	}

	public void delPostSample(String postsamplenum) {
		// Uses the "" tenant connection and removes the head, lines, feedback and fee bill
		// together.
		inTx("", "delPostSample", db -> {
			for (String t : new String[] { "tbt_postsampleh", "tbt_postsampled", "tbt_postsamplefb", "tbt_postsamplebill" }) {
				db.execUpdate("delete from " + t + " where c_postsamplenum=?", postsamplenum);
			}
		});
	}

	//删除样品清单：只有录入或取消状态的可删
	public boolean delSampleYp(String tenantID, String samplenum) {
		// The status is read before and outside the transaction. A missing list reads as "" and is
		// refused.
		String status = first(tenantID, "delSampleYp", "select c_status from tbt_sampleorderh where c_sampleordernum=?", samplenum);
		if (!status.equals("0") && !status.equals("1")) {
			return false;
		}
		inTx(tenantID, "delSampleYp", db -> {
			// The head, goods lines and parts lines are removed in one transaction.
			for (String t : new String[] { "tbt_sampleorderh", "tbt_sampleorderd", "tbt_sampleorderp" }) {
				db.execUpdate("delete from " + t + " where c_sampleordernum=?", samplenum);
			}
		});
		return true;
	}

	public void doAddSample(String tenantID, String modid, PostSampleSeshBean bean, Vector v, Vector pv) {
		String num = bean.getSampleordernum();
		inTx(tenantID, "doAddSample", db -> {
			// The new list starts in status 1 through writeHead.
			writeHead(db, "tbt_sampleorderh", "c_sampleordernum", ORDER_COLS, orderVals(bean), num, true);
			writeOrderLines(db, num, v, pv);
		});
	}

	//状态取页面的值，审批中、审批通过的保持不变
	public void doUpdSample(String tenantID, String modid, PostSampleSeshBean bean, Vector v, Vector pv) {
		String num = bean.getSampleordernum();
		inTx(tenantID, "doUpdSample", db -> {
			writeHead(db, "tbt_sampleorderh", "c_sampleordernum", ORDER_COLS, orderVals(bean), num, false);
			// Runs after writeHead in the same transaction. A page status of 1 on a returned (4)
			// list sets it to 1, while a list in 2 or 3 keeps its status.
			db.execUpdate("update tbt_sampleorderh set c_status=case when c_status in ('2','3') then c_status else ? end where c_sampleordernum=?",
					bean.getStatus(), num);
			writeOrderLines(db, num, v, pv);
		});
	}

	public void doCanselSample(String tenantID, String samplenum, String modNum) {
		// Status 0 is one of the two states in which delSampleYp allows deletion.
		run(tenantID, "doCanselSample", "update tbt_sampleorderh set c_status='0' where c_sampleordernum=?", -1, samplenum);
	}

	public void doRecover(String postsamplenum) {
		// Puts a post-sample bill back to status 1 on the "" tenant connection.
		run("", "doRecover", "update tbt_postsampleh set c_status='1' where c_postsamplenum=?", -1, postsamplenum);
	}

	public void setStatus(String tenantID, String postsamplenum, String shipmentnum, String status) {
		// Writes any status string the caller passes.
		run(tenantID, "setStatus", "update tbt_postsampleh set c_status=? where c_postsamplenum=?", -1, status, postsamplenum);
	}

	public void setSampleoutStatus(String tenantID, String sampleoutnum, String status) {
		// Setting status 2 here is what makes updSamplelistHistory skip the slip on later calls.
		run(tenantID, "setSampleoutStatus", "update tbt_sampleouth set c_status=? where c_sampleoutnum=?", -1, status, sampleoutnum);
	}

	public void doSaveSampleout(String tenantID, String modid, SampleinhBean bean, Vector v) {
		String num = bean.getSampleoutnum();
		inTx(tenantID, "doSaveSampleout", db -> {
			// New slip in status 1, with lines numbered 1..n.
			writeHead(db, "tbt_sampleouth", "c_sampleoutnum", OUT_COLS, outVals(bean), num, true);
			writeOutLines(db, num, v);
		});
	}

	public void doUpdSampleout(String tenantID, String modid, SampleinhBean bean, Vector v) {
		String num = bean.getSampleoutnum();
		inTx(tenantID, "doUpdSampleout", db -> {
			// Lines are replaced and renumbered. Stock already posted from this slip is not
			// adjusted.
			writeHead(db, "tbt_sampleouth", "c_sampleoutnum", OUT_COLS, outVals(bean), num, false);
			writeOutLines(db, num, v);
		});
	}

	//回执单登记到样品库存：入库(类型1)加、出库减；已登记的回执单不再登记
	public void updSamplelistHistory(String tenantID, String modid, SampleinhBean bean, Vector v) {
		String num = bean.getSampleoutnum();
		inTx(tenantID, "updSamplelistHistory", db -> {
			// The guard reads status 2, but this method never sets that status itself. The caller
			// must mark the slip registered, for example through setSampleoutStatus, or a repeat
			// call posts the quantities again.
			if (db.execSQL("select 1 from tbt_sampleouth where c_sampleoutnum=? and c_status='2'", 1, num).size() > 0) {
				return;
			}
			for (int i = 0; v != null && i < v.size(); i++) {
				ArrayList r = (ArrayList) v.get(i);
				int k = r.size();
				Object qty = n(cell(r, 3));
				if (qty != null && !"1".equals(bean.getType())) {
					// Type 1 adds stock and every other type subtracts, so a quantity of 5 on type
					// 2 becomes -5. A blank quantity stays null.
					qty = new java.math.BigDecimal(qty.toString()).negate();
				}
				// Stock rows are keyed by warehouse plus goods number.
				if (db.execSQL("select 1 from tbt_samplelist where c_wahnum=? and c_goonum=?", 1, bean.getWahnum(), cell(r, 1)).isEmpty()) {
					// A new stock row starts at the signed quantity, so an outbound slip for an
					// unknown item creates negative stock. The source is the handling unit's name.
					db.execUpdate("insert into tbt_samplelist (c_wahnum,c_goonum,c_goonam,c_qty,c_source,c_pic,c_pic_path,c_credat) values "
							+ "(?,?,?,?,?,?,?,getdate())", bean.getWahnum(), cell(r, 1), cell(r, 2), qty, bean.getBname(), cell(r, k - 3),
							cell(r, k - 2));
				} else {
					// isnull on both sides makes a null stock count as 0 and a null quantity add
					// nothing.
					db.execUpdate("update tbt_samplelist set c_qty=isnull(c_qty,0)+isnull(?,0) where c_wahnum=? and c_goonum=?", qty,
							bean.getWahnum(), cell(r, 1));
				}
			}
		});
	}

	//单号为空或已存在时为Y
	private String exists(String tenantID, String table, String key, String num) {
		// A blank number also returns "Y", so callers treat it as unusable in the same way as a
		// taken one.
		return Utils.nullToSpace(num).trim().equals("")
				|| !first(tenantID, "isExist", "select " + key + " from " + table + " where " + key + "=?", num).equals("") ? "Y" : "N";
	}

	public String isExistPostsamplenum(String tenantID, String postsamplenum) {
		return exists(tenantID, "tbt_postsampleh", "c_postsamplenum", postsamplenum);
	}

	public String isExistSamplenum(String tenantID, String sampleordernum) {
		return exists(tenantID, "tbt_sampleorderh", "c_sampleordernum", sampleordernum);
	}

	public String isExistsampleoutnum(String tenantID, String sampleoutnum) {
		return exists(tenantID, "tbt_sampleouth", "c_sampleoutnum", sampleoutnum);
	}

	/**
	 * Returns the seqno as row id, eight data cells, then pic and pic_path: the 11 columns billXML
	 * expects for POST_GRID with pictures.
	 */
	private static final String POST_LINES = "select c_seqno,c_goonum,c_goonam,c_standard,c_unit,c_qty,c_price,c_amt,c_remark,c_pic,c_pic_path"
			+ " from tbt_postsampled where c_postsamplenum=? order by c_seqno";
	/**
	 * Six columns: row id plus the five data cells of FB_GRID. There are no pictures.
	 */
	private static final String FB_LINES = "select c_seqno,c_seqno,cast(c_fbtime as date),c_conman,c_content,c_explain from tbt_postsamplefb"
			+ " where c_postsamplenum=? order by c_seqno";

	//寄样单XML，grids：2客人(样品、反馈) 1供应商(样品) 0 PT
	private StringBuffer postXML(String tenantID, String method, String postsamplenum, String direction, String usrnam, int grids) {
		// Only a new bill gets defaults, with a fresh JY number and the direction stored under
		// both postdirection and postdirectionID. For an existing bill the direction argument is
		// not used.
		HashMap hm = postsamplenum != null ? null : defaults("postsamplenum", nextNum(tenantID, "JY", "tbt_postsampleh", "c_postsamplenum"),
				"status", "1", "postdate", today(), "postperson", usrnam, "operator", usrnam, "postdirection", direction, "postdirectionID", direction);
		String[] g = { "grid1", POST_GRID, POST_LINES, "pic", "grid2", FB_GRID, FB_LINES, "" };
		// Copying the first grids*4 entries keeps both grids (2), the item grid only (1) or none
		// (0).
		return billXML(tenantID, method, "tbt_postsampleh", "c_postsamplenum", POST_FORM, postsamplenum, hm, Arrays.copyOf(g, grids * 4));
	}

	public StringBuffer getPostSampleToAdd(String tenantID, String modNum, String usr_id, String usrnam) {
		// Direction 1 with items and feedback. toListPostSample maps type K to this direction.
		return postXML(tenantID, "getPostSampleToAdd", null, "1", usrnam, 2);
	}

	public StringBuffer getPostSampleToAddForGYS(String tenantID, String modNum, String usr_id, String usrnam) {
		// Direction 2 with items only, matching type G in the list filter.
		return postXML(tenantID, "getPostSampleToAddForGYS", null, "2", usrnam, 1);
	}

	public StringBuffer getPostSampleToAddForPT(String tenantID, String modNum, String usr_id, String usrnam) {
		// Direction 0 with no grids, matching type P.
		return postXML(tenantID, "getPostSampleToAddForPT", null, "0", usrnam, 0);
	}

	public StringBuffer getOnePostSampleNew(String tenantID, String modNum, String postsamplenum, String usr_id, String usrnam) {
		// An existing bill shown with items and feedback. The direction comes from the stored row.
		return postXML(tenantID, "getOnePostSampleNew", postsamplenum, null, usrnam, 2);
	}

	public StringBuffer getOnePostSampleNewForGYS(String tenantID, String modNum, String postsamplenum, String usr_id, String usrnam) {
		return postXML(tenantID, "getOnePostSampleNewForGYS", postsamplenum, null, usrnam, 1);
	}

	public StringBuffer getOnePostSampleNewForPT(String tenantID, String modNum, String postsamplenum, String usr_id, String usrnam) {
		return postXML(tenantID, "getOnePostSampleNewForPT", postsamplenum, null, usrnam, 0);
	}

	/**
	 * Seven columns: seqno, four data cells for the non-chk heads of OUT_GRID, then pic and
	 * pic_path.
	 */
	private static final String[] OUT_GRIDS = { "grid1", OUT_GRID, "select c_seqno,c_goonum,c_goonam,c_qty,c_remark,c_pic,c_pic_path from "
			+ "tbt_sampleoutd where c_sampleoutnum=? order by c_seqno", "pic" };

	public StringBuffer getSampleoutToAdd(String tenantID, String modNum, String usr_id, String usrnam) {
		// A new slip gets an HZ number, status 1 and type 1, which posts as inbound.
		return billXML(tenantID, "getSampleoutToAdd", "tbt_sampleouth", "c_sampleoutnum", OUT_FORM, null, defaults("sampleoutnum",
				nextNum(tenantID, "HZ", "tbt_sampleouth", "c_sampleoutnum"), "status", "1", "type", "1", "bdate", today(), "operator", usrnam),
				OUT_GRIDS);
	}

	public StringBuffer getOneSampleoutNew(String tenantID, String modNum, String sampleoutnum, String usr_id, String usrnam) {
		return billXML(tenantID, "getOneSampleoutNew", "tbt_sampleouth", "c_sampleoutnum", OUT_FORM, sampleoutnum, null, OUT_GRIDS);
	}

	/**
	 * The goods query returns seqno, eight cells and two picture columns. The parts query returns
	 * seqno, three cells and two picture columns.
	 */
	private static final String[] ORDER_GRIDS = { "grid1", ORDER_GRID, "select c_seqno,c_goonum,c_goonam,c_standard,c_unit,c_qty,c_price,"
			+ "c_amt,c_remark,c_pic,c_pic_path from tbt_sampleorderd where c_sampleordernum=? order by c_seqno", "pic", "grid2", PART_GRID,
			"select c_seqno,c_partname,c_qty,c_remark,c_pic,c_pic_path from tbt_sampleorderp where c_sampleordernum=? order by c_seqno", "pic" };

	public StringBuffer getSampleToAdd(String tenantID, String modNum, String usr_id, String stfcod, String usrnam) {
		// Same as a list created from a quote, but with an empty quote number.
		return getSampleFromQuote(tenantID, modNum, "", usr_id, stfcod, usrnam);
	}

	//新样品清单，带入报价单号
	public StringBuffer getSampleFromQuote(String tenantID, String modNum, String quotnum, String usr_id, String stfcod, String usrnam) {
		// The new list gets a YP number, status 1 and the given quote number prefilled.
		return billXML(tenantID, "getSampleFromQuote", "tbt_sampleorderh", "c_sampleordernum", ORDER_FORM, null, defaults("sampleordernum",
				nextNum(tenantID, "YP", "tbt_sampleorderh", "c_sampleordernum"), "status", "1", "quotnum", quotnum, "createdate", today(),
				"operator", usrnam), ORDER_GRIDS);
	}

	public StringBuffer getSampleToUpd(String tenantID, String modNum, String sampleordernum, String usr_id, String stfcod, String usrnam) {
		return billXML(tenantID, "getSampleToUpd", "tbt_sampleorderh", "c_sampleordernum", ORDER_FORM, sampleordernum, null, ORDER_GRIDS);
	}

	public StringBuffer toListPostSample(String tenantID, String usr_id, String stfcod, String bdate, String edate, String type,
			String helpmark, String status, int pageCount, int pageIndex, String colid, String strorder, String company, String splnam,
			String splnum) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		// Letters map P to 0, G to 2 and K to 1. Any other type maps to "", which and() skips, so
		// all directions are listed.
		and(w, p, "c_postdirection=?", "P".equals(type) ? "0" : "G".equals(type) ? "2" : "K".equals(type) ? "1" : "");
		and(w, p, "cast(c_postdate as date)>=?", bdate);
		and(w, p, "cast(c_postdate as date)<=?", edate);
		// Three placeholders mean the one search value is tried as %value% against number,
		// customer and express number.
		and(w, p, "(c_postsamplenum like ? or c_gesnam like ? or c_expressnum like ?)", helpmark);
		and(w, p, "c_status=?", status);
		and(w, p, "c_postcompany like ?", company);
		and(w, p, "c_splnam like ?", splnam);
		and(w, p, "c_splnum=?", splnum);
		return listXML(tenantID, "toListPostSample", POST_LIST, "tbt_postsampleh", w.toString(), p, pageCount, pageIndex, colid, strorder);
	}

	//工单查询
	public StringBuffer getListSelsectPostForjy(HashMap hm) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "cast(c_postdate as date)>=?", hm.get("bdate"));
		and(w, p, "cast(c_postdate as date)<=?", hm.get("edate"));
		if (!Utils.nullToSpace(hm.get("where")).equals("")) {
			//where已转义通配符
			w.append(" and (c_postsamplenum like ? or c_gesnam like ?)");
			// Added by hand rather than through and(), so the value is wrapped in % but not
			// escaped again.
			p.add("%" + hm.get("where") + "%");
			p.add("%" + hm.get("where") + "%");
		}
		and(w, p, "c_postperson like ?", hm.get("postPerson"));
		and(w, p, "c_postcompany like ?", hm.get("company"));
		and(w, p, "c_expressnum like ?", hm.get("expressRegnum"));
		and(w, p, "c_gesnam like ?", hm.get("gesnam"));
		and(w, p, "c_destination like ?", hm.get("destination"));
		and(w, p, "c_postsamplenum in (select c_postsamplenum from tbt_postsampled where c_goonum like ?)", hm.get("productnum"));
		and(w, p, "c_postsamplenum like ?", hm.get("postNo"));
		and(w, p, "c_conman like ?", hm.get("conman"));
		// pageCount and pageIndex arrive as strings here. A missing or non-numeric one throws
		// NumberFormatException. The empty colid sorts by bill number descending.
		return listXML((String) hm.get("tenantID"), "getListSelsectPostForjy", POST_LIST, "tbt_postsampleh", w.toString(), p,
				Integer.parseInt((String) hm.get("pageCount")), Integer.parseInt((String) hm.get("pageIndex")), "", "");
	}

	//寄样单录入-寄样弹出：往来单位的寄样单
	public StringBuffer getListSelsectPostForkj(HashMap hm) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "c_postdirection=?", hm.get("postdirection"));
		and(w, p, "cast(c_postdate as date)>=?", hm.get("bdate"));
		and(w, p, "cast(c_postdate as date)<=?", hm.get("edate"));
		and(w, p, "(c_postsamplenum like ? or c_gesnam like ? or c_expressnum like ?)", hm.get("helpmark"));
		and(w, p, "(c_postsamplenum like ? or c_gesnam like ? or c_content like ?)", hm.get("search"));
		and(w, p, "c_postcompany like ?", hm.get("company"));
		and(w, p, "c_gesnam like ?", hm.get("gesnam"));
		// Contains no like, so the value is compared exactly against either the customer or the
		// supplier column.
		and(w, p, "(c_gesnum=? or c_splnum=?)", hm.get("gesnum"));
		// pageCount 0 returns every matching row.
		return listXML((String) hm.get("tenantID"), "getListSelsectPostForkj", POST_LIST, "tbt_postsampleh", w.toString(), p, 0, 1, "", "");
	}

	public StringBuffer toListSampleout(String tenantID, String usr_id, String stfcod, String bdate, String edate, String helpmark,
			String status, int pageCount, int pageIndex, String colid, String strorder) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "cast(c_bdate as date)>=?", bdate);
		and(w, p, "cast(c_bdate as date)<=?", edate);
		and(w, p, "(c_sampleoutnum like ? or c_bname like ? or c_wahnum like ?)", helpmark);
		and(w, p, "c_status=?", status);
		return listXML(tenantID, "toListSampleout", "c_sampleoutnum|回执单号;cast(c_bdate as date) c_bdate|日期;c_type|类型;c_wahnum|仓库;"
				+ "c_bname|经手单位;c_operator|制单人;c_status|状态", "tbt_sampleouth", w.toString(), p, pageCount, pageIndex, colid, strorder);
	}

	//样品库存选择；searchFlg为1时只列有库存的
	public StringBuffer getSelsectSamplelist(String tenantID, String usr_id, String usrnam, String goonum, String goonam, String wahnum,
			String source, String searchFlg, int pageCount, int pageIndex, String colid, String sort) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "c_goonum like ?", goonum);
		and(w, p, "c_goonam like ?", goonam);
		and(w, p, "c_wahnum=?", wahnum);
		and(w, p, "c_source like ?", source);
		// Adds a fixed condition with no parameter, so only rows with positive stock remain.
		w.append("1".equals(searchFlg) ? " and c_qty>0" : "");
		return listXML(tenantID, "getSelsectSamplelist", "c_listno|序号;c_wahnum|仓库;c_goonum|货号;c_goonam|品名;c_qty|数量;c_source|来源;"
				+ "c_pic|图片", "tbt_samplelist", w.toString(), p, pageCount, pageIndex, colid, sort);
	}

	//样品的收发记录：已登记的回执单与未取消的寄样单
	public StringBuffer getSamplelistHistory(String tenantID, String usr_id, String usrnam, String goonum, String wahnum) {
		// The parameters fill the four placeholders in order: goods number, warehouse twice (a
		// blank warehouse passes the ?='' test), and goods number for the post-bill half.
		ArrayList p = new ArrayList(Arrays.asList(goonum, wahnum, wahnum, goonum));
		// The from clause is a derived table t, and where is empty, so all filtering happens
		// inside it. Only slips in status 2 count, plus post bills that are not cancelled.
		// Post-bill rows always show as 寄样 with their quantity, with no warehouse filter. Rows are
		// sorted by date descending, without paging.
		return listXML(tenantID, "getSamplelistHistory", "c_billno|单号;c_date|日期;c_kind|类别;c_qty|数量;c_partner|往来单位;c_operator|经办人",
				"(select h.c_sampleoutnum c_billno,cast(h.c_bdate as date) c_date,case h.c_type when '1' then '入库' else '出库' end c_kind,"
						+ "d.c_qty,h.c_bname c_partner,h.c_operator from tbt_sampleouth h join tbt_sampleoutd d on d.c_sampleoutnum=h.c_sampleoutnum"
						+ " where h.c_status='2' and d.c_goonum=? and (?='' or h.c_wahnum=?) union all select h.c_postsamplenum,"
						+ "cast(h.c_postdate as date),'寄样',d.c_qty,h.c_gesnam,h.c_operator from tbt_postsampleh h join tbt_postsampled d on"
						+ " d.c_postsamplenum=h.c_postsamplenum where h.c_status<>'0' and d.c_goonum=?) t", "", p, 0, 1, "c_date", "desc");
	}

	//样品清单列表；type为状态
	public StringBuffer getXMLSamplelist(String tenantID, String bdate, String edate, String type, String modid, String usr_id) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "cast(c_createdate as date)>=?", bdate);
		and(w, p, "cast(c_createdate as date)<=?", edate);
		// type is used as the status filter.
		and(w, p, "c_status=?", type);
		return listXML(tenantID, "getXMLSamplelist", ORDER_LIST, "tbt_sampleorderh", w.toString(), p, 0, 1, "", "");
	}

	//询价单关联的样品清单；datetype为c_deliverydate或c_createdate
	public StringBuffer getDyXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String splnam, String quotenum, String splnum, String helpmark, String stat, int pageCount, int pageIndex, String colid,
			String strorder, String datetype) {
		// Any datetype other than exactly c_createdate selects the delivery date, so only these
		// two column names can reach the SQL.
		String d = "c_createdate".equals(datetype) ? "c_createdate" : "c_deliverydate";
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "cast(" + d + " as date)>=?", bdate);
		and(w, p, "cast(" + d + " as date)<=?", edate);
		and(w, p, "c_splnam like ?", splnam);
		and(w, p, "c_quotnum=?", quotenum);
		and(w, p, "c_splnum=?", splnum);
		and(w, p, "(c_sampleordernum like ? or c_gesnam like ? or c_splnam like ?)", helpmark);
		and(w, p, "c_status=?", stat);
		return listXML(tenantID, "getDyXML", ORDER_LIST, "tbt_sampleorderh", w.toString(), p, pageCount, pageIndex, colid, strorder);
	}

	//客户联系人
	public StringBuffer getConnam(String tenantID, String gesnum) {
		ArrayList p = new ArrayList();
		p.add(gesnum);
		// Lists every contact for the customer, sorted by name ascending because strorder is not
		// "desc".
		return listXML(tenantID, "getConnam", "c_connam|联系人;c_eml|邮箱", "tba_gesconman", " and c_gesnum=?", p, 0, 1, "c_connam", "");
	}

	//选择出货通知单：带出合同与客户
	public StringBuffer getShipmentXML(String tenantID, String modNum, String shipmentnum, String usr_id) {
		// Uses billXML with a joined from clause and explicit expressions for every item. There
		// are no defaults and no grids, so only form1 is produced, and an unknown shipment gives a
		// bare root.
		return billXML(tenantID, "getShipmentXML", "tbt_shipmenth s left join tbt_salecontracth c on c.c_contractnum=s.c_contractnum left join"
				+ " tba_gescod g on g.c_gesnum=c.c_gesnum", "s.c_shipmentnum", "shipmentnum=s.c_shipmentnum,contractnum=s.c_contractnum,"
				+ "gesnum=c.c_gesnum,gesnam=g.c_gesnam", shipmentnum, null, null);
	}

	//样品选择：货品资料
	public StringBuffer getListFroSelSample(HashMap hm) {
		StringBuffer w = new StringBuffer();
		ArrayList p = new ArrayList();
		and(w, p, "c_goonum like ?", hm.get("productnum"));
		and(w, p, "c_goonam like ?", hm.get("productnam"));
		// Unlike getListSelsectPostForjy, paging values are cast from Integer here, so the map
		// must hold Integer objects.
		return listXML((String) hm.get("tenantID"), "getListFroSelSample", "c_goonum|货号;c_goonam|品名;c_clsnum|类别;c_splnam|供应商;"
				+ "c_gooimg|图片", "tba_goocod", w.toString(), p, (Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"),
				(String) hm.get("strkey"), (String) hm.get("strord"));
	}

	//供应商持有的样品(寄给该供应商、未取消的寄样单样品)，JSON数组
	public StringBuffer getSelected(String tenantID, String gesnum) {
		// Only direction-2 bills for this supplier number that are not cancelled are included,
		// ordered by bill and then line.
		ArrayList rows = run(tenantID, "getSelected", "select d.c_goonum,d.c_goonam,d.c_qty,h.c_postsamplenum from tbt_postsampleh h join "
				+ "tbt_postsampled d on d.c_postsamplenum=h.c_postsamplenum where h.c_postdirection='2' and h.c_splnum=? and h.c_status<>'0'"
				+ " order by h.c_postsamplenum,d.c_seqno", 4, gesnum);
		JSONArray arr = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			// The values are put into JSON as returned by the query, without the XML escaping
			// applied elsewhere.
			arr.put(new JSONObject().put("goonum", r.get(0)).put("goonam", r.get(1)).put("qty", r.get(2)).put("postsamplenum", r.get(3)));
		}
		return new StringBuffer(arr.toString());
	}

	//待当前用户审批的样品清单；cond为附加条件
	public StringBuffer getXmlSampOrderApp(String tenantID, String usr_id, String cond) {
		ArrayList p = new ArrayList();
		// Pending approvers are stored as a comma-separated list. Wrapping both sides in commas
		// matches whole ids only, so 12 matches ",3,12," but not ",112,".
		p.add("%," + usr_id + ",%");
		// cond is appended verbatim after the approver test. It gets no parameters, so it must
		// contain no '?' and should begin with " and".
		return listXML(tenantID, "getXmlSampOrderApp", "tm.c_billno c_billno|样品清单号;h.c_gesnam c_gesnam|客户;h.c_splnam c_splnam|供应商;"
				+ "cast(h.c_createdate as date) c_createdate|制单日期;tm.c_tacheseqno c_tacheseqno|环节;tm.c_tachename c_tachename|环节名称;tm.c_flownum c_flownum|流程",
				"tbt_tradeflowmove tm join tbt_sampleorderh h on h.c_sampleordernum=tm.c_billno", " and tm.c_flowcode='Sampleflow'"
						+ " and ','+tm.c_pendingappman+',' like ? " + cond, p, 0, 1, "", "");
	}
}
