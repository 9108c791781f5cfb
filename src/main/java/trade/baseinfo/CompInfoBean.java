/*
 * Maintains company records in tbt_exportincinfo and their bank accounts in tbt_exportincbank
 * through DBManipulation1 connections on "usr", building SQL text by string concatenation. Each
 * method opens its own connection, does its work and disconnects in finally, so no connection or
 * other state is shared between calls. Failures are logged with the failing SQL and rethrown as
 * EJBException, except selectCompBank, which reports them in its result map. The main bank account
 * is stored in both tables: adding, updating or replacing a company's banks rewrites its rows
 * flagged 'Y' in the bank table, and addCompBank also copies a 'Y' row's values back into the
 * company record.
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Holds no per-call state, so its methods can be called in any order; every method assumes both
 * tables already exist.
 */
public class CompInfoBean {

	/**
	 * Shared by all instances; error branches pass it the class name, method name and the SQL that
	 * was being run.
	 */
	static Logger log = new Logger(); //日志记录器
	
	//公司配置session
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	
	//转换为SQL字符串常量内容(单引号加倍)
	private static String sqlText(String s){
		// Quotes are doubled so a value stays inside its single-quoted SQL literal, e.g. O'Neil
		// becomes O''Neil. A null comes back as null, which concatenation then writes as 'null'.
		return s == null ? null : s.replace("'", "''");
	}
	
	//新增了一条客户信息
	public void addOneCompCod(String c_compnum,String c_compnam,String c_simnam,
		    String c_compengnam,String c_simengnam,String c_compadd,
		    String c_compengadd,String c_banknum,String c_banknam,String c_telephone,String c_fax,
		    String c_postalcode,String c_ciqcode,String c_bankengname,
		    String c_swiftno,String c_taxnum,String c_email){
		DBManipulation1 DBManipulation11 = null;
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			// A company counts as already present only when both its number and its name match; a
			// second company with the same number but a different name passes this check.
			strSql = "select * from tbt_exportincinfo where c_compnum='"+sqlText(c_compnum)+"' and c_compnam='"+sqlText(c_compnam)+"'";
			ArrayList list=DBManipulation11.execSQL(strSql,2);
			// When a matching row exists the method returns without inserting or touching the bank
			// table and without reporting anything.
			if(list.size()==0){//如果符合要求的信息不存在，则可以添加
				strSql =  "insert into tbt_exportincinfo(c_compnum,c_compnam,c_simnam,c_compengnam,c_simengnam,c_compadd,"+
				          "c_compengadd,c_banknum,c_banknam,c_telephone,c_fax,c_postalcode,"+
				          "c_ciqcode,c_bankename,c_swiftno,c_taxnum,c_email) values("+
					      "'"+ sqlText(c_compnum)+"','"+ sqlText(c_compnam)+"','"+ sqlText(c_simnam)+"',"+
					      "'"+ sqlText(c_compengnam)+"','"+ sqlText(c_simengnam)+"','"+ sqlText(c_compadd)+"',"+
					      "'"+ sqlText(c_compengadd)+"','"+ sqlText(c_banknum)+"',"+
					      "'"+ sqlText(c_banknam)+"','"+ sqlText(c_telephone)+"','"+
					      sqlText(c_fax)+"','"+ sqlText(c_postalcode)+"','"+ sqlText(c_ciqcode)+"','"+
					      sqlText(c_bankengname)+"',"+"'"+ sqlText(c_swiftno)+"','"+
					      sqlText(c_taxnum)+"','"+ sqlText(c_email)+"')";
				DBManipulation11.execUpdate(strSql);
				//删除主银行
				strSql = " delete from tbt_exportincbank where c_compnum='"+sqlText(c_compnum)+"' and c_adminflg='Y' ";
				DBManipulation11.execUpdate(strSql);
				// equals is called on the bank name, English bank name and account number, so
				// these three arguments must not be null; a new main-bank row is written only if
				// at least one of them is non-empty.
				if(!c_banknam.equals("") || !c_bankengname.equals("") || !c_banknum.equals("")){
					// The random UUID with its dashes removed gives a 32-character hex key for
					// c_id.
					String id = UUID.randomUUID().toString().replaceAll("-", "");
					strSql = " insert into tbt_exportincbank(c_id,c_compnum,c_banknam,c_bankename,c_banknum,c_adminflg) values('"+id+"','"+sqlText(c_compnum)+"','"+sqlText(c_banknam)+"','"+sqlText(c_bankengname)+"','"+sqlText(c_banknum)+"','Y')";
					DBManipulation11.execUpdate(strSql);
				}
			}
		}catch(Exception e){
			log.writeLog("ERROR","","","FreiInfoBean","addOneCompCod",strSql);
			throw new EJBException(new java.util.Date()+";"+"01"+";"+"内部错误;"+e.getMessage());
		}finally{
			try{
				// If the constructor failed, the variable is still null; the resulting exception
				// is caught below and only printed, so the EJBException from the catch block still
				// reaches the caller.
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->addOneCompCod:关闭数据库失败:"+ex.getMessage());
			}
		}
	}
	
	//返回所有的客户信息(分页)
	public HashMap getAllCompCod(int pageCount,int pageIndex){
		HashMap hm = new HashMap();
		DBManipulation1 DBManipulation11 = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			strSql= "select * from tbt_exportincinfo  order by c_compnum desc";
			al_Tmp = DBManipulation11.execSQL(strSql,11);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList)it.next();
				// pageIndex is 1-based: with pageCount 10 and pageIndex 3, rows whose position is
				// 20 through 29 are kept. A pageIndex of 0 or less keeps nothing, but the loop
				// still runs over every row.
				if(count >= pageCount*(pageIndex-1) && count < pageCount*pageIndex){
					// Only the first eleven values of each row are copied into the returned list,
					// in the order the query returns them.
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
					arraylist.add(al);
				}
				// count is raised for every row, not just the kept ones, so allCount is the total
				// number of rows in the table.
				count++;
			}
			hm.put("partRecord",arraylist);
			// allCount is stored as a String, not an Integer, so callers must parse it.
			hm.put("allCount",String.valueOf(count));
		}catch (Exception ex){
			log.writeLog("ERROR","","","CompInfoBean","getAllCompCod",strSql);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->getAllCompCod:关闭数据库失败:"+ex.getMessage());
			}
		}
		return hm;
	}
	
	//返回所有的客户信息(不分页)
	public HashMap getAllCompCod(){
		HashMap hm = new HashMap();
		DBManipulation1 DBManipulation11 = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			strSql= "select * from tbt_exportincinfo  order by c_compnum desc";
			al_Tmp = DBManipulation11.execSQL(strSql,11);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList)it.next();
				// Same copying as the paged version, but every row is kept, so partRecord holds
				// all rows and allCount equals its size.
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
				arraylist.add(al);
				count++;
			}
			hm.put("partRecord",arraylist);
			hm.put("allCount",String.valueOf(count));
		}catch (Exception ex){
			log.writeLog("ERROR","","","CompInfoBean","getAllCompCod",strSql);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->getAllCompCod:关闭数据库失败:"+ex.getMessage());
			}
		}
		return hm;
	}
	
	//查询出一个客户信息
	public ArrayList getOneCompCod(String compnum){
		DBManipulation1 DBManipulation11 = null;
		ArrayList al = new ArrayList();
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			// The company number goes through Utils.pasteStr here instead of sqlText.
			strSql = "select * from tbt_exportincinfo where c_compnum='"+Utils.pasteStr(compnum)+"'";
			// Returns the row list as execSQL produces it; an unknown number gives an empty list,
			// not an exception.
			al = DBManipulation11.execSQL(strSql,17);
		}catch (Exception e) {
			log.writeLog("ERROR","","","CompInfoBean","getOneCompCod",strSql);
			throw new EJBException(new java.util.Date()+";"+"01"+";"+"内部错误;"+e.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->getOneCompCod:关闭数据库失败:"+ex.getMessage());
			}
		}
		return al;
	}
	
	//修改一个客户信息，并重建其主银行记录
	public void updOneCompCod(String compnum,String compnam,String simnam,
		    String compengnam,String simengnam,String compadd,
		    String compengadd,String banknum,String banknam,String telephone,String fax,
		    String postalcode,String ciqcode,String bankengname,
		    String swiftno,String taxnum,String email){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr");
			// Every listed column is overwritten, so the caller must pass all fields, including
			// ones that did not change; the company number is only used to select the row and
			// cannot be changed here.
			strSql =  "update tbt_exportincinfo set c_compnam='"+sqlText(compnam)+"',c_simnam='"+sqlText(simnam)+"',c_compengnam='"+sqlText(compengnam)+"',"+
			          "c_simengnam='"+sqlText(simengnam)+"',c_compadd='"+sqlText(compadd)+"',c_compengadd='"+sqlText(compengadd)+"',"+
			          "c_banknum='"+sqlText(banknum)+"',c_banknam='"+sqlText(banknam)+"',c_telephone='"+sqlText(telephone)+"',"+
			          "c_fax='"+sqlText(fax)+"',c_postalcode='"+sqlText(postalcode)+"',c_ciqcode='"+sqlText(ciqcode)+"',"+
			          "c_bankename='"+sqlText(bankengname)+"',c_swiftno='"+sqlText(swiftno)+"',"+
			          "c_taxnum='"+sqlText(taxnum)+"',c_email='"+sqlText(email)+"' where c_compnum='"+sqlText(compnum)+"'";
			dbManipulation.execUpdate(strSql);	
			// The main-bank row is rebuilt rather than edited: the old 'Y' row is deleted and a
			// new one with a fresh id is inserted if any bank field is non-empty.
			strSql = " delete from tbt_exportincbank where c_compnum='"+sqlText(compnum)+"' and c_adminflg='Y' ";
			dbManipulation.execUpdate(strSql);
			// As in addOneCompCod, banknam, bankengname and banknum must be non-null.
			if(!banknam.equals("") || !bankengname.equals("") || !banknum.equals("")){
				String id = UUID.randomUUID().toString().replaceAll("-", "");
				strSql = " insert into tbt_exportincbank(c_id,c_compnum,c_banknam,c_bankename,c_banknum,c_adminflg) values('"+id+"','"+sqlText(compnum)+"','"+sqlText(banknam)+"','"+sqlText(bankengname)+"','"+sqlText(banknum)+"','Y')";
				dbManipulation.execUpdate(strSql);
			}
		}catch (javax.ejb.FinderException ex){
			log.writeLog("ERROR","","","CompInfoBean","updOneCompCod",strSql);
			throw new EJBException(ex.getMessage());
		}catch (Exception ex){
			log.writeLog("ERROR","","","CompInfoBean","updOneCompCod",strSql);
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				dbManipulation.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->updOneCompCod:关闭数据库失败:"+ex.getMessage());
			}
		}
	}
	

	//删除若干客户信息
	public void delSomCompCod(String []compcod){
		DBManipulation1 DBManipulation11 = null;
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			int len = compcod.length;
			// The WHERE clause is built by joining one equality per code with OR, e.g. {"A","B"}
			// gives c_compnum='A' or c_compnum='B'; the array must hold at least one code.
			strSql = "delete from tbt_exportincinfo where";
			for (int j = 0; j < len; j++) {
				if(j == 0){
					strSql +=" c_compnum='"+sqlText(compcod[j])+"'";
				}else{
					strSql +=" or c_compnum='"+sqlText(compcod[j])+"'";
				}
			}
			// Only company rows are deleted; their rows in tbt_exportincbank are left as they are.
			DBManipulation11.execUpdate(strSql);	
		}catch (javax.ejb.FinderException ex){
			log.writeLog("ERROR","","","CompInfoBean","delSomCompCod",strSql);
			throw new EJBException(ex.getMessage());
		}catch(RemoveException ex){
			log.writeLog("ERROR","","","CompInfoBean","delSomCompCod",strSql);
			throw new EJBException(ex.getMessage());
		}catch (Exception onfex){
			log.writeLog("ERROR","","","CompInfoBean","delSomCompCod",strSql);
			throw new EJBException(onfex.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->delSomCompCod:关闭数据库失败:"+ex.getMessage());
			}
		}
	}
	
	//返回所有公司的公司码、名称、地址、电话、邮编等信息
	public ArrayList getAllCompNum(){
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr");
			// Each returned row holds these eight columns in this order: number, name, address,
			// English name, English address, telephone, postal code, short name.
			strSql = "select c_compnum,c_compnam,c_compadd,c_compengnam,c_compengadd,c_telephone,c_postalcode,c_simnam from tbt_exportincinfo";
			al_Tmp = dbManipulation.execSQL(strSql,8);
		}catch (Exception onfex){
			log.writeLog("ERROR","","","CompInfoBean","getAllCompNum",strSql);
			throw new EJBException(onfex.getMessage());
		}finally{
			try{
				dbManipulation.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->getAllCompNum:关闭数据库失败:"+ex.getMessage());
			}
		}
		return al_Tmp;
	}
	//保存公司Logo图片，无Logo时保存签名图片
	public void savCompImg(String compnum,String logo,String signature){
		DBManipulation1 DBManipulation11 = null;
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			// Null arguments become empty strings and other values are trimmed, so blank input
			// counts as absent.
			if(logo == null){
				logo = "";
			}else{
				logo = logo.trim();
			}
			if(signature == null){
				signature = "";
			}else{
				signature = signature.trim();
			}
			// Only one column is written per call: with a non-blank logo only c_logo is updated;
			// otherwise only c_signature is updated, and it is set to "" if the signature is blank
			// too.
			if(logo == null || logo.equals("")){
				strSql =  "update tbt_exportincinfo set c_signature='"+sqlText(signature)+"' where c_compnum='"+sqlText(compnum)+"'";
			}else{
				strSql =  "update tbt_exportincinfo set c_logo = '"+sqlText(logo)+"' where c_compnum='"+sqlText(compnum)+"'";
			}
			DBManipulation11.execUpdate(strSql);
		}catch (javax.ejb.FinderException onfex){
			log.writeLog("ERROR","","","CompInfoBean","savCompImg",strSql);
			throw new EJBException(onfex.getMessage());
		}catch (Exception onfex){
			log.writeLog("ERROR","","","CompInfoBean","savCompImg",strSql);
			throw new EJBException(onfex.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->savCompImg:关闭数据库失败:"+ex.getMessage());
			}
		}
	}
	//查询公司图片信息
	public Vector getCompImg(String compnum){
		Vector vec = new Vector();
		DBManipulation1 DBManipulation11 = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		try{
			DBManipulation11 = new DBManipulation1("usr");
			strSql = "select c_logo,c_signature from tbt_exportincinfo where c_compnum = '"+sqlText(compnum)+"'";
			al_Tmp = DBManipulation11.execSQL(strSql,2);
			// A company number with no row makes get(0) throw, which ends in EJBException rather
			// than an empty Vector.
			al_Tmp2 = (ArrayList)al_Tmp.get(0);
			// The result always holds two strings, logo at index 0 and signature at index 1; a
			// null column value would make toString throw.
			vec.add(al_Tmp2.get(0).toString());
			vec.add(al_Tmp2.get(1).toString());
		}catch (javax.ejb.FinderException onfex){
			log.writeLog("ERROR","","","CompInfoBean","getCompImg",strSql);
			throw new EJBException(onfex.getMessage());
		}catch (Exception onfex){
			log.writeLog("ERROR","","","CompInfoBean","getCompImg",strSql);
			throw new EJBException(onfex.getMessage());
		}finally{
			try{
				DBManipulation11.disConnect();//关闭数据库连接
			}catch(Exception ex){
				System.out.println("FreiInfoBean---->getCompImg:关闭数据库失败:"+ex.getMessage());
			}
		}
		return vec;
	}
	
	//保存银行信息(参数HM中  的key)
	//compnum : 公司代码
	//bankList : 银行信息
	//          0：银行名称 1：银行英文名称 2：银行账号 3：Y|N
	public void addCompBank(HashMap<String, Object> ma){
		DBManipulation1 DBManipulation11 = null;
		String compnum = ma.get("compnum") == null ? "" : ma.get("compnum").toString().trim();
		// Each inner list must hold at least four strings: name, English name, account number and
		// the 'Y' or 'N' main-account flag.
		ArrayList<ArrayList<String>> bankList = ma.get("bankList") == null ? null : (ArrayList<ArrayList<String>>)ma.get("bankList");
		String sql = "";
		try {
			// This connection is opened in a transaction mode and needs the commit below; on any
			// failure rollback undoes the delete and the inserts together.
			DBManipulation11 = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// A null or empty list leaves the bank table untouched; commit still runs.
			if(bankList != null && bankList.size() > 0){
				// All existing bank rows of the company are removed, so the list replaces the
				// company's bank accounts rather than adding to them.
				sql = " delete tbt_exportincbank where c_compnum = '"+sqlText(compnum)+"'";
				DBManipulation11.execUpdate(sql);
				
				String id = "";
				String banknam = "";
				String bankename = "";
				String banknum = "";
				String adminflg = "";
				ArrayList<String> bank = new ArrayList<String>();
				for (int i = 0; i < bankList.size(); i++) {
					bank = bankList.get(i);
					id = UUID.randomUUID().toString().replaceAll("-", "");
					// Bank values go through Utils.pasteStr and are concatenated without sqlText,
					// while compnum goes through sqlText.
					banknam = Utils.pasteStr(bank.get(0));
					bankename = Utils.pasteStr(bank.get(1));
					banknum = Utils.pasteStr(bank.get(2));
					adminflg = Utils.pasteStr(bank.get(3));
					sql = "insert into tbt_exportincbank(c_id,c_compnum,c_banknam,c_bankename,c_banknum,c_adminflg) values('"+id+"','"+sqlText(compnum)+"','"+banknam+"','"+bankename+"','"+banknum+"','"+adminflg+"')";
					DBManipulation11.execUpdate(sql);
					
					//如果银行是主营账户   那么就要去修改公司信息
					if("Y".equals(adminflg)){
						sql = "update tbt_exportincinfo set c_banknam='"+banknam+"',c_bankename='"+bankename+"',c_banknum='"+banknum+"' where c_compnum='"+sqlText(compnum)+"'";
						DBManipulation11.execUpdate(sql);
					}
				}
			}
			DBManipulation11.commit();
		} catch (Exception e) {
			System.out.println("CompInfoBean-->addCompBank-->ERROR:"+e.getMessage());
			System.out.println("CompInfoBean-->addCompBank-->SQL:"+sql);
			try {
				DBManipulation11.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The error is printed to standard output rather than written through log before it is
			// rethrown.
			throw new EJBException(e.getMessage());
		}finally{
			try {
				DBManipulation11.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//删除银行信息
	public void deleteCompBank(HashMap<String, Object> ma){
		DBManipulation1 DBManipulation11 = null;
		String sql = "";
		String ids = ma.get("ids") == null ? "" : ma.get("ids").toString().trim();
		try {
			DBManipulation11 = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// ids is a comma-separated list of c_id values; each piece is quoted and joined, e.g.
			// "a,b" becomes 'a','b'.
			String id[] = ids.split(",");
			ids = "";
			for (int i = 0; i < id.length; i++) {
				ids += "'"+sqlText(id[i])+"',";
			}
			// Drops the trailing comma. An empty or missing ids still yields one piece, "", so the
			// statement becomes in('') and matches only rows whose id is an empty string.
			if(ids.length() > 0){
				ids = ids.substring(0,ids.length()-1);
			}
			
			sql = "delete tbt_exportincbank where c_id in("+ids+")";
			DBManipulation11.execUpdate(sql);
			// Commit is needed because this connection is opened in a transaction mode; without it
			// the delete would not be kept.
			DBManipulation11.commit();
		} catch (Exception e) {
			System.out.println("CompInfoBean-->deleteCompBank-->ERROR:"+e.getMessage());
			System.out.println("CompInfoBean-->deleteCompBank-->SQL:"+sql);
			try {
				DBManipulation11.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			throw new EJBException(e.getMessage());
		}finally{
			try {
				DBManipulation11.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//按公司码来查询银行列表
	// compnum : 公司代码
	public HashMap<String, Object> selectCompBank(HashMap<String, Object> parm){
		HashMap<String, Object> ma = new HashMap<String, Object>();
		String strSql = "";
		DBManipulation1 DBManipulation11 = null;
		// A missing compnum becomes "", which queries rows with an empty company number instead of
		// failing.
		String compnum = parm.get("compnum") == null ? "" : parm.get("compnum").toString().trim();
		try{
			ArrayList<HashMap<String, Object>> li = new ArrayList<HashMap<String,Object>>();
			DBManipulation11 = new DBManipulation1("usr");
			strSql = "select c_id,c_banknam,c_bankename,c_banknum,c_adminflg from tbt_exportincbank where c_compnum = '"+sqlText(compnum)+"'";
			ArrayList al_temp = DBManipulation11.execSQL(strSql,5);
			if (al_temp != null && al_temp.size() > 0) {
				ArrayList temp = null;
				HashMap<String, Object> m = null;
				for (int i = 0; i < al_temp.size(); i++) {
					temp  = (ArrayList)al_temp.get(i);
					m = new HashMap<String, Object>();
					// Each row becomes a map with keys id, banknam, bankename, banknum and
					// adminflg, in the order of the SELECT columns.
					m.put("id", temp.get(0));
					m.put("banknam", temp.get(1));
					m.put("bankename", temp.get(2));
					m.put("banknum", temp.get(3));
					m.put("adminflg", temp.get(4));
					li.add(m);
				}
			}
			// Results go under the key "date" as spelled here; callers must read that key. stat is
			// 1 on success, even when the list is empty.
			ma.put("date", li);
			ma.put("stat", 1);
		}catch (Exception e) {
			// Unlike the other methods, failures are not thrown: the caller gets stat 2 and a null
			// list and must check stat.
			ma.put("date", null);
			ma.put("stat", 2);
			System.out.println("CompInfoBean-->selectCompBank-->ERROR:"+e.getMessage());
			System.out.println("CompInfoBean-->selectCompBank-->SQL:"+strSql);
		}finally{
			try {
				DBManipulation11.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ma;
	}
}
