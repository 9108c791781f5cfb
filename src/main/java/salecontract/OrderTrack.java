/*
 * Records how far each sales contract has got through a configurable set of tracking nodes. The
 * node list in tbt_ordertracklink is written by the link methods and read by nodes(), whose order
 * every list and grid here shares. put stores one value per contract and node, optionally narrowed
 * by a second number and a line number, and the readers look values up with that same triple.
 * Notes and messages go to tbt_ordertrackcontent, and bill track entries to tbt_billtrack. Every
 * call goes through PayDb with a tenant ID, and SaleConSesBean supplies number parsing, filter
 * building and row-to-map zipping.
 */
package salecontract;

import common.utils.Utils;

import enterepknl.MsgSesEJBBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import payment.PayDb;

/**
 * Order tracking: the nodes chosen from the module OrdTrack's columns (tbt_ordertracklink), the dates or values a contract, its lines
 * or shipment lines reach at each node (tbt_ordertrack), progress notes and messages (tbt_ordertrackcontent) and the bill track.
 */
public class OrderTrack {
	/**
	 * The order of this list fixes the positions callers read from getCustomLink, and its length
	 * must equal the row width 12 passed there. Adding, removing or moving a column means changing
	 * both together.
	 */
	static final String LINK = "c_colnum,c_ord,c_colnam,c_days,c_warndays,c_stfnum,c_remark,c_sysflag,c_usr_id,c_credate,c_status,c_colenam";

	//各跟踪节点：[列编号, 名称]
	static ArrayList nodes(String tenantID) {
		// A node without a name shows its column number instead. Sorting by c_ord and then
		// c_colnum gives trackXML and getAllNewByCustom the same node order, so head columns and
		// row cells stay aligned.
		return PayDb.rows(tenantID, "select c_colnum, isnull(c_colnam,c_colnum) from tbt_ordertracklink order by c_ord, c_colnum", 2);
	}

	//加入跟踪节点(模块OrdTrack的列编号，逗号分隔)，已有的不变
	public String addCustomLink(String tenantID, String c_colnums) {
		// nums accepts both quoted and bare numbers. "'A', B" and "A,B" give the same list, and
		// blank pieces are dropped.
		for (Object c : SaleConSesBean.nums(c_colnums)) {
			// The count comes back as text and is compared with "0". Any existing row, even a
			// duplicate, skips the insert, so a node that is already present keeps its order,
			// names and settings.
			if (!PayDb.one(tenantID, "select count(*) from tbt_ordertracklink where c_colnum = ?", c).equals("0"))
				continue;
			// Both names come from the OrdTrack module's column setup. When that module has no
			// such column, m is null and the column number itself is used as the display name and
			// the English name.
			List m = PayDb.row(tenantID, "select top 1 c_colcurnam, c_colenam from ts_moddspqry where c_modnum = 'OrdTrack' and c_colnum = ?", 2, c);
			// The new node goes last: c_ord is the current maximum plus one, or 1 when the table
			// is empty. Adding two nodes to a table whose maximum is 3 gives them 4 and 5, because
			// each insert sees the row written before it.
			PayDb.exec(tenantID, "insert into tbt_ordertracklink (c_colnum, c_ord, c_colnam, c_colenam, c_credate) values (?, (select isnull(max(c_ord),0) + 1"
					+ " from tbt_ordertracklink), ?, ?, getdate())", c, m == null ? c : PayDb.at(m, 0), m == null ? c : PayDb.at(m, 1));
		}
		// Returns "1" whether any node was added or not.
		return "1";
	}

	//合同跟踪记录(tbt_billtrack)
	public void addbill(String contractnum, String usr_id, String title, String content) {
		// The tenant argument is null here, and the time comes from the database through
		// getdate().
		payment.PayDb.exec(null, "insert into tbt_billtrack (c_contractnum,c_usr_id,c_title,c_content,c_date) values (?,?,?,?,getdate())", contractnum, usr_id,
				title, content);
	}

	/**
	 * Removes only the node definitions. Values in tbt_ordertrack and notes in
	 * tbt_ordertrackcontent for these columns stay, so adding the node again makes its old values
	 * show up again in the grids.
	 */
	public String delCustomLink(String tenantID, String c_colnums) {
		for (Object c : SaleConSesBean.nums(c_colnums))
			PayDb.exec(tenantID, "delete from tbt_ordertracklink where c_colnum = ?", c);
		return "1";
	}

	//节点值：合同(及采购单、行号)在节点colnum的值，有则改
	static boolean put(String tenantID, String contractnum, String manunum, String seqno, String colnum, String value) {
		// A blank contract number, or a column number that contains anything other than letters,
		// digits and underscore, returns false and writes nothing.
		if (Utils.nullToSpace(contractnum).equals("") || !Utils.nullToSpace(colnum).matches("\\w+"))
			return false;
		// A null second number or line number is stored as an empty string, which matches the
		// isnull(...,'') tests in the where clause. A whole-contract value therefore has both
		// blank and never collides with a line value. Contract C1, manunum null and seqno "3" give
		// the key {C1, "", "3", colnum}.
		Object[] key = { contractnum, Utils.nullToSpace(manunum), Utils.nullToSpace(seqno), colnum };
		String where = " where c_contractnum = ? and isnull(c_manunum,'') = ? and isnull(c_seqno,'') = ? and c_colnum = ?";
		// Each key holds at most one row. The first call inserts it and every later call for the
		// same key overwrites c_value.
		if (PayDb.one(tenantID, "select count(*) from tbt_ordertrack" + where, key).equals("0"))
			PayDb.exec(tenantID, "insert into tbt_ordertrack (c_contractnum, c_manunum, c_seqno, c_colnum, c_value) values (?, ?, ?, ?, ?)", key[0], key[1], key[2],
					key[3], value);
		else
			PayDb.exec(tenantID, "update tbt_ordertrack set c_value = ?" + where, value, key[0], key[1], key[2], key[3]);
		// true only means the key passed the checks and a statement was run.
		return true;
	}

	/**
	 * Whole-contract form of put: rID is the contract number and cID the node column, with the
	 * second number and the line number left blank.
	 */
	public boolean doUpdByKey(String tenantID, String rID, String cID, String value) {
		return put(tenantID, rID, "", "", cID, value);
	}

	/**
	 * Line-level form of put, for grid rows keyed by contract, second number and line number.
	 * lineName is the node column.
	 */
	public boolean doUpdByTrade(String tenantID, String lineName, String contractnum, String manunum, String seqno, String value) {
		return put(tenantID, contractnum, manunum, seqno, lineName, value);
	}

	//入库单所属采购单的合同
	public String getContractByInstocknum(String tenantID, String instocknum) {
		// Goes from the in-stock bill to its purchase order and then to that order's contract. top
		// 1 picks a single contract when the join gives several.
		return PayDb.one(tenantID, "select top 1 m.c_contractnum from tbt_instockh i join tbt_manufactureh m on m.c_manunum = i.c_manunum where i.c_instocknum = ?",
				instocknum);
	}

	//各跟踪节点的12列(名称第3列，英文名第12列)
	public ArrayList getCustomLink(String tenantID, String colnum, String colnam) {
		// Rows hold the columns in LINK order and use the same c_ord, c_colnum sort as nodes().
		return PayDb.rows(tenantID, "select " + LINK + " from tbt_ordertracklink order by c_ord, c_colnum", 12);
	}

	//合同在节点的进展与留言
	public List getNodeMessagetByContract(String tenantID, String contractnum, String c_colnum) {
		// A blank c_colnum means all nodes. The extra condition and its parameter are both chosen
		// from the same test, so the placeholders and the argument array always match in count.
		// Notes come in insertion order by c_id, with the date formatted to the second.
		ArrayList al = PayDb.rows(tenantID, "select c_id,c_colnum,c_percentage,c_time,c_content,c_usr_id,dateformat(c_date,'YYYY-MM-DD HH:NN:SS') from tbt_ordertrackcontent"
				+ " where c_contractnum = ?" + (Utils.nullToSpace(c_colnum).equals("") ? "" : " and c_colnum = ?") + " order by c_id", 7,
				Utils.nullToSpace(c_colnum).equals("") ? new Object[] { contractnum } : new Object[] { contractnum, c_colnum });
		ArrayList li = new ArrayList();
		for (int i = 0; i < al.size(); i++)
			li.add(SaleConSesBean.zip("id,colnum,percentage,time,content,usr_id,date", (List) al.get(i)));
		return li;
	}

	/**
	 * Appends a note and never replaces one. The latest note for a node is therefore the one with
	 * the highest c_id, which is the one getAllNewByCustom shows.
	 */
	public String saveCustomContent(String tenantID, String usr_id, String contractnum, String c_colnum, String percentage, String time, String content) {
		PayDb.exec(tenantID, "insert into tbt_ordertrackcontent (c_contractnum, c_colnum, c_percentage, c_time, c_content, c_usr_id, c_date) values"
				+ " (?, ?, ?, ?, ?, ?, getdate())", contractnum, c_colnum, percentage, time, content, usr_id);
		return "1";
	}

	//保存节点设置：各项为{c_colnum, c_colnam(英文时为英文名), c_ord, c_days, c_warndays, c_stfnum, c_remark}，没有的节点加入
	public String saveCustomLink(String tenantID, String language, List<Object> linkList) {
		// Only the name column depends on language: "en-us" writes the English name and any other
		// value, null included, writes the display name. The other settings are shared by both
		// languages.
		String name = "en-us".equals(language) ? "c_colenam" : "c_colnam";
		// A null list is accepted and saves nothing.
		for (int i = 0; linkList != null && i < linkList.size(); i++) {
			Map m = (Map) linkList.get(i);
			String c = Utils.nullToSpace(m.get("c_colnum"));
			// Entries without a column number are skipped.
			if (c.equals(""))
				continue;
			// A node that does not exist yet is first inserted with only its number and creation
			// date, so the update below always has a row. Its c_ord stays null unless the entry
			// supplies one.
			if (PayDb.one(tenantID, "select count(*) from tbt_ordertracklink where c_colnum = ?", c).equals("0"))
				PayDb.exec(tenantID, "insert into tbt_ordertracklink (c_colnum, c_credate) values (?, getdate())", c);
			// Each isnull(?,column) keeps the stored value when PayDb.v yields null for that
			// entry, so a partial map changes only the settings it carries. The column name is one
			// of two fixed strings, and every value is bound as a parameter.
			PayDb.exec(tenantID, "update tbt_ordertracklink set " + name + " = isnull(?," + name + "), c_ord = isnull(?,c_ord), c_days = isnull(?,c_days),"
					+ " c_warndays = isnull(?,c_warndays), c_stfnum = isnull(?,c_stfnum), c_remark = isnull(?,c_remark) where c_colnum = ?", PayDb.v(m.get("c_colnam")),
					PayDb.v(m.get("c_ord")), PayDb.v(m.get("c_days")), PayDb.v(m.get("c_warndays")), PayDb.v(m.get("c_stfnum")), PayDb.v(m.get("c_remark")), c);
		}
		return "1";
	}

	//发消息给用户(userIds逗号分隔)，并记为合同的留言
	public String sendAndSaveMsg(HashMap<String, Object> ma) {
		// Everything comes from the map: tenantID, contractnum, content, usr_id as the sender and
		// userIds as the list of recipients.
		String tenantID = (String) ma.get("tenantID"), contractnum = (String) ma.get("contractnum"), content = (String) ma.get("content");
		MsgSesEJBBean msgSes = new MsgSesEJBBean();
		// Sends one message per recipient ID. nums strips quotes and drops blanks, so an empty
		// userIds sends nothing.
		for (Object u : SaleConSesBean.nums((String) ma.get("userIds")))
			msgSes.msgSnd(tenantID, "L", "S", Utils.nullToSpace(ma.get("usr_id")), (String) u, content, contractnum, "", "", "合同" + contractnum, "N");
		// The note is saved once, after all sends, under the column "MSG". It appears in
		// getNodeMessagetByContract when no node filter is given, and it matches no configured
		// node unless one is numbered MSG.
		saveCustomContent(tenantID, (String) ma.get("usr_id"), contractnum, "MSG", "", "", content);
		return "1";
	}

	//合同查询条件(h合同表头)
	static String where(HashMap ma, ArrayList p) {
		// Builds the shared contract filter on alias h and fills p in the same order as the
		// placeholders it emits, so callers add their own conditions after this call. Only
		// statuses 2 and 6 are listed, and each empty value adds nothing. Contract number "A1"
		// alone gives " where h.c_status in ('2','6') and h.c_contractnum like ?" with p =
		// ["%A1%"]. The supplier filters become one exists subquery on the lines, added only when
		// at least one of them is given, so a contract matches when any of its lines has that
		// supplier.
		return " where h.c_status in ('2','6')" + SaleConSesBean.and("h.c_contractnum", "like", ma.get("contractnum"), p)
				+ SaleConSesBean.and("h.c_subdate", ">=", ma.get("bdate"), p) + SaleConSesBean.and("h.c_subdate", "<=", ma.get("edate"), p)
				+ SaleConSesBean.and("h.c_gesnum", "=", ma.get("gesnum"), p) + SaleConSesBean.and("h.c_gesnam", "like", ma.get("gesnam"), p)
				+ SaleConSesBean.and("h.c_stfnam", "like", ma.get("stanam"), p) + SaleConSesBean.and("h.c_shipdate", "<=", ma.get("shipdate"), p)
				+ SaleConSesBean.and("h.c_trkseq", "=", ma.get("trkflag"), p)
				+ (PayDb.v(ma.get("splnum")) == null && PayDb.v(ma.get("splnam")) == null ? "" : " and exists (select 1 from tbt_salecontractd x where x.c_contractnum"
						+ " = h.c_contractnum" + SaleConSesBean.and("x.c_splnum", "=", ma.get("splnum"), p) + SaleConSesBean.and("x.c_splnam", "like", ma.get("splnam"), p)
						+ ")");
	}

	//合同列表(已审批、执行结束)：合同及各节点的最新进展，分页(每页默认5条)
	public Map getAllNewByCustom(HashMap<String, Object> ma) {
		String tenantID = (String) ma.get("tenantID");
		ArrayList p = new ArrayList();
		// Reads every matching contract, then lets PayDb.record pick the page from the full list.
		// The sort adds the contract number after the signing date so that rows with the same date
		// keep a stable order between pages.
		ArrayList al = PayDb.rows(tenantID, "select h.c_contractnum,h.c_gesnam,dateformat(h.c_subdate,'YYYY-MM-DD'),h.c_stfnam,dateformat(h.c_shipdate,'YYYY-MM-DD')"
				+ " from tbt_salecontracth h" + where(ma, p) + " order by h.c_subdate desc, h.c_contractnum", 5, p.toArray());
		// pageCount comes from the map as text, and a blank or zero pageIndex is raised to 1.
		HashMap hm = PayDb.record(al, Utils.emptyStrToInteger((String) ma.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) ma.get("pageIndex"))));
		ArrayList rows = new ArrayList();
		// Nodes are read once and reused for every contract on the page.
		ArrayList nodes = nodes(tenantID);
		// Only the rows on the current page are expanded, with two queries per node for each of
		// them, so the cost grows with page size times the number of nodes.
		for (Object o : (List) hm.get("Record")) {
			HashMap c = SaleConSesBean.zip("contractnum,gesnam,subdate,stfnam,shipdate", (List) o);
			ArrayList li = new ArrayList();
			for (Object n : nodes) {
				HashMap nd = SaleConSesBean.zip("colnum,colnam", (List) n);
				// The latest note per node is found by ordering on c_id descending and taking the
				// top row. When a node has no note the row is null, and zip sets percentage, time,
				// content and date to empty strings.
				nd.putAll(SaleConSesBean.zip("percentage,time,content,date", PayDb.row(tenantID, "select top 1 c_percentage,c_time,c_content,dateformat(c_date,'YYYY-MM-DD HH:NN:SS')"
						+ " from tbt_ordertrackcontent where c_contractnum = ? and c_colnum = ? order by c_id desc", 4, c.get("contractnum"), nd.get("colnum"))));
				// The value shown is the whole-contract one, with a blank second number and line
				// number. Line-level values written by doUpdByTrade are not read here.
				nd.put("value", PayDb.one(tenantID, "select c_value from tbt_ordertrack where c_contractnum = ? and isnull(c_manunum,'') = '' and isnull(c_seqno,'') = ''"
						+ " and c_colnum = ?", c.get("contractnum"), nd.get("colnum")));
				li.add(nd);
			}
			c.put("nodes", li);
			rows.add(c);
		}
		// Record is replaced by the expanded maps, and the other entries PayDb.record put into hm
		// are kept.
		hm.put("Record", rows);
		return hm;
	}

	//合同列表：合同及最近一条跟踪记录，分页
	public Map getTradeSearch(HashMap<String, Object> ma) {
		String tenantID = (String) ma.get("tenantID");
		ArrayList p = new ArrayList();
		// Two correlated subqueries give the title of the newest bill track record and the time of
		// the latest one. Contracts without any record get null for both.
		ArrayList al = PayDb.rows(tenantID, "select h.c_contractnum,h.c_gesnam,dateformat(h.c_subdate,'YYYY-MM-DD'),h.c_stfnam,h.c_cursys,h.c_amt,h.c_status,"
				+ "(select top 1 b.c_title from tbt_billtrack b where b.c_contractnum = h.c_contractnum order by b.c_date desc),(select dateformat(max(b.c_date),'YYYY-MM-DD HH:NN:SS')"
				+ " from tbt_billtrack b where b.c_contractnum = h.c_contractnum) from tbt_salecontracth h" + where(ma, p) + " order by h.c_subdate desc", 9, p.toArray());
		// Paging works the same way as in getAllNewByCustom: the full list goes in and a pageIndex
		// below 1 becomes 1.
		HashMap hm = PayDb.record(al, Utils.emptyStrToInteger((String) ma.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) ma.get("pageIndex"))));
		ArrayList rows = new ArrayList();
		for (Object o : (List) hm.get("Record"))
			rows.add(SaleConSesBean.zip("contractnum,gesnam,subdate,stfnam,cursys,amt,status,lasttitle,lastdate", (List) o));
		hm.put("Record", rows);
		return hm;
	}

	//合同的表头、货物(含已出运数)与跟踪记录；flag为Y时只列未出完的货物
	public Map getProductByContract(String tenantID, String contractnum, String flag, String usr_id) {
		HashMap hm = new HashMap();
		// A missing contract still gives a contract map, with every key set to an empty string,
		// because zip handles a null row that way.
		hm.put("contract", SaleConSesBean.zip("contractnum,gesnam,subdate,stfnam,cursys,amt,status", PayDb.row(tenantID, "select c_contractnum,c_gesnam,"
				+ "dateformat(c_subdate,'YYYY-MM-DD'),c_stfnam,c_cursys,c_amt,c_status from tbt_salecontracth where c_contractnum = ?", 7, contractnum)));
		// The shipped quantity adds up every shipment line that points back to this contract line,
		// whatever the shipment's status. c_oriseqno holds text, so the line number is cast to
		// varchar(20) for the comparison.
		ArrayList al = PayDb.rows(tenantID, "select d.c_seqno,d.c_goonum,d.c_goonam,d.c_qty,d.c_price,d.c_amt,isnull((select sum(s.c_qty) from tbt_shipmentd s"
				+ " where s.c_contractnum = d.c_contractnum and s.c_oriseqno = cast(d.c_seqno as varchar(20))),0) from tbt_salecontractd d where d.c_contractnum = ?"
				+ " order by d.c_seqno", 7, contractnum);
		ArrayList li = new ArrayList();
		// With flag Y a line stays only while its ordered quantity, value 3, is greater than its
		// shipped quantity, value 6. Qty 100 with 100 shipped is dropped and qty 100 with 60
		// shipped is kept. Any other flag keeps every line.
		for (Object o : al)
			if (!"Y".equals(flag) || PayDb.num(((List) o).get(3)) > PayDb.num(((List) o).get(6)))
				li.add(SaleConSesBean.zip("seqno,goonum,goonam,qty,price,amt,shipqty", (List) o));
		hm.put("products", li);
		ArrayList tr = new ArrayList();
		// Track records come oldest first here, while getTradeSearch reports the newest.
		for (Object o : PayDb.rows(tenantID, "select c_title,c_content,c_usr_id,dateformat(c_date,'YYYY-MM-DD HH:NN:SS') from tbt_billtrack where c_contractnum = ?"
				+ " order by c_date", 4, contractnum))
			tr.add(SaleConSesBean.zip("title,content,usr_id,date", (List) o));
		hm.put("track", tr);
		return hm;
	}

	//节点值表：各行的id与前几格，其后为各节点的值(单据键key取自各行前keys列)
	static StringBuffer trackXML(String tenantID, String cols, ArrayList rows, int keys, int pageCount, int pageIndex) {
		// Every row must list its own cells first and its node values after them, in nodes()
		// order, because the head gets one extra column per node in that same order.
		ArrayList nodes = nodes(tenantID);
		// PayDb.grid gets an empty row list. replaceAll cuts the text at </head> and drops
		// everything after it, leaving an open head that the node columns can be appended to.
		String head = PayDb.grid("grid1", cols, new ArrayList()).replaceAll("</head>.*", "");
		for (Object n : nodes)
			head += "<column id=\"" + PayDb.at((List) n, 0) + "\">" + Utils.specialCharForXml(PayDb.at((List) n, 1)) + "</column>";
		StringBuffer sb = new StringBuffer(head + "</head>");
		// PayDb.page works on the full list in memory, and allCount below reports the size of that
		// unpaged list.
		List page = PayDb.page(rows, pageCount, pageIndex);
		for (Object o : page) {
			List r = (List) o;
			// With keys 1 the row id is just the contract number. With more keys it is
			// contract|second number|line number, for example C1|M7|3, the same triple that put
			// stores.
			String id = PayDb.at(r, 0) + (keys > 1 ? "|" + PayDb.at(r, 1) + "|" + PayDb.at(r, 2) : "");
			sb.append("<row id=\"" + Utils.specialCharForXml(id) + "\">");
			// Every selected column becomes a cell, the key columns included.
			for (int j = 0; j < r.size(); j++)
				sb.append("<cell>" + Utils.specialCharForXml(PayDb.at(r, j)) + "</cell>");
			// Runs one query per node for each row. With keys 1 the blank second number and line
			// number select the whole-contract value, and with more keys the value for that line.
			for (Object n : nodes)
				sb.append("<cell>" + Utils.specialCharForXml(PayDb.one(tenantID, "select c_value from tbt_ordertrack where c_contractnum = ? and isnull(c_manunum,'') = ?"
						+ " and isnull(c_seqno,'') = ? and c_colnum = ?", PayDb.at(r, 0), keys > 1 ? PayDb.at(r, 1) : "", keys > 1 ? PayDb.at(r, 2) : "",
						PayDb.at((List) n, 0))) + "</cell>");
			sb.append("</row>");
		}
		// The setting block carries the paging numbers. The grid is closed by hand with
		// </rows></metadata> because its head was built by string cutting.
		return PayDb.xml("<setting><item name=\"pageCount\">" + pageCount + "</item><item name=\"pageIndex\">" + pageIndex + "</item><item name=\"allCount\">"
				+ rows.size() + "</item></setting>", sb + "</rows></metadata>");
	}

	//合同跟踪表：已审批的合同及各节点的值；lineName为节点时按其值排序(sortType desc为降序)，cdate为交货期不晚于它的
	public StringBuffer getOrderTrackForXML(String tenantID, String bdate, String edate, String gesnum, String seqno, String usr_id, String cdate,
			String ordernum, String status, String lineName, String sortType) {
		// Seven columns, the same width that is passed to PayDb.rows. The aliases become the head
		// column ids.
		String cols = "h.c_contractnum,dateformat(h.c_subdate,'YYYY-MM-DD') as subdate,h.c_gesnam,h.c_stfnam,dateformat(h.c_shipdate,'YYYY-MM-DD') as shipdate,"
				+ "h.c_amt,h.c_status";
		ArrayList p = new ArrayList();
		String order = " order by h.c_subdate desc";
		// A node sort is used only when lineName is made of word characters. Any other value keeps
		// the newest signing date first.
		if (Utils.nullToSpace(lineName).matches("\\w+")) {
			order = " order by (select c_value from tbt_ordertrack t where t.c_contractnum = h.c_contractnum and isnull(t.c_manunum,'') = '' and isnull(t.c_seqno,'')"
					+ " = '' and t.c_colnum = ?)" + ("desc".equals(sortType) ? " desc" : "");
		}
		// The SQL reads status, then the filters, then the sort node. p follows that order: the
		// filters are added by and, status is then inserted at the front, and lineName is appended
		// last.
		String where = " from tbt_salecontracth h where h.c_status in (" + (PayDb.v(status) == null ? "'2','6'" : "?") + ")" + SaleConSesBean.and("h.c_subdate", ">=",
				bdate, p) + SaleConSesBean.and("h.c_subdate", "<=", edate, p) + SaleConSesBean.and("h.c_gesnum", "=", gesnum, p)
				+ SaleConSesBean.and("h.c_contractnum", "like", ordernum, p) + SaleConSesBean.and("h.c_shipdate", "<=", cdate, p);
		// The status placeholder comes before every filter in the SQL text, so it goes to index 0
		// of p.
		if (PayDb.v(status) != null)
			p.add(0, status);
		// Only the node sort contains a placeholder, so a ? in order means lineName has to be
		// bound last.
		if (order.contains("?"))
			p.add(lineName);
		// keys 1 makes the row ids and the node lookups use the contract number alone, which
		// matches the whole-contract values written by doUpdByKey.
		return trackXML(tenantID, cols, PayDb.rows(tenantID, "select " + cols + where + order, 7, p.toArray()), 1, 0, 1);
	}

	//按合同货物行跟踪(OrdTrack)：行的键为合同号|采购单号|行号
	public StringBuffer getOrderTrackLoadForTrade(HashMap<String, Object> ma) {
		// The first three columns must stay contract number, second number and line number,
		// because trackXML builds the row key from them. The second number is the first purchase
		// order found for the contract, or empty. The line number is cast to text to match what
		// put stores.
		String cols = "h.c_contractnum,isnull((select top 1 m.c_manunum from tbt_manufactureh m where m.c_contractnum = h.c_contractnum),'') as manunum,"
				+ "cast(d.c_seqno as varchar(20)) as seqno,h.c_gesnam,h.c_stfnam,d.c_goonum,d.c_goonam,d.c_standard,d.c_qty,d.c_splnam,"
				+ "dateformat(h.c_shipdate,'YYYY-MM-DD') as shipdate";
		ArrayList p = new ArrayList();
		// where(ma, p) runs first so its parameters lead p, and the line filters follow in
		// placeholder order. contractStu adds a second status test on top of the fixed 2/6 list. A
		// purchase order filter only keeps contracts that have such an order. shipmentflg "1"
		// keeps only lines that already have at least one shipment line.
		String where = " from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum" + where(ma, p)
				+ SaleConSesBean.and("d.c_goonum", "like", ma.get("goonum"), p) + SaleConSesBean.and("d.c_goonam", "like", ma.get("goonam"), p)
				+ SaleConSesBean.and("d.c_standard", "like", ma.get("standard"), p) + SaleConSesBean.and("h.c_status", "=", ma.get("contractStu"), p)
				+ SaleConSesBean.and("h.c_shipdate", ">=", ma.get("st"), p) + SaleConSesBean.and("h.c_shipdate", "<=", ma.get("et"), p)
				+ (PayDb.v(ma.get("manunum")) == null ? "" : " and exists (select 1 from tbt_manufactureh m where m.c_contractnum = h.c_contractnum"
						+ SaleConSesBean.and("m.c_manunum", "like", ma.get("manunum"), p) + ")")
				+ ("1".equals(ma.get("shipmentflg")) ? " and exists (select 1 from tbt_shipmentd s where s.c_contractnum = d.c_contractnum and s.c_oriseqno ="
						+ " cast(d.c_seqno as varchar(20)))" : "") + " order by h.c_subdate desc, d.c_seqno";
		// The width 11 must equal the number of columns in cols.
		return trackXML((String) ma.get("tenantID"), cols, PayDb.rows((String) ma.get("tenantID"), "select " + cols + where, 11, p.toArray()), 3,
				Utils.emptyStrToInteger((String) ma.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) ma.get("pageIndex"))));
	}

	//按出运单货物行跟踪：行的键为合同号|出运单号|出运行号
	public StringBuffer getOrderTrackLoadForTradeShip(HashMap<String, Object> ma) {
		// Here the second key column is the shipment number and the third the shipment line
		// number. Values written for these rows through put therefore use the shipment number in
		// place of manunum.
		String cols = "s.c_contractnum,s.c_shipmentnum,cast(s.c_seqno as varchar(20)) as seqno,sh.c_gesnam,sh.c_stfnam,s.c_goonum,s.c_gooname,s.c_qty,"
				+ "dateformat(sh.c_exportdate,'YYYY-MM-DD') as exportdate";
		ArrayList p = new ArrayList();
		// Shipments with status 0 are left out, and a null status counts as kept.
		String where = " from tbt_shipmentd s join tbt_shipmenth sh on sh.c_shipmentnum = s.c_shipmentnum where isnull(sh.c_status,'') <> '0'"
				+ SaleConSesBean.and("s.c_contractnum", "like", ma.get("contractnum"), p) + SaleConSesBean.and("s.c_shipmentnum", "like", ma.get("shipmentnum"), p)
				+ SaleConSesBean.and("sh.c_gesnam", "like", ma.get("gesnam"), p) + SaleConSesBean.and("s.c_goonum", "like", ma.get("goonum"), p)
				+ SaleConSesBean.and("sh.c_exportdate", ">=", ma.get("bdate"), p) + SaleConSesBean.and("sh.c_exportdate", "<=", ma.get("edate"), p)
				+ " order by s.c_shipmentnum, s.c_seqno";
		// The width 9 must equal the number of columns in cols.
		return trackXML((String) ma.get("tenantID"), cols, PayDb.rows((String) ma.get("tenantID"), "select " + cols + where, 9, p.toArray()), 3,
				Utils.emptyStrToInteger((String) ma.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) ma.get("pageIndex"))));
	}
}
