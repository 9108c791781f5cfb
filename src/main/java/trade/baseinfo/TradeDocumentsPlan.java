/*
 * Builds and maintains task plans for trade bills, stored as rows of tbt_tradedocuments_plan keyed
 * by bill number, bill type and sequence number. getDocumentPlan reads a bill's rows as
 * ten-element lists and adds the staff name and, where a task serial exists, two fields of the
 * linked planDefine record. addPlan copies the contract template onto a contract and turns its day
 * offsets into dates counted from the contract's c_subdate. updPlan then replaces the stored rows.
 * addPlanForRenWu creates or refreshes one planDefine task per row and writes new serials back.
 * The XML methods render the same lists as a grid whose header and cells must keep the same column
 * order.
 */
package trade.baseinfo;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * @Title: 单据模板的计划任务制定 
 */
public class TradeDocumentsPlan
{
	Logger log=null;
	/**
	 * The three session beans are built once in the constructor and shared by every method of the
	 * instance.
	 */
	DocInfSesBean docInfSes = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	OptSesEJBBean optSesEJB = null;
	/**
	 * Used only by updPlanForRenWu, which borrows a connection from the "enter" pool instead of
	 * going through DBManipulation1.
	 */
	DBConnectionManager manager = DBConnectionManager.getInstance();
	public TradeDocumentsPlan()
	{
		try
		{
			// Any failure while creating the beans is rethrown as an EJBException, so the
			// constructor never returns an instance with missing beans.
			docInfSes = new DocInfSesBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			optSesEJB = new OptSesEJBBean() ;
		}
		catch(Exception ex)
		{    
			 log.writeLog("ERROR", "", "", "TradeDocumentsPlan", "TradeDocumentsPlan()", ex.getMessage());
			 throw new EJBException(ex.getMessage());		 
		} 
	}
	
	/*
	 * 查询出返回一集合，存储顺序为 c_seqno,c_sernum,c_title,c_body,c_bday(从订单生效多长时间后开始),c_eday(执行多天)
	 * 						c_stfnam,c_stfnum,任务处理情况,任务状态
	 */
	public Vector getDocumentPlan(String tenantID,String billno,String billtype)
	{
		DBManipulation1 dbManipulation=null;
		Vector v = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		String sernum = "";
		try
		{
			// A null billno or billtype defaults to template_t0105 and "C". Both are then passed
			// through Utils.pasteStr before being placed inside the quoted SQL literals.
			tenantID = Utils.getTenantID(tenantID) ;
			billno=Utils.pasteStr(Utils.nullToDefault(billno,"template_t0105"));
			billtype=Utils.pasteStr(Utils.nullToDefault(billtype,"C"));
			dbManipulation=new DBManipulation1("usr",tenantID);
			// The inner join with ta_stfcod drops any plan row whose c_stfnum has no match there.
			// Ordering by c_seqno fixes the row order seen by addPlan and by the grid.
			strSql = "SELECT pl.c_seqno,pl.c_sernum,pl.c_title,pl.c_body,pl.c_bday,pl.c_eday,st.c_stfnam,pl.c_stfnum "
					+"FROM tbt_tradedocuments_plan as pl,ta_stfcod as st where pl.c_stfnum = st.c_stfnum and pl.c_billno = '"
					+ billno + "' "
					+"and pl.c_billtype = '"		+ billtype + "' order by pl.c_seqno asc";
			// The column count 8 matches the select list. Each returned row is read as an
			// ArrayList indexed 0 to 7 in select order.
			al_Tmp = dbManipulation.execSQL(strSql,8);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				ArrayList mss = new ArrayList();
				al_Tmp2 = (ArrayList)it.next();
				// Null columns become "" and the others are trimmed, so indices 0 to 3, 6 and 7
				// never hold null.
				mss.add(al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString().trim());
				sernum = (al_Tmp2.get(1)==null?"":al_Tmp2.get(1).toString().trim());
				mss.add(sernum);
				mss.add(al_Tmp2.get(2)==null?"":al_Tmp2.get(2).toString().trim());
				mss.add(al_Tmp2.get(3)==null?"":al_Tmp2.get(3).toString().trim());
				// c_bday and c_eday go through emptyStrReturn10LengthTimestamp instead of trim. In
				// the template they hold day counts read by addPlan; in a bill's copy they hold
				// yyyy-MM-dd dates written by addPlan.
				mss.add(al_Tmp2.get(4)==null?"":Utils.emptyStrReturn10LengthTimestamp(al_Tmp2.get(4).toString()));
				mss.add(al_Tmp2.get(5)==null?"":Utils.emptyStrReturn10LengthTimestamp(al_Tmp2.get(5).toString()));
				mss.add(al_Tmp2.get(6)==null?"":al_Tmp2.get(6).toString().trim());
				mss.add(al_Tmp2.get(7)==null?"":al_Tmp2.get(7).toString().trim());
				// With no task serial, indices 8 and 9 are padded with "" so every entry has ten
				// elements. getPlanRowByXML reads index 9 in view mode without checking.
				if(sernum.equals("")){
					mss.add("");
					mss.add("");
				}else{
					// A non-numeric serial makes parseInt throw. The catch below turns that into
					// an EJBException, so the whole read fails rather than skipping the row.
					int idInt = Integer.parseInt(sernum);
					ArrayList alD = docInfSes.getOneFromplanDefine(tenantID, idInt);
					// Fields 20 and 23 of the planDefine record become index 8 (handling
					// information) and index 9 (status code). getPlanRowByXML maps that status
					// code to a label.
					mss.add(alD.get(20)==null?"":alD.get(20).toString().trim());
					mss.add(alD.get(23)==null?"":alD.get(23).toString().trim());
				}
				v.add(mss);
			}
			// The vector is empty, never null, when the bill has no plan rows.
			return v;
		}
		catch(Exception ex)
		{    
			 System.out.println("error-->TradeDocumentsPlan-->getDocumentPlan-->strSql:" + strSql);
			 log.writeLog("ERROR", "", "", "TradeDocumentsPlan", "getDocumentPlan()", ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			 throw new EJBException(error);		 
		}
		finally
		{
			// The empty catch also absorbs the case where the DBManipulation1 was never created
			// and dbManipulation is still null.
			try
			{			
				dbManipulation.disConnect();			
			}
			catch(Exception ex)
			{}
		}
	}
	
	/**
	 * 生成合同/采购单时计划设定
	 */
	public boolean addPlan(String tenantID,String billno,String billtype){
		DBManipulation1 dbManipulation=null;
		String strSql = "";
		boolean b = false;
		String bday = "";
		String eday = "";
		try
		{
			tenantID = Utils.getTenantID(tenantID) ;
			billno=Utils.pasteStr(Utils.nullToDefault(billno,"template_t0105"));
			// Unlike the other methods, billtype is not passed through pasteStr here. The "C" test
			// below sees the caller's value, and updPlan applies pasteStr itself.
			billtype=Utils.nullToDefault(billtype,"C");
			dbManipulation=new DBManipulation1("usr",tenantID);
			
			Vector vPlanMod = new Vector();//计划模板
			
			// Only the contract branch loads a template and a date query. The template always
			// comes from template_t0105 with type "C", whatever billno is, and the date from
			// tbt_salecontracth.
			if(billtype.equals("C")){//合同
				vPlanMod = this.getDocumentPlan(tenantID, "template_t0105", "C");
				strSql = "select c_subdate from tbt_salecontracth where c_contractnum = '"+billno+"'";
			}
			ArrayList al_Tmp2 = new ArrayList();
			ArrayList al_Tmp = dbManipulation.execSQL(strSql,1);
			Iterator it = al_Tmp.iterator();
			String subdate ="";
			// If several rows match, the last c_subdate wins. If none match, subdate stays "" and
			// the parse below throws, which surfaces as an EJBException.
			while(it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				subdate = al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString().trim();//当前合同的生效日
			}
			//根据生效日算出具体起始时间
	        DateFormat dformat=new SimpleDateFormat("yyyy-MM-dd"); //要显示的日期格式 
	        // A single Calendar is shared by all rows. setTime is called on each pass, so offsets
	        // from one row never carry into the next.
	        Calendar ca=Calendar.getInstance(); //获得Calendar实例
	        if(vPlanMod!=null){
	        	for(int i=0;i<vPlanMod.size();i++)
	        	{
	        		bday = "";
	        		eday = "";
	        		ArrayList pian = (ArrayList)vPlanMod.get(i);
	        		// In template rows, bday is the number of days after the effective date and
	        		// eday the duration in days. Both must be plain integers for parseInt below.
	        		bday = Utils.pasteStr(pian.get(4)==null?"":pian.get(4).toString().trim());
	        		eday = Utils.pasteStr(pian.get(5)==null?"":pian.get(5).toString().trim());
	        		// Example: effective day D with bday "3" gives a start of D+3. The Calendar
	        		// then stays at that start for the end calculation.
	        		ca.setTime(dformat.parse(subdate)); //设置起始时间，前置条件是这个subdate必需是正确的日期型
	        		ca.add(Calendar.DAY_OF_MONTH,Integer.parseInt(bday)); //起始时间加n天
	        		bday = dformat.format(ca.getTime()) ; //加n天之后的日份
	        		
	        		// A duration of 0 is treated as 1. Otherwise the end date would fall one day
	        		// before the start.
	        		if(eday.equals("0")){//为0表示当天
	        			eday = "1";//给成执行一天
	        		}
	        		// The duration counts the start day, so one day less is added. Example: start
	        		// D+3 with eday "5" adds 4 and gives an end of D+7. With eday "0", which is
	        		// raised to 1, the end equals the start.
	        		ca.add(Calendar.DAY_OF_MONTH,Integer.parseInt(eday)-1);//持续天数包含开始当天，故eday减一
	        		eday = dformat.format(ca.getTime()) ;		        				        	
	        		// The template rows are changed in place, which is harmless because
	        		// getDocumentPlan built them fresh for this call. Index 1, the task serial, is
	        		// copied unchanged from the template row.
	        		pian.set(4, bday);
	        		pian.set(5, eday);
	        	}
	        }
	        // updPlan stores only indices 0 to 5 and 7. The staff name at index 6 and the task
	        // fields at 8 and 9 are dropped.
	        b = this.updPlan(tenantID, billno, billtype, vPlanMod);
			return b;
		}
		catch(Exception ex)
		{    
			 System.out.println("error-->TradeDocumentsPlan-->addPlan-->strSql:" + strSql);
			 log.writeLog("ERROR", "", "", "TradeDocumentsPlan", "addPlan()", ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			 throw new EJBException(error);		 
		}
		finally
		{
			try
			{			
				dbManipulation.disConnect();			
			}
			catch(Exception ex)
			{}			
		}
	}
	
	/*
	 * 更新表tbt_tradedocuments_plan数据
	 * vPlan
	 */
	public boolean updPlan(String tenantID,String billno,String billtype,Vector vPlan)
	{
		DBManipulation1 dbManipulation=null;
		String strSql = "";
		boolean b = false;
		String seqno = "";
		String title = "";
		String body = "";
		String stfnum = "";
		String bday = "";
		String eday = "";
		String sernum = "";
		
		try
		{
			tenantID = Utils.getTenantID(tenantID) ;
			billno=Utils.pasteStr(Utils.nullToDefault(billno,"template_t0105"));
			billtype=Utils.pasteStr(Utils.nullToDefault(billtype,"C"));
			dbManipulation=new DBManipulation1("usr",tenantID);
			// Saving replaces the plan: every row for the bill is deleted first, then one insert
			// is issued per entry. A null or empty vPlan leaves the bill with no plan rows.
			strSql = "delete from tbt_tradedocuments_plan where c_billno = '"+ billno +"' and c_billtype = '"+ billtype +"'";
			dbManipulation.execUpdate(strSql);
			if(vPlan!=null){
				for(int i=0;i<vPlan.size();i++)
		    	{
		    		seqno = "";
		    		title = "";
		    		body = "";
		    		stfnum = "";
		    		bday = "";
		    		eday = "";
		    		sernum = "";
		    		ArrayList pian = (ArrayList)vPlan.get(i);
		    		// Each value is turned from null to "", trimmed and passed through pasteStr
		    		// before concatenation. Index 6 (staff name) is not stored because
		    		// getDocumentPlan recovers it by the join.
		    		seqno = Utils.pasteStr(pian.get(0)==null?"":pian.get(0).toString().trim());
		    		sernum = Utils.pasteStr(pian.get(1)==null?"":pian.get(1).toString().trim());
		    		title = Utils.pasteStr(pian.get(2)==null?"":pian.get(2).toString().trim());
		    		body = Utils.pasteStr(pian.get(3)==null?"":pian.get(3).toString().trim());
		    		bday = Utils.pasteStr(pian.get(4)==null?"":pian.get(4).toString().trim());
		    		eday = Utils.pasteStr(pian.get(5)==null?"":pian.get(5).toString().trim());
		    		stfnum = Utils.pasteStr(pian.get(7)==null?"":pian.get(7).toString().trim());
					strSql = "insert into tbt_tradedocuments_plan (c_billno,c_seqno,c_billtype,c_title,c_body,c_stfnum,c_bday,c_eday,c_sernum) values ('"
						+ billno + "','"+seqno+"','"+billtype+"','"+title+"','"+body+"','"+stfnum+"','"+bday+"','"+eday+"','"+sernum+"');";
					dbManipulation.execUpdateEx(strSql);
		    	}
			}
			// Success always returns true. Any failure throws, so false is never returned.
			b = true;
			return b;
		}
		catch(Exception ex)
		{    
			 System.out.println("error-->TradeDocumentsPlan-->updPlan-->strSql:" + strSql);
			 log.writeLog("ERROR", "", "", "TradeDocumentsPlan", "updPlan()", ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			 throw new EJBException(error);		 
		}
		finally
		{
			try
			{			
				dbManipulation.disConnect();			
			}
			catch(Exception ex)
			{}			
		}
	}
	
	/*
	 * 把交易计划模板生成公司任务计划
	 */
	public boolean addPlanForRenWu(String tenantID,String billno,String billtype){
		// b is never set, so the method returns false whenever it returns normally. Failures reach
		// the caller only as an EJBException.
		boolean b = false;
		
		String strSql = "";
		DBManipulation1 dbManipulation=null;
		String seqno = "";
		String sernum = "";
		String title = "";
		String body = "";
		String stfnum = "";
		String bday = "";
		String eday = "";
		try{
			dbManipulation=new DBManipulation1("usr",tenantID);
			// Reads the bill's own rows, not the template. After addPlan, bday and eday here are
			// already dates rather than day counts.
			Vector vPlan = this.getDocumentPlan(tenantID, billno, billtype);
			if(vPlan!=null){
				for(int i=0;i<vPlan.size();i++)
		    	{
		    		seqno = "";
		    		sernum = "";
		    		title = "";
		    		body = "";
		    		stfnum = "";
		    		bday = "";
		    		eday = "";
		    		ArrayList pian = (ArrayList)vPlan.get(i);
		    		seqno = Utils.pasteStr(pian.get(0)==null?"":pian.get(0).toString().trim());
		    		sernum = Utils.pasteStr(pian.get(1)==null?"":pian.get(1).toString().trim());
		    		title = Utils.pasteStr(pian.get(2)==null?"":pian.get(2).toString().trim());
		    		body = Utils.pasteStr(pian.get(3)==null?"":pian.get(3).toString().trim());
		    		bday = Utils.pasteStr(pian.get(4)==null?"":pian.get(4).toString().trim());
		    		eday = Utils.pasteStr(pian.get(5)==null?"":pian.get(5).toString().trim());
		    		stfnum = Utils.pasteStr(pian.get(7)==null?"":pian.get(7).toString().trim());
		    		// An empty serial means the row has no task yet. A planDefine record is
		    		// created and its serial written back, so a later call takes the update branch
		    		// instead of creating a second task for the same row.
		    		if(sernum.equals("")){
						// The staff number is resolved to a user record whose c_id becomes the
						// task owner passed to addOneintoplanDefine.
						HashMap usinf = usrPrmSesEJB.getUsrinfBystfnum(tenantID, stfnum);
						String usr = (String) usinf.get("c_id");
						java.sql.Timestamp oprTim=new java.sql.Timestamp(System.currentTimeMillis());
						Date date = new Date();
					    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					    String sdate = sdf.format(date);
		    			// The arguments are positional. bday, eday, title and body come from the
		    			// plan row; "System" and the current timestamp fill the operator and time
		    			// fields; today's yyyy-MM-dd date is passed twice near the end. The other
		    			// literals are fixed defaults.
		    			int sernumi =  docInfSes.addOneintoplanDefine(tenantID, 
		    					 usr, "S", bday, 
		    					 "0", "0", 
		    					 eday, "0",
		    					 "0", "N",
		    					 "一般","0", 
		    					 "0", "0", 
		    					 null, title, 
		    					 body, "", "", 
		    					 "", "", 
		    					 "", "1", 
		    					 "0", "I", 
		    					 "", "", 
		    					 "", "", "",
		    					 "N", "D", 
		    					 "", "", 
		    					 "System", oprTim, 
		    					 oprTim, oprTim, 
		    					 "System", "", 
		    					 "", "", "N","1",sdate,sdate,"0");
		    			// The returned serial is stored on the row matched by bill number, bill
		    			// type and sequence number. It uses the DBManipulation1 connection opened
		    			// at the start of the method.
		    			strSql = "update tbt_tradedocuments_plan set c_sernum = '"+ String.valueOf(sernumi) +"' " 
		    				+"where c_billno = '"+ Utils.pasteStr(billno) +"' and c_billtype = '"+ Utils.pasteStr(billtype) +"' and c_seqno = '"+ seqno +"'";
		    			dbManipulation.execUpdateEx(strSql);
		    		}else{
		    			// An existing task has its owner, body and dates refreshed from the plan
		    			// row. The title is not passed, so the task keeps its current title.
		    			this.updPlanForRenWu(tenantID, stfnum, sernum, body, bday, eday);
		    		}
			    }
				return  b;
			}
		}catch(Exception e){
			System.out.println("error-->TradeDocumentsPlan-->addPlanForRenWu-->strSql:"+strSql);
			log.writeLog("ERROR", "", "", "TradeDocumentsPlan", "addPlanForRenWu()", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,e.getMessage());
			throw new EJBException(error);	
		}finally{
			try
			{			
				dbManipulation.disConnect();			
			}
			catch(Exception ex)
			{}
		}
		return b;
	}
	
	/*
	 * 更新当前计划任务的负责人、描述和起止日期。
	 */
	public boolean updPlanForRenWu(String tenantID,String stfnum,String sernum,String body,String bday,String eday){
		boolean b = false;
		Connection connSys = null;
		String strSql = "";
		try{
			// ts_planDefine is updated through a plain JDBC connection from the "enter" pool,
			// unlike the "usr" connections used elsewhere in this class.
			connSys = manager.getConnection("enter", tenantID);
			HashMap usinf = usrPrmSesEJB.getUsrinfBystfnum(tenantID, stfnum);
			String usr = (String) usinf.get("c_id");
			// All values are bound as parameters, and sernum is bound as a string. If no record
			// has that serial, nothing changes and no error is raised.
			strSql = "update ts_planDefine set c_usr = ?,c_body = ?,c_bday = ?,c_eday = ?"
				+" where c_sernum = ?";
			PreparedStatement call = connSys.prepareStatement(strSql);
			call.setString(1, usr);
			call.setString(2, body);
			call.setString(3, bday);
			call.setString(4, eday);
			call.setString(5, sernum);
			call.executeUpdate();
			call.close();
		}catch(Exception ex){
			System.out.println("error-->TradeDocumentsPlan-->updPlanForRenWu-->strSql:"+strSql);
			log.writeLog("ERROR", "", "", "TradeDocumentsPlan", "updPlanForRenWu()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);	
		}finally{
			try
			{			
				 // The connection goes back to the manager only if one was obtained.
				 if(connSys!=null) manager.freeConnection("enter"+tenantID, connSys);				
			}
			catch(Exception ex)
			{}
		}
		// b is never set, so a normal return is always false and failures arrive as an
		// EJBException.
		return b;
	}
	
	/**
	 * 描述：以XML方式返回计划表格的列头描述
	 */
	public StringBuffer getPlanHeadByXML(String tenantID,String usr_id,String modFlg)
	{		
		StringBuffer strXML = new StringBuffer("");
		modFlg=Utils.nullToSpace(modFlg);
		try
		{
			// Only the exact value "en-us" selects English captions; any other language setting
			// gets the Chinese labels.
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG") ; //语言
			
			strXML.append("<head>");
			// Both language branches emit the same columns in the same order and differ only in
			// captions. A change to one branch must be mirrored in the other and in the cells
			// written by getPlanRowByXML.
			if(language.equals("en-us")){
				strXML.append("<column id=\""+"seqno"+"\" type=\""+"cntr"+"\" align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"40"+"\">"+"No."+"</column>");
				// "Y" is template-editing mode. It adds a checkbox column and an editable title,
				// and shows bday and eday as unsigned integers (day offset and duration).
				// Otherwise bday and eday are calendar dates, and two read-only columns for
				// handling information and status are appended.
				if (modFlg.equals("Y")){
					strXML.append("<column type=\""+"ch"+"\" id=\""+"chk"+"\" "+"align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"25"+"\">#master_checkbox"+"</column>");}
				strXML.append("<column id=\""+"sernum"+"\"  hideFlag=\"true\" type=\""+"ro"+"\" sort=\""+"na"+"\""+">"+"Task number"+"</column>");
				if (modFlg.equals("Y")){
					strXML.append("<column id=\""+"title"+"\" type=\""+"txt"+"\" sort=\""+"na"+"\" width=\""+"120"+"\">"+"Topics"+"</column>");}
				else{strXML.append("<column id=\""+"title"+"\" type=\""+"ro"+"\" sort=\""+"na"+"\" width=\""+"120"+"\">"+"Topics"+"</column>");}
				strXML.append("<column id=\""+"body"+"\" type=\""+"txt"+"\" sort=\""+"na"+"\" width=\""+"150"+"\">"+"Description"+"</column>");
				if (modFlg.equals("Y")){
					strXML.append("<column id=\""+"bday"+"\" type=\""+"uint"+"\" sort=\""+"na"+"\" align=\""+"center"+"\" width=\""+"80"+"\">"+"Start date(How many days after signing)"+"</column>");
					strXML.append("<column id=\""+"eday"+"\" type=\""+"uint"+"\" align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"Task duration in days"+"</column>");}
				else{
					strXML.append("<column id=\""+"bday"+"\" type=\""+"calendar"+"\" sort=\""+"na"+"\" align=\""+"center"+"\" width=\""+"80"+"\">"+"Start date"+"</column>");
					strXML.append("<column id=\""+"eday"+"\" type=\""+"calendar"+"\" align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"End date"+"</column>");
				}
				strXML.append("<column id=\""+"stfnam"+"\" type=\""+"slink"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"Person In Charge"+"</column>");
				strXML.append("<column id=\""+"stfnum"+"\" hideFlag=\"true\" type=\""+"co"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"Head number"+"</column>");
				// Full column order is seqno, chk (only with "Y"), sernum, title, body, bday,
				// eday, stfnam, stfnum, then ex4 and ex1 (only without "Y").
				if (!modFlg.equals("Y")){
					strXML.append("<column id=\""+"ex4"+"\" type=\""+"ro"+"\" sort=\""+"na"+"\" width=\""+"120"+"\">"+"Handling Information"+"</column>");
					strXML.append("<column id=\""+"ex1"+"\" type=\""+"ro"+"\" sort=\""+"na"+"\" align=\""+"center"+"\" width=\""+"100"+"\">"+"Status"+"</column>");}
			}
			else{
				strXML.append("<column id=\""+"seqno"+"\" type=\""+"cntr"+"\" align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"40"+"\">"+"序号"+"</column>");
				if (modFlg.equals("Y")){
					strXML.append("<column type=\""+"ch"+"\" id=\""+"chk"+"\" "+"align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"25"+"\">#master_checkbox"+"</column>");}
				strXML.append("<column id=\""+"sernum"+"\" hideFlag=\"true\" type=\""+"ro"+"\" sort=\""+"na"+"\" >"+"任务号"+"</column>");
				if (modFlg.equals("Y")){
					strXML.append("<column id=\""+"title"+"\" type=\""+"txt"+"\" sort=\""+"na"+"\" width=\""+"120"+"\">"+"主题"+"</column>");}
				else{strXML.append("<column id=\""+"title"+"\" type=\""+"ro"+"\" sort=\""+"na"+"\" width=\""+"120"+"\">"+"主题"+"</column>");}
				strXML.append("<column id=\""+"body"+"\" type=\""+"txt"+"\" sort=\""+"na"+"\" width=\""+"150"+"\">"+"描述"+"</column>");
				if (modFlg.equals("Y")){
					strXML.append("<column id=\""+"bday"+"\" type=\""+"uint"+"\" sort=\""+"na"+"\" align=\""+"center"+"\" width=\""+"80"+"\">"+"开始日期(签约后多少天)"+"</column>");
					strXML.append("<column id=\""+"eday"+"\" type=\""+"uint"+"\" align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"任务持续天数"+"</column>");}
				else{
					strXML.append("<column id=\""+"bday"+"\" type=\""+"calendar"+"\" sort=\""+"na"+"\" align=\""+"center"+"\" width=\""+"80"+"\">"+"开始日期"+"</column>");
					strXML.append("<column id=\""+"eday"+"\" type=\""+"calendar"+"\" align=\""+"center"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"结束日期"+"</column>");
				}
				strXML.append("<column id=\""+"stfnam"+"\" type=\""+"slink"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"负责人"+"</column>");
				strXML.append("<column id=\""+"stfnum"+"\" hideFlag=\"true\" type=\""+"co"+"\" sort=\""+"na"+"\" width=\""+"80"+"\">"+"负责人工号"+"</column>");
				if (!modFlg.equals("Y")){
					strXML.append("<column id=\""+"ex4"+"\" type=\""+"ro"+"\" sort=\""+"na"+"\" width=\""+"120"+"\">"+"处理情况"+"</column>");
					strXML.append("<column id=\""+"ex1"+"\" type=\""+"ro"+"\" sort=\""+"na"+"\" align=\""+"center"+"\" width=\""+"100"+"\">"+"任务状态"+"</column>");}
			}
			
			strXML.append("<settings><colwidth>"+"px"+"</colwidth></settings>");
			strXML.append("</head>");
			return strXML;		
		}		
		catch (Exception e) 
		{
			System.out.println("error-->TradeDocumentsPlan-->getPlanHeadByXML-->strXML:"+strXML);
			log.writeLog("ERROR","","","TradeDocumentsPlan","getPlanHeadByXML()",e.getMessage()); 
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		}	
	}	
	
	/**
	 * 描述：以XML方式返回某种单据的所有计划行记录的具体信息
	 */
	public StringBuffer getPlanRowByXML(String tenantID,String billno,String billtype,String modFlg,String usr_id)
	{	
		StringBuffer strXML = new StringBuffer("");
		// getDocumentPlan runs outside the try, so its EJBException reaches the caller. An error
		// while building rows is only printed, and whatever XML was built so far is returned.
		Vector hmPlan = this.getDocumentPlan(tenantID, billno, billtype);
		try
		{
			if(hmPlan!=null)
	    	{
				String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG") ; //语言
				for(int i=0;i<hmPlan.size();i++)
		    	{			
		    		ArrayList pian = (ArrayList)hmPlan.get(i);
					// The sequence number serves both as the row id and as the first cell, under
					// the seqno column.
					strXML.append("<row id=\"" + Utils.specialCharForXml(pian.get(0).toString())+"\">");	
					strXML.append("<cell>" + Utils.specialCharForXml(pian.get(0).toString())+"</cell>");
					if (modFlg.equals("Y")){
						// In "Y" mode this cell fills the checkbox column and starts unchecked.
						strXML.append("<cell>0"+"</cell>");}
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(1).toString())+"</cell>");
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(2).toString())+"</cell>");
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(3).toString())+"</cell>");
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(4).toString())+"</cell>");
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(5).toString())+"</cell>");
					// The staff name cell carries the suffix ^selStfByPlan for the slink column.
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(6).toString())+"^selStfByPlan</cell>");
					strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(7).toString())+"</cell>");
					if (!modFlg.equals("Y")){
						strXML.append("<cell>"+ Utils.specialCharForXml(pian.get(8).toString())+"</cell>");
						// Index 9 is the planDefine status code, or "" when the row has no task
						// yet.
						String c_finista =  Utils.specialCharForXml(pian.get(9).toString());
						if(language.equals("en-us")){
							// Example: code "3" gives Finished (已完成 in Chinese). An empty code, or
							// any code outside 2 to 7, gives Unstart (未开始).
							if(c_finista.equals("2"))strXML.append("<cell>Processing</cell>");
							else if(c_finista.equals("3"))strXML.append("<cell>Finished</cell>");
							else if(c_finista.equals("4"))strXML.append("<cell>Canceled</cell>");
							else if(c_finista.equals("5"))strXML.append("<cell>Stop</cell>");
							else if(c_finista.equals("6"))strXML.append("<cell>Waitting</cell>");
							else if(c_finista.equals("7"))strXML.append("<cell>Postponed</cell>");
							else strXML.append("<cell>Unstart</cell>");
						}else{
							if(c_finista.equals("2"))strXML.append("<cell>进行中</cell>");
							else if(c_finista.equals("3"))strXML.append("<cell>已完成</cell>");
							else if(c_finista.equals("4"))strXML.append("<cell>撤消</cell>");
							else if(c_finista.equals("5"))strXML.append("<cell>暂停</cell>");
							else if(c_finista.equals("6"))strXML.append("<cell>在等待</cell>");
							else if(c_finista.equals("7"))strXML.append("<cell>已推迟</cell>");
							else strXML.append("<cell>未开始</cell>");						}
						// After the label, the raw status code is written as one more cell.
						strXML.append("<cell>"+ c_finista +"</cell>");
					}
					strXML.append("</row>");
			    }
		    	return strXML;
		    }
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return strXML;	
	}
	/**
	 * Builds a complete page document for template editing, always in mode "Y". It wraps the
	 * header and row XML inside the grid1 rows element with a fixed page title.
	 */
	public StringBuffer getPlanModeByXML(String tenantID,String billno,String billtype,String usr_id){
		StringBuffer strXML = new StringBuffer("");
		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		strXML.append("<root>");
		strXML.append("<metadata category=\"page\">");
		strXML.append("<item name=\"title\">单据计划模板设置</item>");
		strXML.append("</metadata>");
		strXML.append("<metadata category=\"grid\">");
		strXML.append("<rows name=\"grid1\">");
		StringBuffer sbPlan = this.getPlanHeadByXML(tenantID,usr_id,"Y");
		strXML.append(sbPlan);
		sbPlan = this.getPlanRowByXML(tenantID, billno, billtype, "Y", usr_id);
		strXML.append(sbPlan);
		strXML.append("</rows>");
		strXML.append("</metadata>");
		strXML.append("</root>");
		return strXML;
	}
}
