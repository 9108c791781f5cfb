/*
 * Reads, replaces and validates the rows of tba_splgoocod that belong to one c_splcod value, and
 * renders those rows as grid XML for a UI. Every public method opens its own DBManipulation1 or
 * pooled Connection, builds SQL by concatenating inputs passed through Utils.pasteStr, and
 * releases the connection in finally; failures are logged and rethrown as EJBException.
 * getOneGoodSplByXML gathers permissions, options and column metadata from the bean fields, then
 * calls getGesgoocod for the rows, which also prepares image files on disk. updSplgoocod and
 * updGesGd both rewrite the stored rows and may copy values onto tba_goocod.
 */
package trade.baseinfo;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import factoryquoteprice.Factoryaskprice;

import foreignbean.Cursys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.naming.InitialContext;

import salmng.ExceptionHandle;

/**
 * 供应商产品业务类
 */
public class SplGoodSet {
	/**
	 * Helper beans are created once by the constructor and shared by every call on this instance;
	 * the XML builder and updGesGd rely on them for permission lists, option values, column
	 * layouts and code lists.
	 */
	Logger log = new Logger();
	UsrPrmSesEJBBean usrPrmSesEJB=null;
	CodSetSesFBean codSetSesF=null;
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB=null;
	CdsSesEJBBean cdsSesEJB = null;
	/**
	 * 供应商产品业务类构造函数
	 */
	public SplGoodSet() {
		try {
			// The new context is discarded; a failure while creating it still lands in the catch
			// below and aborts construction.
			new InitialContext();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			codSetSesF = new CodSetSesFBean();
			modSes = new ModSesBean();
			optSesEJB=new OptSesEJBBean();
			// Runs once, with three empty arguments, before any option lookup is made through
			// optSesEJB.
			optSesEJB.setService("","","");
			cdsSesEJB = new CdsSesEJBBean();
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GoodSet", "GoodSet()", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}

	/**
	 * 功能描述： 根据供应商编码获取对应供应商的产品
	 * @param splcod:供应商编码
	 * @return 返回HashMap 其中Record 为record记录集合 allcount为返回记录的总数
	 */
	public HashMap getSplgoocod(String splcod) {
		// The result map holds "Record", a list of 17-element row lists, and "allCount", the row
		// count as a String.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		int count = 0;
		try {
			dbManipulation = new DBManipulation1("usr");
			// A null code becomes an empty string; otherwise it is trimmed before it goes through
			// Utils.pasteStr and into the SQL text.
			if (splcod == null) {
				splcod = "";
			} else {
				splcod = splcod.trim();
			}
			splcod = Utils.pasteStr(splcod);
			// The first column is 'Y' when tba_goocod.c_splnum equals the requested code, else
			// 'N'; isnull maps a missing value to '', so an empty code matches it. The *= operator
			// is the Transact-SQL left outer join, so rows without a tba_goocod match still come
			// back, with null gd columns.
			strSql = "select if(isnull(gd.c_splnum,'')='" + splcod
					+ "')then 'Y' else 'N' endif,"
					+ "sgd.c_goonum,sgd.c_splgoonum,gd.c_goonam,sgd.c_price,"
					+ "sgd.c_periods,sgd.c_remark,sgd.c_largeqprice,sgd.c_moq,sgd.c_usefullife,"
					+ "sgd.c_splgoonam,sgd.c_unit,sgd.c_standard,sgd.c_modemqty,"
					+ "sgd.c_ex0,sgd.c_ex1,sgd.c_ex2 "
					+ " from tba_splgoocod as sgd,tba_goocod as gd"
					+ " where sgd.c_goonum*=gd.c_goonum"
					+ " and sgd.c_splcod=" + "'" + splcod + "'";
			// 17 is the column count handed to execSQL and must match the 17 selected expressions;
			// each returned element is an ArrayList of column values.
			al_Tmp = dbManipulation.execSQL(strSql, 17);
			Iterator it = al_Tmp.iterator();
			// Copies the 17 columns of each row into a fresh list, so count ends equal to the
			// number of rows; an empty result gives an empty "Record" list and "0".
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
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
				arraylist.add(al);
				count++;
			}
			hm.put("Record", arraylist);
			hm.put("allCount", String.valueOf(count));

		} catch (Exception ex) {
			// Logs the SQL text, not the exception message, so the failing statement can be
			// reproduced.
			log.writeLog("ERROR", "", "", "SplGoodSet", "getSplgoocod()",strSql);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				// If the DBManipulation1 constructor threw, dbManipulation is still null here and
				// the resulting exception is caught and only printed.
				dbManipulation.disConnect();
				}catch(Exception ex){
					System.out.println("SplGoodSet---->getSplgoocod:关闭数据库失败:"+ex.getMessage());
				}
		}
		return hm;
	}

	/**
	 * 功能描述： 更新供应商产品
	 */
	public void updSplgoocod(String splcod, String splnam,
			String[] goonums, String[] splgoonums, String[] prices,
			String[] periodss, String[] usefullifes, String[] moqs,
			String[] largeqprices, String[] remarks, String[] splflags,
			String[] goonams,String[] splgoonams, String[] units,String[] standards,
			String[] modemqtys, String[] ex0s,String[] ex1s, String[] ex2s
			,String[] packmodes,String[] epackmodes,String[] lengths,String[] widths
			,String[] heights,String[] netweights,String[] grossweights,String[] packsizes
				){
		// All the arrays are parallel and indexed by goonums; any non-null array shorter than
		// goonums throws ArrayIndexOutOfBoundsException, which ends up as an EJBException.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		// These values are declared outside the loop, so when an array argument is null its value
		// keeps what the previous row set, or this initial default on the first row.
		String goonum = "";
		String goonam = "";
		String splgoonum = "";
		String price = "";
		String periods = "";
		String usefullife = "";
		String moq = "";
		String largeqprice = "";
		String remark = "";
		String splgoonam = "";
		String unit = "";
		String standard = "";
		String modemqty = "";
		String ex0 = "";
		String ex1 = "";
		String ex2 = "";
		String packmode = "";
		String epackmode = "";
		String length = "";
		String width = "";
		String height = "";
		String netweight = "";
		String grossweight = "";
		String packsize = "";
		String strSql = "";
		String strSqlSel = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (splcod == null) {
				splcod = "";
			} else {
				splcod = splcod.trim();
			}
			if (splnam == null) {
				splnam = "";
			} else {
				splnam = splnam.trim();
			}
			splnam = Utils.pasteStr(splnam);
			// splcodSql is the form used in SQL text; the plain trimmed splcod is kept for the
			// comparison against tba_goocod.c_splnum further down.
			String splcodSql = Utils.pasteStr(splcod);
			//删除没勾选的
			String str1="";
			// First pass builds the list of keys to keep: each goonum and splgoonum concatenated,
			// joined by "','". Example: goonums {"A1","B2"} with splgoonums {"x","y"} gives
			// "A1x','B2y','".
			if (goonums != null) {
				for (int i = 0; i < goonums.length; i++) {
					goonum = goonums[i];
					if (goonum == null) {
						goonum = "";
					} else {
						goonum = Utils.pasteStr(goonum);
						goonum = goonum.trim();
					}
					if (splgoonums != null) {
						splgoonum = splgoonums[i];
						if (splgoonum == null) {
							splgoonum = "";
						} else {
							splgoonum = Utils.pasteStr(splgoonum);
							splgoonum = splgoonum.trim();
						}
					}
					str1 += (goonum + splgoonum) + "','";
				}
			}
			// Drops the trailing 3-character separator, so the example becomes "A1x','B2y" and the
			// SQL reads not in ('A1x','B2y'). With no goonums str1 stays empty and only rows whose
			// concatenated key is empty survive the delete.
			if(str1.length() >=3){
				str1 = str1.substring(0,str1.length()-3);
			}
			// Runs before the upserts so that stored rows for this code whose c_goonum+c_splgoonum
			// is not among the submitted keys are removed; the concatenation here must match the
			// key built above.
			strSql = "delete tba_splgoocod where c_splcod='" + splcodSql
					+"' and c_goonum+c_splgoonum not in ('" + str1
					+ "')";
			dbManipulation.execUpdate(strSql);
			// Second pass upserts each submitted row and keeps tba_goocod in step where this code
			// is recorded there.
			if (goonums != null) {
				for (int i = 0; i < goonums.length; i++) {
					goonum = goonums[i];
					if (goonum == null) {
						goonum = "";
					} else {
						goonum = Utils.pasteStr(goonum);
						goonum = goonum.trim();
					}
					if (goonams != null) {
						goonam = goonams[i];
						if (goonam == null) {
							goonam = "";
						} else {
							goonam = Utils.pasteStr(goonam);
							goonam = goonam.trim();
						}
					}
					if (splgoonums != null) {
						splgoonum = splgoonums[i];
						if (splgoonum == null) {
							splgoonum = "";
						} else {
							splgoonum = Utils.pasteStr(splgoonum);
							splgoonum = splgoonum.trim();
						}
					}
					if (prices != null) {
						price = prices[i];
						if (price == null) {
							price = "";
						} else {
							price = Utils.pasteStr(price);
							price = price.trim();
						}
					}
					// Empty numeric fields are stored as "0" rather than as empty strings.
					if("".equals(price)){
						price = "0";
					}
					if (periodss != null) {
						periods = periodss[i];
						if (periods == null) {
							periods = "";
						} else {
							periods = Utils.pasteStr(periods);
							periods = periods.trim();
						}
					}
					if("".equals(periods)){
						periods = "0";
					}
					// A null or blank date becomes 1900-01-01, which the XML output later shows as
					// an empty cell.
					if (usefullifes != null) {
						usefullife = usefullifes[i];
						if (usefullife == null||usefullife.trim().equals("")) {
							usefullife = "1900-01-01";
						} else {
							usefullife = Utils.pasteStr(usefullife);
							usefullife = usefullife.trim();
						}
					}
					// Covers a null usefullifes array on the first row, where usefullife still
					// holds its initial empty string.
					if (usefullife == null||usefullife.trim().equals("")) {
						usefullife = "1900-01-01";
					}
					// Timestamp.valueOf needs the yyyy-mm-dd form here; any other text throws
					// IllegalArgumentException, which stops the loop at this row and is rethrown
					// as EJBException.
					Timestamp date_usefullife=Timestamp.valueOf(usefullife+" 00:00:00.0");
					if (moqs != null) {
						moq = moqs[i];
						if (moq == null) {
							moq = "";
						} else {
							moq = Utils.pasteStr(moq);
							moq = moq.trim();
						}
					}
					if("".equals(moq)){
						moq = "0";
					}
					if (largeqprices != null) {
						largeqprice = largeqprices[i];
						if (largeqprice == null) {
							largeqprice = "";
						} else {
							largeqprice = Utils.pasteStr(largeqprice);
							largeqprice = largeqprice.trim();
						}
					}
					if("".equals(largeqprice)){
						largeqprice = "0";
					}
					if (remarks != null) {
						remark = remarks[i];
						if (remark == null) {
							remark = "";
						} else {
							remark = Utils.pasteStr(remark);
							remark = remark.trim();
						}
					}
					if (splgoonams != null) {
						splgoonam = splgoonams[i];
						if (splgoonam == null) {
							splgoonam = "";
						} else {
							splgoonam = Utils.pasteStr(splgoonam);
							splgoonam = splgoonam.trim();
						}
					}
					if (units != null) {
						unit = units[i];
						if (unit == null) {
							unit = "";
						} else {
							unit = Utils.pasteStr(unit);
							unit = unit.trim();
						}
					}
					if (standards != null) {
						standard = standards[i];
						if (standard == null) {
							standard = "";
						} else {
							standard = Utils.pasteStr(standard);
							standard = standard.trim();
						}
					}
					if (modemqtys != null) {
						modemqty = modemqtys[i];
						if (modemqty == null) {
							modemqty = "";
						} else {
							modemqty = Utils.pasteStr(modemqty);
							modemqty = modemqty.trim();
						}
					}
					if (ex0s != null) {
						ex0 = ex0s[i];
						if (ex0 == null) {
							ex0 = "";
						} else {
							ex0 = Utils.pasteStr(ex0);
							ex0 = ex0.trim();
						}
					}
					if (ex1s != null) {
						ex1 = ex1s[i];
						if (ex1 == null) {
							ex1 = "";
						} else {
							ex1 = Utils.pasteStr(ex1);
							ex1 = ex1.trim();
						}
					}
					if (ex2s != null) {
						ex2 = ex2s[i];
						if (ex2 == null) {
							ex2 = "";
						} else {
							ex2 = Utils.pasteStr(ex2);
							ex2 = ex2.trim();
						}
					}
					// The packing modes stay empty when missing, while the dimensions and weights
					// below default to "0"; these six values are trimmed before Utils.pasteStr,
					// the others after it.
					if (packmodes != null) {
						packmode = packmodes[i];
						if (packmode == null||packmode.equals("")) {
							packmode = "";
						} else {
							packmode = Utils.pasteStr(packmode);
							packmode = packmode.trim();
						}
					}
					if (epackmodes != null) {
						epackmode = epackmodes[i];
						if (epackmode == null||epackmode.equals("")) {
							epackmode = "";
						} else {
							epackmode = Utils.pasteStr(epackmode);
							epackmode = epackmode.trim();
						}
					}
					if (lengths != null) {
						length = lengths[i];
						if (length == null||length.equals("")) {
							length = "0";
						} else {
							length = Utils.pasteStr(length.trim());
						}
					}
					if (widths != null) {
						width = widths[i];
						if (width == null||width.equals("")) {
							width = "0";
						} else {
							width = Utils.pasteStr(width.trim());
						}
					}
					if (heights != null) {
						height = heights[i];
						if (height == null||height.equals("")) {
							height = "0";
						} else {
							height = Utils.pasteStr(height.trim());
						}
					}
					if (netweights != null) {
						netweight = netweights[i];
						if (netweight == null||netweight.equals("")) {
							netweight = "0";
						} else {
							netweight = Utils.pasteStr(netweight.trim());
						}
					}
					if (grossweights != null) {
						grossweight = grossweights[i];
						if (grossweight == null||grossweight.equals("")) {
							grossweight = "0";
						} else {
							grossweight = Utils.pasteStr(grossweight.trim());
						}
					}
					if (packsizes != null) {
						packsize = packsizes[i];
						if (packsize == null||packsize.equals("")) {
							packsize = "0";
						} else {
							packsize = Utils.pasteStr(packsize.trim());
						}
					}
					// Looks up the row by c_splcod, c_goonum and c_splgoonum to choose between the
					// update and the insert below.
					ArrayList al_TmpSel = new ArrayList();
					strSqlSel = "select 1 from tba_splgoocod where c_splcod='" + splcodSql
					+ "' and c_goonum = '"+goonum+"' and c_splgoonum = '"+splgoonum+"'";
					al_TmpSel = dbManipulation.execSQL(strSqlSel,1);
					if (al_TmpSel.size()>0){
						// The update rewrites every column, including the two key columns with the
						// same values used in the where clause.
						strSql = "update tba_splgoocod set c_splnam = '"+splnam+"',"
								+"c_splgoonum = '"+splgoonum+"',"
								+"c_goonum = '"+goonum+"',"
								+"c_moq = '"+moq+"',"
								+"c_periods = '"+periods+"',"
								+"c_usefullife = '"+date_usefullife+"',"
								+"c_remark = '"+remark+"',"
								+"c_price = '"+price+"',"
								+"c_largeqprice = '"+largeqprice+"',"
								+"c_goonam = '"+goonam+"',"
								+"c_splgoonam = '"+splgoonam+"',"
								+"c_unit = '"+unit+"',"
								+"c_standard = '"+standard+"',"
								+"c_modemqty = '"+modemqty+"',"
								+"c_ex0 = '"+ex0+"',"
								+"c_ex1 = '"+ex1+"',"
								+"c_ex2 = '"+ex2+"'"
								+",c_packmode='"+packmode+"'"
								+",c_epackmode='"+epackmode+"'"
								+",c_length='"+length+"'"
								+",c_width='"+width+"'"
								+",c_height='"+height+"'"
								+",c_netweight='"+netweight+"'"
								+",c_grossweight='"+grossweight+"'"
								+",c_packsize='"+packsize+"'"
						+" where c_splcod='" + splcodSql
						+"' and c_goonum = '"+goonum+"' and c_splgoonum = '"+splgoonum+"'";
					}else{
						// The value list follows the column list order exactly; date_usefullife is
						// concatenated through Timestamp.toString, giving the date followed by "
						// 00:00:00.0".
						strSql = "insert into tba_splgoocod(c_splcod,c_splnam,c_splgoonum,c_goonum,c_moq,c_periods,c_usefullife,"
								+"c_remark,c_price,c_largeqprice,c_goonam,c_splgoonam,c_unit,c_standard,c_modemqty,c_ex0,c_ex1,c_ex2"
								+",c_packmode,c_epackmode,c_length,c_width,c_height,c_netweight,c_grossweight,c_packsize"
								+") values ('"
								+ splcodSql
								+ "','"
								+ splnam
								+ "','"
								+ splgoonum
								+ "','"
								+ goonum
								+ "','"
								+ moq
								+ "','"
								+ periods
								+ "','"
								+ date_usefullife
								+ "','"
								+ remark
								+ "','"
								+ price
								+ "','"
								+ largeqprice
								+ "','"
								+ goonam
								+ "','"
								+ splgoonam
								+ "','"
								+ unit
								+ "','"
								+ standard
								+ "','"
								+ modemqty
								+ "','"
								+ ex0
								+ "','"
								+ ex1
								+ "','"
								+ ex2
								+ "','"
								+packmode+"','"
								+ epackmode+"','"
								+ length+"','"
								+ width+"','"
								+ height+"','"
								+ netweight+"','"
								+ grossweight+"','"
								+ packsize
								+ "')";
					}
					dbManipulation.execUpdate(strSql);
					//如供应商为该产品的主供应商,则更新产品资料的一些信息
					strSql="select c_splnum from tba_goocod where c_goonum='"+goonum+"'";
					al_Tmp=dbManipulation.execSQL(strSql,1);
					if(al_Tmp.size()>0){
						String tmp_splnum="";
						// A null or empty stored code becomes "", which only matches an empty
						// splcod.
						if(((ArrayList)al_Tmp.get(0)).get(0)==null||((ArrayList)al_Tmp.get(0)).get(0).equals("")){
							tmp_splnum="";
						}else{
							tmp_splnum=((ArrayList)al_Tmp.get(0)).get(0).toString().trim();
						}
					
						// Compares with the trimmed splcod before Utils.pasteStr, while the update
						// writes splcodSql; c_refpurpri receives price and c_splmoq receives moq.
						if(tmp_splnum.equals(splcod.trim())){
							strSql="update tba_goocod set c_splnum='"+splcodSql+"',c_splnam='"+splnam+"'"
								+",c_splgoonum='"+splgoonum+"',c_largeqprice='"+largeqprice+"',c_splmoq='"+moq+"'"
								+",c_periods='"+periods+"',c_refpurpri='"+price+"'"
								+" where c_goonum='"+goonum+"'";
							dbManipulation.execUpdate(strSql);
						}
					}
				}
			}
		} catch (Exception ex) {
			// strSql holds the last statement built, so the log shows the statement that was in
			// progress or had just run.
			log.writeLog("ERROR", "", "", "SplGoodSet", "updSplgoocod()",strSql);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				dbManipulation.disConnect();
				}catch(Exception ex){
					System.out.println("SplGoodSet---->updSplgoocod:关闭数据库失败:"+ex.getMessage());
				}
		}
	}

	/**
	 * 功能描述： 根据供应商编码、名称、电话或邮箱查看重复项
	 * @return String 1.表示编码重复 2.表示名称重复 3.表示联系电话重复 4.表示tratel重复 5.表示邮箱重复 空则没重复
	 */
	public String splNamdupchk(String splnum,String splnam,String contel,String tratel,String eml,String opt) {
		// Returns "" when nothing conflicts, otherwise one code from "1" to "5"; opt "add" treats
		// any match as a conflict, other values ignore matches on the code itself.
		DBManipulation1 DBManipulation11 = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		ArrayList al_Tmp4 = new ArrayList();
		ArrayList al_Tmp5 = new ArrayList();
		ArrayList al_Tmp6 = new ArrayList();
		ArrayList al_Tmp7 = new ArrayList();
		String result = "";
		String strSql = "";
		String strSql2 = "";
		String strSql3 = "";
		String strSql4 = "";
		String strSql5 = "";

		try {
			DBManipulation11 = new DBManipulation1("usr");
			// Each value goes through Utils.specialReal and then Utils.pasteStr before use in SQL;
			// splnum itself is only passed through Utils.pasteStr.
			splnam = Utils.specialReal(splnam);
			splnam = Utils.pasteStr(splnam);
			contel = Utils.specialReal(contel);
			contel = Utils.pasteStr(contel);
			tratel = Utils.specialReal(tratel);
			tratel = Utils.pasteStr(tratel);
			eml = Utils.specialReal(eml);
			eml = Utils.pasteStr(eml);
			String splnumSql = Utils.pasteStr(splnum == null ? "" : splnum);
			// Several addresses may arrive separated by ";"; empty pieces from the split are
			// skipped when the email conditions are built.
			String[] emls = eml.split(";") ;
			// The name query always runs, even for an empty name.
			strSql = "select c_splnum,c_splnam from tba_splcod where c_splnam='"+splnam+"'";
			al_Tmp = DBManipulation11.execSQL(strSql, 1);

			// Without a value al_Tmp2 stays an empty list, so the "3" check below never fires.
			if (contel != null && !contel.equals("")){
				strSql2 = "select c_splnum,c_splnam from tba_splcod where c_contel='"+contel+"'";
				al_Tmp2= DBManipulation11.execSQL(strSql2,1);
			}

				// This query runs even for an empty value; its result is only used when tratel is
				// non-empty.
				strSql3 = "select c_splnum,c_splnam from tba_splcod where c_tratel='"+tratel+"'";
				al_Tmp3= DBManipulation11.execSQL(strSql3,1);
				//供应商除自身外查重复邮箱
				strSql4 = "select c_splnum,c_splnam from tba_splcod where c_splnum <> '"+splnumSql+"' and (1<>1 ";
			for( int i=0;i<emls.length;i++){
				if(!"".equals(emls[i])){
					strSql4 += " or c_eml='"+emls[i]+"' or c_othereml='"+emls[i]+"'";
				}
			}
			strSql4 += ")";
			al_Tmp4 = DBManipulation11.execSQL(strSql4, 1);

			  //同供应商联系人里的邮箱
			strSql4 = "select c_splnum from tba_splconman where 1<>1 ";
			for( int i=0;i<emls.length;i++){
				if(!"".equals(emls[i])){
					strSql4 += " or c_eml='"+emls[i]+"' or c_othereml='"+emls[i]+"' or lower(c_othereml) like lower('"+emls[i]+";%') "
							+ "or lower(c_othereml) like lower('%;"+emls[i]+";%') or lower(c_othereml) like lower('%;"+emls[i]+"') ";
				}
			}
			al_Tmp6 = DBManipulation11.execSQL(strSql4, 1);

			//客户及客户联系人里的邮箱
			strSql4 = "select 1 FROM  tba_gescod as g  left join tba_gesconman as c on c.c_gesnum = g.c_gesnum "
					+ "where g.c_gesnum<>isnull((select c_gesnum from tba_splcod where c_splnum='"+splnumSql+"'),'') and (1<>1 ";
			for( int i=0;i<emls.length;i++){
				if(!"".equals(emls[i])){
					strSql4 += " or lower(c.c_eml)=lower('"+emls[i]+"') or lower(c.c_othereml)=lower('"+emls[i]+"') "
							+ "or lower(c.c_othereml) like lower('"+emls[i]+";%') or lower(c.c_othereml) like lower('%;"+emls[i]+";%') "
							+ "or lower(c.c_othereml) like lower('%;"+emls[i]+"') "
							+ " or lower(g.c_eml)=lower('"+emls[i]+"') or lower(g.c_gesothereml)=lower('"+emls[i]+"') "
							+ "or lower(g.c_gesothereml) like lower('"+emls[i]+";%') or lower(g.c_gesothereml) like lower('%;"+emls[i]+";%') "
							+ "or lower(g.c_gesothereml) like lower('%;"+emls[i]+"') ";
				}
			}
			strSql4 += ")";
			al_Tmp7 = DBManipulation11.execSQL(strSql4, 1);

			strSql5 = "select c_splnum,c_splnam from tba_splcod where c_splnum='"+splnumSql+"'";
			al_Tmp5 = DBManipulation11.execSQL(strSql5, 1);
			// Checks run from "5" down to "1" and each later match overwrites result, so the
			// lowest-numbered conflict wins; for example a duplicate name plus a duplicate email
			// returns "2".
			if(al_Tmp4.size() >0 ||al_Tmp6.size() >0||al_Tmp7.size()>0) {result = "5";}
			// For opt other than "add", only the first returned row is compared with splnum, so a
			// match counts only when that row carries a different code; a null opt throws and is
			// rethrown as EJBException.
			if (tratel != null && !tratel.equals("") && al_Tmp3.size() > 0)  {
				if (opt.equals("add")) {
					result = "4";
				} else {
					if (!((ArrayList)al_Tmp3.get(0)).get(0).toString().trim().equals(splnum)) {
						result = "4";
					}
				}
			}
			if (contel != null && !contel.equals("") && al_Tmp2.size() > 0) {
				if (opt.equals("add")) {
					result = "3";
				} else {
					if (!((ArrayList)al_Tmp2.get(0)).get(0).toString().trim().equals(splnum)) {
						result = "3";
					}
				}
			}
			if (al_Tmp.size() > 0) {
				if (opt.equals("add")) {
					result = "2";
				} else {
					if (!((ArrayList)al_Tmp.get(0)).get(0).toString().trim().equals(splnum)) {
						result = "2";
					}
				}
			}
			// With opt "add" an existing code ends the check at once with "1".
			if (splnum != null && !splnum.equals("") && al_Tmp5.size() > 0) {
				if (opt.equals("add")) {
					result = "1";
					return result;
				} else {
					if (!((ArrayList)al_Tmp5.get(0)).get(0).toString().trim().equals(splnum)) {
						result = "1";
					}
				}
			}
		} catch (Exception ex) {
			// All five statements are logged because any of them may be the failing one; strSql4
			// holds whichever email query was built last.
			log.writeLog("ERROR", "", "", "SplGoodSet", "splNamdupchk", strSql);
			log.writeLog("ERROR", "", "", "SplGoodSet", "splNamdupchk", strSql2);
			log.writeLog("ERROR", "", "", "SplGoodSet", "splNamdupchk", strSql3);
			log.writeLog("ERROR", "", "", "SplGoodSet", "splNamdupchk", strSql4);
			log.writeLog("ERROR", "", "", "SplGoodSet", "splNamdupchk", strSql5);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();
				}catch(Exception ex){
					System.out.println("SplGoodSet---->splNamdupchk:关闭数据库失败:"+ex.getMessage());
				}
		}
		return result;
	}
	/**
	 * 功能描述：取得供应商产品的显示列及对应产品数据
	 */
	public HashMap excSplGooEx(String dbURL,String splcod){
		// Returns "colnumList" (pairs of column name and the procedure's fourth column),
		// "splgooList" (rows of values in that column order) and "allCount", which is the column
		// count, not the row count.
		String strSql="";
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList colnumList = new ArrayList();
		ArrayList splgooList = new ArrayList();
		String strColnum="";
		String modnum="splgoocod";
		int count=0;
		HashMap hm = new HashMap();
		Connection connection = null;
		// Two connections are used: a pooled "enter" connection for the column definitions and a
		// DBManipulation1 for the data.
		DBConnectionManager manager = DBConnectionManager.getInstance();
		try{
			connection = manager.getConnection("enter", dbURL);
			// The procedure lists the configured columns for module "splgoocod"; column 2 of its
			// result is the column name.
			CallableStatement cs = connection.prepareCall("{call DBA.entsp_tsmoddspqry_selByModnumAndDsplbl(?)}");
			cs.setString(1, modnum);
			ResultSet rs = cs.executeQuery();
			String strRs = "";
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				strRs = rs.getString(2).trim();
				// c_pic is read from tba_goocod as b.c_gooimg; every other column is read from
				// tba_splgoocod as a.
				if (!strRs.equals("c_pic")){
					strColnum += "a."+strRs+",";
				}else{
					strColnum += "b.c_gooimg ,";
				}
				listTmp.add(strRs);
				listTmp.add(rs.getString(4));
				colnumList.add(listTmp);
				// count ends as the number of configured columns and sizes both the execSQL call
				// and each row list.
				count++;
			}
			rs.close();
			cs.close();
			dbManipulation = new DBManipulation1("usr",dbURL);
			// With no configured columns the query falls back to c_goonum, but count stays 0, so
			// each product comes back as an empty list.
			if (strColnum.equals("")){
				strColnum = "c_goonum,";
			}
			// Strips the trailing comma; for example columns c_goonum and c_pic give
			// "a.c_goonum,b.c_gooimg ".
			int index=strColnum.lastIndexOf(",");
			strColnum=strColnum.substring(0, index);
			strSql="SELECT "+strColnum+" FROM tba_splgoocod a left join tba_goocod b on a.c_goonum=b.c_goonum where c_splcod = '"+Utils.pasteStr(splcod == null ? "" : splcod)+"'";
			al_Tmp = dbManipulation.execSQL(strSql,count);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()){
				ArrayList al = new ArrayList();
				al_Tmp2=(ArrayList)it.next();
				for (int i=0;i<count;i++){
					al.add(al_Tmp2.get(i));
				}
				splgooList.add(al);
			}
			hm.put("colnumList", colnumList);
			hm.put("splgooList", splgooList);
			hm.put("allCount", String.valueOf(count));
			// Returning inside try still runs finally, which releases both connections.
			return hm;
		}catch(Exception ex){
			System.out.println("SplGoodSet-->excSplGooEx-->strSql:"+strSql);
			log.writeLog("ERROR","","","SplGoodSet","excSplGooEx()",strSql);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				// The null checks let a failure before either connection is opened skip the
				// matching release.
				if (dbManipulation != null){
					dbManipulation.disConnect();
				}
				if (connection != null){
					manager.freeConnection("enter", connection);
				}
			}catch(Exception ex){
				System.out.println("SplGoodSet-->excSplGooEx():关闭数据库失败:"+ex.getMessage());
			}
		}

	}


	/**
	 * 功能描述：根据供应商的编码返回其附属资料产品信息
	 * @param tenantID, usr_id ,splnum
	 * @return StringBuffer XML 格式的资料
	 */
	public StringBuffer getOneGoodSplByXML(String tenantID,String usr_id
			,String splnum) {
		StringBuffer strXML = new StringBuffer("");
		Map hm = new HashMap();
    	// An empty or null tenant falls back to "DBA", the schema used throughout.
    	tenantID = tenantID==null||"".equals(tenantID)?"DBA":tenantID.trim();
		usr_id = usr_id==null?"":usr_id.trim();
		splnum = splnum==null?"":splnum.trim();
		int picnum = 0;
		try {
			Cursys cursys_hm = new Cursys();
			HashMap hmcursys = new HashMap();
			ArrayList alcursys = null;
			// The "partRecord" list supplies the options of a c_cursys drop-down; the first
			// element of each entry is used as both value and text.
			hmcursys = cursys_hm.getCursysList();
			if(hmcursys != null){
				alcursys = (ArrayList) hmcursys.get("partRecord");
			}
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">供应商产品信息</item>");
			strXML.append("</metadata>");
			//判断当前用户是否为系统管理员
			String sysflag = "N";
			Vector v = new Vector();
			// sysflag is "Y" when usr_id appears, after trimming, in the user list returned for
			// "systemadmin".
			v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin",new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}
			// Defaults to "zh-cn"; only "en-us" switches labels to English below.
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			//判断当前用户是否为供应商主管
			String controlflag = "N";
			// controlflag is "Y" when usr_id is in the "splcontroller" list; it widens isMe here
			// and the product list in getGesgoocod.
			Vector vy = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "splcontroller",new Character('U'));
			for (int h = 0; h < vy.size(); h++) {
				if (vy.get(h).toString().trim().equals(usr_id)) {
					controlflag = "Y";
					break;
				}
			}

			//价格精度
			String ITEMPRICEDECDIGITS = optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
			if(ITEMPRICEDECDIGITS != null && !ITEMPRICEDECDIGITS.equals("")){
				ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
			}else{
				ITEMPRICEDECDIGITS ="2";
			}

			//查询访问权限
			String isAdd = usrPrmSesEJB.getOneModprm(usr_id, "A0314", "c_add");//添加
			String isUpd = usrPrmSesEJB.getOneModprm(usr_id, "A0314", "c_upd");//修改
			String isDel = usrPrmSesEJB.getOneModprm(usr_id, "A0314", "c_del");//删除

			//当前用户是否是指定员工列表中的一员
			String fgstfnum = codSetSesF.getfgstfnum(splnum) ;
			String stfnum ="";
			String stfnam ="";

			// The active-user list is flat with four entries per user: index i is the user id, i+1
			// gives stfnam and i+2 gives stfnum.
			List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			if (!"".equals(usr_id)) {
				for (int i = 0; i < usrLst1.size(); i = i + 4) {
					if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
						stfnam = ((String) usrLst1.get(i + 1)).trim();
						stfnum = ((String) usrLst1.get(i + 2)).trim();
						break;
					}
				}
			}
			//是否拥有权限
			String isMe = "Y";
			if (!"Y".equals(controlflag)) {
				if(!"T".equals(isUpd)){
					if ((","+fgstfnum+",").contains(","+stfnum+",")) {
						isMe = "Y";
					} else {
						isMe = "N";
					}
				}
			}
			strXML.append("<setting>");
			strXML.append("<item name=\"isAdd\">" + isAdd + "</item>");
			strXML.append("<item name=\"isUpd\">" + isUpd + "</item>");
			strXML.append("<item name=\"isMe\">" + isMe + "</item>");
			strXML.append("<item name=\"controlflag\">" + controlflag + "</item>");
			strXML.append("<item name=\"isDel\">" + isDel + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"ITEMPRICEDECDIGITS\">" + ITEMPRICEDECDIGITS + "</item>");
			strXML.append("</setting>");

			strXML.append("<metadata category=\"form\">");

			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			// The leading checkbox column has no metadata entry; each row writes "<cell>0</cell>"
			// for it.
			if (language.equals("en-us")) {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">choose</column>");
			} else {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}
			// Column metadata rows for "splgoocod" with c_openflg Y or 1, ordered by c_qryord; the
			// indexes read below are 12 name, 1 default label, 2 current label, 21 English label,
			// 3 display flag, 15 input type, 16 data type, 17 edit flag, 18 width and 22 code list
			// id.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,
					"splgoocod", "c_qryord", "",
					" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", "");
			String c_colnum="";
			String c_coldftnam="";
			String c_colcurnam="";
			String c_dsplbl="";
			String c_inputtyp="";
			String c_datatyp="";
			String c_editflg="";
			String c_length="";
			String c_cdslstid="";
			String c_colenam="";
			String[] colnum_sql=new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam=((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam=((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_colenam=((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
				c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp=((ArrayList)arraylist.get(i)).get(15)==null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp=((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				// Width defaults: null gives "100", empty gives "80", and "0" becomes "*".
				c_length=((ArrayList)arraylist.get(i)).get(18)==null?"100":((ArrayList)arraylist.get(i)).get(18).toString().trim();
				c_cdslstid=((ArrayList)arraylist.get(i)).get(22)==null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();
				if (c_length.equals("")){
					c_length="80";
				}
				if (c_length.equals("0")){
					c_length="*";
				}
				// A display flag of "Y" means the column is shown, so it becomes hideFlag "false".
				if (c_dsplbl.equals("Y")){
					c_dsplbl="false";
				}else{
					c_dsplbl="true";
				}
				//组装查询sql
				colnum_sql[i] = "sp."+c_colnum;
				//组装列设置
				if (c_editflg.equals("Y")){
					if (c_inputtyp.equals("S")){
						c_inputtyp = "co";
					}else if (c_inputtyp.equals("T")){
						c_inputtyp = "ed";
					}else if (c_inputtyp.equals("D")){
						c_inputtyp = "calendar";
					}else if (c_inputtyp.equals("C")){
						c_inputtyp = "ch";
					}else if (c_inputtyp.equals("R")){
						c_inputtyp = "ra";
					}else if (c_inputtyp.equals("I")){
						c_inputtyp = "img";
					}else {
						c_inputtyp = "ed";
					}
				}else {
					c_inputtyp = "ro";
				}
				if (c_datatyp.equals("C")){
					c_datatyp = "str";
				}else if(c_datatyp.equals("N")){
					c_datatyp = "int";
				}else {
					c_datatyp="na";
				}
				// The c_goonum column always becomes "oWin", overriding the edit mapping.
				if(c_colnum.equals("c_goonum")){//货号(挂商品属性)
					c_inputtyp = "oWin";
				}

				if(language.equals("en-us") && !c_colenam.equals("")){
					c_colcurnam = c_colenam;
				}
				// picnum remembers the c_pic column index, the last one if several; without a
				// c_pic column it stays 0 and the pic userdata repeats the first column.
				if (c_colnum.equals("c_pic")){//图片列
					picnum = i;
					strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"img\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam));
				}else{
					strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam));
				}
				// Drop-downs get options: c_cursys from the currency list, any other column from
				// its code list, whose flat result has four entries per item and uses entry j+1 as
				// both value and text.
				if (c_inputtyp.equals("co")){
					if(c_colnum.equals("c_cursys")){
						if(alcursys != null){
							for(int k=0;k<alcursys.size();k++){
								strXML.append("<option value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0).toString().trim()) + "\">"+
										Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0).toString().trim()) + "</option>");
							}
						}
					}else{//组装成下拉
						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,c_cdslstid));
						if (vecterDtl.size() > 0){
							for (int j=0;j<vecterDtl.size();j=j+4){
								strXML.append("<option value=\"" + Utils.replaceCharForXml(((String) vecterDtl.get(j + 1)).trim()) + "\">"+
										Utils.specialCharForXml(((String) vecterDtl.get(j + 1)).trim()) + "</option>");
							}
						}
					}

				}
				strXML.append("</column>");
			}
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			// stfnum, not usr_id, is passed on, because getGesgoocod matches it against the
			// comma-separated c_usrspl values.
			hm =  getGesgoocod(tenantID,stfnum,splnum,colnum_sql,controlflag);//获取供应商产品
			ArrayList arlst = null;
			if (hm != null){
				arlst = (ArrayList) hm.get("Record");
			}
			int cnt = Integer.parseInt((String) hm.get("allCount"));
			if (cnt > 0){
				ArrayList al = null;
				String price = "";
				// Row ids are the current time in milliseconds plus the row index, unique within
				// one response; the same id is passed to imgedit for the picture cell.
				Date date = new Date();
				for ( int i = 0;i < cnt ;i++){
					al = (ArrayList)arlst.get(i);
					if(al == null){
						continue;
					}
					strXML.append("<row id = '" + (date.getTime()+i) + "'>");
					// The pic userdata carries the image path already prepared by getGesgoocod for
					// this row.
					strXML.append("<userdata name=\"pic\">"+Utils.specialCharForXml(al.get(picnum)==null?"":al.get(picnum).toString().trim())+"</userdata>");
					strXML.append("<cell>0</cell>");
					for (int k = 0;k < colnum_sql.length;k++){
						// The product cell uses "text^action" form, here the value followed by an
						// opendetail call with the same value; null gives an empty cell.
						if (colnum_sql[k].equals("sp.c_goonum")){
							strXML.append("<cell>"+Utils.specialCharForXml((al.get(k)==null?"":al.get(k).toString().trim()+"^opendetail(\""+al.get(k).toString().trim()+"\")"))+"</cell>");
						}else if (colnum_sql[k].equals("sp.c_pic")){
							String picPath = al.get(k)==null?"":al.get(k).toString().trim();
							// A stored path containing the none_image_gif_jpg.jpg name is replaced
							// by the shared placeholder image.
							if(picPath.indexOf("/none_image_gif_jpg.jpg")!=-1){
								picPath="/entsoft/images/none_image.gif";
							}
							if (language.equals("en-us")){
								strXML.append("<cell>"+Utils.specialCharForXml(picPath)+"^view/Modify picture^^^imgedit(\""+(date.getTime()+i)+"\")</cell>");
							}else{
								strXML.append("<cell>"+Utils.specialCharForXml(picPath)+"^查看/修改图片^^^imgedit(\""+(date.getTime()+i)+"\")</cell>");
							}
						}else if(colnum_sql[k].equals("sp.c_usefullife")
								||colnum_sql[k].equals("sp.c_splquotedate")){
							String temp = al.get(k)==null?"":al.get(k).toString().trim();
							// The 1900-01-01 value stored for a missing date, with or without its
							// time part, is shown as empty.
							if(temp.equals("1900-01-01")||temp.equals("1900-01-01 00:00:00.0")){
								temp="";
							}
							temp = Utils.emptyStrReturn10LengthTimestamp(temp);
							strXML.append("<cell>"+Utils.specialCharForXml(temp)+"</cell>");
						}else{
							strXML.append("<cell>"+Utils.specialCharForXml(al.get(k)==null?"":al.get(k).toString().trim())+"</cell>");
						}
					}
					strXML.append("</row>");
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception e) {
			// The raw message is logged, while the thrown EJBException carries the text returned
			// by ExceptionHandle.exceptionHandle.
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "SPLGoodSet","getOneGoodSplByXML", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		}
	}

	/**
	 * 功能描述： 根据供应商编码获取供应商对应供货产品
	 * @param tenantID,usr_id,splnum:供应商编码,colnum_sql:查询列,controlflag:是否主管
	 * @return 返回HashMap 其中Record 为record记录集合 allcount为返回记录的总数
	 */
	private Map getGesgoocod(String tenantID,String usr_id,String splnum,String[] colnum_sql,String controlflag) {
		// Returns "Record", rows whose values follow colnum_sql order with images turned into
		// paths and prices into rounded BigDecimal, and "allCount" as a String.
		Map hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		if(tenantID == null){
			tenantID="";
		}
		if(tenantID.equals(""))
			tenantID= "DBA";
		usr_id = usr_id == null?"":usr_id;
		splnum = splnum ==null?"":splnum.trim();
		String strSql = "";
		int count = 0;
		String img = "";
		String imgpath = "";
		String colnum = "";
		// Seeded with "''" so the in list is never empty; with no assigned products in('') matches
		// nothing unless an empty c_goonum is stored.
		String strgoonum="''";
		controlflag = controlflag==null?"N":controlflag.trim();
		// Rewrites requested names to stored columns while results stay indexed by colnum_sql:
		// "sp.c_ex35" becomes "sp.c_ex" plus its ninth character, "sp.c_ex5", and "sp.c_ex40"
		// becomes "sp.c_ex10".
		if(colnum_sql != null){
			for (int i = 0;i < colnum_sql.length;i++){
				if (colnum_sql[i].startsWith("sp.c_ex3")){//处理c_ex30-c_ex39
					colnum += colnum_sql[i].substring(0, 7)+colnum_sql[i].substring(8, 9)+",";
				}else if (colnum_sql[i].equals("sp.c_ex40")){
					colnum += "sp.c_ex10"+",";
				}else {
					colnum += colnum_sql[i]+",";
				}
			}
		}
		if(colnum.lastIndexOf(",") != -1){//去掉最后一个“,”号
			colnum=colnum.substring(0, colnum.lastIndexOf(","));
		}
		try {
	        // Root directory of the image folders used below.
	        String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");//系统文件存放根路径
	        String precision = optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
	        // Only null falls back to "2"; an empty or non-numeric value makes parseInt throw,
	        // which is rethrown as EJBException.
	        if(precision == null) {
	        	precision = "2";
	        }
	        int precision1 = Integer.parseInt(precision);
			dbManipulation = new DBManipulation1("usr",tenantID);
			// Non-controllers only see products whose c_usrspl, a single value or a
			// comma-separated list, contains usr_id exactly.
			if (!controlflag.equals("Y")){
				//非主管只取其负责的产品
				String sql="select sp.c_usrspl,spd.c_goonum from tba_splcod as sp,tba_splgoocod as spd where sp.c_splnum=spd.c_splcod and sp.c_splnum='"+Utils.pasteStr(splnum)+"'";

				ArrayList list = new ArrayList();
				list = dbManipulation.execSQL(sql,2);
				Iterator it = list.iterator();
				while(it.hasNext()){
					ArrayList al = new ArrayList();
					al = (ArrayList)it.next();
					String stfnam = al.get(0)==null?"":al.get(0).toString();
					if(stfnam.indexOf(",") != -1){
						String[] temp = stfnam.split(",");
						for(int i=0;i<temp.length;i++){
							if(usr_id.equals(temp[i])){
								strgoonum+=",'"+Utils.pasteStr(al.get(1).toString())+"'";
								break;
							}
						}
					}else{
						if(usr_id.equals(stfnam)){
							strgoonum+=",'"+Utils.pasteStr(al.get(1).toString())+"'";
						}
					}
				}

				if( strgoonum.lastIndexOf(",") !=-1){
					strgoonum=strgoonum.substring(0, strgoonum.length());
				}
				// tenantID is used as the schema prefix of the table.
				strSql = "select "+colnum+" from "+tenantID+".tba_splgoocod as sp"
				+" where sp.c_splcod='"+Utils.pasteStr(splnum)+"'"
				+" and sp.c_goonum in("+strgoonum+")";
			}else{
				strSql = "select "+colnum+" from "+tenantID+".tba_splgoocod as sp"
				+" where sp.c_splcod='"+Utils.pasteStr(splnum)+"'";
			}
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			Iterator it = al_Tmp.iterator();
			String goonum = "";
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				// Finds the product code of the row for the image folders; without an sp.c_goonum
				// column, goonum keeps the previous row's value or "".
				for (int i = 0;i < colnum_sql.length; i++){
					if(colnum_sql[i].equals("sp.c_goonum")){
						goonum = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
						break;
					}
				}
				for (int i = 0; i <colnum_sql.length; i++) {
					// Only the first ";"-separated file name is used; an empty value gets the
					// placeholder image.
					if ("sp.c_pic".equals(colnum_sql[i])) {
						img = al_Tmp2.get(i) == null? "": al_Tmp2.get(i).toString().trim();
						if (img.equals("")) {
							al.add("../images/none_image.gif");
						} else {
							if (img.indexOf(";")!=-1){
								img=img.substring(0, img.indexOf(";"));
							}
							String path="";
							String ext="";
							String strA[]=img.split(";");
							ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
							if (ext == null) {
								ext = "";
							} else {
								ext = ext.trim();
							}
							ext = ext.toLowerCase();

							// Only jpg, gif and png files get a derived file; any other extension
							// leaves img as the stored first file name.
							if (ext != null
								&& (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png"))) {
								// Derived name keeps the base and adds the extension, for example
								// "p1.png" becomes "p1_png.jpg".
								String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_"+ ext +".jpg";
								path = syspath+"/splgoocodimg/"+goonum+"/"+splnum+"/";
								File srcFile = new File(path+strA[0]);
								// When the source exists under splgoocodimg/goonum/splnum and the
								// derived file does not, a 94 by 94 thumbnail is made and its
								// returned name replaces destFilename.
								if(srcFile.exists()){
									File destFile = new File(path+destFilename);
									if(!destFile.exists()){
										//生成缩略图
										Thumbnail thum = new Thumbnail(path,strA[0]);
										destFilename = thum.resizeFix(94, 94);
									}
								}else{
									// Otherwise, if the file exists under goocodimg/goonum, it is
									// copied byte by byte into the splgoocodimg folder under both
									// the derived name and the original name, so that derived file
									// is a full-size copy.
									File fi = new File(syspath+"/goocodimg/"+goonum);
									if(fi.exists()){
										File file = new File(syspath+"/goocodimg/"+goonum+"/"+strA[0]);
										if(file.exists()){
											File dirReal = new File(syspath+"/splgoocodimg/"+goonum+"/"+splnum);
											if(!dirReal.exists()){
												dirReal.mkdirs();
											}
											File fileReal = new File(syspath+"/splgoocodimg/"+goonum+"/"+splnum+"/"+destFilename);
											File file2 = new File(syspath+"/splgoocodimg/"+goonum+"/"+splnum+"/"+strA[0]);
											InputStream is = new FileInputStream(file);
											OutputStream os = new FileOutputStream(fileReal);
											OutputStream os1 = new FileOutputStream(file2);
											int j=0;
											while((j=is.read())!=-1){
												os.write(j);
												os1.write(j);
											}
											os1.close();
											os.close();
											is.close();
										}
									}
								}
								// The returned path is built whether or not any file was found or
								// created.
								img="/enterdoc/splgoocodimg/"+goonum+"/"+splnum+"/"+destFilename;
							}
							al.add(img);
						}
					} else if ("sp.c_price".equals(colnum_sql[i])
							|| "sp.c_largeqprice".equals(colnum_sql[i])
							|| "sp.c_cisampleprice".equals(colnum_sql[i])) {
						// An empty price becomes "0.00"; the text goes through
						// Utils.specialCharForXml and Utils.specialChar before parsing, and
						// non-numeric text throws NumberFormatException.
						String price = Utils.specialCharForXml(al_Tmp2.get(i) == null ? "": al_Tmp2.get(i).toString().trim());
						if("".equals(price)){
							price = "0.00";
						}
						price = Utils.specialChar(price);
						BigDecimal bigprice =new BigDecimal(price);
						// HALF_DOWN rounding to the configured digits: with 2 digits, 1.005
						// becomes 1.00 and 1.006 becomes 1.01.
						bigprice = bigprice.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
						al.add(bigprice);
					} else {
						// All other columns are trimmed strings, with null mapped to "".
						al.add(al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i)
								.toString().trim());
					}
				}
				arraylist.add(al);
				count++;
			}
			hm.put("Record", arraylist);
			hm.put("allCount", String.valueOf(count));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SPLGoodSet", "getGesgoocod", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
				}catch(Exception e){
					e.printStackTrace();
				}
		}
		return hm;
	}

	/**
	 * 功能描述：查看供应商产品图片
	 * @return String 产品图片地址
	 */

	public String getOneGooImg(String dbURL,String splnum,String goonum) {
		DBManipulation1 DBManipulation11 = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		try {
			// dbURL serves both as the connection selector and as the schema prefix, defaulting to
			// "DBA".
			if(dbURL == null || dbURL.trim().equals("")){
				dbURL="DBA";
			}else{
				dbURL=dbURL.trim();
			}
			DBManipulation11 = new DBManipulation1("usr",dbURL);
			if(goonum == null){
				goonum = "";
			}else{
				goonum = goonum.trim();
			}
			goonum = Utils.pasteStr(goonum);
			if(splnum == null){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			splnum = Utils.pasteStr(splnum);
			strSql = "select c_pic from "+dbURL+".tba_splgoocod where c_goonum = '"+goonum+"' and c_splcod = '"+splnum+"'";
			al_Tmp = DBManipulation11.execSQL(strSql,1);
			// Only the first matching row is read; the stored value is returned as is, and no row
			// gives "".
			if (al_Tmp != null && al_Tmp.size() > 0) {
				al_Tmp2 = (ArrayList) al_Tmp.get(0);
				return al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString();
			} else {
				return "";
			}
		} catch (Exception onfex) {
			System.out.println("SplGoodSet-->getOneGooImg-->strSql:"+strSql);
			log.writeLog("ERROR", "", "", "SplGoodSet", "getOneGooImg",onfex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, onfex.getMessage());
			throw new EJBException(error);
		} finally{
			try{
				DBManipulation11.disConnect();
			}catch(Exception ex){
				System.out.println("GoodSet-->getOneGooImg-->关闭连接失败");
			}
		}
	}


	/**
	 * 功能描述：保存供应商产品对应图片
	 */
	public void savOneGesGooImg(String dbURL,String splnum,String goonum,String imgName) {
		DBManipulation1 DBManipulation11 = null;
		String strSql = "";
		try {
			if(dbURL == null || dbURL.trim().equals("")){
				dbURL="DBA";
			}else{
				dbURL=dbURL.trim();
			}
			DBManipulation11 = new DBManipulation1("usr",dbURL);

			if(goonum == null){
				goonum = "";
			}else{
				goonum = goonum.trim();
			}
			goonum = Utils.pasteStr(goonum);
			if(splnum == null){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			splnum = Utils.pasteStr(splnum);
			if(imgName == null){
				imgName = "";
			}else{
				imgName = imgName.trim();
			}
			imgName = Utils.pasteStr(imgName);
			// Overwrites c_pic for the one product and code pair; when no row matches nothing
			// changes.
			strSql = "update "+dbURL+".tba_splgoocod set c_pic = '"+imgName+"' where c_goonum='"+goonum+"' and c_splcod = '"+splnum+"'";
			DBManipulation11.execUpdate(strSql);
		} catch (Exception onfex) {
			System.out.println("SplGoodSet-->savOneGesGooImg-->strSql:"+strSql);
			log.writeLog("ERROR", "", "", "SPLGoodSet", "savOneGesGooImg",onfex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, onfex.getMessage());
			throw new EJBException(error);
		} finally{
			try{
				DBManipulation11.disConnect();
			}catch(Exception ex){
				System.out.println("SplGoodSet-->savOneGesGooImg-->关闭连接失败");
			}
		}
	}

	/**
	 * 功能描述：更新供应商对应的产品资料，带图片
	 * @param tenantID,usr_id,splnum,v
	 * @return boolean
	 */
	public boolean updGesGd(String tenantID, String usr_id ,String splnum ,
			Vector v){
		// true is returned only after every row was written; the permission checks return false
		// before any change, and failures throw instead.
		boolean b = false;
		tenantID = tenantID==null?"":tenantID.trim();
		DBManipulation1 dbManipulation = null;
		splnum = splnum ==null?"":splnum.trim();
		if(tenantID.equals(""))
			tenantID = "DBA";
		String strSql = "";
		String c_colnum = "";
		String splnumSql = Utils.pasteStr(splnum);
		// Every insert starts its value list with the code, a subquery for its c_splnam, and an
		// opening quote for the first configured column.
		String cloTxt = "'"+splnumSql+"',(select c_splnam from tba_splcod where c_splnum ='"+splnumSql+"'),'";
		String strCol = "";
		ArrayList arraylist = new ArrayList();
		ArrayList list = new ArrayList();
		Factoryaskprice factoryaskprice = new Factoryaskprice();
		try{
			dbManipulation = new DBManipulation1("usr",tenantID);
			if(splnum == null){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			if( usr_id == null){
				usr_id ="";
			}else{
				usr_id = usr_id.trim();
			}
			String dspflag = usrPrmSesEJB.getOneModprm(usr_id, "A0314", "c_dsp");//读
			String updflag = usrPrmSesEJB.getOneModprm(usr_id, "A0314", "c_upd");//修改
			String splcontrolflag = "N";
			// This list is requested with an empty tenant string, unlike the tenantID used
			// elsewhere in this method.
			Vector v2 = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl("", "splcontroller",new Character('U'));
			for (int h = 0; h < v2.size(); h++) {
				if (v2.get(h).toString().trim().equals(usr_id)) {
					splcontrolflag = "Y";
					break;
				}
			}
			// A user who is not in "splcontroller", has read right "T" and lacks update right "T"
			// must have a staff number listed in fgstfnum, with the same comma wrapping as in the
			// XML builder.
			if(!"Y".equals(splcontrolflag) && "T".equals(dspflag) && !"T".equals(updflag)){
				String stfnum = (String) ((ArrayList) usrPrmSesEJB.getUsrNamStf(
						tenantID, usr_id)).get(1);
				if ("".equals(stfnum)) {
					return false;
				} else {
					String fgstfnum = codSetSesF.getfgstfnum(splnum);
					if (!(","+fgstfnum+",").contains(","+stfnum+",")) {
						return false;
					}
				}
			}
			// The delete removes every row for this code, so the rows in v fully replace the
			// stored set.
			if(!usr_id.equals("")){
				strSql = "delete "+tenantID+".tba_splgoocod where c_splcod='"+splnumSql+"'" ;
			}
			dbManipulation.execUpdate(strSql);
			//删除后要更新产品表(主供应商就是当前供应商)
			String dspchk = optSesEJB.getOptVal(tenantID, "PROINFOSYN");
			if (dspchk == null || dspchk.equals("")) {
				dspchk = "N";
			}
			// Same column metadata as the XML builder, so each row list in v must hold its values
			// in this column order.
			arraylist = modSes.getColPrpViaModNum(tenantID, "splgoocod","c_qryord", "",
					" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", "");
			int goonumi = 0;
			String c_col = "";
			// goonumi records the c_goonum position; without that column it stays 0 and the first
			// value is used as the product code.
			for (int i = 0; i < arraylist.size(); i++){
				c_col = ((ArrayList) arraylist.get(i)).get(12) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				if(c_col.equals("c_goonum")){
					goonumi = i;
				}
				if(c_col.equals("c_quotnum")){
				}

				// Maps names to stored columns: "c_ex35" becomes "c_ex" plus its sixth character,
				// "c_ex5", and "c_ex40" becomes "c_ex10".
				if (c_col.startsWith("c_ex3")){//处理c_ex30-c_ex39
					c_colnum += c_col.substring(0, 4)+c_col.substring(5, 6)+",";
				}else if (c_col.equals("c_ex40")){
					c_colnum += "c_ex10"+",";
				}else {
					c_colnum += c_col+",";
				}
			}
			if(c_colnum.lastIndexOf(",") != -1){//去掉最后一个“,”号
				c_colnum=c_colnum.substring(0, c_colnum.lastIndexOf(","));
			}
			if (v != null && v.size() > 0) {
				for (int i = 0; i < v.size(); i++) {
					list = (ArrayList)v.get(i);
					for (int k = 0; k < arraylist.size(); k++){
						strCol = ((ArrayList) arraylist.get(k)).get(12) == null ? "": ((ArrayList) arraylist.get(k)).get(12).toString().trim();
						// An empty date removes the opening quote already appended, writes an
						// unquoted null and reopens a quote; a non-empty date must be yyyy-mm-dd
						// for Timestamp.valueOf.
						if(strCol.equals("c_usefullife")){
							String usefullife = list.get(k)==null?"":list.get(k).toString().trim();
							if("".equals(usefullife)){
								cloTxt = cloTxt.substring(0, cloTxt.lastIndexOf("'"));
								usefullife = "null";
								cloTxt += usefullife + ",'";
							}else{
								Timestamp date_usefullife=Timestamp.valueOf(usefullife+" 00:00:00.0");
								cloTxt += date_usefullife+"','";
							}
						}else if (strCol.equals("c_pic")){
							cloTxt += (list.get(k)==null?"":Utils.specialChar(list.get(k).toString().trim()))+"','";
						}else{
							cloTxt += (list.get(k)==null?"":Utils.specialChar(list.get(k).toString().trim()))+"','";
						}
					}
					// Cuts the list at its last comma to drop the trailing ",'"; for example
					// "...,'v','" becomes "...,'v'".
					if (cloTxt.lastIndexOf(",") != -1) {// 去掉最后一个“,”号
						cloTxt = cloTxt.substring(0, cloTxt.lastIndexOf(","));
					}
					strSql ="insert into "+tenantID+".tba_splgoocod(c_splcod,c_splnam,"+c_colnum+")" +
							"values("+cloTxt+")";
					dbManipulation.execUpdate(strSql);
					// Resets the value list for the next row, because cloTxt accumulates across
					// columns.
					cloTxt = "'"+splnumSql+"',(select c_splnam from tba_splcod where c_splnum ='"+splnumSql+"'),'";
					//供应商提交后,把供应商的一些信息更新到产品资料上(前提:供应商为该产品的主供应商)
					if(dspchk.endsWith("Y")){
						String goonum = list.get(goonumi)==null?"":list.get(goonumi).toString().trim();
						// Values are pushed to the product only when this code is its main one, as
						// decided by Factoryaskprice.
						if(factoryaskprice.ifMainSuppliers(tenantID, goonum, splnum)){
							factoryaskprice.updateProToSup(tenantID, goonum, splnum,"splgoocod");
						}
					}
				}
			}
			b=true;
		}catch(Exception onfex){
			onfex.printStackTrace();
			System.out.println("SplGoodSet-->updGesGd-->strSql:"+strSql);
			log.writeLog("ERROR", "", "", "SPLGoodSet", "updGesGd",onfex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, onfex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return b;
	}

}
