/*
 * Keeps three kinds of record: forwarders in tba_forwarderinfo, their per-port freight quotes in
 * tba_shippingprice, and courier settings in tbt_expressseting. Each public method builds its SQL
 * as text and opens its own DBManipulation1 on "usr". It runs one or more statements, logs the SQL
 * and rethrows any failure as EJBException, then disconnects in finally. Reads return raw row
 * lists, HashMaps with Record or paging keys, or XML for a grid or form. getFreiQuoteForXML draws
 * its rows from getFreiQuoteDate, and getOneExpresssettingforxml draws from getOneExpresssetting.
 * Both quote-saving methods replace a forwarder's whole quote list by deleting before inserting.
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import doclib.ExceptionHandle;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Holds one code-list bean and one SQL string per instance. The methods do not otherwise depend on
 * each other's calls, so they can be called in any order.
 */
public class FreiInfoBean {
	/**
	 * Static, so every instance writes through the same Logger. The arguments used throughout are
	 * level, two blanks, class label, method label and message.
	 */
	static Logger log = new Logger();
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	/**
	 * The code-list source for the port option lists in getFreiQuoteForXML. Only the constructor
	 * assigns it.
	 */
	CdsSesEJBBean cdsSesEJB = null;

	/**
	 * Creates the code-list bean eagerly. On failure it logs, turns the message into text with
	 * ExceptionHandle.exceptionHandle(3, ...), and throws EJBException. No instance can therefore
	 * exist without cdsSesEJB.
	 */
	public FreiInfoBean() {
		try {
			cdsSesEJB = new CdsSesEJBBean();
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "FreiInfoBean()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new javax.ejb.EJBException(error);
		}
	}

	/**
	 * Instance-level SQL text. addOneFreiCod and isExistFried assign it directly, while the other
	 * methods declare a local strSql that hides it, so their catch blocks log their own statement.
	 */
	String strSql = "";

	/**
	 * Inserts one forwarder, but only when no row already has both the same c_compnum and the same
	 * c_compcname. If such a row exists, the call returns without inserting and without signalling
	 * anything. The 23 parameters map in order onto the 23 insert columns, and each one passes
	 * through Utils.pasteStr before it is placed between quotes.
	 */
	public void addOneFreiCod(String compnum, String compcname, String shortform, String compename, String area, String add, String postalcode, String telephone,
			String faxnum, String email, String homepage, String usdbank, String usdaccount, String rmbbank, String rmbaccount, String prepsearout, String linkman,
			String sex, String linktel, String linkmobile, String linkemail, String linkfax, String remark) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			// The duplicate test needs both the number and the Chinese name to match. Example: a
			// row ("F01", "A") exists. Adding ("F01", "B") finds no match, so the insert is
			// attempted under the same number.
			strSql = "select * from tba_forwarderinfo where c_compnum = '" + Utils.pasteStr(compnum) + "' and c_compcname = '" + Utils.pasteStr(compcname) + "'";
			// The second argument of execSQL matches the number of columns the caller reads from
			// each row. Here only the emptiness of the result matters, so 2 is enough.
			ArrayList list = dbManipulation.execSQL(strSql, 2);
			// Only an empty result leads to the insert.
			if (list.size() == 0) {
				strSql = "insert into tba_forwarderinfo(c_compnum,c_compcname,c_shortform,c_compename,c_area,c_add,c_postalcode,c_telephone,c_faxnum,c_email,c_homepage,c_usdbank,c_usdaccount,c_rmbbank,c_rmbaccount,c_prepsearout,c_linkman,c_sex,c_linktel,c_linkmobile,c_linkemail,c_linkfax,c_remark) values('" + Utils.pasteStr(compnum) + "',"
						+ "'" + Utils.pasteStr(compcname) + "','" + Utils.pasteStr(shortform) + "','" + Utils.pasteStr(compename) + "','" + Utils.pasteStr(area) + "','" + Utils.pasteStr(add) + "','"
						+ Utils.pasteStr(postalcode) + "','" + Utils.pasteStr(telephone) + "','" + Utils.pasteStr(faxnum) + "'," + "'" + Utils.pasteStr(email) + "','" + Utils.pasteStr(homepage)
						+ "','" + Utils.pasteStr(usdbank) + "','" + Utils.pasteStr(usdaccount) + "','" + Utils.pasteStr(rmbbank) + "','" + Utils.pasteStr(rmbaccount) + "','" + Utils.pasteStr(prepsearout)
						+ "'," + "'" + Utils.pasteStr(linkman) + "','" + Utils.pasteStr(sex) + "','" + Utils.pasteStr(linktel) + "','" + Utils.pasteStr(linkmobile) + "','" + Utils.pasteStr(linkemail)
						+ "','" + Utils.pasteStr(linkfax) + "','" + Utils.pasteStr(remark) + "')";

				dbManipulation.execUpdate(strSql);
			}
		} catch (Exception e) {
			// Logs whichever statement strSql held last. If the failure came after the duplicate
			// check, that is the insert text.
			log.writeLog("ERROR", "", "", "FreiInfoBean", "addOneFreiCod", strSql);
			// The message has the form date;01;内部错误;cause. getOneFreiCod, addFreiQuote and
			// isExistFried use the same semicolon-separated layout.
			throw new javax.ejb.EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				// Runs on both the success and the failure path, so the connection is released
				// either way. A failure to disconnect is only printed to standard out; it never
				// replaces the method's own exception or result.
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->addOneFreiCod:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Pages in memory. All forwarders are fetched ordered by c_compnum descending, and only rows
	 * whose zero-based position falls in the requested page are copied. pageIndex is one-based.
	 * The map holds partRecord, a list of 23-element rows, and allCount, the total row count as a
	 * String.
	 */
	public HashMap getAllFreiCod(int pageCount, int pageIndex) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "select * from tba_forwarderinfo order by c_compnum desc";
			// Reads 23 columns per row, matching indexes 0 to 22 copied below.
			al_Tmp = dbManipulation.execSQL(strSql, 23);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				// Each row gets a fresh list, which is filled only when the row falls inside the
				// page.
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				// The lower bound is inclusive and the upper bound exclusive. Example: pageCount
				// 10 and pageIndex 3 keep positions 20 to 29. With pageCount 0, or with pageIndex
				// 0 or below, the range is empty: partRecord is empty while allCount still counts
				// every row.
				if ((count >= pageCount * (pageIndex - 1)) && (count < pageCount * pageIndex)) {
					al.add(al_Tmp2.get(0));
					al.add(al_Tmp2.get(1));
					al.add(al_Tmp2.get(2));
					al.add(al_Tmp2.get(3));
					al.add(al_Tmp2.get(4));
					al.add(al_Tmp2.get(5));
					al.add(al_Tmp2.get(6));
					al.add(al_Tmp2.get(7));
					al.add(al_Tmp2.get(8));
					al.add(al_Tmp2.get(9));
					al.add(al_Tmp2.get(10));
					al.add(al_Tmp2.get(11));
					al.add(al_Tmp2.get(12));
					al.add(al_Tmp2.get(13));
					al.add(al_Tmp2.get(14));
					al.add(al_Tmp2.get(15));
					al.add(al_Tmp2.get(16));
					al.add(al_Tmp2.get(17));
					al.add(al_Tmp2.get(18));
					al.add(al_Tmp2.get(19));
					al.add(al_Tmp2.get(20));
					al.add(al_Tmp2.get(21));
					al.add(al_Tmp2.get(22));
					arraylist.add(al);
				}
				// Incremented for every row, so allCount is the whole table size, not the page
				// size.
				count = count + 1;
			}
			hm.put("partRecord", arraylist);
			// Stored as a String, not an Integer.
			hm.put("allCount", String.valueOf(count));
			return hm;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getAllFreiCod", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->getAllFreiCod:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Deletes every forwarder whose c_compnum equals any element of the array, in a single
	 * statement that joins the conditions with or. Rows in tba_shippingprice for those numbers are
	 * not touched. A null array throws inside the try and comes out as EJBException.
	 */
	public void delSomFreiCod(String[] compcod) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			int len = compcod.length;
			// Example: {"A","B"} builds delete from tba_forwarderinfo where c_compnum='A' or
			// c_compnum='B'.
			strSql = "delete from tba_forwarderinfo where";
			for (int j = 0; j < len; j++) {
				// The first condition has no leading or; every later condition is prefixed with
				// or.
				if (j == 0) {
					strSql += " c_compnum='" + Utils.pasteStr(compcod[j]) + "'";
				} else {
					strSql += " or c_compnum='" + Utils.pasteStr(compcod[j]) + "'";
				}
			}
			dbManipulation.execUpdate(strSql);
		} catch (javax.ejb.FinderException ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "delSomFreiCod", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} catch (javax.ejb.RemoveException ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "delSomFreiCod", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "delSomFreiCod", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->delSomFreiCod:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Returns every row whose c_compnum matches, each a 23-column list, rather than a single
	 * record. An unknown number gives an empty list.
	 */
	public ArrayList getOneFreiCod(String compnum) {
		DBManipulation1 dbManipulation = null;
		ArrayList al = new ArrayList();
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "select * from tba_forwarderinfo where c_compnum='" + Utils.pasteStr(compnum) + "'";
			// If execSQL throws, al stays the empty list created above. That value is never
			// returned, because the catch rethrows.
			al = dbManipulation.execSQL(strSql, 23);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getOneFreiCod", strSql);
			throw new javax.ejb.EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->getOneFreiCod:关闭数据库失败:" + ex.getMessage());
			}
		}
		return al;
	}

	/**
	 * Overwrites all 22 non-key columns of the forwarder whose c_compnum equals compnum. The
	 * number itself is never changed. execUpdate's result is ignored, so an unmatched number
	 * changes nothing and raises nothing.
	 */
	public void updOneFreiCod(String compnum, String compcname, String shortform, String compename, String area, String add, String postalcode, String telephone,
			String faxnum, String email, String homepage, String usdbank, String usdaccount, String rmbbank, String rmbaccount, String prepsearout, String linkman,
			String sex, String linktel, String linkmobile, String linkemail, String linkfax, String remark) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "update tba_forwarderinfo set c_compcname = '" + Utils.pasteStr(compcname) + "',c_shortform = '" + Utils.pasteStr(shortform) + "',c_compename = '"
					+ Utils.pasteStr(compename) + "',c_area = '" + Utils.pasteStr(area) + "',c_add = '" + Utils.pasteStr(add) + "',c_postalcode = '" + Utils.pasteStr(postalcode)
					+ "',c_telephone = '" + Utils.pasteStr(telephone) + "',c_faxnum = '" + Utils.pasteStr(faxnum) + "',c_email = '" + Utils.pasteStr(email) + "',c_homepage = '"
					+ Utils.pasteStr(homepage) + "',c_usdbank = '" + Utils.pasteStr(usdbank) + "',c_usdaccount = '" + Utils.pasteStr(usdaccount) + "',c_rmbbank = '" + Utils.pasteStr(rmbbank)
					+ "',c_rmbaccount = '" + Utils.pasteStr(rmbaccount) + "',c_prepsearout = '" + Utils.pasteStr(prepsearout) + "',c_linkman = '" + Utils.pasteStr(linkman) + "',c_sex = '"
					+ Utils.pasteStr(sex) + "',c_linktel = '" + Utils.pasteStr(linktel) + "',c_linkmobile = '" + Utils.pasteStr(linkmobile) + "',c_linkemail = '" + Utils.pasteStr(linkemail)
					+ "',c_linkfax = '" + Utils.pasteStr(linkfax) + "',c_remark = '" + Utils.pasteStr(remark) + "' where c_compnum = '" + Utils.pasteStr(compnum) + "'";
			dbManipulation.execUpdate(strSql);
		} catch (javax.ejb.FinderException ex) {
			// Failures here are logged under the label updOneCompCod, so search the log for that
			// name, not for this method's name.
			log.writeLog("ERROR", "", "", "FreiInfoBean", "updOneCompCod", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "updOneCompCod", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->updOneCompCod:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Replaces a forwarder's whole quote list from parallel arrays. First every tba_shippingprice
	 * row for compnum is deleted, then one row is inserted per index. shipport drives the loop, so
	 * every other array must be at least as long as it. A null shipport leaves the forwarder with
	 * no quotes at all.
	 */
	public void addFreiQuote(String compnum, String[] shipport, String[] aimport, String[] tgpfee, String[] fgpfee, String[] fhqfee, String[] otherfees, String[] searoute,
			String[] usedate, String[] remark, String[] sangui) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			// Deleting first makes this call a full replacement, not an append. Calling it twice
			// with the same arrays gives the same rows, not doubled rows.
			strSql = "delete tba_shippingprice where c_compnum = '" + Utils.pasteStr(compnum) + "'";
			dbManipulation.execUpdate(strSql);
			if (shipport != null) {
				for (int i = 0; i < shipport.length; i++) {
					// A null or empty date is stored as the sentinel 1900-01-01. getFreiQuoteDate
					// turns that value back into an empty string. The caller's usedate array is
					// changed in place.
					if (usedate[i] == null || usedate[i].equals("")) {
						usedate[i] = "1900-01-01";
					}
					// The free-text fields (ports, route, remark) go through Utils.specialReal and
					// then Utils.pasteStr, in that order, and are written back into the caller's
					// arrays. The fee fields and sangui only get pasteStr, inside the statement.
					shipport[i] = Utils.specialReal(shipport[i]);
					shipport[i] = Utils.pasteStr(shipport[i]);
					aimport[i] = Utils.specialReal(aimport[i]);
					aimport[i] = Utils.pasteStr(aimport[i]);
					searoute[i] = Utils.specialReal(searoute[i]);
					searoute[i] = Utils.pasteStr(searoute[i]);
					remark[i] = Utils.specialReal(remark[i]);
					remark[i] = Utils.pasteStr(remark[i]);
					// c_shipsession is always written as an empty string. c_sggpfee comes last in
					// the column list and receives sangui, while tgpfee, fgpfee and fhqfee fill
					// c_20gpfee, c_40gpfee and c_40hqfee.
					strSql = "insert into tba_shippingprice(c_compnum,c_shipport,c_aimport,c_20gpfee,c_40gpfee,c_40hqfee,c_otherfees,c_shipsession,c_usedate,c_searoute,c_remark,c_sggpfee)"
							+ "values('" + Utils.pasteStr(compnum) + "','" + shipport[i] + "','" + aimport[i] + "','" + Utils.pasteStr(tgpfee[i]) + "','" + Utils.pasteStr(fgpfee[i]) + "','"
							+ Utils.pasteStr(fhqfee[i]) + "'," + "'" + Utils.pasteStr(otherfees[i]) + "','','" + Utils.pasteStr(usedate[i]) + "','" + searoute[i] + "','" + remark[i] + "','"
							+ Utils.pasteStr(sangui[i]) + "')";
					// One statement per quote, all on the connection opened above. A failure stops
					// the loop, and the catch logs that quote's insert text.
					dbManipulation.execUpdate(strSql);
				}
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "addFreiQuote", strSql);
			throw new javax.ejb.EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->addFreiQuote:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Returns the forwarder's raw select * rows under the key Record, reading 13 columns per row.
	 * Values are neither trimmed nor null-checked; getFreiQuoteDate is the variant that cleans
	 * them and fixes the column order.
	 */
	public HashMap getFreiQuote(String compnum) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "select * from tba_shippingprice where c_compnum = '" + Utils.pasteStr(compnum) + "'";
			al_Tmp = dbManipulation.execSQL(strSql, 13);
			hm.put("Record", al_Tmp);
		} catch (javax.ejb.FinderException ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getFreiQuote", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getFreiQuote", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->getFreiQuote:关闭数据库失败:" + ex.getMessage());
			}
		}
		return hm;
	}

	/**
	 * Shortcut that passes an empty hint, which selects every forwarder.
	 */
	public java.util.ArrayList getAllFreiNum() {
		return getAllFreiNum("");
	}

	/**
	 * Returns 11 columns for each forwarder: number, both names, address, phone, contact, contact
	 * phone and both bank and account pairs. With a non-empty hlpmrk, only rows whose c_compnum or
	 * c_compcname contains it as a substring are kept. A null hlpmrk does not equal "", so it
	 * takes the filtered branch.
	 */
	public java.util.ArrayList getAllFreiNum(String hlpmrk) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			// The constant-first comparison cannot throw on a null hlpmrk.
			if ("".equals(hlpmrk)) {
				strSql = "select c_compnum,c_compcname,c_compename,c_add,c_telephone,c_linkman,c_linktel,c_rmbbank,c_rmbaccount,c_usdbank,c_usdaccount from tba_forwarderinfo ";
			} else {
				strSql = "select c_compnum,c_compcname,c_compename,c_add,c_telephone,c_linkman,c_linktel,c_rmbbank,c_rmbaccount,c_usdbank,c_usdaccount from tba_forwarderinfo where c_compnum like '%" + Utils.pasteStr(hlpmrk) + "%'" + " or c_compcname like '%" + Utils.pasteStr(hlpmrk) + "%'";
				
			}
			// 11 matches the number of selected columns. The row lists are returned exactly as
			// execSQL built them.
			al_Tmp = dbManipulation.execSQL(strSql, 11);
			return al_Tmp;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getAllFreiNum", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->getAllFreiNum:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Answers "Y" or "N" as a String. "N" means no forwarder has this c_compnum; "Y" means at
	 * least one does. Database errors throw EJBException instead of returning an answer.
	 */
	public String isExistFried(String compnum) {
		ArrayList al_Tmp = new ArrayList();
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "select 1 from tba_forwarderinfo where c_compnum = '" + Utils.pasteStr(compnum) + "'";
			// select 1 gives one column, so the count argument is 1. Only whether a row exists
			// matters.
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
			if (!it.hasNext()) {
				// Returning from inside try still runs finally, so the connection is released on
				// the "N" path too.
				return "N";
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "isExistFried", strSql);
			throw new javax.ejb.EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				// The disconnect message for this method is labelled addOneFreiCod.
				System.out.println("FreiInfoBean---->addOneFreiCod:关闭数据库失败:" + ex.getMessage());
			}
		}
		return "Y";
	}

	/**
	 * Packs the two arguments into the map form. usr_id is never put in, so the language lookup
	 * gets a null user id.
	 */
	public StringBuffer getFreiQuoteForXML(String tenantID, String compnum) {
		HashMap hmpa = new HashMap();
		hmpa.put("tenantID", tenantID);
		hmpa.put("compnum", compnum);
		return getFreiQuoteForXML(hmpa);
	}

	/**
	 * Builds grid XML for editing one forwarder's quotes. The output has a head of 11 columns,
	 * where the two port columns carry option lists from code tables, an empty 11-column foot, and
	 * one row per quote from getFreiQuoteDate. Labels are English only when the user's LANGUAGEFLG
	 * setting is en-us and Chinese otherwise. tenantID, compnum and usr_id are read from hmpa.
	 */
	public StringBuffer getFreiQuoteForXML(HashMap hmpa) {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		ArrayList arraylist = new ArrayList();
		ArrayList al = new ArrayList();
		String tenantID = (String) hmpa.get("tenantID");
		String compnum = (String) hmpa.get("compnum");
		String usr_id = (String) hmpa.get("usr_id");
		try {
			// As their use below shows, code list 0066 feeds the shipment-port options and 0060
			// the destination-port options. Both are copied into Vectors for indexed access.
			Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0066"));
			Vector mdka = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0060"));
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			// A new OptSesEJBBean is created on every call, only to read the language setting.
			OptSesEJBBean optSesEJB = new OptSesEJBBean();

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");

			// Any value other than en-us, including the zh-cn default used when nothing is stored,
			// selects the Chinese labels.
			language = Utils.nullToDefault(language, "zh-cn");

			// The two branches must keep the same column ids, types, order and widths, because
			// rows fill columns purely by position.
			if (language.equals("en-us")) {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"5\">Select</column>");
				strXML.append("<column id=\"shipport\" type=\"co\" align=\"center\" sort=\"str\" width=\"12\">Port of shipment");
				if (zyka.size() > 0) {
					// Each code is spread over four consecutive list entries. Stepping k by 4 and
					// reading k+1 uses the second entry of every group as both the option value
					// and its label. Example: an 8-entry list gives two options, taken from
					// indexes 1 and 5.
					for (int k = 0; k < zyka.size();) {
						// The value attribute is escaped with replaceCharForXml and the visible
						// label with specialCharForXml, two different helpers.
						strXML.append("<option value=\"" + Utils.replaceCharForXml(((String) zyka.get(k + 1)).trim()) + "\">" + Utils.specialCharForXml(((String) zyka.get(k + 1)).trim())
								+ "</option>");
						k = k + 4;
					}
				}
				strXML.append("</column>");
				strXML.append("<column id=\"aimport\" type=\"co\" align=\"center\" sort=\"str\" width=\"12\">Port of destination");
				// Same four-entries-per-code walk, over the destination list.
				if (mdka.size() > 0) {
					for (int k = 0; k < mdka.size();) {
						strXML.append("<option value=\"" + Utils.replaceCharForXml(((String) mdka.get(k + 1)).trim()) + "\">" + Utils.specialCharForXml(((String) mdka.get(k + 1)).trim())
								+ "</option>");
						k = k + 4;
					}
				}
				strXML.append("</column>");
				// tgpfee, fgpfee and fhqfee hold the values saved to c_20gpfee, c_40gpfee and
				// c_40hqfee, and sangui those saved to c_sggpfee. All four are editable columns
				// sorted as int.
				strXML.append("<column id=\"tgpfee\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">Shipping fee(USD)</column>");
				// The three fee columns after tgpfee carry #cspan instead of text, so Shipping
				// fee(USD) is the only label over the four fee columns.
				strXML.append("<column id=\"fgpfee\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">#cspan</column>");
				strXML.append("<column id=\"fhqfee\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">#cspan</column>");
				strXML.append("<column id=\"sangui\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">#cspan</column>");
				strXML.append("<column id=\"otherfees\" type=\"ed\" align=\"center\" sort=\"str\" width=\"8\">Other expenses</column>");
				strXML.append("<column id=\"searoute\" type=\"ed\" align=\"center\" sort=\"str\" width=\"8\">Route</column>");
				// The validity date uses a calendar editor. A blank cell here comes from the
				// 1900-01-01 sentinel being cleared in getFreiQuoteDate.
				strXML.append("<column id=\"usedate\" type=\"calendar\" align=\"center\" sort=\"str\" width=\"10\">Price valid period</column>");
				strXML.append("<column id=\"remark\" type=\"txt\" align=\"center\" sort=\"str\" width=\"13\">Remarks</column>");
				// Column widths are percentages. The 11 widths add up to 100.
				strXML.append("<settings><colwidth>%</colwidth></settings>");
				strXML.append("</head>");
			} else {
				// Same head as the English branch, column for column, with Chinese labels.
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"5\">选择</column>");
				strXML.append("<column id=\"shipport\" type=\"co\" align=\"center\" sort=\"str\" width=\"12\">起运港");
				if (zyka.size() > 0) {
					for (int k = 0; k < zyka.size();) {
						strXML.append("<option value=\"" + Utils.replaceCharForXml(((String) zyka.get(k + 1)).trim()) + "\">" + Utils.specialCharForXml(((String) zyka.get(k + 1)).trim())
								+ "</option>");
						k = k + 4;
					}
				}
				strXML.append("</column>");
				strXML.append("<column id=\"aimport\" type=\"co\" align=\"center\" sort=\"str\" width=\"12\">目的港");
				if (mdka.size() > 0) {
					for (int k = 0; k < mdka.size();) {
						strXML.append("<option value=\"" + Utils.replaceCharForXml(((String) mdka.get(k + 1)).trim()) + "\">" + Utils.specialCharForXml(((String) mdka.get(k + 1)).trim())
								+ "</option>");
						k = k + 4;
					}
				}
				strXML.append("</column>");
				// Same fee span arrangement as the English branch, with the shared label on
				// tgpfee.
				strXML.append("<column id=\"tgpfee\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">海运费(USD)</column>");
				strXML.append("<column id=\"fgpfee\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">#cspan</column>");
				strXML.append("<column id=\"fhqfee\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">#cspan</column>");
				strXML.append("<column id=\"sangui\" type=\"ed\" align=\"center\" sort=\"int\" width=\"8\">#cspan</column>");
				strXML.append("<column id=\"otherfees\" type=\"ed\" align=\"center\" sort=\"str\" width=\"8\">其他费用</column>");
				strXML.append("<column id=\"searoute\" type=\"ed\" align=\"center\" sort=\"str\" width=\"8\">航线</column>");
				strXML.append("<column id=\"usedate\" type=\"calendar\" align=\"center\" sort=\"str\" width=\"10\">价格有效期限</column>");
				strXML.append("<column id=\"remark\" type=\"txt\" align=\"center\" sort=\"str\" width=\"13\">备注</column>");
				strXML.append("<settings><colwidth>%</colwidth></settings>");
				strXML.append("</head>");
			}

			// The foot has one empty column per head column, 11 in all. Adding a head column means
			// adding one here too.
			strXML.append("<foot>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("<column/>");
			strXML.append("</foot>");
			// getFreiQuoteDate opens and closes its own connection. Its rows are already trimmed
			// and free of nulls, with the sentinel date blanked.
			hm = getFreiQuoteDate(compnum);
			if (hm != null) {
				arraylist = (ArrayList) hm.get("Record");
			}
			// An empty quote list produces a grid with head and foot but no rows.
			if (arraylist != null & arraylist.size() > 0) {
				for (int i = 0; i < arraylist.size(); i++) {
					al = (ArrayList) arraylist.get(i);
					if (al != null) {
						// Row ids are the zero-based list position, not c_listno. They are unique
						// within one response only.
						strXML.append("<row id=\"" + i + "\">");
						// The leading cell is the chk column, always written as 0. Index 0 of the
						// row, c_listno, is skipped by starting j at 1, so the remaining 10 values
						// fill shipport through remark in order.
						strXML.append("<cell>0</cell>");
						for (int j = 1; j < al.size(); j++) {
							// Values are trimmed and escaped with specialCharForXml before being
							// written as cell text.
							strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");
						}
						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception ex) {
			// The partial XML is printed for diagnosis and the exception message is logged.
			// Nothing partial is returned to the caller.
			System.out.println("FreiInfoBean-->getFreiQuoteForXML-->error-->strXML:" + strXML);
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getFreiQuoteForXML", ex.getMessage());
			throw new javax.ejb.EJBException(ex.getMessage());
		}
	}

	/**
	 * Reads the forwarder's quotes into Record as 11-element lists of trimmed Strings, in the
	 * order listno, shipport, aimport, 20GP, 40GP, 40HQ, sangui, other fees, route, date, remark.
	 * SQL nulls become empty strings. This order places c_sggpfee before c_otherfees, which
	 * differs from the insert statements, so positions must not be copied from there.
	 */
	public HashMap getFreiQuoteDate(String compnum) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList arraylist = new ArrayList();
		String strSql = "";
		String listno = "";
		String shipport = "";
		String aimport = "";
		String tgpfee = "";
		String fgpfee = "";
		String fhpfee = "";
		String otherfees = "";
		String searoute = "";
		String usedate = "";
		String sangui = "";
		String remark = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			// substring(c_usedate,0,10) shortens the stored date to a prefix inside the database.
			// The sentinel test below expects that prefix to read exactly 1900-01-01.
			strSql = "select c_listno,c_shipport,c_aimport,c_20gpfee,c_40gpfee,c_40hqfee,c_sggpfee,c_otherfees,c_searoute,substring(c_usedate,0,10),c_remark from tba_shippingprice where c_compnum = '"
					+ Utils.pasteStr(compnum) + "'";
			// 11 matches the number of selected columns read at indexes 0 to 10.
			al_Tmp = dbManipulation.execSQL(strSql, 11);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				// A new list per quote row, so entries added to Record never share storage.
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null) {
					listno = "";
				} else {
					listno = al_Tmp2.get(0).toString().trim();
				}
				if (al_Tmp2.get(1) == null) {
					shipport = "";
				} else {
					shipport = al_Tmp2.get(1).toString().trim();
				}
				if (al_Tmp2.get(2) == null) {
					aimport = "";
				} else {
					aimport = al_Tmp2.get(2).toString().trim();
				}
				if (al_Tmp2.get(3) == null) {
					tgpfee = "";
				} else {
					tgpfee = al_Tmp2.get(3).toString().trim();
				}
				if (al_Tmp2.get(4) == null) {
					fgpfee = "";
				} else {
					fgpfee = al_Tmp2.get(4).toString().trim();
				}
				if (al_Tmp2.get(5) == null) {
					fhpfee = "";
				} else {
					fhpfee = al_Tmp2.get(5).toString().trim();
				}
				if (al_Tmp2.get(6) == null) {
					sangui = "";
				} else {
					sangui = al_Tmp2.get(6).toString().trim();
				}
				if (al_Tmp2.get(7) == null) {
					otherfees = "";
				} else {
					otherfees = al_Tmp2.get(7).toString().trim();
				}
				if (al_Tmp2.get(8) == null) {
					searoute = "";
				} else {
					searoute = al_Tmp2.get(8).toString().trim();
				}
				if (al_Tmp2.get(9) == null) {
					usedate = "";
				} else {
					usedate = al_Tmp2.get(9).toString().trim();
				}
				// The placeholder written for a missing date by both addFreiQuote variants is
				// shown as blank rather than as a real date.
				if (usedate.equals("1900-01-01")) {
					usedate = "";
				}
				if (al_Tmp2.get(10) == null) {
					remark = "";
				} else {
					remark = al_Tmp2.get(10).toString().trim();
				}
				// The add order is what getFreiQuoteForXML relies on to line values up with its
				// columns after chk.
				al.add(listno);
				al.add(shipport);
				al.add(aimport);
				al.add(tgpfee);
				al.add(fgpfee);
				al.add(fhpfee);
				al.add(sangui);
				al.add(otherfees);
				al.add(searoute);
				al.add(usedate);
				al.add(remark);
				arraylist.add(al);
			}
			hm.put("Record", arraylist);
			return hm;
		} catch (javax.ejb.FinderException ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getFreiQuoteDate", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getFreiQuoteDate", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->getFreiQuoteDate:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/**
	 * Vector variant of the quote replacement. Each element is a list of 10 values in the order
	 * shipport, aimport, 20GP, 40GP, 40HQ, sangui, other fees, route, date, remark, which is the
	 * grid order minus chk and listno. All rows for compnum are deleted, then one row is inserted
	 * per element. Returns the last insert's result; with a null or empty vector it returns false
	 * even though the delete ran.
	 */
	public boolean addFreiQuote(String tenantID, String compnum, Vector vector) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList al = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		String shipport = "";
		String aimport = "";
		String tgpfee = "";
		String fgpfee = "";
		String fhqfee = "";
		String otherfees = "";
		String searoute = "";
		String usedate = "";
		String sangui = "";
		String remark = "";
		boolean bl = false;
		// A null compnum becomes empty, so the delete and the inserts target the empty key instead
		// of failing.
		if (compnum == null) {
			compnum = "";
		}
		compnum = compnum.trim();
		// compnum is processed by pasteStr once, here, and used unchanged in every statement
		// below.
		compnum = Utils.pasteStr(compnum);
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "delete tba_shippingprice where c_compnum = '" + compnum + "'";
			dbManipulation.execUpdate(strSql);
			if (vector != null) {
				for (int i = 0; i < vector.size(); i++) {
					al_Tmp = (ArrayList) vector.get(i);
					// Null cells become empty before trimming, so every later step works on a
					// non-null String.
					shipport = al_Tmp.get(0) == null ? "" : al_Tmp.get(0).toString().trim();
					shipport = Utils.specialReal(shipport);
					shipport = Utils.pasteStr(shipport);
					aimport = al_Tmp.get(1) == null ? "" : al_Tmp.get(1).toString().trim();
					aimport = Utils.specialReal(aimport);
					aimport = Utils.pasteStr(aimport);
					tgpfee = al_Tmp.get(2) == null ? "" : al_Tmp.get(2).toString().trim();
					// A blank fee becomes 0, and so do blank fgpfee, fhqfee and sangui below.
					// otherfees has no such default and is stored blank.
					if (tgpfee.equals("")) {
						tgpfee = "0";
					}
					fgpfee = al_Tmp.get(3) == null ? "" : al_Tmp.get(3).toString().trim();
					if (fgpfee.equals("")) {
						fgpfee = "0";
					}
					fhqfee = al_Tmp.get(4) == null ? "" : al_Tmp.get(4).toString().trim();
					if (fhqfee.equals("")) {
						fhqfee = "0";
					}
					sangui = al_Tmp.get(5) == null ? "" : al_Tmp.get(5).toString().trim();
					if (sangui.equals("")) {
						sangui = "0";
					}
					otherfees = al_Tmp.get(6) == null ? "" : al_Tmp.get(6).toString().trim();
					searoute = al_Tmp.get(7) == null ? "" : al_Tmp.get(7).toString().trim();
					// The route and remark texts get specialReal then pasteStr, the same treatment
					// as the two port names above.
					searoute = Utils.specialReal(searoute);
					searoute = Utils.pasteStr(searoute);
					// Only a null date becomes 1900-01-01. An empty string passes through
					// unchanged, unlike the array variant, which also replaces empty dates.
					usedate = al_Tmp.get(8) == null ? "1900-01-01" : al_Tmp.get(8).toString().trim();
					remark = al_Tmp.get(9) == null ? "" : al_Tmp.get(9).toString().trim();
					remark = Utils.specialReal(remark);
					remark = Utils.pasteStr(remark);
					// Same column list as the array variant: c_shipsession is left empty and
					// sangui fills c_sggpfee in last position.
					strSql = "insert into tba_shippingprice(c_compnum,c_shipport,c_aimport,c_20gpfee,c_40gpfee,c_40hqfee,c_otherfees,c_shipsession,c_usedate,c_searoute,c_remark,c_sggpfee)"
							+ "values('" + compnum + "','" + shipport + "','" + aimport + "','" + Utils.pasteStr(tgpfee) + "','" + Utils.pasteStr(fgpfee) + "','" + Utils.pasteStr(fhqfee)
							+ "'," + "'" + Utils.pasteStr(otherfees) + "','','" + Utils.pasteStr(usedate) + "','" + searoute + "','" + remark + "','" + Utils.pasteStr(sangui) + "')";
					// bl is overwritten on each iteration, so the caller only learns the outcome
					// of the final insert.
					bl = dbManipulation.execUpdate(strSql);
				}
			}
		} catch (Exception e) {
			// The failing statement goes both to standard out and to the log.
			System.out.println("addFreiQuote-->strSql-->:" + strSql);
			log.writeLog("ERROR", "", "", "FreiInfoBean", "addFreiQuote", strSql);
			throw new javax.ejb.EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->addFreiQuote:关闭数据库失败:" + ex.getMessage());
			}
		}
		return bl;
	}

	/***************************************************************************
	 * Description : 返回快递设置记录总数
	 * 
	 * @throws EJBException
	 * @return String 记录总数
	 **************************************************************************/
	public String getExpresssetingCount() {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		String totalnum = "0";
		try {
			dbManipulation = new DBManipulation1("usr");
			// Unlike the other express-setting queries, this one qualifies the table with the DBA
			// schema.
			strSql = "select count(*) FROM DBA.tbt_expressseting ";
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			// Only the first row is read, and break stops after it. A null or blank count keeps 0,
			// and an empty result also returns "0".
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();// 可能有多个要取第一个
				if (al_Tmp2.get(0) == null || al_Tmp2.get(0).toString().trim().equals("")) {
					totalnum = "0";
				} else {
					totalnum = al_Tmp2.get(0).toString().trim();
				}
				break;

			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getExpresssetingCount", "FreiInfoBean--->getExpresssetingCount():异常--->strSql=" + strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("FreiInfoBean-->getExpresssetingCount():关闭数据库失败" + e.getMessage());
			}
		}
		return totalnum;
	}

	/***************************************************************************
	 * Description : 返回快递设置分页数据
	 * 
	 * @throws EJBException
	 * @return HashMap: Record 当前页记录 allCount 记录总数
	 **************************************************************************/
	public HashMap getAllExpressSetting(int pageCount, int pageIndex) {

		// Passes an empty hint, which means no filter.
		return getAllExpressSetting(pageCount, pageIndex, "");
	}

	/***************************************************************************
	 * Description : 按助记码返回快递设置分页数据
	 * 
	 * @throws EJBException
	 * @return HashMap: Record 当前页记录 allCount 记录总数
	 **************************************************************************/
	public HashMap getAllExpressSetting(int pageCount, int pageIndex, String hlpmrk) {
		// Same in-memory paging as getAllFreiCod, ordered by c_expressname. Each row kept becomes
		// an ExpressSettingBean with trimmed fields free of nulls. With a hint, c_seqno or
		// c_expressname must contain it. Returns Record, the page's beans, and allCount, the total
		// matches as a String.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ExpressSettingBean eb;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			if ("".equals(hlpmrk)) {
				strSql = "select c_seqno,c_expressname,c_expressadd,c_pos,c_conman,c_conmbl, c_contel,c_tratel,c_eml,c_web,c_remark,c_rmbbank,c_rmbaccount,c_bankds,c_accountds  from tbt_expressseting order by c_expressname ";
			} else {
				strSql = "select c_seqno,c_expressname,c_expressadd,c_pos,c_conman,c_conmbl, c_contel,c_tratel,c_eml,c_web,c_remark,c_rmbbank,c_rmbaccount,c_bankds,c_accountds  from tbt_expressseting where c_seqno like '"
						+ "%" + Utils.pasteStr(hlpmrk) + "%" + "'" + " or c_expressname like '" + "%" + Utils.pasteStr(hlpmrk) + "%" + "'" + " order by c_expressname";
			}
			// 15 matches the selected columns, which are read at indexes 0 to 14.
			al_Tmp = dbManipulation.execSQL(strSql, 15);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				// A bean is created for every row, but only beans for rows inside the page are
				// added.
				eb = new ExpressSettingBean();
				al_Tmp2 = (ArrayList) it.next();
				// Example: pageCount 15 and pageIndex 2 keep zero-based positions 15 to 29.
				// Non-positive values give an empty page with a full allCount.
				if ((count >= pageCount * (pageIndex - 1)) && (count < pageCount * pageIndex)) {
					String seqno;
					if (al_Tmp2.get(0) == null) {
						seqno = "";
					} else {
						seqno = al_Tmp2.get(0).toString().trim();
					}
					String expressname;
					if (al_Tmp2.get(1) == null) {
						expressname = "";
					} else {
						expressname = al_Tmp2.get(1).toString().trim();
					}
					String expressadd;
					if (al_Tmp2.get(2) == null) {
						expressadd = "";
					} else {
						expressadd = al_Tmp2.get(2).toString().trim();
					}
					String pos;
					if (al_Tmp2.get(3) == null) {
						pos = "";
					} else {
						pos = al_Tmp2.get(3).toString().trim();
					}
					String conman;
					if (al_Tmp2.get(4) == null) {
						conman = "";
					} else {
						conman = al_Tmp2.get(4).toString().trim();
					}
					String conmbl;
					if (al_Tmp2.get(5) == null) {
						conmbl = "";
					} else {
						conmbl = al_Tmp2.get(5).toString().trim();
					}
					String contel;
					if (al_Tmp2.get(6) == null) {
						contel = "";
					} else {
						contel = al_Tmp2.get(6).toString().trim();
					}
					String tratel;
					if (al_Tmp2.get(7) == null) {
						tratel = "";
					} else {
						tratel = al_Tmp2.get(7).toString().trim();
					}
					String eml;
					if (al_Tmp2.get(8) == null) {
						eml = "";
					} else {
						eml = al_Tmp2.get(8).toString().trim();
					}
					String web;
					// From index 9 onward, the literal text "null" is treated as empty, the same
					// as an SQL null. The earlier fields only test for SQL null.
					if (al_Tmp2.get(9) == null || "null".equals(al_Tmp2.get(9))) {
						web = "";
					} else {
						web = al_Tmp2.get(9).toString().trim();
					}
					String remark;
					if (al_Tmp2.get(10) == null || "null".equals(al_Tmp2.get(10))) {
						remark = "";
					} else {
						remark = al_Tmp2.get(10).toString().trim();
					}
					String rmbbank;
					if (al_Tmp2.get(11) == null || "null".equals(al_Tmp2.get(11))) {
						rmbbank = "";
					} else {
						rmbbank = al_Tmp2.get(11).toString().trim();
					}
					String rmbaccount;
					if (al_Tmp2.get(12) == null || "null".equals(al_Tmp2.get(12))) {
						rmbaccount = "";
					} else {
						rmbaccount = al_Tmp2.get(12).toString().trim();
					}
					String bankds;
					if (al_Tmp2.get(13) == null || "null".equals(al_Tmp2.get(13))) {
						bankds = "";
					} else {
						bankds = al_Tmp2.get(13).toString().trim();
					}
					String accountds;
					if (al_Tmp2.get(14) == null || "null".equals(al_Tmp2.get(14))) {
						accountds = "";
					} else {
						accountds = al_Tmp2.get(14).toString().trim();
					}
					// Every setter receives a non-null String, so the beans never carry nulls.
					eb.setSeqno(seqno);
					eb.setExpressname(expressname);
					eb.setExpressadd(expressadd);
					eb.setPos(pos);
					eb.setConman(conman);
					eb.setConmbl(conmbl);
					eb.setContel(contel);
					eb.setTratel(tratel);
					eb.setEml(eml);
					eb.setWeb(web);
					eb.setRemark(remark);
					eb.setRmbbank(rmbbank);
					eb.setRmbaccount(rmbaccount);
					eb.setBankds(bankds);
					eb.setAccountds(accountds);
					arraylist.add(eb);
				}
				// Counted for every row, so allCount reflects the whole filtered result, not the
				// page.
				count = count + 1;
			}
			hm.put("Record", arraylist);
			hm.put("allCount", String.valueOf(count));
			return hm;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FreiInfoBean", "getAllExpressSetting", strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("FreiInfoBean---->getAllExpressSetting:关闭数据库失败:" + ex.getMessage());
			}
		}
	}

	/***************************************************************************
	 * Description : 返回单条快递设置数据
	 * 
	 * @throws EJBException
	 * @return Vector :
	 *         c_seqno,c_expressname,c_expressadd,c_pos,c_conman,c_conmbl,
	 *         c_contel,c_tratel,c_eml,c_web,c_remark,c_rmbbank
	 * ,c_rmbaccount,c_bankds
	 *         ,c_accountds
	 **************************************************************************/
	public Vector getOneExpresssetting(String seqno) throws javax.ejb.EJBException {
		// Flattens every matching row into one Vector of 15 values per row, in select order. A
		// unique c_seqno gives exactly 15 entries and no match gives an empty Vector.
		// isnull(c_seqno,'') makes an empty seqno match rows whose c_seqno is null.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		Vector vector = new Vector();
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "select c_seqno,c_expressname,c_expressadd,c_pos,c_conman,c_conmbl, c_contel,c_tratel,c_eml,c_web,c_remark,c_rmbbank,c_rmbaccount,c_bankds,c_accountds  from tbt_expressseting  where isnull(c_seqno,'')="
					+ "'" + Utils.pasteStr(seqno) + "'";
			al_Tmp = dbManipulation.execSQL(strSql, 15);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				// Values are added raw, without trimming or null replacement.
				// getOneExpresssettingforxml handles both.
				vector.add(al_Tmp2.get(0));
				vector.add(al_Tmp2.get(1));
				vector.add(al_Tmp2.get(2));
				vector.add(al_Tmp2.get(3));
				vector.add(al_Tmp2.get(4));
				vector.add(al_Tmp2.get(5));
				vector.add(al_Tmp2.get(6));
				vector.add(al_Tmp2.get(7));
				vector.add(al_Tmp2.get(8));
				vector.add(al_Tmp2.get(9));
				vector.add(al_Tmp2.get(10));
				vector.add(al_Tmp2.get(11));
				vector.add(al_Tmp2.get(12));
				vector.add(al_Tmp2.get(13));
				vector.add(al_Tmp2.get(14));

			}
			return vector;
		} catch (Exception ex) {
			// Errors here are logged under the labels TransportaskSesBean and getOneTransportask,
			// not under this class and method.
			log.writeLog("ERROR", "", "", "TransportaskSesBean", "getOneTransportask", "TransportaskSesBean--->getOneTransportask():异常--->strSql=" + strSql);
			throw new javax.ejb.EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("TransportaskSesBean-->getOneTransportask():关闭数据库失败" + e.getMessage());
			}
		}
	}

	/**
	 * Builds form XML holding the setting's fields from index 1 (name) to index 14. c_seqno at
	 * index 0 is not written out. An unknown seqno yields an empty Vector, so vc.get(1) throws
	 * ArrayIndexOutOfBoundsException, which propagates uncaught.
	 */
	public StringBuffer getOneExpresssettingforxml(String dbURL, String usr_id, String seqno) {
		StringBuffer strXML = new StringBuffer("");
		Vector vc = null;
		vc = (getOneExpresssetting(seqno));
		// Each value is null-checked and trimmed before it is escaped for XML.
		String expressname = vc.get(1) == null ? "" : vc.get(1).toString().trim();
		String expressadd = vc.get(2) == null ? "" : vc.get(2).toString().trim();
		String pos = vc.get(3) == null ? "" : vc.get(3).toString().trim();
		String conman = vc.get(4) == null ? "" : vc.get(4).toString().trim();
		String conmbl = vc.get(5) == null ? "" : vc.get(5).toString().trim();
		String contel = vc.get(6) == null ? "" : vc.get(6).toString().trim();
		String tratel = vc.get(7) == null ? "" : vc.get(7).toString().trim();
		String eml = vc.get(8) == null ? "" : vc.get(8).toString().trim();
		String web = vc.get(9) == null ? "" : vc.get(9).toString().trim();
		String remark = vc.get(10) == null ? "" : vc.get(10).toString().trim();
		String rmbbank = vc.get(11) == null ? "" : vc.get(11).toString().trim();
		String rmbaccount = vc.get(12) == null ? "" : vc.get(12).toString().trim();
		String bankds = vc.get(13) == null ? "" : vc.get(13).toString().trim();
		String accountds = vc.get(14) == null ? "" : vc.get(14).toString().trim();

		if (vc != null) {
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"form\">");
			// Only expressname is marked required. Every item's text is escaped with
			// specialCharForXml.
			strXML.append("<item name=\"expressname\" " + " required = \"true\">" + Utils.specialCharForXml(expressname) + "</item>");
			strXML.append("<item name=\"expressadd\">" + Utils.specialCharForXml(expressadd) + "</item>");
			strXML.append("<item name=\"pos\">" + Utils.specialCharForXml(pos) + "</item>");
			strXML.append("<item name=\"conman\">" + Utils.specialCharForXml(conman) + "</item>");
			strXML.append("<item name=\"conmbl\">" + Utils.specialCharForXml(conmbl) + "</item>");
			strXML.append("<item name=\"contel\">" + Utils.specialCharForXml(contel) + "</item>");
			strXML.append("<item name=\"tratel\">" + Utils.specialCharForXml(tratel) + "</item>");
			strXML.append("<item name=\"eml\">" + Utils.specialCharForXml(eml) + "</item>");
			strXML.append("<item name=\"web\">" + Utils.specialCharForXml(web) + "</item>");
			strXML.append("<item name=\"remark\">" + Utils.specialCharForXml(remark) + "</item>");
			strXML.append("<item name=\"rmbbank\">" + Utils.specialCharForXml(rmbbank) + "</item>");
			strXML.append("<item name=\"rmbaccount\">" + Utils.specialCharForXml(rmbaccount) + "</item>");
			strXML.append("<item name=\"bankds\">" + Utils.specialCharForXml(bankds) + "</item>");
			strXML.append("<item name=\"accountds\">" + Utils.specialCharForXml(accountds) + "</item>");
			strXML.append("</metadata>");
			strXML.append("</root>");
		}
		return strXML;
	}

	/***************************************************************************
	 * Description : 添加快递设置数据
	 * 
	 * @throws EJBException
	 * @return boolean
	 **************************************************************************/
	public boolean addOneExpresssetting(ExpressSettingBean expresssettingbean) {
		// Inserts a new courier setting from the bean and returns execUpdate's result. c_seqno is
		// not in the column list. Each field is defaulted from null to empty, trimmed, then passed
		// through specialReal and then pasteStr. pos and the four bank fields also treat the
		// literal text "null" as empty.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		boolean flag = false;

		try {

			dbManipulation = new DBManipulation1("usr");

			String expressname = expresssettingbean.getExpressname();
			if (expressname == null) {
				expressname = "";
			} else {
				expressname = expressname.trim();
			}
			// specialReal must run before pasteStr, the same order as the quote inserts. The same
			// pair is applied to every field below.
			expressname = Utils.specialReal(expressname);
			expressname = Utils.pasteStr(expressname);
			String expressadd = expresssettingbean.getExpressadd();
			if (expressadd == null) {
				expressadd = "";
			} else {
				expressadd = expressadd.trim();
			}
			expressadd = Utils.specialReal(expressadd);
			expressadd = Utils.pasteStr(expressadd);
			String pos = expresssettingbean.getPos();
			// For pos the literal text "null" counts as empty; the fields above only check for a
			// real null.
			if (pos == null || "null".equals(pos)) {
				pos = "";
			} else {
				pos = pos.trim();
			}
			pos = Utils.specialReal(pos);
			pos = Utils.pasteStr(pos);
			String conman = expresssettingbean.getConman();
			if (conman == null) {
				conman = "";
			} else {
				conman = conman.trim();
			}
			conman = Utils.specialReal(conman);
			conman = Utils.pasteStr(conman);
			String conmbl = expresssettingbean.getConmbl();
			if (conmbl == null) {
				conmbl = "";
			} else {
				conmbl = conmbl.trim();
			}
			conmbl = Utils.specialReal(conmbl);
			conmbl = Utils.pasteStr(conmbl);
			String contel = expresssettingbean.getContel();
			if (contel == null) {
				contel = "";
			} else {
				contel = contel.trim();
			}
			contel = Utils.specialReal(contel);
			contel = Utils.pasteStr(contel);
			String tratel = expresssettingbean.getTratel();
			if (tratel == null) {
				tratel = "";
			} else {
				tratel = tratel.trim();
			}
			tratel = Utils.specialReal(tratel);
			tratel = Utils.pasteStr(tratel);
			String eml = expresssettingbean.getEml();
			if (eml == null) {
				eml = "";
			} else {
				eml = eml.trim();
			}
			eml = Utils.specialReal(eml);
			eml = Utils.pasteStr(eml);
			String web = expresssettingbean.getWeb();
			if (web == null) {
				web = "";
			} else {
				web = web.trim();
			}
			web = Utils.specialReal(web);
			web = Utils.pasteStr(web);
			String remark = expresssettingbean.getRemark();
			if (remark == null) {
				remark = "";
			} else {
				remark = remark.trim();
			}
			remark = Utils.specialReal(remark);
			remark = Utils.pasteStr(remark);
			String rmbbank = expresssettingbean.getRmbbank();
			// From rmbbank onward, the literal "null" check matches the one in
			// getAllExpressSetting.
			if (rmbbank == null || "null".equals(rmbbank)) {
				rmbbank = "";
			} else {
				rmbbank = rmbbank.trim();
			}
			rmbbank = Utils.specialReal(rmbbank);
			rmbbank = Utils.pasteStr(rmbbank);
			String rmbaccount = expresssettingbean.getRmbaccount();
			if (rmbaccount == null || "null".equals(rmbaccount)) {
				rmbaccount = "";
			} else {
				rmbaccount = rmbaccount.trim();
			}
			rmbaccount = Utils.specialReal(rmbaccount);
			rmbaccount = Utils.pasteStr(rmbaccount);
			String bankds = expresssettingbean.getBankds();
			if (bankds == null || "null".equals(bankds)) {
				bankds = "";
			} else {
				bankds = bankds.trim();
			}
			bankds = Utils.specialReal(bankds);
			bankds = Utils.pasteStr(bankds);
			String accountds = expresssettingbean.getAccountds();
			if (accountds == null || "null".equals(accountds)) {
				accountds = "";
			} else {
				accountds = accountds.trim();
			}
			accountds = Utils.specialReal(accountds);
			accountds = Utils.pasteStr(accountds);
			// The 14 values follow the column list in order. Keep both lists aligned with
			// updExpressseting and the select lists, so a saved form reads back field for field.
			strSql = "insert tbt_expressseting ( c_expressname,c_expressadd,c_pos,c_conman,c_conmbl,  c_contel,c_tratel,c_eml,c_web,c_remark,c_rmbbank,c_rmbaccount,c_bankds,c_accountds) values('" + expressname + "','" + expressadd
					+ "','" + pos + "','" + conman + "','" + conmbl + "','" + contel + "','" + tratel + "','" + eml + "','" + web + "','" + remark + "','" + rmbbank + "','" + rmbaccount + "','"
					+ bankds + "','" + accountds + "'" + ")";
			return flag = dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			System.out.println("FreiInfoBean-->addOneExpresssetting-->strSql=" + strSql);

			log.writeLog("ERROR", "", "", "FreiInfoBean", "addOneExpresssetting", ex.getMessage());
			// Uses salmng.ExceptionHandle, a different class from the imported
			// doclib.ExceptionHandle used by the constructor. The code argument is 3 in both.
			String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally {
			try {
				// The null guard covers a failure in the DBManipulation1 constructor. Disconnect
				// errors here are ignored silently, whereas the earlier methods print them.
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	/***************************************************************************
	 * Description : 更新快递设置数据
	 * 
	 * @throws EJBException
	 * @return boolean
	 **************************************************************************/
	public boolean updExpressseting(ExpressSettingBean expresssettingbean, String seqno) {
		// Prepares the bean's fields exactly as addOneExpresssetting does. Then it overwrites all
		// 14 data columns of the row whose c_seqno equals the seqno argument and returns
		// execUpdate's result. The bean's own seqno is never read.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		boolean flag = false;

		try {

			dbManipulation = new DBManipulation1("usr");

			String expressname = expresssettingbean.getExpressname();
			if (expressname == null) {
				expressname = "";
			} else {
				expressname = expressname.trim();
			}
			// Same specialReal-then-pasteStr order as in the insert, so updated values are stored
			// the same way as new ones.
			expressname = Utils.specialReal(expressname);
			expressname = Utils.pasteStr(expressname);
			String expressadd = expresssettingbean.getExpressadd();
			if (expressadd == null) {
				expressadd = "";
			} else {
				expressadd = expressadd.trim();
			}
			expressadd = Utils.specialReal(expressadd);
			expressadd = Utils.pasteStr(expressadd);
			String pos = expresssettingbean.getPos();
			// pos and the four bank fields also treat the literal "null" as empty, matching the
			// insert.
			if (pos == null || "null".equals(pos)) {
				pos = "";
			} else {
				pos = pos.trim();
			}
			pos = Utils.specialReal(pos);
			pos = Utils.pasteStr(pos);
			String conman = expresssettingbean.getConman();
			if (conman == null) {
				conman = "";
			} else {
				conman = conman.trim();
			}
			conman = Utils.specialReal(conman);
			conman = Utils.pasteStr(conman);
			String conmbl = expresssettingbean.getConmbl();
			if (conmbl == null) {
				conmbl = "";
			} else {
				conmbl = conmbl.trim();
			}
			conmbl = Utils.specialReal(conmbl);
			conmbl = Utils.pasteStr(conmbl);
			String contel = expresssettingbean.getContel();
			if (contel == null) {
				contel = "";
			} else {
				contel = contel.trim();
			}
			contel = Utils.specialReal(contel);
			contel = Utils.pasteStr(contel);
			String tratel = expresssettingbean.getTratel();
			if (tratel == null) {
				tratel = "";
			} else {
				tratel = tratel.trim();
			}
			tratel = Utils.specialReal(tratel);
			tratel = Utils.pasteStr(tratel);
			String eml = expresssettingbean.getEml();
			if (eml == null) {
				eml = "";
			} else {
				eml = eml.trim();
			}
			eml = Utils.specialReal(eml);
			eml = Utils.pasteStr(eml);
			String web = expresssettingbean.getWeb();
			if (web == null) {
				web = "";
			} else {
				web = web.trim();
			}
			web = Utils.specialReal(web);
			web = Utils.pasteStr(web);
			String remark = expresssettingbean.getRemark();
			if (remark == null) {
				remark = "";
			} else {
				remark = remark.trim();
			}
			remark = Utils.specialReal(remark);
			remark = Utils.pasteStr(remark);
			String rmbbank = expresssettingbean.getRmbbank();
			if (rmbbank == null || "null".equals(rmbbank)) {
				rmbbank = "";
			} else {
				rmbbank = rmbbank.trim();
			}
			rmbbank = Utils.specialReal(rmbbank);
			rmbbank = Utils.pasteStr(rmbbank);
			String rmbaccount = expresssettingbean.getRmbaccount();
			if (rmbaccount == null || "null".equals(rmbaccount)) {
				rmbaccount = "";
			} else {
				rmbaccount = rmbaccount.trim();
			}
			rmbaccount = Utils.specialReal(rmbaccount);
			rmbaccount = Utils.pasteStr(rmbaccount);
			String bankds = expresssettingbean.getBankds();
			if (bankds == null || "null".equals(bankds)) {
				bankds = "";
			} else {
				bankds = bankds.trim();
			}
			bankds = Utils.specialReal(bankds);
			bankds = Utils.pasteStr(bankds);
			String accountds = expresssettingbean.getAccountds();
			if (accountds == null || "null".equals(accountds)) {
				accountds = "";
			} else {
				accountds = accountds.trim();
			}
			accountds = Utils.specialReal(accountds);
			accountds = Utils.pasteStr(accountds);

			// The key in the where clause gets only pasteStr, while the data values got
			// specialReal as well.
			strSql = "update tbt_expressseting set c_expressname='" + expressname + "',c_expressadd='" + expressadd + "',c_pos='" + pos + "',c_conman='" + conman + "',c_conmbl='" + conmbl
					+ "',c_contel='" + contel + "',c_tratel='" + tratel + "',c_eml='" + eml + "',c_web='" + web + "',c_remark='" + remark + "',c_rmbbank='" + rmbbank + "',c_rmbaccount='" + rmbaccount
					+ "',c_bankds='" + bankds + "',c_accountds='" + accountds + "'" + "  where c_seqno=" + "'" + Utils.pasteStr(seqno) + "'";

			return flag = dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			// The handled error text is built before logging, and the log records the raw
			// exception message.
			String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
			log.writeLog("ERROR", "", "", "FreiInfoBean", "updExpressseting", ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	/***************************************************************************
	 * Description : 删除快递设置数据
	 * 
	 * @throws EJBException
	 * @return boolean
	 **************************************************************************/
	public boolean delExpresssetting(String seqno) {
		// Deletes the setting with c_seqno equal to seqno and returns execUpdate's result. Unlike
		// getOneExpresssetting there is no isnull here, so an empty seqno does not match rows
		// whose c_seqno is null.
		DBManipulation1 dbManipulation = null;
		boolean flag = false;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");

			strSql = "delete from tbt_expressseting where c_seqno=" + "'" + Utils.pasteStr(seqno) + "'";

			return flag = dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			// Same error path as the insert and update: the statement is printed, the raw message
			// logged, and the handled text thrown.
			String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
			log.writeLog("ERROR", "", "", "FreiInfoBean", "delExpresssetting", ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally {
			try {
				// Skipped when the DBManipulation1 constructor failed. Any disconnect error is
				// ignored.
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
