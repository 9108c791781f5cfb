/*
 * Manages outsourced processing orders: a tbn_machordh header, goods lines in tbn_machordd and
 * component lines in tbn_machordbom, built from sales contract lines or saved from an edit page.
 * It writes three XML shapes: plain rows documents through rowsXml, a form plus two grids through
 * editXml (whose grid2 comes from bomCells), and the supplier-choice grid in toGetPurchase, whose
 * per-row userdata addPurchaseBySplnums later reads back as parallel arrays. Saves run in
 * BillDB.run, where add inserts a bare header or update clears the lines, and then save rewrites
 * the header and inserts every goods and BOM line. The shared SQL fragments fix column positions
 * that the grids and helpers read by index, so changing a select list means changing those indexes
 * too.
 */
package arrangebill;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//外加工任务单(制造订单)：tbn_machordh/tbn_machordd/tbn_machordbom，状态 0作废(取消) 1录入 2确认 3审批中；审批流machorderflow
//编辑页的XML：<root><metadata name="form">表头item</metadata><metadata name="other-form">条款item</metadata>
//<metadata category="grid"><rows name="grid1">货品</rows><rows name="grid2">组合(BOM)</rows></metadata></root>
public class OutsideProcessBean {
	/**
	 * Passed with the calling method's name to the BillDB helpers.
	 */
	private static final String CLS = "OutsideProcessBean";

	/**
	 * The flow name handed to BillDB.flowBack and BillDB.flowNext by the three approval methods.
	 */
	private static final String FLOW = "machorderflow";

	//表头：表单item名与列
	private static final String[] FORM = {"c_machordernum", "c_operatdate", "c_operator", "c_operatorman", "c_wahnum", "c_splnum", "c_orddate",
			"c_consdate", "c_contractnum", "c_remark", "c_status"};

	/**
	 * Term fields of the other-form block. Each item name matches a header column named with a
	 * "c_" prefix, as the select in getOneOutProcTskUpdForXML builds it.
	 */
	private static final String[] TERMS = {"qualityterms", "orderterms", "mark", "sidemark", "gesremark", "packing", "prodprocess"};

	//已入库数量(入库单c_manunum为外加工任务单号)
	private static final String INQTY = "isnull((select sum(id.c_otherqty) from tbt_instockd id join tbt_instockh ih on ih.c_instocknum = id.c_instocknum"
			+ " where ih.c_manunum = d.c_machordernum and id.c_goonum = d.c_goonum),0)";

	//合同明细d中未下外加工任务(未作废)的数量
	private static final String UNTASKEDQTY = "d.c_qty - isnull((select sum(md.c_qty) from tbn_machordd md join tbn_machordh mh"
			+ " on mh.c_machordernum = md.c_machordernum where mh.c_status <> '0' and md.c_contractnum = d.c_contractnum and md.c_seqno = d.c_seqno),0)";

	//合同明细：0序号 1货品编码 2名称 3规格 4单位 5未下外加工任务的数量 6单价 7合同数量 8备注 9组合否(Y有BOM) 10默认供应商
	private static final String CONLINES = "select d.c_seqno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, " + UNTASKEDQTY + ", isnull(d.c_price,0), d.c_qty, d.c_remark,"
			+ " case when exists (select 1 from tbn_matdemmar b where b.c_motgoocod = d.c_goonum) then 'Y' else 'N' end, g.c_splnum"
			+ " from tbt_salecontractd d left join tba_goocod g on g.c_goonum = d.c_goonum where d.c_contractnum = ?";

	//货品?的BOM：0母件 1子件 2名称 3规格 4单位 5单位用量 6用量(×?) 7参考进价
	private static final String BOM = "select b.c_motgoocod, b.c_songoocod, " + DrawApplyBean.PART + ", b.c_unitqty, cast(b.c_unitqty * ? as numeric(18,4)),"
			+ " isnull(g.c_refpurpri,0) from tbn_matdemmar b left join tba_goocod g on g.c_goonum = b.c_songoocod where b.c_motgoocod = ?"
			+ " order by b.c_songoocod";

	//Record的行(每条明细，未入库完的)：0单号 1日期 2供应商 3货品编码 4数量 5已入库数量 6未入库数量 7货品名称 8规格 9交货日期
	public HashMap GapSearchProcess(String machordernum, String splnum, String bdate, String edate, String goonam) {
		// INQTY appears three times and each copy correlates on d: it is the sum of c_otherqty on
		// stock-in lines whose header c_manunum is this order, for the same goods, and 0 when
		// there are none. Only orders with status '2' or '3' and a positive remainder are listed.
		// For example, 100 ordered with 60 received shows 60 and 40, while a line with all 100
		// received is left out.
		StringBuilder sql = new StringBuilder("select h.c_machordernum, dateformat(h.c_orddate,'YYYY-MM-DD'), s.c_splnam, d.c_goonum, d.c_qty, "
				+ INQTY + ", d.c_qty - " + INQTY + ", d.c_goonam, d.c_standard, dateformat(h.c_consdate,'YYYY-MM-DD') from tbn_machordh h"
				+ " join tbn_machordd d on d.c_machordernum = h.c_machordernum left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " where h.c_status in ('2', '3') and d.c_qty - " + INQTY + " > 0");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_machordernum like ?", machordernum);
		BillDB.and(sql, values, "h.c_splnum = ?", splnum);
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "d.c_goonam like ?", goonam);
		sql.append(" order by h.c_machordernum, d.c_lineno");
		// Unpaged: it passes 0 and 1 to BillDB.record like the other full lists.
		return BillDB.record(BillDB.rows(CLS, "GapSearchProcess", sql.toString(), 10, values.toArray()), 0, 1);
	}

	//审批退回
	public void StockOrderDoback(String machordernum, String strwhere, String usr_id, String flownum) {
		// Only the order number, header table, key column and flow name reach BillDB.flowBack.
		BillDB.flowBack(CLS, "StockOrderDoback", "tbn_machordh", "c_machordernum", FLOW, machordernum);
	}

	//提交审批：从第tacheseqno环节(提交人的下一环节；提交人不在流程中时为0，从第1环节)开始
	public void StockOrderDook(String machordernum, String strwhere, String tacheseqno, String flownum) {
		// Reads the order's operator, who is passed on as the acting user. Nothing happens when
		// the order does not exist.
		ArrayList rows = BillDB.rows(CLS, "StockOrderDook", "select c_operator from tbn_machordh where c_machordernum = ?", 1, machordernum);
		if (rows.size() > 0) {
			// The step passed on is tacheseqno minus one, floored at 0: "3" gives "2", and "0" or
			// "1" give "0". tacheseqno must be an integer once trimmed, or parseInt throws
			// NumberFormatException.
			BillDB.flowNext(CLS, "StockOrderDook", "tbn_machordh", "c_machordernum", FLOW, machordernum,
					String.valueOf(Math.max(Integer.parseInt(tacheseqno.trim()) - 1, 0)),
					BillDB.str((ArrayList) rows.get(0), 0), flownum);
		}
	}

	//第tacheseqno环节审批通过
	public void StockOrderDopass(String machordernum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		// Passes tacheseqno unchanged, together with the approving user, to BillDB.flowNext.
		BillDB.flowNext(CLS, "StockOrderDopass", "tbn_machordh", "c_machordernum", FLOW, machordernum, tacheseqno, usr_id, flownum);
	}

	//按合同生成外加工任务单：每个单号(各供应商)一张，所选合同明细为货品，数量为otherqty，加工费取供应商报价；组合货品带上其BOM。返回生成的单数
	public int addPurchaseBySplnums(HashMap hm) {
		// The arrays are parallel: index i describes one contract line bound for the order
		// numbered manunums[i]. The loop runs to manunums.length, so every other array must be at
		// least that long.
		String contractnum = (String) hm.get("contractnum");
		String[] manunums = (String[]) hm.get("manunums");
		String[] splnums = (String[]) hm.get("splnums");
		String[] seqnos = (String[]) hm.get("seqnos");
		String[] goonums = (String[]) hm.get("goonums");
		String[] goonumflgs = (String[]) hm.get("goonumflgs");
		String[] otherqtys = (String[]) hm.get("otherqtys");
		// The first ten characters of Timestamp.toString, the yyyy-mm-dd part, serve as both the
		// entry date and the order date.
		String today = new Timestamp(System.currentTimeMillis()).toString().substring(0, 10);
		return BillDB.run(CLS, "addPurchaseBySplnums", true, db -> {
			// Holds the numbers whose header has already been inserted in this call, so lines that
			// share a number share one header. Its size is the count returned.
			List created = new ArrayList();
			for (int i = 0; i < manunums.length; i++) {
				String num = manunums[i];
				if (!created.contains(num)) {
					created.add(num);
					// The header's supplier comes from the first line that carries this number,
					// and the operator code and name come from hm.
					db.execUpdate("insert into tbn_machordh (c_machordernum, c_operatdate, c_operator, c_operatorman, c_splnum, c_orddate, c_contractnum,"
							+ " c_status) values (?, ?, ?, ?, ?, ?, ?, '1')", num, today, hm.get("usr_id"), hm.get("usrnam"), splnums[i], today, contractnum);
				}
				//合同中该货品的名称、规格、单位，供应商的报价
				ArrayList info = (ArrayList) db.execSQL("select max(c_goonam), max(c_standard), max(c_unit), isnull((select top 1 c_price"
						+ " from tba_splgoocod where c_splcod = ? and c_goonum = ?),0) from tbt_salecontractd where c_contractnum = ? and c_goonum = ?", 4,
						splnums[i], goonums[i], contractnum, goonums[i]).get(0);
				// The line number is the current line count plus one, computed in SQL. The cost is
				// the supplier's price for the goods, or 0 if there is none, and the amount is
				// quantity × cost as numeric(18,4); for example 50 × 2.5 gives 125.0000. The
				// quoted-empty sequence number is reduced to "" before BillDB.val.
				db.execUpdate("insert into tbn_machordd (c_machordernum, c_lineno, c_seqno, c_goonum, c_goonam, c_standard, c_unit, c_qty, c_cost,"
						+ " c_costamt, c_contractnum) values (?, (select count(*) + 1 from tbn_machordd where c_machordernum = ?), ?, ?, ?, ?, ?, ?, ?,"
						+ " cast(? as numeric(18,4)) * cast(? as numeric(18,4)), ?)", num, num, BillDB.val(unquote(seqnos[i])), goonums[i], info.get(0),
						info.get(1), info.get(2), BillDB.val(otherqtys[i]), info.get(3), BillDB.val(otherqtys[i]), info.get(3), contractnum);
				// A "Y" flag after unquote means the goods has a BOM. Each BOM row is scaled by
				// this line's quantity, because the fragment's first ? is the multiplier and its
				// second is the parent goods code. For example, a unit usage of 2 with a quantity
				// of 50 gives 100.0000.
				if ("Y".equals(unquote(goonumflgs[i]))) {
					for (Object b : db.execSQL(BOM, 8, BillDB.val(otherqtys[i]), goonums[i])) {
						// The BOM row's eighth column, the reference purchase price, becomes the
						// component price, and the remark is left empty.
						insertBom(db, num, (ArrayList) b, "");
					}
				}
			}
			return created.size();
		});
	}

	//合同的单据记录
	public void addbill(String tenantID, String contractnum, String usr_id, String title, String content) {
		// A single insert stamped with getdate(). The flag passed to run here is false, unlike the
		// multi-statement saves.
		BillDB.run(CLS, "addbill", false, db -> db.execUpdate("insert into tbt_billtrack (c_contractnum, c_usr_id, c_title, c_content, c_date)"
				+ " values (?, ?, ?, ?, getdate())", contractnum, usr_id, title, content));
	}

	//合同的状态；合同不存在为"-1"
	public String chkConnumExistOrNot(String contractnum) {
		// isnull turns a null status into "", so "-1" is the only marker for a missing contract.
		ArrayList rows = BillDB.rows(CLS, "chkConnumExistOrNot", "select isnull(c_status,'') from tbt_salecontracth where c_contractnum = ?", 1,
				contractnum);
		return rows.size() == 0 ? "-1" : BillDB.str((ArrayList) rows.get(0), 0);
	}

	public boolean chkMachnumExistOrNot(String machordernum) {
		return BillDB.exists(CLS, "chkMachnumExistOrNot", "select 1 from tbn_machordh where c_machordernum = ?", machordernum);
	}

	public boolean delMachordernum(String tenantID, String machordernum) {
		// Returns false and deletes nothing when the header is missing. Otherwise the BOM and
		// goods lines are deleted before the header.
		return BillDB.run(CLS, "delMachordernum", true, db -> {
			if (db.execSQL("select 1 from tbn_machordh where c_machordernum = ?", 1, machordernum).size() == 0) {
				return false;
			}
			for (String table : new String[] {"tbn_machordbom", "tbn_machordd", "tbn_machordh"}) {
				db.execUpdate("delete from " + table + " where c_machordernum = ?", machordernum);
			}
			return true;
		});
	}

	//v：货品行[id, 货品编码, 名称, 规格, 单位, 数量, 加工费, 加工费金额, 交货日期, 备注, 合同序号, …, 图片, 图片路径, 合同号]；
	//v2：BOM行[母件, 子件, 名称, 规格, 单位, 单位用量, 用量, 单价, 金额, 备注]；hmp：表头各列(json)
	public void doSaveByCustomForAdd(String tenantID, String modNum, OutsideProcesshBean processh, Vector v, Vector v2, HashMap hmp) {
		// Inserts only the number, operator and status '1'. save then fills in the rest with an
		// UPDATE, which needs this row to exist first.
		BillDB.run(CLS, "doSaveByCustomForAdd", true, db -> {
			db.execUpdate("insert into tbn_machordh (c_machordernum, c_operator, c_status) values (?, ?, '1')", processh.getMachordernum(),
					processh.getOperator());
			return save(db, processh, v, v2, hmp);
		});
	}

	public void doSaveByCustomForUpd(String tenantID, String modNum, OutsideProcesshBean processh, Vector v, Vector v2, HashMap hmp) {
		// The header row and its status stay. Only the goods and BOM lines are cleared before save
		// reinserts them.
		BillDB.run(CLS, "doSaveByCustomForUpd", true, db -> {
			db.execUpdate("delete from tbn_machordd where c_machordernum = ?", processh.getMachordernum());
			db.execUpdate("delete from tbn_machordbom where c_machordernum = ?", processh.getMachordernum());
			return save(db, processh, v, v2, hmp);
		});
	}

	//外加工任务单列表(rows XML)：单号 日期 供应商 合同号 交货日期 加工费合计 状态 经办人
	public String getAllOutProcTskh(String bdate, String edate, int pageCount, int pageIndex, String wahnum, String splnum, String contractnum,
			String machordernum, String status, String helpmark, String usrid, String strwhere) {
		// Column 5 totals the lines' processing amounts and is 0 when there are no lines. The last
		// column shows the operator's name and falls back to the code.
		StringBuilder sql = new StringBuilder("select h.c_machordernum, dateformat(h.c_orddate,'YYYY-MM-DD'), s.c_splnam, h.c_contractnum,"
				+ " dateformat(h.c_consdate,'YYYY-MM-DD'), isnull((select sum(d.c_costamt) from tbn_machordd d where d.c_machordernum = h.c_machordernum),0),"
				+ " h.c_status, isnull(h.c_operatorman, h.c_operator) from tbn_machordh h left join tba_splcod s on s.c_splnum = h.c_splnum where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		BillDB.and(sql, values, "h.c_splnum = ?", splnum);
		BillDB.and(sql, values, "h.c_contractnum like ?", contractnum);
		BillDB.and(sql, values, "h.c_machordernum like ?", machordernum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		BillDB.and(sql, values, "(h.c_machordernum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_machordernum");
		// Only the "Record" list of the paged map is used. Row ids come from column 0, the order
		// number.
		ArrayList rows = (ArrayList) BillDB.record(BillDB.rows(CLS, "getAllOutProcTskh", sql.toString(), 8, values.toArray()), pageCount, pageIndex)
				.get("Record");
		return rowsXml(rows, 0).toString();
	}

	//货品的BOM：[母件, 子件, 名称, 规格, 单位, 单位用量, 用量, 参考进价]
	public Vector getBomByGoonum(String goonum) {
		// A multiplier of 1 makes the usage column equal the unit usage.
		return new Vector(BillDB.rows(CLS, "getBomByGoonum", BOM, 8, 1, goonum));
	}

	//合同货品按BOM展开：[母件, 子件, 名称, 规格, 单位, 单位用量, 用量(合同数量×单位用量), 参考进价, 备注]
	public Vector getContractBomByConum(String contractnum) {
		// Usage is unit usage × contract quantity. The trailing '' fills the remark slot, so rows
		// carry the nine columns that bomCells reads.
		return new Vector(BillDB.rows(CLS, "getContractBomByConum", "select b.c_motgoocod, b.c_songoocod, " + DrawApplyBean.PART + ", b.c_unitqty,"
				+ " cast(b.c_unitqty * d.c_qty as numeric(18,4)), isnull(g.c_refpurpri,0), '' from tbt_salecontractd d join tbn_matdemmar b on b.c_motgoocod = d.c_goonum"
				+ " left join tba_goocod g on g.c_goonum = b.c_songoocod where d.c_contractnum = ? order by d.c_seqno, b.c_songoocod", 9, contractnum));
	}

	//合同的货品明细(OutsideProcessdBean：编码、名称、规格、单位、单价、数量、备注)
	public Vector getContractByConum(String contractnum) {
		Vector vct = new Vector();
		// Keeps code, name, spec, unit, price, contract quantity and remark from the CONLINES
		// columns. The sequence number and the untasked quantity are dropped.
		for (Object o : BillDB.rows(CLS, "getContractByConum", CONLINES + " order by d.c_seqno", 11, contractnum)) {
			ArrayList row = (ArrayList) o;
			OutsideProcessdBean d = new OutsideProcessdBean();
			d.setGoonum(BillDB.str(row, 1));
			d.setGoonam(BillDB.str(row, 2));
			d.setStandard(BillDB.str(row, 3));
			d.setUnit(BillDB.str(row, 4));
			d.setPrice(BillDB.str(row, 6));
			d.setQty(BillDB.str(row, 7));
			d.setRemark(BillDB.str(row, 8));
			vct.add(d);
		}
		return vct;
	}

	//已确认合同的货品明细(rows XML，分页)：合同号 序号 货品编码 名称 规格 单位 合同数量 未下外加工任务的数量
	public StringBuffer getListMachordContractGoodsForXML(String tenantID, String usrid, String stfcod, String modNum, int pageCount, int pageIndex,
			String colid, String sort, String column, String search) {
		// Lists only confirmed contracts. UNTASKEDQTY is the contract quantity minus the quantity
		// on non-voided orders with the same contract and sequence number; for example 100 − 30 −
		// 20 = 50. The search clause is added only when BillDB.val(search) is non-null, and likes
		// returns three values or none, so the arguments always match the ? marks.
		ArrayList rows = BillDB.rows(CLS, "getListMachordContractGoodsForXML", "select h.c_contractnum, d.c_seqno, d.c_goonum, d.c_goonam, d.c_standard,"
				+ " d.c_unit, d.c_qty, " + UNTASKEDQTY + " from tbt_salecontracth h"
				+ " join tbt_salecontractd d on d.c_contractnum = h.c_contractnum where h.c_status = '2'" + (BillDB.val(search) == null ? ""
				: " and (h.c_contractnum like ? or d.c_goonum like ? or d.c_goonam like ?)") + " order by h.c_contractnum " + order(sort)
				+ ", d.c_seqno", 8, likes(search, 3));
		// Row ids follow row order because there is no single key column here.
		return rowsXml((ArrayList) BillDB.record(rows, pageCount, pageIndex).get("Record"), -1);
	}

	//外加工任务单的BOM：[母件, 子件, 名称, 规格, 单位, 单位用量, 用量, 单价, 备注]
	public Vector getMachBomByConum(String machordernum) {
		// Returns the stored rows in line order as nine columns, the layout bomCells expects.
		return new Vector(BillDB.rows(CLS, "getMachBomByConum", "select c_fagoonum, c_songoonum, c_goonam, c_standard, c_unit, c_unitqty, c_qty, c_price,"
				+ " c_remark from tbn_machordbom where c_machordernum = ? order by c_lineno", 9, machordernum));
	}

	//新单的编辑页XML：日期为今天，经办人为当前员工
	public StringBuffer getOneOutProcTskAddForXML(String tenantID, String modNum, String usr_id, String stfcod, String usrnam) {
		// A new order starts with today's dates, the current staff member and empty grids.
		return editXml(newForm(stfcod, usrnam), new ArrayList(), new ArrayList());
	}

	//按合同新建的编辑页XML：货品为合同中序号在seqnos(或编码在goonums)中的明细(都空时为全部)，数量为未下任务的数量，带上它们的BOM
	public StringBuffer getOneOutProcTskByCon(String tenantID, String modNum, String contractnum, String usr_id, String seqnos, String songooflgs,
			String goonums) {
		// When both lists are empty, every contract line is taken.
		boolean all = BillDB.val(seqnos) == null && BillDB.val(goonums) == null;
		// The entries are compared untrimmed, so the values must be comma-separated without
		// spaces.
		List pick = Arrays.asList(Utils.nullToSpace(seqnos).split(","));
		List goods = Arrays.asList(Utils.nullToSpace(goonums).split(","));
		ArrayList grid1 = new ArrayList();
		ArrayList grid2 = new ArrayList();
		for (Object o : BillDB.rows(CLS, "getOneOutProcTskByCon", CONLINES + " order by d.c_seqno", 11, contractnum)) {
			ArrayList row = (ArrayList) o;
			// A line stays if either its sequence number or its goods code is listed.
			if (!all && !pick.contains(BillDB.str(row, 0)) && !goods.contains(BillDB.str(row, 1))) {
				continue;
			}
			// Builds 13 cells: an index, code, name, spec, unit, untasked quantity, cost "0",
			// amount "0", an empty date, remark, contract sequence number and two empty picture
			// fields. editXml shows the first 11 as cells and the last two as userdata.
			grid1.add(new ArrayList(Arrays.asList(grid1.size() + 1, row.get(1), row.get(2), row.get(3), row.get(4), row.get(5), "0", "0", "",
					row.get(8), row.get(0), "", "")));
			// Each BOM is scaled by the untasked quantity; for example a unit usage of 3 with 50
			// untasked gives 150.0000.
			for (Object b : BillDB.rows(CLS, "getOneOutProcTskByCon", BOM, 8, row.get(5), row.get(1))) {
				// Copies the row before appending the empty remark, so the query's own row list is
				// left unchanged.
				ArrayList bom = new ArrayList((ArrayList) b);
				bom.add("");
				grid2.add(bom);
			}
		}
		// Blank staff fields are used for this form, and only the contract number is filled in.
		HashMap form = newForm("", "");
		form.put("c_contractnum", contractnum);
		return editXml(form, grid1, grid2);
	}

	//已有单据的编辑页XML
	public StringBuffer getOneOutProcTskUpdForXML(String tenantID, String modNum, String machordernum, String usr_id, String usrnam) {
		// Selects the FORM columns, wrapping those that end in "date" in dateformat, followed by
		// the TERMS columns with a "c_" prefix: 11 + 7 = 18 columns, read back by position below.
		ArrayList head = BillDB.rows(CLS, "getOneOutProcTskUpdForXML", "select " + String.join(", ", Arrays.stream(FORM)
				.map(c -> c.endsWith("date") ? "dateformat(" + c + ",'YYYY-MM-DD')" : c).toArray(String[]::new)) + ", c_" + String.join(", c_", TERMS)
				+ " from tbn_machordh where c_machordernum = ?", FORM.length + TERMS.length, machordernum);
		HashMap form = new HashMap();
		// For a missing order the form stays empty, so every item is written as an empty string.
		if (head.size() > 0) {
			ArrayList row = (ArrayList) head.get(0);
			for (int i = 0; i < FORM.length; i++) {
				form.put(FORM[i], row.get(i));
			}
			for (int i = 0; i < TERMS.length; i++) {
				form.put(TERMS[i], row.get(FORM.length + i));
			}
		}
		// These 13 columns follow the grid1 layout that editXml expects.
		ArrayList grid1 = BillDB.rows(CLS, "getOneOutProcTskUpdForXML", "select c_lineno, c_goonum, c_goonam, c_standard, c_unit, c_qty, c_cost, c_costamt,"
				+ " dateformat(c_constdate,'YYYY-MM-DD'), c_remark, c_seqno, c_pic, c_pic_path from tbn_machordd where c_machordernum = ? order by c_lineno",
				13, machordernum);
		return editXml(form, grid1, new ArrayList(getMachBomByConum(machordernum)));
	}

	public OutsideProcesshBean getOneOutProcTskh(String machordernum) {
		// 17 columns mapped by position. The status is not read into the bean.
		ArrayList rows = BillDB.rows(CLS, "getOneOutProcTskh", "select c_machordernum, dateformat(c_operatdate,'YYYY-MM-DD'), c_operator, c_operatorman,"
				+ " c_wahnum, c_splnum, dateformat(c_orddate,'YYYY-MM-DD'), dateformat(c_consdate,'YYYY-MM-DD'), c_remark, c_contractnum, c_qualityterms,"
				+ " c_orderterms, c_mark, c_sidemark, c_gesremark, c_packing, c_prodprocess from tbn_machordh where c_machordernum = ?", 17, machordernum);
		if (rows.size() == 0) {
			return null;
		}
		ArrayList row = (ArrayList) rows.get(0);
		OutsideProcesshBean h = new OutsideProcesshBean();
		h.setMachordernum(BillDB.str(row, 0));
		h.setOperatdate(BillDB.str(row, 1));
		h.setOperator(BillDB.str(row, 2));
		h.setOperatorman(BillDB.str(row, 3));
		h.setWahnum(BillDB.str(row, 4));
		h.setSplnum(BillDB.str(row, 5));
		h.setOrddate(BillDB.str(row, 6));
		h.setConsdate(BillDB.str(row, 7));
		h.setRemark(BillDB.str(row, 8));
		h.setContractnum(BillDB.str(row, 9));
		h.setQualityterms(BillDB.str(row, 10));
		h.setOrderterms(BillDB.str(row, 11));
		h.setMark(BillDB.str(row, 12));
		h.setSidemark(BillDB.str(row, 13));
		h.setGesremark(BillDB.str(row, 14));
		h.setPacking(BillDB.str(row, 15));
		h.setProdprocess(BillDB.str(row, 16));
		return h;
	}

	public Vector getOutProcTskdByManum(String machordernum) {
		Vector vct = new Vector();
		// Returns one OutsideProcessdBean per goods line, in line order.
		for (Object o : BillDB.rows(CLS, "getOutProcTskdByManum", "select c_goonum, c_goonam, c_standard, c_unit, c_qty, c_cost, c_costamt,"
				+ " dateformat(c_constdate,'YYYY-MM-DD'), c_remark from tbn_machordd where c_machordernum = ? order by c_lineno", 9, machordernum)) {
			ArrayList row = (ArrayList) o;
			OutsideProcessdBean d = new OutsideProcessdBean();
			d.setGoonum(BillDB.str(row, 0));
			d.setGoonam(BillDB.str(row, 1));
			d.setStandard(BillDB.str(row, 2));
			d.setUnit(BillDB.str(row, 3));
			d.setQty(BillDB.str(row, 4));
			d.setCost(BillDB.str(row, 5));
			d.setCostamt(BillDB.str(row, 6));
			d.setConstdate(BillDB.str(row, 7));
			d.setRemark(BillDB.str(row, 8));
			vct.add(d);
		}
		return vct;
	}

	//可下外加工任务的合同(已确认，rows XML)：合同号 客户代码 日期 状态
	public StringBuffer getSalecontractByXML(String tenantID, String usrid, String modNum, String colid, String sort, String column, String search) {
		// Row ids are the contract numbers. likes supplies two search values or none.
		return rowsXml(BillDB.rows(CLS, "getSalecontractByXML", "select c_contractnum, c_gesnum, dateformat(c_subdate,'YYYY-MM-DD'), c_status"
				+ " from tbt_salecontracth where c_status = '2'" + (BillDB.val(search) == null ? "" : " and (c_contractnum like ? or c_gesnum like ?)")
				+ " order by c_contractnum " + order(sort), 4, likes(search, 2)), 0);
	}

	//所选货品(goonums，逗号分隔)的BOM(rows XML，grid2的列)
	public StringBuffer getseleGoodsBom(String tenantID, String modNum, String goonums, String seqnos) {
		ArrayList rows = new ArrayList();
		// Each code is trimmed, its BOM is taken at a multiplier of 1, and an empty remark is
		// appended before bomCells numbers the rows and adds amounts.
		for (String goonum : Utils.nullToSpace(goonums).split(",")) {
			for (Object b : BillDB.rows(CLS, "getseleGoodsBom", BOM, 8, 1, goonum.trim())) {
				ArrayList bom = new ArrayList((ArrayList) b);
				bom.add("");
				rows.add(bom);
			}
		}
		return rowsXml(bomCells(rows), -1);
	}

	public String isExistMachordernum(String machordernum) {
		// Turns the existence check into "Y" or "N".
		return chkMachnumExistOrNot(machordernum) ? "Y" : "N";
	}

	//取消的单据恢复
	public void recoverMachordh(String tenantID, String machordernum) {
		// Calls recoverOneMachOrder and ignores its result.
		recoverOneMachOrder(machordernum);
	}

	public String recoverOneMachOrder(String machordernum) {
		return BillDB.recover(CLS, "recoverOneMachOrder", "tbn_machordh", "c_machordernum", machordernum);
	}

	//Record的行(每条明细)：0单号 1日期 2经办人 3仓库 4供应商代码 5交货日期 6货品编码 7货品名称 8规格 9数量 10明细备注 11状态 12供应商
	//13单位 14加工费 15加工费金额
	public HashMap searchAllMachOrd(String machordernum, String bdate, String edate, String operator, String wahnum, String splnam, String goods,
			int pageCount, int pageIndex, String usrid) {
		// One row per goods line, with 16 columns.
		StringBuilder sql = new StringBuilder("select h.c_machordernum, dateformat(h.c_orddate,'YYYY-MM-DD'), h.c_operator, h.c_wahnum, h.c_splnum,"
				+ " dateformat(h.c_consdate,'YYYY-MM-DD'), d.c_goonum, d.c_goonam, d.c_standard, d.c_qty, d.c_remark, h.c_status, s.c_splnam, d.c_unit,"
				+ " d.c_cost, d.c_costamt from tbn_machordh h join tbn_machordd d on d.c_machordernum = h.c_machordernum"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_machordernum like ?", machordernum);
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "h.c_operator = ?", operator);
		BillDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		// Suppliers are filtered by name through the tba_splcod join rather than by code.
		BillDB.and(sql, values, "s.c_splnam like ?", splnam);
		BillDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_machordernum, d.c_lineno");
		return BillDB.record(BillDB.rows(CLS, "searchAllMachOrd", sql.toString(), 16, values.toArray()), pageCount, pageIndex);
	}

	public boolean setOutProcTskStatus(String machordernum, String status) {
		return BillDB.setStatus(CLS, "setOutProcTskStatus", "tbn_machordh", "c_machordernum", machordernum, status);
	}

	//合同的货品(rows XML)，选供应商生成外加工任务单：序号 货品编码 名称 规格 单位 未下任务的数量 供应商；
	//userdata c_manunum(拟生成的单号：合同号-供应商) c_seqno c_songooflg c_splnum c_goonumflg(组合否) c_otherqty c_goonum
	public StringBuffer toGetPurchase(HashMap hm) {
		String contractnum = (String) hm.get("contractnum");
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
		// The sort direction applies to the sequence number. order only ever yields "asc" or
		// "desc", so only those words reach the SQL text.
		for (Object o : BillDB.rows(CLS, "toGetPurchase", CONLINES + " order by d.c_seqno " + order((String) hm.get("strorder")), 11, contractnum)) {
			ArrayList row = (ArrayList) o;
			// The goods' default supplier from the goods master. It both shows as a cell and
			// builds the proposed order number.
			String splnum = BillDB.str(row, 10);
			// Each row opens with a literal "N" cell, followed by the sequence number, code, name,
			// spec, unit, untasked quantity and supplier.
			xml.append("<row id=\"").append(xml(row.get(0))).append("\"><cell>N</cell>");
			for (int i : new int[] {0, 1, 2, 3, 4, 5, 10}) {
				xml.append("<cell>").append(xml(row.get(i))).append("</cell>");
			}
			// The proposed number is contract plus "-" plus supplier, so contract C1 with supplier
			// S2 gives "C1-S2". Lines with the same default supplier therefore become one header
			// in addPurchaseBySplnums. c_songooflg is always empty here.
			Object[] data = {"c_manunum", contractnum + "-" + splnum, "c_seqno", row.get(0), "c_songooflg", "", "c_splnum", splnum, "c_goonumflg",
					row.get(9), "c_otherqty", row.get(5), "c_goonum", row.get(1)};
			for (int i = 0; i < data.length; i += 2) {
				xml.append("<userdata name=\"").append(data[i]).append("\">").append(xml(data[i + 1])).append("</userdata>");
			}
			xml.append("</row>");
		}
		return xml.append("</rows>");
	}

	/**
	 * Header fields come from the form map through hv, while the term fields come from the bean.
	 * Both save paths call this only after a header row exists.
	 */
	private static boolean save(DBManipulation1 db, OutsideProcesshBean h, Vector v, Vector v2, HashMap hmp) throws Exception {
		String num = h.getMachordernum();
		db.execUpdate("update tbn_machordh set c_operatdate = ?, c_operatorman = ?, c_wahnum = ?, c_splnum = ?, c_orddate = ?, c_consdate = ?,"
				+ " c_contractnum = ?, c_remark = ?, c_qualityterms = ?, c_orderterms = ?, c_mark = ?, c_sidemark = ?, c_gesremark = ?, c_packing = ?,"
				+ " c_prodprocess = ? where c_machordernum = ?", BillDB.val(hv(hmp, "c_operatdate")), hv(hmp, "c_operatorman"), hv(hmp, "c_wahnum"),
				hv(hmp, "c_splnum"), BillDB.val(hv(hmp, "c_orddate")), BillDB.val(hv(hmp, "c_consdate")), hv(hmp, "c_contractnum"), hv(hmp, "c_remark"),
				h.getQualityterms(), h.getOrderterms(), h.getMark(), h.getSidemark(), h.getGesremark(), h.getPacking(), h.getProdprocess(), num);
		// Each goods row uses fixed positions 1 to 10 and takes its last three values (picture,
		// picture path, contract number) from the end, so rows may carry extra middle columns.
		// When the amount cell gives null through BillDB.val, it becomes quantity × cost; for
		// example 10 × 3 gives 30.0000.
		for (int i = 0; v != null && i < v.size(); i++) {
			ArrayList l = (ArrayList) v.get(i);
			int n = l.size();
			db.execUpdate("insert into tbn_machordd (c_machordernum, c_lineno, c_goonum, c_goonam, c_standard, c_unit, c_qty, c_cost, c_costamt,"
					+ " c_constdate, c_remark, c_seqno, c_pic, c_pic_path, c_contractnum) values (?, ?, ?, ?, ?, ?, ?, ?,"
					+ " isnull(?, cast(? as numeric(18,4)) * cast(? as numeric(18,4))), ?, ?, ?, ?, ?, ?)", num, i + 1, l.get(1), l.get(2), l.get(3),
					l.get(4), BillDB.val((String) l.get(5)), BillDB.val((String) l.get(6)), BillDB.val((String) l.get(7)), BillDB.val((String) l.get(6)),
					BillDB.val((String) l.get(5)), BillDB.val((String) l.get(8)), l.get(9), BillDB.val((String) l.get(10)), l.get(n - 3), l.get(n - 2),
					String.valueOf(l.get(n - 1)));
		}
		// Each BOM row is copied and its amount at index 8 removed, which moves the remark into
		// index 8 for insertBom, while indexes 0 to 7 keep their meaning.
		for (int i = 0; v2 != null && i < v2.size(); i++) {
			ArrayList b = new ArrayList((ArrayList) v2.get(i));
			b.remove(8);
			insertBom(db, num, b, (String) b.get(8));
		}
		return true;
	}

	//b：[母件, 子件, 名称, 规格, 单位, 单位用量, 用量, 单价]
	private static void insertBom(DBManipulation1 db, String num, ArrayList b, String remark) throws Exception {
		// The line number is the current count plus one. Both save paths clear or start with no
		// BOM rows, so numbering runs 1..n in insert order. Indexes 5 to 7 are cast to String
		// before BillDB.val.
		db.execUpdate("insert into tbn_machordbom (c_machordernum, c_lineno, c_fagoonum, c_songoonum, c_goonam, c_standard, c_unit, c_unitqty, c_qty,"
				+ " c_price, c_remark) values (?, (select count(*) + 1 from tbn_machordbom where c_machordernum = ?), ?, ?, ?, ?, ?, ?, ?, ?, ?)", num, num,
				b.get(0), b.get(1), b.get(2), b.get(3), b.get(4), BillDB.val((String) b.get(5)), BillDB.val((String) b.get(6)),
				BillDB.val((String) b.get(7)), remark);
	}

	private static String hv(HashMap hmp, String key) {
		// A null map or a missing key gives "". Any other value is converted with String.valueOf.
		return hmp == null || hmp.get(key) == null ? "" : String.valueOf(hmp.get(key));
	}

	private static String unquote(String s) {
		// A null or a literal pair of double quotes becomes "". Anything else is trimmed.
		return s == null || s.equals("\"\"") ? "" : s.trim();
	}

	private static String order(String sort) {
		// Any value starting with "des", in any letter case, gives "desc". A null or any other
		// value gives "asc".
		return sort != null && sort.toLowerCase().startsWith("des") ? "desc" : "asc";
	}

	private static Object[] likes(String search, int n) {
		// Returns no values when BillDB.val treats search as empty, or else n copies of the
		// trimmed text wrapped in %; for example "ab " becomes "%ab%".
		Object[] values = new Object[BillDB.val(search) == null ? 0 : n];
		Arrays.fill(values, "%" + Utils.nullToSpace(search).trim() + "%");
		return values;
	}

	private static String xml(Object s) {
		// A null becomes "". Other values are trimmed and then escaped by Utils.specialCharForXml.
		return Utils.specialCharForXml(s == null ? "" : s.toString().trim());
	}

	private static HashMap newForm(String stfcod, String usrnam) {
		HashMap form = new HashMap();
		// The yyyy-mm-dd part of the current timestamp fills both date items.
		String today = new Timestamp(System.currentTimeMillis()).toString().substring(0, 10);
		form.put("c_operatdate", today);
		form.put("c_orddate", today);
		form.put("c_operator", stfcod);
		form.put("c_operatorman", usrnam);
		form.put("c_status", "1");
		return form;
	}

	//BOM行[母件, 子件, 名称, 规格, 单位, 单位用量, 用量, 单价, 备注] -> grid2的列(加上金额=用量×单价)
	private static ArrayList bomCells(List boms) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < boms.size(); i++) {
			ArrayList b = (ArrayList) boms.get(i);
			// Takes the first eight columns and prepends a 1-based index. The amount is usage ×
			// price rounded HALF_UP to 4 places, with a blank counted as 0; for example 100 × 2.5
			// gives 250.0000. With the remark added, each row has 11 cells. Non-numeric text makes
			// BigDecimal throw.
			ArrayList r = new ArrayList(b.subList(0, 8));
			r.add(0, String.valueOf(i + 1));
			r.add(new BigDecimal(BillDB.str(b, 6).equals("") ? "0" : BillDB.str(b, 6)).multiply(
					new BigDecimal(BillDB.str(b, 7).equals("") ? "0" : BillDB.str(b, 7))).setScale(4, RoundingMode.HALF_UP).toString());
			r.add(b.get(8));
			rows.add(r);
		}
		return rows;
	}

	//rows XML；idColumn为行id所取的列(-1按行序)
	private static StringBuffer rowsXml(List rows, int idColumn) {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			// The row id is the chosen column's value, or the 1-based position when idColumn is
			// negative.
			xml.append("<row id=\"").append(idColumn < 0 ? String.valueOf(i + 1) : xml(row.get(idColumn))).append("\">");
			for (Object cell : row) {
				xml.append("<cell>").append(xml(cell)).append("</cell>");
			}
			xml.append("</row>");
		}
		return xml.append("</rows>");
	}

	//grid1的行：序号, 编码, 名称, 规格, 单位, 数量, 加工费, 金额, 交货日期, 备注, 合同序号, 图片, 图片路径
	private static StringBuffer editXml(HashMap form, List grid1, List grid2) {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata name=\"form\">");
		for (String name : FORM) {
			xml.append("<item name=\"").append(name).append("\">").append(xml(form.get(name))).append("</item>");
		}
		xml.append("</metadata><metadata name=\"other-form\">");
		for (String name : TERMS) {
			xml.append("<item name=\"").append(name).append("\">").append(xml(form.get(name))).append("</item>");
		}
		xml.append("</metadata><metadata category=\"grid\"><rows name=\"grid1\">");
		for (Object o : grid1) {
			ArrayList l = (ArrayList) o;
			xml.append("<row id=\"").append(xml(l.get(0))).append("\">");
			// Writes the first 11 entries as cells and entries 11 and 12 as picture userdata, so
			// each grid1 row needs at least 13 entries. The row id is entry 0.
			for (Object cell : l.subList(0, 11)) {
				xml.append("<cell>").append(xml(cell)).append("</cell>");
			}
			xml.append("<userdata name=\"pic\">").append(xml(l.get(11))).append("</userdata><userdata name=\"pic_path\">").append(xml(l.get(12)))
					.append("</userdata></row>");
		}
		xml.append("</rows><rows name=\"grid2\">");
		// Reuses rowsXml, then cuts out everything up to and including "<rows>" (6 characters) and
		// the closing "</rows>" (7 characters), so only the row elements go into grid2.
		StringBuffer bom = rowsXml(bomCells(grid2), -1);
		xml.append(bom.substring(bom.indexOf("<rows>") + 6, bom.length() - 7));
		return xml.append("</rows></metadata></root>");
	}
}
