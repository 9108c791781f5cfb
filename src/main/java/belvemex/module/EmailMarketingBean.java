/*
 * Manages group-mail tasks stored in ts_groupmail and ts_groupmailtrack, hands them to the remote
 * FocusSendWebServiceSoapProxy service, pulls delivery reports back, and answers the customer and
 * contact lookups used to pick recipients. sendEdm takes the oldest due task in status '5',
 * resolves its body and attachments, calls newTask, and marks the row '8' on success or '7'
 * otherwise. inFileAboutEdm then takes the oldest '2' or '8' task untouched for ten minutes,
 * fetches counts and per-receiver actions, writes five text files under getBasePath plus the task
 * number, and writes results back through writeIntoGroupmailtrack, writeIntoGroupMail and
 * updateGesCod. Every remote call signs in with a fresh FocusUser from initEdmFuser or an
 * equivalent inline build, and every database method borrows and returns its own connection.
 * Report and task methods print exceptions and return partial or empty results, while the
 * customer-listing methods rethrow them as EJBException.
 */
package belvemex.module;

import com.focussend.FocusEmail;
import com.focussend.FocusReceiver;
import com.focussend.FocusReceiverAction;
import com.focussend.FocusReport;
import com.focussend.FocusReportType;
import com.focussend.FocusSendWebServiceSoapProxy;
import com.focussend.FocusTask;
import com.focussend.FocusUser;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Holds no state apart from the pool reference, so each method works independently; the "enter"
 * pool serves the group-mail tables and the "usr" pool the customer and contact tables.
 */
public class EmailMarketingBean {
	/**
	 * Process-wide pool from DBConnectionManager.getInstance(); each connection is borrowed by
	 * pool name and tenant, and is handed back in a finally block.
	 */
	DBConnectionManager manager = DBConnectionManager.getInstance();

	/**
	 * Returns one of two shapes. When tasknum and senddate are both blank, it puts a single
	 * "allTotal" map of column sums over every 'E' track row. Otherwise it puts a "detail" list
	 * with one map per matching track row joined to its task. All values are strings, and blank or
	 * null ones are replaced by "0". On any exception the map holds whatever was added before the
	 * failure, possibly nothing.
	 */
	public HashMap getMailCountByStatus(String tenantID,String tasknum,String senddate,String pageIndex,String pageCount,String userId,String flag){
		/**
		 * 查询单个任务或者某年某月的群发邮件各状态邮件数量统计
		 */
		HashMap result=new HashMap();
		Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	connection = manager.getConnection("enter", tenantID);
        	String sql="";
        	String powerStr="";
        	List<String> powerParams=new ArrayList<String>();
        	// A blank flag or "Y" means no owner restriction; any other flag limits rows to c_user
        	// = userId. The user value goes first in powerParams because its placeholder precedes
        	// every other placeholder in the final SQL text.
        	if(StringUtils.isNotBlank(flag)&&!flag.equals("Y")){
        		powerStr+=" and c_user = ? ";
        		powerParams.add(userId);
        	}
        	// This condition and the one before the detail branch are exact complements, so
        	// exactly one query runs per call.
        	if(StringUtils.isBlank(tasknum)&&StringUtils.isBlank(senddate)){
	        	sql="SELECT sum(c_total) as total,sum(c_sent) as sent,sum(c_unablesend) as unablesend,sum(c_bounce) as bounce,sum(c_read) as read,sum(c_reply) as reply FROM ts_groupmailtrack where 1=1 and c_type='E' ";
	        	sql+=powerStr;
	        	stmt = connection.prepareStatement(sql);
	        	setParams(stmt, powerParams);
				rs = stmt.executeQuery();
				// A SUM over zero rows still returns one row whose values are null, which is why
				// each value falls back to "0".
				while (rs.next()) {
					HashMap hm=new HashMap();
					hm.put("total", rs.getString("total")==null?"0":rs.getString("total").trim());
					hm.put("sent", rs.getString("sent")==null?"0":rs.getString("sent").trim());
					hm.put("unablesend", rs.getString("unablesend") ==null?"0": rs.getString("unablesend").trim());
					hm.put("bounce", rs.getString("bounce") ==null?"0":rs.getString("bounce").trim());
					hm.put("read", rs.getString("read") ==null?"0":rs.getString("read").trim());
					hm.put("reply", rs.getString("reply") ==null?"0":rs.getString("reply").trim());
					result.put("allTotal", hm);
				}
        	}
        	if(StringUtils.isNotBlank(tasknum)||StringUtils.isNotBlank(senddate)){
        		String sqlWhere=" where 1=1 and t.c_type='E' ";
        		sqlWhere+=powerStr;
        		// Copying powerParams first keeps bind order equal to text order: the c_user
        		// placeholder, then one placeholder per task number.
        		List<String> params=new ArrayList<String>(powerParams);
        		if(StringUtils.isNotBlank(tasknum)){
        			// tasknum is a comma list; split with limit -1 keeps trailing empties, so
        			// "T1,T2," binds three values: "T1", "T2" and "".
        			sqlWhere+=" and t.c_tasknum in ("+inPlaceholders(tasknum.split(",", -1), params)+")";
        		}
        		if(StringUtils.isNotBlank(senddate)){
        			// Turns any day into a half-open month window: a senddate on the 17th of a
        			// month yields firstday on the 1st of that month and lastday on the 1st of the
        			// next. Calendar.add rolls December into January of the following year. Only
        			// the month of senddate matters, and the inclusive lower and exclusive upper
        			// bound cover that whole month.
        			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        			Calendar cale = null;
        			cale = Calendar.getInstance();
        			cale.setTime(format.parse(senddate));
                    cale.add(Calendar.MONTH, 0);
                    cale.set(Calendar.DAY_OF_MONTH, 1);
                    String firstday = format.format(cale.getTime());
                    cale = Calendar.getInstance();
                    cale.setTime(format.parse(senddate));
                    cale.add(Calendar.MONTH, 1);
                    // getActualMinimum(DAY_OF_MONTH) is 1, so this lands on the first day of the
                    // month after senddate.
                    cale.set(Calendar.DAY_OF_MONTH, cale.getActualMinimum(Calendar.DAY_OF_MONTH));
                    String lastday = format.format(cale.getTime());
        			sqlWhere+=" and t.c_senddate >= '"+firstday+"' and t.c_senddate < '"+lastday+"'";
        		}
            	String selectNum=" * ";
            	// Paging uses the "top n start at m" form with a 1-based start row: pageCount 20
            	// and pageIndex 3 give "top 20 start at 41", which is rows 41 to 60. Without both
            	// values every matching row is returned. A non-numeric value throws
            	// NumberFormatException, which is caught below, so no "detail" key is set.
            	if(StringUtils.isNotBlank(pageIndex)&&StringUtils.isNotBlank(pageCount)){
        		    selectNum=" top "+Integer.parseInt(pageCount)+" start at "+(Integer.parseInt(pageCount)*(Integer.parseInt(pageIndex)-1)+1)+" t.* ";
        		}
        		sqlWhere+=" order by t.c_senddate desc ";
            	// The task name and reply address (c_direction) come from ts_groupmail joined on
            	// c_tasknum, and rows are ordered newest send date first.
            	sql="SELECT "+
            		selectNum+
            		" ,g.c_tasknam,g.c_direction"+
            		" FROM ts_groupmailtrack t RIGHT JOIN ts_groupmail g on t.c_tasknum=g.c_tasknum "+
            		sqlWhere;
				stmt = connection.prepareStatement(sql);
				setParams(stmt, params);
				rs = stmt.executeQuery();
				ArrayList detail=new ArrayList();
				while (rs.next()) {
					HashMap hm=new HashMap();
					// Text columns such as subject and task name also fall back to "0" when blank,
					// not just the counters.
					hm.put("id", StringUtils.isBlank(rs.getString("c_id"))?"0":rs.getString("c_id").trim());
					hm.put("user", StringUtils.isBlank(rs.getString("c_user"))?"0":rs.getString("c_user").trim());
					hm.put("tasknum", StringUtils.isBlank(rs.getString("c_tasknum"))?"0":rs.getString("c_tasknum").trim());
					hm.put("senddate", StringUtils.isBlank(rs.getString("c_senddate"))?"0":rs.getString("c_senddate").trim());
					hm.put("subject", StringUtils.isBlank(rs.getString("c_subject"))?"0":rs.getString("c_subject").trim());
					hm.put("total", StringUtils.isBlank(rs.getString("c_total"))?"0":rs.getString("c_total").trim());
					hm.put("sent", StringUtils.isBlank(rs.getString("c_sent"))?"0":rs.getString("c_sent").trim());
					hm.put("unablesend",StringUtils.isBlank(rs.getString("c_unablesend")) ?"0": rs.getString("c_unablesend").trim());
					hm.put("bounce", StringUtils.isBlank(rs.getString("c_bounce")) ?"0":rs.getString("c_bounce").trim());
					hm.put("read", StringUtils.isBlank(rs.getString("c_read"))?"0":rs.getString("c_read").trim());
					hm.put("reply",StringUtils.isBlank( rs.getString("c_reply"))?"0":rs.getString("c_reply").trim());
					hm.put("tasknam", StringUtils.isBlank(rs.getString("c_tasknam"))?"0": rs.getString("c_tasknam").trim());
					// c_direction is exposed as "replyemail"; sendEdm passes the same column to
					// newTask as the reply address.
					hm.put("replyemail", StringUtils.isBlank(rs.getString("c_direction")) ?"0": rs.getString("c_direction").trim());
					detail.add(hm);
				}
				result.put("detail", detail);
        	}
        } catch (Exception e) {
			// Errors are only printed, so a caller cannot tell an empty map from a failed query.
			e.printStackTrace();
		} finally {
            try {
                if (rs != null)
                    rs.close();
 
                if (stmt != null)
                    stmt.close();
                if (connection != null)
                    manager.freeConnection("enter", connection);
            } catch (Exception ignored) {
            }
        }
		return result;
	}
	
	/**
	 * tasknum is a comma-separated list of task numbers. Each matching row's c_to, a semicolon
	 * list, is split and appended in row order without trimming or removing duplicates. "a@x;b@x;"
	 * yields two entries, since split drops trailing empties. A blank tasknum selects every task.
	 * inFileAboutEdm uses this list as a task's full recipient set.
	 */
	public ArrayList selectGroupMailByTasknum(String tenantID,String tasknum){
		/**
		 * 查询某个群发任务全部需要发邮件的邮箱
		 */
		ArrayList result=new ArrayList();
		Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	connection = manager.getConnection("enter", tenantID);
        	List<String> params=new ArrayList<String>();
        	String sqlWhere=" where 1=1 ";
        	// Together, the two identical checks append " and  c_tasknum in (?,...)" only when
        	// task numbers are given.
        	if(StringUtils.isNotBlank(tasknum)){
    			sqlWhere+=" and ";
    		}
    		if(StringUtils.isNotBlank(tasknum)){
    			sqlWhere+=" c_tasknum in ("+inPlaceholders(tasknum.split(",", -1), params)+")";
    		}
        	String sql="SELECT c_to FROM ts_groupmail"+sqlWhere;
        	stmt = connection.prepareStatement(sql);
        	setParams(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// A null c_to raises NullPointerException, and the catch then returns the
				// addresses collected so far.
				String[] ss=rs.getString("c_to").trim().split(";");
				for(String temp:ss){
					result.add(temp);
				}
			}
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
            try {
                if (rs != null)
                    rs.close();
 
                if (stmt != null)
                    stmt.close();
                if (connection != null)
                    manager.freeConnection("enter", connection);
            } catch (Exception ignored) {
            }
        }
		return result;
	}
	
	/**
	 * Searches customers and contacts by a semicolon list of addresses matched exactly against
	 * c_eml; a blank list applies no filter and returns every row of both tables. Each result map
	 * holds the customer name, the contact name (empty for customer rows) and eml, which is the
	 * main and other address joined without a separator. UNION drops rows that are identical in
	 * all three columns.
	 */
	public ArrayList selectAcceptorByMail(String tenantID,String mailAdd,String status){
		/**
		 * 查询接受邮箱的记录
		 */
		ArrayList detail=new ArrayList();
		Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	HashMap result=new HashMap();
        	connection = manager.getConnection("usr", tenantID);
        	List<String> mailParams=new ArrayList<String>();
        	String sqlWhere="where 1=1 ";
        	if(StringUtils.isNotBlank(mailAdd)){
    			sqlWhere+=" and ";
    		}
    		if(StringUtils.isNotBlank(mailAdd)){
    			sqlWhere+=" c_eml in ("+inPlaceholders(mailAdd.split(";", -1), mailParams)+")";
    		}
        	// The same sqlWhere appears in both halves of the UNION. Unqualified c_eml resolves to
        	// tba_gescod in the first half and to tba_gesconman in the second.
        	String sql="select c_gesnam,'' as c_connam,(c_eml||c_gesothereml) as eml from tba_gescod "+sqlWhere;
        	sql+=" UNION select ";
        	sql+=" (select c_gesnam from tba_gescod as t2 where t1.c_gesnum = t2.c_gesnum) as c_gesnam,c_connam,(c_eml||c_othereml) as eml from tba_gesconman t1 "+sqlWhere;
        	stmt = connection.prepareStatement(sql);
        	// Because the IN placeholders occur twice in the text, the address list is bound twice
        	// in a row: for two addresses the bind order is a, b, a, b.
        	List<String> params=new ArrayList<String>(mailParams);
        	params.addAll(mailParams);
        	setParams(stmt, params);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				HashMap hm=new HashMap();
				hm.put("gesnam", rs.getString("c_gesnam").trim());
				hm.put("connam", rs.getString("c_connam").trim());
				hm.put("eml", rs.getString("eml").trim());
				detail.add(hm);
			}
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
            try {
                if (rs != null)
                    rs.close();
 
                if (stmt != null)
                    stmt.close();
                if (connection != null)
                    manager.freeConnection("usr", connection);
            } catch (Exception ignored) {
            }
        }
		return detail;
	}

	/**
	 * Reads the remote report for a task by name and derives display counts from it. With total
	 * 100, sent 90, 3 hard bounces, 2 soft bounces and 40 unique opens, it yields pendingNum 5,
	 * failNum 5, notOpenNum 60 and openNum 40. replyNum is always empty. If the remote call
	 * throws, the map is returned empty or partly filled.
	 */
	public HashMap getGroupMailListByTasknumAndStatus(String tenantID,String tasknam,String status){
		HashMap result=new HashMap();
		FocusReport fr=new FocusReport();
		try {
			FocusSendWebServiceSoapProxy proxy = new FocusSendWebServiceSoapProxy();
			FocusUser fUser = initEdmFuser();
			fr=proxy.getReportByName(fUser, tasknam);
			System.out.println(fr);
			result.put("tasknam", fr.getTaskName());
			result.put("subject", fr.getSubject());
			result.put("senddate", fr.getSendDate());
			int total=fr.getTotal();
			int sent=fr.getSent();
			int hardBounce=fr.getHardBounce();
			int softBounce=fr.getSoftBounce();
			int uniqueOpenCount=fr.getUniqueOpenCount();
			
			result.put("totalNum", total);
			result.put("pendingNum", total-sent-hardBounce-softBounce);
			result.put("sentNum", sent);
			result.put("failNum", hardBounce+softBounce);
			result.put("notOpenNum", total-uniqueOpenCount);
			result.put("openNum", uniqueOpenCount);
			result.put("replyNum", "");
			
			FocusReportType type=FocusReportType.SentSuccess;
			if(status=="0"){
				type=null;
			}
			else if(status=="1"){
				type=null;
				type=FocusReportType.SentSuccess;
				type=FocusReportType.HardBounce;
				type=FocusReportType.SoftBounce;
			}else if(status=="2"){
				type=FocusReportType.SentSuccess;
			}else if(status=="3"){
				type=FocusReportType.HardBounce;
				type=FocusReportType.SoftBounce;
			}else if(status=="4"){
				type=null;
				type=FocusReportType.Open;
			}
			FocusReceiverAction[] frs=proxy.getAllReceiverActionByType(fUser, type, tasknam, 1, 1000);
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns one "?" per value joined by commas and appends each value to params in the same
	 * order, so the caller must splice the result into the SQL at the position matching params.
	 * Callers pass split results of non-blank strings, so at least one placeholder is produced.
	 * For example, ["A","B"] yields "?,?" and adds A, then B.
	 */
	private static String inPlaceholders(String[] values, List<String> params) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			params.add(value);
		}
		return sb.toString();
	}

	/**
	 * Binds every value as a string at 1-based JDBC positions in list order; the list must already
	 * follow the textual order of the placeholders.
	 */
	private static void setParams(PreparedStatement ps, List<String> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			ps.setString(i + 1, params.get(i));
		}
	}

	/**
	 * Encodes bytes as lowercase hex, two characters each. Masking with 0xFF stops sign extension:
	 * byte -1 becomes 255 and "ff", while byte 10 becomes "a" and is padded to "0a". A 20-byte
	 * SHA-1 digest gives 40 characters.
	 */
	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
	
	/**
	 * Sends one batch through the remote service and returns its result string, or null if
	 * anything throws. The account password is sent as the hex SHA-1 of pwd, the body is always
	 * HTML, and the send date is the current time. acceptorEmails, fileAdds and fileNames are
	 * semicolon lists, and fileAdds and fileNames must line up by position. flag asks for
	 * recipient names to be looked up; otherwise each receiver has a null full name. sendEdm
	 * treats the result "success" as accepted.
	 */
	public String newTask(String email,String pwd,String subject,String body,String taskNam,String replyEmail,String senderName,String senderEmail,String acceptorEmails,String fileAdds,String fileNames,Boolean flag){
		/**
		 * 新建群发任务
		 */
		String result = null;
		try {
			FocusSendWebServiceSoapProxy proxy = new FocusSendWebServiceSoapProxy();
			FocusUser fUser = new FocusUser();
			fUser.setEmail(email);
			byte[] encodedPwdByte = null;
			String encodedPwd = null;
			MessageDigest alg = MessageDigest.getInstance("SHA-1");
			// getBytes uses the platform default charset, so a password with non-ASCII characters
			// hashes according to that charset; initEdmFuser hashes the same way.
			alg.update(pwd.getBytes()); 
			encodedPwdByte = alg.digest(); 
			encodedPwd = bytes2Hex(encodedPwdByte);
			fUser.setPassword(encodedPwd);
			FocusEmail fEmail = new FocusEmail();
			fEmail.setBody(body);
			fEmail.setIsBodyHtml(true);
			FocusTask fTask=new FocusTask();
			fTask.setSubject(subject);
			fTask.setTaskName(taskNam);
			System.out.println(taskNam);
			fTask.setReplyEmail(replyEmail);
			fTask.setSenderName(senderName);
			fTask.setSenderEmail(senderEmail);
			fTask.setSendDate(Calendar.getInstance());
			ArrayList<FocusReceiver> list =new ArrayList<FocusReceiver>();
			String[] acceptorEmailArray=acceptorEmails.split(";");
			String tenantID="";
			HashMap hm=new HashMap();
			if(flag){
				// Names are keyed by the trimmed address as stored, so a receiver gets a name only
				// when its segment of acceptorEmails matches that key exactly, including case.
				hm=selectNameByEml(tenantID, acceptorEmails);
			}
			String[] emails=acceptorEmails.split(";");
			// Builds one receiver per semicolon segment, in input order; segments are not trimmed.
			for(int i=0;i<acceptorEmailArray.length;i++){
				FocusReceiver receiver=new FocusReceiver();
				receiver.setEmail(acceptorEmailArray[i]);//收件邮箱
				receiver.setFullName((String)hm.get(acceptorEmailArray[i]));//收件人
				list.add(receiver);
			}
			int size=list.size();
			// Attachments are sent only when fileNames is non-blank. The i-th name labels the i-th
			// path, so having fewer names than paths ends in ArrayIndexOutOfBoundsException, the
			// catch, and a null result.
			if(StringUtils.isNotBlank(fileNames)){
				byte[][] imgByte = null;
				ArrayList<String> attachNames=new ArrayList<String>(); 
				String[] fileAddArray=fileAdds.split(";");
				String[] fileNameArray=fileNames.split(";");
				imgByte = new byte[fileAddArray.length][];
				FileInputStream fs = null;
				for(int ii=0;ii<fileAddArray.length;ii++){
					byte[] imgByteTemp = null;
					// Each file is read whole into its own row of imgByte, sized from available()
					// and filled by a single read call; the stream is closed before the next file
					// is opened.
					fs = new FileInputStream(fileAddArray[ii]);
					imgByteTemp = new byte[fs.available()];
					imgByte[ii]=imgByteTemp;
					fs.read(imgByte[ii], 0, fs.available());
					fs.close();
					attachNames.add(fileNameArray[ii]);
				}
				result=proxy.batchSendWithAttachAndFileNames(fUser, fEmail, fTask, list.toArray(new FocusReceiver[size]), imgByte, attachNames.toArray(new String[attachNames.size()]));
			}else{
				result=proxy.batchSend(fUser, fEmail, fTask, list.toArray(new FocusReceiver[size]));
			}
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Processes at most one task per call: the first row from getEdmDetail, which is the least
	 * recently updated. It compares the remote per-receiver lists with the task's own recipient
	 * list, writes five text files under the task folder, then writes counts back to
	 * ts_groupmailtrack, stamps ts_groupmail, and moves customer EDM dates forward. Returns true
	 * once the files are written, even if the later database updates fail, since those methods
	 * catch their own errors. Returns false when no task qualifies or anything throws before the
	 * files are written.
	 */
	public boolean inFileAboutEdm(){
		/**
		 * 写入EDM文件路径方法
		 */
		Boolean result=false;
		try {
			/**
			 * 获取edm中更新时间大于10分钟的任务
			 * 1.状态是“已发送”、“发送中”
			 * 2.已发送未超过7天的邮件
			 * 3.按更新时间升序排列
			 * 4.更新时间距当前时间大于10分钟
			 */
			String tenantID="";
			ArrayList tasknamList = getEdmDetail(tenantID);
		    String basePath=getBasePath(tenantID);
			if(tasknamList.size()>0){
				HashMap hm=(HashMap)tasknamList.get(0);
				System.out.println("开始更新edm群发任务号..."+hm.get("tasknum"));
				String to=(String) hm.get("to");
				// totalNum counts the semicolon segments of c_to. sendNumEdmByTasknam subtracts
				// the remote total from it to get its unablesend figure, which is overwritten
				// further down.
				int totalNum=to.split(";").length;
				HashMap sendNumHm=sendNumEdmByTasknam(totalNum,(String) hm.get("tasknam"));

				if(sendNumHm==null){
					return false;
				}
				/**读取EDM已更新状态的邮件信息，并写入到对应文件夹下**/
			    String pathName = basePath + hm.get("tasknum")+"/";
			    File writename = new File(pathName);
			    if(!writename.exists()){
			    	writename.mkdir();
			    }
			    
				FocusReportType[] status=new FocusReportType[7];
			    FocusReportType sendDetail=status[1]=FocusReportType.SentSuccess;//邮件发送信息
			    FocusReportType openDetail=status[2]=FocusReportType.Open;
			    status[3]=FocusReportType.Click;
			    status[4]=FocusReportType.Unsubscribe;
			    FocusReportType failDetail=status[5]=FocusReportType.HardBounce;//发送失败邮件信息
			    status[6]=FocusReportType.SoftBounce;//发送超时邮件信息
			    FocusReportType failDetail2=status[6];
				
				// The index order matters: entries 0 to 4 are written in that order below, and
				// outFileAboutEdm reads them back by these names.
				String[] txtNames={"sentDetail","failDetail","openDetail","filterDetail","totalDetail"};
				
				ArrayList totalDetailList;//邮件全部信息
				ArrayList sendDetailList;//触达信息
				ArrayList hardBounceDetailList;//无法触达信息
				ArrayList softBounceDetailList;//无法触达信息
				ArrayList uniqueOpenDetailList;//阅读信息（同一客户点击多次报告中只统计一次）
				ArrayList filterDetailList=new ArrayList();//被过滤信息
				
				// totalDetailList is the task's own recipient list; its size caps how many actions
				// each remote list request returns, starting at offset 0.
				totalDetailList=selectGroupMailByTasknum(tenantID, (String) hm.get("tasknum"));
				sendDetailList=sendDetailEdmByTasknam((String) hm.get("tasknam"), sendDetail,totalDetailList.size());
				hardBounceDetailList=sendDetailEdmByTasknam((String) hm.get("tasknam"), failDetail,totalDetailList.size());
				softBounceDetailList=sendDetailEdmByTasknam((String) hm.get("tasknam"), failDetail2,totalDetailList.size());
				// The open list is capped by the remote read count, or by the recipient count when
				// that count is "0". With 200 recipients and 35 reads the request asks for 35
				// rows; with 0 reads it asks for 200.
				uniqueOpenDetailList=sendDetailEdmByTasknam((String) hm.get("tasknam"), openDetail,sendNumHm.get("read").toString().equals("0")?totalDetailList.size():Integer.parseInt(sendNumHm.get("read").toString()));
				
				
				/**
				 * 求过滤前mailAdd全部邮箱与成功邮箱的差集,获取失败信息中的邮箱和成功信息的邮箱的交集
				 * 1.对起始结果集判空
				 */
				if(sendDetailList!=null&&sendDetailList.size()>0){
					for(int i=0;i<totalDetailList.size();i++){
						Boolean flg=true;
						String total=totalDetailList.get(i).toString().toLowerCase().trim();
						for(int j=0;j<sendDetailList.size();j++){
							String sendok=sendDetailList.get(j).toString().toLowerCase().trim();
							if(total.equals(sendok)){
								flg=false;
								break;
							}
						}
						if(flg){
							filterDetailList.add(total);
						}
					}
				}
				ArrayList hardBounceDetailListTemp = new ArrayList();
				/*邮件结果处于发送失败邮箱列表中，并且为过滤邮件*/
				if(hardBounceDetailList!=null){
					for(int i=0;i<filterDetailList.size();i++){
						String filter=filterDetailList.get(i).toString().toLowerCase().trim();
						for(int j=0;j<hardBounceDetailList.size();j++){
							String[] ss=hardBounceDetailList.get(j).toString().split("&");
							if(filter.equals(ss[0].toLowerCase().trim())){
								hardBounceDetailListTemp.add(filter);
								break;
							}
						}
					}
				}
				ArrayList softBounceDetailListTemp = new ArrayList();
				/*邮件结果处于发送超时邮箱列表中，并且为过滤邮件*/
				if(softBounceDetailList!=null){
					for(int i=0;i<filterDetailList.size();i++){
						String filter=filterDetailList.get(i).toString().toLowerCase().trim();
						for(int j=0;j<softBounceDetailList.size();j++){
							String[] ss=softBounceDetailList.get(j).toString().split("&");
							if(filter.equals(ss[0].toLowerCase().trim())){
								softBounceDetailListTemp.add(filter);
								break;
							}
						}
					}
				}
				
				//邮件结果不处于发送失败邮件列表中
				filterDetailList.removeAll(hardBounceDetailListTemp);
				filterDetailList.removeAll(softBounceDetailListTemp);
				
				//写入文件
				writeInto(pathName,txtNames[0],sendDetailList,false);
				// addAll appends the hard bounces to softBounceDetailList in place, whatever it
				// returns. As a result, failDetail lists soft bounces then hard bounces, and the
				// list now holds both, which the "bounce" count below relies on.
				writeInto(pathName,txtNames[1],softBounceDetailList.addAll(hardBounceDetailList)?softBounceDetailList:softBounceDetailList,false);
				writeInto(pathName,txtNames[2],uniqueOpenDetailList,false);
				writeInto(pathName,txtNames[3],filterDetailList,false);
				writeInto(pathName,txtNames[4],totalDetailList,false);
				result=true;
				/**更新数据库状态信息字段**/
				//更新groupmail，groupmailtrack
				sendNumHm.put("total", totalDetailList.size());
				sendNumHm.put("sent", sendDetailList.size());
				sendNumHm.put("unablesend", filterDetailList.size());
				sendNumHm.put("bounce", softBounceDetailList.size());
				sendNumHm.put("read", uniqueOpenDetailList.size());
				writeIntoGroupmailtrack(sendNumHm,tenantID);
				writeIntoGroupMail(sendNumHm,tenantID);
				// updateGesCod only ever moves c_edmdate forward. So the order of this call and
				// the one inside writeIntoGroupMail, which uses the current time, decides which
				// date a customer keeps.
				updateGesCod(sendDetailList,tenantID,(String)hm.get("senddate"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sends at most one task per call: the earliest ts_groupmail row of type 'E' in status '5'
	 * whose non-blank c_senddate is not in the future. It builds the account credentials the same
	 * way initEdmFuser does, resolves the body through DocInfSesBean and attachment paths under
	 * the shared GroupMail folder, then calls newTask. Status becomes '8' when the service answers
	 * "success", which makes the task eligible for getEdmDetail, and '7' otherwise. Returns true
	 * only when the '8' update reports success.
	 */
	public boolean sendEdm(){
		/**
		 * 读取ts_groupmail中满足条件的邮件，一次读取一条发往edm
		 */
		Boolean result=false;
		String tenantID="";
		DBManipulation1 dbManipulation = null;
		ResultSet rs=null;
		try {
			dbManipulation = new DBManipulation1("enter",tenantID);
			String email="";
			String pwd="";
			// These credential rules repeat initEdmFuser and must stay in step with it, since
			// reports for the task are later fetched with the FocusUser that method builds.
			String tt=EntSys.getEdmid()==null?"":EntSys.getEdmid().trim();
			if(tt.equals("")){
				email="no";
			}else{
				email=tt+"-edm@mailer.example";
			}
			String pass=EntSys.getEdmpass()==null?"":EntSys.getEdmpass().trim();
			if(pass.equals("")){
				pwd=tt+"-edm-<password>";
			}else{
				pwd=pass;
			}
			String filepathdoc="";
			if(!tenantID.equals("")&&!tenantID.equals("DBA")){
				filepathdoc="/"+tenantID+".war/enterdoc";
			}
			else{
				filepathdoc="/enterdoc.war";
			}
			String sql=" select top 1 * from ts_groupmail where 1 = 1 ";
			sql+=" and c_type='E' ";
			sql+=" and c_status in ('5') ";
			// datediff(second, c_senddate, getdate()) >= 0 holds when the scheduled time is now or
			// already past.
			sql+=" and trim(c_senddate) != '' and datediff(second,c_senddate,getdate()) >= 0 ";
			sql+=" order by c_senddate asc";
			rs =  dbManipulation.execSQL(sql);
			String fileAdds="";
		    HashMap hm=new HashMap();
		    // Only the first row is used; later due tasks wait for following calls.
		    if(rs.next()){
			  	hm.put("tasknum", rs.getString("c_tasknum")==null?"":rs.getString("c_tasknum"));
			  	hm.put("subject", rs.getString("c_subject")==null?"":rs.getString("c_subject"));
			  	hm.put("bodyId", rs.getString("c_bodyid")==null?"":rs.getString("c_bodyid"));
			  	hm.put("taskNam", rs.getString("c_tasknam")==null?"":rs.getString("c_tasknam"));
			  	hm.put("replyEmail", rs.getString("c_direction")==null?"":rs.getString("c_direction"));
			  	hm.put("senderName", rs.getString("c_sendername")==null?"":rs.getString("c_sendername"));
			  	hm.put("senderEmail", rs.getString("c_from")==null?"":rs.getString("c_from"));
			  	hm.put("acceptorEmails", rs.getString("c_to")==null?"":rs.getString("c_to"));
			  	String filename=rs.getString("c_filename")==null?"":rs.getString("c_filename");
			  	hm.put("fileAdds", filename);
			  	if(StringUtils.isNotBlank(filename)){
			  		String[] filenameArr=filename.split(";");
			  		for(String f:filenameArr){
			  			// Each stored file name becomes a full path under the GroupMail folder,
			  			// and the leading ';' of the joined string is cut below. "a.pdf;b.doc"
			  			// gives two paths ending in "/GroupMail/a.pdf" and "/GroupMail/b.doc".
			  			fileAdds+=";"+EntSys.getEntsoftPath()+"/entsoft/"+filepathdoc+"/EnterMail/GroupMail/"+f;
			  		}
			  		if(StringUtils.isNotBlank(fileAdds)){
			  			fileAdds=fileAdds.substring(1);
			  		}
			  	}
			  	String tasknum = hm.get("tasknum").toString();
	            String bodyId = hm.get("bodyId").toString();
	            DocInfSesBean docInfSesBean = new DocInfSesBean();
	            String body = "";
	            if(StringUtils.isNotBlank(bodyId)){
	            	body = docInfSesBean.getMailbodyByBodyid(tenantID, bodyId);
	            }
	            String fileNames="";
	            // Display names are the text after the last '/'. Every path built above contains
	            // '/', so names stay aligned one-to-one with fileAdds, as newTask requires.
	            String fileAddss[]=fileAdds.split(";");
	            if(StringUtils.isNotBlank(fileAdds)){
		            for (int i = 0; i < fileAddss.length; i++) {
					   	  String tmp = fileAddss[i].trim();
					   	  if (StringUtils.isNotBlank(tmp) && tmp.lastIndexOf("/") != -1) {
					   	    fileNames += ";" + tmp.substring(tmp.lastIndexOf("/") + 1);
					   	  }
				    }
	            }
			    if(StringUtils.isNotBlank(fileNames)){
	            	fileNames=fileNames.substring(1);
	            }
				Boolean flag=false;
				// Names are looked up only when the body uses the {{{FullName}}} placeholder,
				// which saves the customer query otherwise.
				if(body.contains("{{{FullName}}}")){
					flag=true;
				}
				String sendStatus=newTask(email,pwd,hm.get("subject").toString(),body,hm.get("taskNam").toString(),hm.get("replyEmail").toString(),hm.get("senderName").toString(),
						hm.get("senderEmail").toString(),hm.get("acceptorEmails").toString(),fileAdds,fileNames,flag);
				// A null result from newTask, meaning it threw, is treated as failure and yields
				// status '7'.
				if(StringUtils.isNotBlank(sendStatus)&&sendStatus.equals("success")){
					//sendstatus
					sql=" update ts_groupmail set c_status = '8' where c_tasknum = '"+tasknum+"' ";
					Boolean isSc=dbManipulation.execUpdate(sql);
					if(isSc){
						result=true;
					}
				}else{
					//failsendstatus
					sql=" update ts_groupmail set c_status = '7' where c_tasknum = '"+tasknum+"' ";
					Boolean isSc=dbManipulation.execUpdate(sql);
				}
              }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
		return result;
	}
	
	/**
	 * Writes each element's string form followed by CRLF, in the platform default charset. An
	 * existing file is deleted and recreated unless it is named "replyDetail", so the type flag,
	 * passed to FileWriter as its append argument, only has an effect on that file.
	 */
	public void writeInto(String pathName,String fileName,ArrayList contents,Boolean type){
		/*
		 * 在文件中写入内容
		 */
		try {
			/*判断文件是否存在，如果不存在则新建*/
			String pathNameChild = pathName + "/" + fileName+".txt";
		    File writenameChild = new File(pathNameChild);
		    
		    if(!writenameChild.exists()){
		    	writenameChild.createNewFile();
		    }else if(!fileName.equals("replyDetail")){
		    	writenameChild.delete();
		    	writenameChild.createNewFile();
		    }
			/*写入信息*/
		    BufferedWriter out = new BufferedWriter(new FileWriter(writenameChild, type));
			for (int i = 0; i < contents.size(); i++) {
				out.write(contents.get(i)+ "\r\n");
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the file as GBK and, at its last line, returns the view of contents from that line's
	 * index to the end: a file ending in "b" with contents [a, b, c] gives [b, c]. An empty file
	 * gives an empty list. If the last line is absent from contents, indexOf returns -1, subList
	 * throws, and the catch returns an empty list. The returned list is a subList view backed by
	 * contents.
	 */
	public List getIndexByTxtLine(File writenameChild,ArrayList contents){
		/*
		 * 获取上次有读取记录的最后一行索引
		 */
		List list=new ArrayList();
		try {
			BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(writenameChild), "GBK"));
			Scanner sc=new Scanner(new InputStreamReader(new FileInputStream(writenameChild), "GBK"));
			String line = null;
			while(sc.hasNextLine()){
		        line = sc.nextLine();
		        if(line==null){
		        	break;
		        }else if(!sc.hasNextLine()){
		        	int i=contents.indexOf(line);
		        	list=contents.subList(i,contents.size());
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	
	/**
	 * Builds the counter map that inFileAboutEdm starts from. With totalNum 120 and a report total
	 * of 100 with 3 hard and 2 soft bounces, it gives sent 95, unablesend 20 and bounce 5. read
	 * takes the plain open count when total exceeds 10 and the unique open count otherwise. Dates
	 * use "yyyy-MM-dd HH:mm:ss.SSS", or are empty when absent. On a remote failure the map may
	 * lack keys, and the caller's read of "read" then throws into its own catch.
	 */
	public HashMap sendNumEdmByTasknam(int totalNum,String tasknam){
		/*
		 * 根据任务名称获取edm发送信息发送量
		 */
		HashMap hm=new HashMap();
		try {
			FocusUser fUser = initEdmFuser();
			FocusSendWebServiceSoapProxy proxy = new FocusSendWebServiceSoapProxy();
			FocusReport fr=new FocusReport();	
			fr=proxy.getReportByName(fUser, tasknam);
			int total=fr.getTotal();//发送量
			int sent=fr.getTotal()-fr.getHardBounce()-fr.getSoftBounce();//触达量
			int unablesend=totalNum-total;//无法触达量
			int bounce=fr.getHardBounce()+fr.getSoftBounce();//发送失败量
			int read=0;
			if(total>10){
				read=fr.getOpenCount();//阅读量
			}else{
				read=fr.getUniqueOpenCount();
			}
			hm.put("tasknam", fr.getTaskName());
			hm.put("total", total);
			hm.put("sent", sent);
			hm.put("unablesend", unablesend);
			hm.put("bounce", bounce);
			hm.put("read", read);
			String finishDate="";//结束时间
			if(fr.getFinishDate()!=null){
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				finishDate = df.format(fr.getFinishDate().getTime());
			}
			String senddate="";//发送时间
			if(fr.getSendDate()!=null){
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				senddate = df.format(fr.getSendDate().getTime());
			}
			hm.put("senddate", senddate);
			hm.put("finishDate", finishDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hm;
	}
	
	/**
	 * Builds the account used by every report call. The email comes from the trimmed
	 * EntSys.getEdmid(), or is "no" when that is blank. The password is EntSys.getEdmpass(), or a
	 * value derived from the id when blank, and is sent as lowercase hex SHA-1 via bytes2Hex. A
	 * new FocusUser is built on each call; if hashing fails it is returned with the email set and
	 * no password.
	 */
	public FocusUser initEdmFuser(){
		/**
		 * 初始化FocusUser
		 */
		FocusUser fUser = new FocusUser();
		try {
			String email="";
			String pwd="";
			String tt=EntSys.getEdmid()==null?"":EntSys.getEdmid().trim();
			if(tt.equals("")){
				email="no";
			}else{
				email=tt+"-edm@mailer.example";
			}
			String pass=EntSys.getEdmpass()==null?"":EntSys.getEdmpass().trim();
			if(pass.equals("")){
				pwd=tt+"-edm-<password>";
			}else{
				pwd=pass;
			}
			fUser.setEmail(email);
			byte[] encodedPwdByte = null;
			String encodedPwd = null;
			MessageDigest alg = MessageDigest.getInstance("SHA-1");
			alg.update(pwd.getBytes()); 
			encodedPwdByte = alg.digest(); 
			encodedPwd = bytes2Hex(encodedPwdByte);
			fUser.setPassword(encodedPwd);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fUser;
	}
	
	/**
	 * Turns remote receiver actions into strings that start with the address. A null status
	 * fetches all actions; otherwise it fetches only that type, from offset 0 up to length
	 * entries. Open entries get "&IP&browser&address&OS&date" appended and bounce entries get
	 * "&description", so consumers split on '&' and take element 0. Returns an empty list on any
	 * failure, including a null array from the service.
	 */
	public ArrayList sendDetailEdmByTasknam(String tasknam,FocusReportType status,int length){
		/*
		 * 根据任务名称获取edm发送详细信息
		 */
		ArrayList list=new ArrayList();
		try {
			FocusUser fUser = initEdmFuser();
			FocusSendWebServiceSoapProxy proxy = new FocusSendWebServiceSoapProxy();
			FocusReceiverAction[] frs=null;
			if(status==null){
				frs=proxy.getAllReceiverAction(fUser, tasknam, 0, length);
			}else{
				frs=proxy.getAllReceiverActionByType(fUser,status, tasknam, 0, length);	
			}
			for(FocusReceiverAction fr:frs){
				String temp=fr.getEmail();
				if(status!=null&&status==FocusReportType.Open){
					temp+=("&"+fr.getIP()+"&"+fr.getBrowser()+"&"+fr.getAddress()+"&"+fr.getOS()+"&"+fr.getActionDate());
				}
				if(status!=null&&(status==FocusReportType.HardBounce||status==FocusReportType.SoftBounce)){
					temp+=("&"+fr.getDescription());
				}
				list.add(temp);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public String getBasePath(String tenantID){
		/**
		 * 程序最后一级文件夹路径
		 */
		if(StringUtils.isBlank(tenantID)){
			tenantID="";
		}
		String entsoftpath = EntAsp.getEntsoftPath(tenantID);
		String filepath="";
		String filepathdoc="";
		// Blank and "DBA" tenants share "/enterdoc.war"; any other tenant gets its own
		// "/<tenant>.war/enterdoc" tree.
		if(!tenantID.equals("")&&!tenantID.equals("DBA")){
			filepath="/"+tenantID+"/enterdoc";
			filepathdoc="/"+tenantID+".war/enterdoc";
		}
		else{
			filepath="/enterdoc";
			filepathdoc="/enterdoc.war";
		}
		// The returned path always ends with '/', which inFileAboutEdm and outFileAboutEdm rely on
		// when appending the task number. The folder is created on demand together with any
		// missing parents.
		String dir=entsoftpath + "entsoft"+filepathdoc+"/EnterMail/GroupMail/";
		String doc =filepath+"/EnterMail/GroupMail/";
		File tmpDir = new File(dir);
	    if (!tmpDir.exists()) {//判断文件夹是否存在,不存在则创建文件夹  
	    	tmpDir.mkdirs();

		}
		return dir;
	}
	
	/**
	 * Each row becomes a map of tasknum, tasknam, to, mark (days since c_finishdate) and senddate.
	 * Because writeIntoGroupMail stamps c_updatedate with the current time, a processed task
	 * leaves this list for at least ten minutes. Repeated calls of inFileAboutEdm therefore cycle
	 * through tasks oldest first until a task's send date is more than seven days old.
	 */
	public ArrayList getEdmDetail(String tenantID){
		/**
		 * 获取edm中更新时间大于10分钟的任务
		 * 1.状态是“已发送”、“发送中”
		 * 2.已发送未超过7天的邮件
		 * 3.按更新时间升序排列
		 * 4.更新时间距当前时间大于10分钟
		 */
		ArrayList list=new ArrayList();
		Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
        	connection = manager.getConnection("enter", tenantID);
        	stmt = connection.createStatement();
        	String sqlWhere=" where 1=1 ";
            sqlWhere+=" and c_type='E' ";
            sqlWhere+=" and c_status in ('2','8') ";
            sqlWhere+=" and trim(c_senddate) != '' and datediff(day,c_senddate,getdate()) <= 7 ";
            // 'mi' is the minute datepart, so a row qualifies only when c_updatedate is more than
            // ten minutes old.
            sqlWhere+=" and datediff(mi,c_updatedate,getdate()) > 10 ";
            sqlWhere+=" order by c_updatedate asc ";
            String sql=" select c_tasknum,c_tasknam,c_to,datediff(day,c_finishdate,getdate()) as 'mark',c_senddate from ts_groupmail "+sqlWhere;
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				HashMap hm=new HashMap();
				// A null c_tasknum, c_tasknam or c_to throws at trim(), and the catch returns the
				// rows read so far.
				hm.put("tasknum", rs.getString("c_tasknum").trim()==null?"":rs.getString("c_tasknum"));
				hm.put("tasknam", rs.getString("c_tasknam").trim()==null?"":rs.getString("c_tasknam"));
				hm.put("to", rs.getString("c_to").trim()==null?"":rs.getString("c_to"));
				hm.put("mark", rs.getString("mark")==null?"":rs.getString("mark"));
				hm.put("senddate", rs.getString("c_senddate")==null?"":rs.getString("c_senddate"));
				list.add(hm);
			}
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
            try {
                if (rs != null)
                    rs.close();
 
                if (stmt != null)
                    stmt.close();
                if (connection != null)
                    manager.freeConnection("enter", connection);
            } catch (Exception ignored) {
            }
        }
		return list;
	}
	
	/**
	 * Updates the track row whose c_tasknum belongs to the task named in hm, writing the five
	 * counters straight from the map as numeric literals. Every counter key must be present, since
	 * a missing one prints as null in the SQL and the update fails into the catch. The task name
	 * goes through Utils.pasteStr before being quoted.
	 */
	public void writeIntoGroupmailtrack(HashMap hm,String tenantID){
		/**
		 *将EDM邮件发送记录反写到ts_groupmailtrack表中
		 */
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("enter",tenantID);
			String sqlWhere=" where 1=1 and c_tasknum = (select c_tasknum from ts_groupmail where c_tasknam='"+Utils.pasteStr(String.valueOf(hm.get("tasknam")))+"') ";
			String sqlSet=" c_total = "+hm.get("total")+", c_sent = "+hm.get("sent")+", c_unablesend = "+hm.get("unablesend")+", c_bounce = "+hm.get("bounce")+", c_read = "+hm.get("read");
			String sql=" update ts_groupmailtrack set "+sqlSet+sqlWhere;
			dbManipulation.execUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
	}
	
	/**
	 * Stamps c_updatedate with the current time, which takes the task out of getEdmDetail for ten
	 * minutes, and copies the report's finish date when there is one. It then reads the task's
	 * c_to again and passes every non-empty trimmed address to updateGesCod with the current time.
	 * If no row matches the name, get(0) throws and the error is printed.
	 */
	public void writeIntoGroupMail(HashMap hm,String tenantID){
		/**
		 *将EDM邮件发送记录反写到ts_groupmail表中
		 */
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("enter",tenantID);
			String sqlWhere=" where 1 = 1 and c_tasknam = '"+Utils.pasteStr(String.valueOf(hm.get("tasknam")))+"' ";
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String sqlSet=" c_updatedate = '"+sdf.format(new Date())+"' ";
			if(hm.get("finishDate")!=null&&!hm.get("finishDate").toString().trim().equals("")){
				sqlSet+=", c_finishdate = '"+hm.get("finishDate").toString()+"' ";
			}
			String sql=" update ts_groupmail set "+sqlSet+sqlWhere;
			dbManipulation.execUpdate(sql);
			sql="select c_to from ts_groupmail "+sqlWhere;
			ArrayList arraylist=dbManipulation.execSQL(sql,1);

			String[] addrs=((ArrayList)arraylist.get(0)).get(0).toString().trim().split(";");
			ArrayList maillist=new ArrayList();
			for(int i=0;i<addrs.length;i++){
				String mail=addrs[i].trim();
				if(mail.equals("")){
					continue;
				}
				maillist.add(mail);
			}
			updateGesCod(maillist,tenantID,sdf.format(new Date()));
		} catch (Exception e) {
			System.out.println("EmailMarketingBean--->writeIntoGroupMail-->ERROR:"+e.getMessage());
			e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
	}
	
	/**
	 * Maps each address to a customer number through getGesMailgetgesinfo, then sets c_edmdate on
	 * those customers only where the stored value is null or earlier, so the date never moves
	 * backwards. Addresses are joined with commas for the lookup: [a@x, b@x] becomes "a@x,b@x",
	 * and a map {a@x→G1} yields the IN list 'G1'. When no address matches, no update runs.
	 */
	private void updateGesCod(ArrayList mailAddArray,String tenantID,String finishDate){
		/**
		 * 更新客户最近edm时间
		 */
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			String gesnums="";
			if(mailAddArray!=null&&mailAddArray.size()>0){
				String mailAddStr="";
				for(int i=0;i<mailAddArray.size();i++){
					String mailAdd=mailAddArray.get(i).toString().trim();
					mailAddStr+=mailAdd+",";
				}
				if(mailAddStr.indexOf(",")!=-1){
					mailAddStr=mailAddStr.substring(0,mailAddStr.length()-1);
				}
				Map<String, Object> hm = getGesMailgetgesinfo(tenantID, mailAddStr);
				for(int k=0;k<mailAddArray.size();k++){
	    			String mailAdd=mailAddArray.get(k).toString();
	    			// The lookup uses the untrimmed address, while getGesMailgetgesinfo keys are
	    			// trimmed and keep their stored case, so an address matches only when written
	    			// exactly as stored. A customer reached through several addresses is listed
	    			// more than once, which IN tolerates.
	    			String gesnum=hm.get(mailAdd)==null?"":hm.get(mailAdd).toString();
	    			if(StringUtils.isNotBlank(gesnum)){
	    				gesnum="'"+gesnum+"'";
	    				gesnums+=","+gesnum;
	    			}
	    		}
			}
			if(StringUtils.isNotBlank(gesnums)){
				gesnums=gesnums.substring(1);
			}else{
				return;
			}
			String sqlD=" update tba_gescod set c_edmdate = '"+(finishDate)+"' where c_gesnum in ("+gesnums+") and (c_edmdate < '"+finishDate+"' or c_edmdate is null) ";
			dbManipulation.execUpdate(sqlD);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
	}
	
	/**
	 * Reads back a file written by inFileAboutEdm, one list entry per line, using the same base
	 * path with an empty tenant. A missing task folder or file yields an empty list. Lines are
	 * returned as read, in the platform default charset that writeInto also uses.
	 */
	public ArrayList outFileAboutEdm(String tasknum,String fileName){
		/**
		 * 读取文件的内容,按行返回列表
		 */
		ArrayList list=new ArrayList();
		String tenantID="";
		String basePath=getBasePath(tenantID);
		String pathName = basePath + tasknum + "/";
		File writename = new File(pathName);
		if (!writename.exists()) {
			return list;
		}
		String pathNameChild = pathName + "/" + fileName + ".txt";
		File writenameChild = new File(pathNameChild);
		if (!writenameChild.exists()) {
			return list;
		}
		try {
			try (FileReader reader = new FileReader(pathNameChild);
				BufferedReader br = new BufferedReader(reader)) {
				String line;
				while ((line = br.readLine()) != null) {
					line.trim();
					list.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns null for an address that fails Utils.checkEmail, an empty list when nothing matches,
	 * and otherwise [gesnum, gesnam, gestyp, geslev, contact name, lower-cased address]. Customers
	 * are searched first, and contacts only when no customer matches; only the first matching row
	 * is used. The contact name stays empty when a customer row matched. When the option
	 * NOAUDGESVIEWFlG is "Y", only rows with c_audflg='Y' count. Database errors are rethrown as
	 * EJBException.
	 */
	public ArrayList<String> isGesMailgetgesinfo(String tenantID, String email) {
		Connection conn = null;
		String gesnum = "", gesnam = "", gestyp = "", geslev = "", gesconnom = "";
		String strSql = "";
		java.sql.PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<String> al = new ArrayList<String>();
		// On an offline system a blank tenant is treated as "DBA"; online, tenantID is used as
		// given.
		if (!EntSys.getSysOnline()) {
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
		}
		if (!Utils.checkEmail(email)) {
			return null;
		}
		try {
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			String noaudgesviewflg = optSesEJB.getOptVal(tenantID, "NOAUDGESVIEWFlG");
			if (noaudgesviewflg == null) {
				noaudgesviewflg = "";
			}
			noaudgesviewflg = noaudgesviewflg.trim();
			conn = manager.getConnection("usr", tenantID);
			email = email.toLowerCase();
			// Other addresses are stored as a semicolon list, so the address b@x is matched as the
			// whole field, as the first item 'b@x;%', as the last '%;b@x', or as a middle item
			// '%;b@x;%'. In "a@x;b@x;c@x" it matches the middle pattern.
			strSql = "select c_gesnum,c_gesnam,c_gestyp,c_geslev from  tba_gescod where (lower(c_eml)= ? or lower(c_gesothereml) = ? "
					+ "or lower(c_gesothereml) like '"
					+ Utils.pasteStr(email)
					+ ";%' or lower(c_gesothereml) like '%;"
					+ Utils.pasteStr(email)
					+ "' or lower(c_gesothereml) like '%;"
					+ Utils.pasteStr(email) + ";%')";
			if (noaudgesviewflg.equals("Y")) {
				strSql += " and c_audflg='Y'";
			}
			pstmt = conn.prepareStatement(strSql);
			pstmt.setString(1, email);
			pstmt.setString(2, email);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				if (rs.getString(1) != null) {
					gesnum = (rs.getString(1).trim());
				}
				if (rs.getString(2) != null) {
					gesnam = (rs.getString(2).trim());
				}
				if (rs.getString(3) != null) {
					gestyp = (rs.getString(3).trim());
				}
				if (rs.getString(4) != null) {
					geslev = (rs.getString(4).trim());
				}
			} else {
				strSql = "select g.c_gesnum,g.c_gesnam,g.c_gestyp,g.c_geslev,c.c_connam from  tba_gesconman as c, tba_gescod as g where g.c_gesnum=c.c_gesnum and "
						+ "(lower(c.c_eml)= ?  "
						+ "or lower(c.c_othereml) = ? "
						+ "or lower(c.c_othereml) like '"
						+ Utils.pasteStr(email)
						+ ";%' "
						+ "or lower(c.c_othereml) like '%;"
						+ Utils.pasteStr(email)
						+ "' "
						+ "or lower(c.c_othereml) like '%;"
						+ Utils.pasteStr(email)
						+ ";%')";
				if (noaudgesviewflg.equals("Y")) {
					strSql += " and  g.c_audflg='Y'";
				}
				pstmt = conn.prepareStatement(strSql);
				pstmt.setString(1, email);
				pstmt.setString(2, email);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					if (rs.getString(1) != null) {
						gesnum = (rs.getString(1).trim());
					}
					if (rs.getString(2) != null) {
						gesnam = (rs.getString(2).trim());
					}
					if (rs.getString(3) != null) {
						gestyp = (rs.getString(3).trim());
					}
					if (rs.getString(4) != null) {
						geslev = (rs.getString(4).trim());
					}
					if (rs.getString(5) != null) {
						gesconnom = (rs.getString(5).trim());
					}
				}
			}
			if (!"".equals(gesnum)) {
				al.add(gesnum);
				al.add(gesnam);
				al.add(gestyp);
				al.add(geslev);
				al.add(gesconnom);
				al.add(email);
			}

		} catch (Exception e) {
			System.out.println("MailInfSesBean-->isGesMailgetgesinfo-->error="
					+ strSql);
			throw new EJBException(new java.util.Date() + e.getMessage());
		}

		finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					manager.freeConnection(conn);
			} catch (Exception ex) {
				throw new EJBException(new java.util.Date() + ex.getMessage());
			}
		}

		return al;
	}

	/**
	 * Builds a map from every address on matching customer and contact rows to that row's
	 * c_gesnum. The input is lower-cased, stripped of brackets and quotes, and split on ';' or
	 * ',', so "[A@x;b@x]" becomes the IN list ('a@x','b@x'). Keys are trimmed but keep their
	 * stored case and include the other addresses of each matched row. A later row overwrites an
	 * earlier one for the same address. Failures are printed and the map is returned as far as it
	 * was filled.
	 */
	public HashMap getGesMailgetgesinfo(String tenantID, String acceptorEmails) {
		HashMap hm = new HashMap();
		String sql="";
		DBManipulation1 dbManipulation  = null;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			String sqlWhere1=" where 1=1 ";
			sqlWhere1+=" and  (lower(c_eml) in ('" + acceptorEmails.toLowerCase().replaceAll("\\[", "").
					replaceAll("]","").replaceAll("'","").replaceAll(";|,","','")+"')";
			sqlWhere1+=" or lower(c_othereml) in ('" + acceptorEmails.toLowerCase().replaceAll("\\[", "").
					replaceAll("]","").replaceAll("'","").replaceAll(";|,","','")+"'))";
			
			String sqlWhere2=" where 1=1 ";
			sqlWhere2+=" and  (lower(c_eml) in ('" + acceptorEmails.toLowerCase().replaceAll("\\[", "").
					replaceAll("]","").replaceAll("'","").replaceAll(";|,","','")+"')";
			sqlWhere2+=" or lower(c_gesothereml) in ('" + acceptorEmails.toLowerCase().replaceAll("\\[", "").
					replaceAll("]","").replaceAll("'","").replaceAll(";|,","','")+"'))";
			String sql1="select isnull(c_gesnum,'') as c_gesnum,isnull(c_eml,'') as c_eml,isnull(c_othereml,'') as c_othereml FROM tba_gesconman "+sqlWhere1;
			String sql2="select isnull(c_gesnum,'') as c_gesnum,isnull(c_eml,'') as c_eml,isnull(c_gesothereml,'') as c_othereml FROM tba_gescod "+sqlWhere2;
			sql=sql1+" union "+sql2;
			ResultSet rs = dbManipulation.execSQL(sql);
			while(rs.next()){
                String gesnum=rs.getString("c_gesnum")==null?"":rs.getString("c_gesnum").trim();
                // The main and other addresses are joined with ';' and split again, so a semicolon
                // list in the other-address column becomes several keys.
                String eml=(rs.getString("c_eml")==null?"":rs.getString("c_eml").trim())+";"+(rs.getString("c_othereml")==null?"":rs.getString("c_othereml").trim());
                String[] emls=eml.split(";");
                if(emls.length==0){
                	continue;
                }
                for(String temp:emls){
                	if(!temp.equals("")){
                		 hm.put(temp.trim(), gesnum.trim());
                	}
                }
      }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
		return hm;
	}
	
	/**
	 * Returns the account's remaining credit from the remote service, or 0 when the call throws
	 * RemoteException.
	 */
	public int getUserLeftCredit(){
		int fr=0;
		try {
			FocusUser fUser = initEdmFuser();
			FocusSendWebServiceSoapProxy proxy = new FocusSendWebServiceSoapProxy();
			fr=proxy.getUserLeftCredit(fUser);	
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fr;
	}
	
	
	/**
	 * Lists one page of customers, or suppliers joined to customers when c_gesprop is "S". Filters
	 * are type, level, region, source, industry, goods, owner, creation date range, last tracking
	 * and EDM dates, and a free-text query. Returns "partRecord", a dom4j Document of row elements
	 * with gesnum, gesnam and eml (plus splnum for suppliers), and "totalCount" from a count
	 * query. strSQL and strCount are built in lockstep with the same filters and the same seven
	 * bound values, so the count describes what paging walks through. Failures are rethrown as
	 * EJBException.
	 */
	public HashMap getGesMailByTypAndLevAndReg(String tenantID, String strTyp,
			String strLev, String strReg, String strSrc, String emlPass,
			String flag, String likgoo, String queryStr, String gesind,
			String stfnum, String strkey, String strord, int pageCount,
			int pageIndex, String ifInclude, String c_gesprop, String dptcod,
			String bdate, String edate, String fgrstfnum, String lasttrkdat, String edmdate) {

		if (stfnum != null) {
			stfnum = Utils.pasteStr(stfnum);
		}
		if (fgrstfnum != null) {
			fgrstfnum = Utils.pasteStr(fgrstfnum);
		}

		// A null filter becomes "%", which each "(col='x' or 'x'='%')" clause below treats as no
		// filter. Utils.pasteStr is applied to each value that is spliced into the SQL text.
		if (strTyp == null) {
			strTyp = "%";
		} else {
			strTyp = strTyp.trim();
		}
		strTyp = Utils.pasteStr(strTyp);

		if (strLev == null) {
			strLev = "%";
		} else {
			strLev = strLev.trim();
		}
		strLev = Utils.pasteStr(strLev);
		if (strReg == null) {
			strReg = "%";
		} else {
			strReg = strReg.trim();
		}
		strReg = Utils.pasteStr(strReg);

		if (strSrc == null) {
			strSrc = "%";
		} else {
			strSrc = strSrc.trim();
		}
		strSrc = Utils.pasteStr(strSrc);

		if (gesind == null) {
			gesind = "%";
		} else {
			gesind = gesind.trim();
		}
		gesind = Utils.pasteStr(gesind);

		if (likgoo == null) {
			likgoo = "%";
		} else {
			likgoo = likgoo.trim();
		}
		likgoo = Utils.pasteStr(likgoo);

		if (stfnum == null) {
			stfnum = "";
		} else {
			stfnum = stfnum.trim();
		}

		if (bdate == null) {
			bdate = "";
		} else {
			bdate = bdate.trim();
		}

		if (edate == null) {
			edate = "";
		} else {
			edate = edate.trim();
		}

		// Sorting defaults to c_gesnum descending. Both values are checked again before use
		// because they go into ORDER BY as text.
		if (strkey != null && !strkey.equals("")) {
			strkey = strkey.trim();
		} else {
			strkey = "c_gesnum";
		}

		if (strord != null && !strord.equals("")) {
			strord = strord.trim();
		} else {
			strord = "desc";
		}
		
		if (lasttrkdat == null) {
			lasttrkdat = "";
		} else {
			lasttrkdat = lasttrkdat.trim();
		}
		
		if (edmdate == null) {
			edmdate = "";
		} else {
			edmdate = edmdate.trim();
		}

		Connection conn = null;
		PreparedStatement pst = null;
		PreparedStatement pst2 = null;
		PreparedStatement pStatement = null;
		ResultSet rSet = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		String strSQL = "";
		String strCount = "";
		Document doc = DocumentHelper.createDocument();
		Element ent = doc.addElement("ent");
		HashMap hm = new HashMap();
		EntUsrSesBean entUsrSes = null;
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			entUsrSes = new EntUsrSesBean();

			conn = manager.getConnection("usr", tenantID);
			String strwhere = "";
			// Flag "S" adds no owner filter. "D" allows customers held (c_hismrk='Y') by any staff
			// of the given departments plus stfnum: "'S1','S2'" with stfnum S3 gives in
			// ('S1','S2','S3'), and S3 is not added twice. Any other flag allows only customers
			// held by stfnum.
			if (!"S".equals(flag)) {
				// 部门负责权限的实现
				if ("D".equals(flag)) {
					// 部门负责的增加
					String strsftnum = entUsrSes.getStfStrByMoreDptnum(tenantID, dptcod);
					if ("".equals(strsftnum)) {
						strsftnum = "'" + stfnum + "'";
					} else if (strsftnum.indexOf("'" + stfnum + "'") == -1) {
						strsftnum += ",'" + stfnum + "'";
					}
					strwhere = " and  g.c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum in ( "
							+ strsftnum + " )) ";
				} else {
					strwhere = " and g.c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum='"
							+ stfnum + "') ";
				}
			}
			// fgrstfnum must not be null here; a non-empty value further narrows the result to
			// customers also held by that staff number.
			if (!fgrstfnum.equals("")) {
				strwhere = strwhere
						+ " and g.c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum='"
						+ fgrstfnum + "') ";
			}
			// 根据特定属性过滤客户
			if (c_gesprop != null && "P".equals(c_gesprop.trim())) {
				// Property "P" replaces the owner filters rather than extending them, and selects
				// discarded customers without an adopting user.
				strwhere = " and g.c_lastdiscarddate is not null and (g.c_adoptusr is null or g.c_adoptusr='')";
			}
			// likgoo "%" queries the customer table alone; any other value joins tbr_geslikgoo,
			// requires c_goo to equal it, and uses distinct to collapse join duplicates. The email
			// column is c_eml, else c_gesothereml, else ''. For paging, pageCount 20 and pageIndex
			// 2 give "top 20 start at 21".
			if (likgoo.equals("%")) {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					strSQL = "select top " + pageCount
							+ " start at "+(pageCount * (pageIndex - 1) + 1)
							+ " s.c_splnum,g.c_gesnum,g.c_gesnam,"
							+ "\"c_eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod as g,tba_splcod as s";
					strCount = "select  count(1) as cnt from tba_gescod as g,tba_splcod as s";
				} else {
					strSQL = "select top "
							+ pageCount
							+ " start at "+(pageCount * (pageIndex - 1) + 1)
							+ " g.c_gesnum,g.c_gesnam,"
							+ "\"c_eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod as g";
					strCount = "select count(1) as cnt from tba_gescod as g";
				}
				// 按客户类型、经营状态、客户源、客户行业、地区等条件过滤
				OptSesEJBBean optSesEJB = new OptSesEJBBean();
				// In this branch the caller's ifInclude is replaced by the DisplaySubRegion
				// option; the goods branch below uses the value passed in.
				ifInclude = optSesEJB.getOptVal(tenantID, "DisplaySubRegion");
				if (ifInclude != null && ifInclude.equals("Y")) {
					// With sub-regions on, a region also matches every region whose c_reginnnum
					// starts with its own: a chosen region with inner number "0102" also matches
					// "010203".
					strSQL = strSQL
							+ " where ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
					strCount = strCount
							+ " where ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
				} else {
					strSQL = strSQL + " where (g.c_reg='" + strReg + "' or '"
							+ strReg + "'='%') ";
					strCount = strCount + " where (g.c_reg='" + strReg
							+ "' or '" + strReg + "'='%') ";
				}
				strSQL = strSQL + " and (c_gestyp='" + strTyp + "' or '"
						+ strTyp + "'='%') " + " and (c_geslev='" + strLev
						+ "' or '" + strLev + "'='%') " + " and (c_gessrc='"
						+ strSrc + "' or '" + strSrc + "'='%') "
						+ " and (c_gesind='" + gesind + "' or '" + gesind
						+ "'='%') " + strwhere;
				strCount = strCount + " and (c_gestyp='" + strTyp
						+ "' or '" + strTyp + "'='%') " + " and (c_geslev='"
						+ strLev + "' or '" + strLev + "'='%') "
						+ " and (c_gessrc='" + strSrc + "' or '" + strSrc
						+ "'='%') " + " and (c_gesind='" + gesind + "' or '"
						+ gesind + "'='%') " + strwhere;
			} else {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					strSQL = "select distinct top "
							+ pageCount
							+ " start at "+(pageCount * (pageIndex - 1) + 1)
							+ " s.c_splnum,g.c_gesnum,g.c_gesnam,"
							+ "\"c_eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod g, tbr_geslikgoo l, tba_splcod s"
							+ " where g.c_gesnum=l.c_gesnum ";
					strCount = "select count(1) as cnt  from tba_gescod g, tbr_geslikgoo l, tba_splcod s where g.c_gesnum=l.c_gesnum ";
				} else {
					strSQL = "select distinct top "
							+ pageCount
							+ " start at "+(pageCount * (pageIndex - 1) + 1)
							+ " g.c_gesnum,g.c_gesnam,"
							+ "\"c_eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod g, tbr_geslikgoo l "
							+ " where g.c_gesnum=l.c_gesnum ";
					strCount = "select count(1) as cnt  from tba_gescod g, tbr_geslikgoo l  where g.c_gesnum=l.c_gesnum ";
				}
				// 按客户类型、经营状态、客户源、客户行业、地区等条件过滤
				if (ifInclude != null && ifInclude.equals("Y")) {
					strSQL = strSQL
							+ " and ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
					strCount = strCount
							+ " and ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
				} else {
					strSQL = strSQL + " and  (g.c_reg='" + strReg + "' or '"
							+ strReg + "'='%') ";
					strCount = strCount + " and  (g.c_reg='" + strReg
							+ "' or '" + strReg + "'='%') ";
				}
				strSQL = strSQL + " and (c_gestyp='" + strTyp + "' or '"
						+ strTyp + "'='%') " + " and (c_geslev='" + strLev
						+ "' or '" + strLev + "'='%') " + " and (c_gessrc='"
						+ strSrc + "' or '" + strSrc + "'='%') "
						+ " and (c_gesind='" + gesind + "' or '" + gesind
						+ "'='%') " + strwhere + " and c_goo='" + likgoo + "'";
				strCount = strCount + " and (c_gestyp='" + strTyp
						+ "' or '" + strTyp + "'='%') " + " and (c_geslev='"
						+ strLev + "' or '" + strLev + "'='%') "
						+ " and (c_gessrc='" + strSrc + "' or '" + strSrc
						+ "'='%') " + " and (c_gesind='" + gesind + "' or '"
						+ gesind + "'='%') " + strwhere + " and c_goo='"
						+ likgoo + "'";
			}
			// "S" requires supplier customers joined to tba_splcod; otherwise only customers whose
			// property is empty, null or 'C' are listed.
			if (c_gesprop != null && c_gesprop.equals("S")) {
				strSQL = strSQL
						+ " and (g.c_gesprop = 'S') and g.c_gesnum = s.c_gesnum ";
				strCount = strCount
						+ " and (g.c_gesprop = 'S') and g.c_gesnum = s.c_gesnum ";
			} else {
				// 属性为空或为C的客户
				strSQL = strSQL + " and (isnull(g.c_gesprop,'') = '' or g.c_gesprop = 'C')";
				strCount = strCount + " and (isnull(g.c_gesprop,'') = '' or g.c_gesprop = 'C')";

			}

			// bdate is already trimmed, so this holds exactly when it is non-empty; it is an
			// inclusive lower bound on c_setgesdat.
			if (!bdate.equals("") || !bdate.trim().equals("")) {
				strSQL += " and g.c_setgesdat>='" + Utils.pasteStr(bdate)
						+ "' ";
				strCount += " and g.c_setgesdat>='" + Utils.pasteStr(bdate)
						+ "' ";
			}
			// The end date must be yyyy-MM-dd and is moved one day later to serve as an exclusive
			// bound, so records created during the whole end day are included. The last day of a
			// month becomes the 1st of the next month.
			if (!edate.equals("") || !edate.trim().equals("")) {
				// 按照当天计算，包括当天
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cd = Calendar.getInstance();
				cd.setTime(sdf.parse(edate));
				cd.add(Calendar.DATE, 1);
				edate = sdf.format(cd.getTime());
				
				strSQL += " and g.c_setgesdat<'" + Utils.pasteStr(edate)
						+ "' ";
				strCount += " and g.c_setgesdat<'" + Utils.pasteStr(edate)
						+ "' ";

			}
			
			// lasttrkdat is a whole number of days N. Only customers whose non-blank last tracking
			// date is fewer than N day boundaries ago pass. A non-numeric value throws into the
			// catch.
			if (!lasttrkdat.equals("") || !lasttrkdat.trim().equals("")) {
				strSQL += " and (trim(g.c_lasttrkdat) != '' and datediff(day,g.c_lasttrkdat,getdate()) < " + Integer.parseInt(lasttrkdat) + ") ";
				strCount += " and (trim(g.c_lasttrkdat) != '' and datediff(day,g.c_lasttrkdat,getdate()) < " + Integer.parseInt(lasttrkdat) + ") ";
			}
			
			// Applies the same rule to c_edmdate, the date updateGesCod maintains after each
			// mailing.
			if (!edmdate.equals("") || !edmdate.trim().equals("")) {
				strSQL += " and (trim(g.c_edmdate) != '' and datediff(day,g.c_edmdate,getdate()) < " + Integer.parseInt(edmdate) + ") ";
				strCount += " and (trim(g.c_edmdate) != '' and datediff(day,g.c_edmdate,getdate()) < " + Integer.parseInt(edmdate) + ") ";
			}
			// strkey is limited to word characters and strord to asc or desc, because both are
			// inserted into ORDER BY as text.
			if (!strkey.matches("\\w+")) {
				strkey = "c_gesnum";
			}
			if (!"asc".equalsIgnoreCase(strord)) {
				strord = "desc";
			}

			if (queryStr == null) {
				queryStr = "";
			} else {
				queryStr = queryStr.trim().toLowerCase();
			}
			// The query text is lower-cased, passed through Utils.specCharInSQL, and later bound
			// as "%text%" to seven placeholders.
			queryStr = Utils.specCharInSQL(queryStr);
			if (!queryStr.equals("")) {
				// Both branches add exactly seven placeholders after every spliced filter, so
				// these are positions 1 to 7 in both queries. Adding one means updating both
				// binding blocks below.
				if (c_gesprop != null && c_gesprop.equals("S")) {
					strSQL += " and (lower(s.c_splnum) like ? or lower(s.c_splnam) like ? "
							+ "or lower(s.c_eml) like ? or lower(s.c_othereml) "
							+ "like ?"
							+ " or (select count(*) from tba_splconman as con  "
							+ " where con.c_splnum=s.c_splnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
					strCount += " and (lower(s.c_splnum) like ? or lower(s.c_splnam) like ? "
							+ "or lower(s.c_eml) like ? or lower(s.c_othereml) "
							+ "like ?"
							+ " or (select count(*) from tba_splconman as con  "
							+ " where con.c_splnum=s.c_splnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
				} else {
					strSQL += " and (lower(g.c_gesnum) like ? or lower(g.c_gesnam) like ? "
							+ "or lower(g.c_eml) like ?"
							+ " or lower(g.c_gesothereml) like ?"
							+ " or (select count(*) from tba_gesconman as con  "
							+ " where con.c_gesnum=g.c_gesnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
					strCount += " and (lower(g.c_gesnum) like ? or lower(g.c_gesnam) like ? "
							+ "or lower(g.c_eml) like ?"
							+ " or lower(g.c_gesothereml) like ?"
							+ " or (select count(*) from tba_gesconman as con  "
							+ " where con.c_gesnum=g.c_gesnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
				}
			}
			// The server version string has its dots removed and is compared as a number against a
			// fixed threshold to choose sortkey ordering. A version string that is still not
			// numeric after that throws into the catch.
			String sqlString = "select @@version";
			String version = "";
			pStatement = conn.prepareStatement(sqlString);
			rSet = pStatement.executeQuery();
			while (rSet.next()) {
				version = rSet.getString(1).toString().trim();
			}
			version = version.replace(".", "");
			if (Long.parseLong(version) >= 9023951) {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					// For suppliers, c_gesnam sorts on the customer alias and every other key
					// sorts on the supplier alias s.
					if (strkey.equals("c_gesnam")) {
						strSQL += " order by sortkey(g." + strkey + ",163) "
								+ strord;
					} else {
						strSQL += " order by sortkey(s." + strkey + ",163) "
								+ strord;
					}
				} else {
					strSQL += " order by sortkey(g." + strkey + ",163) "
							+ strord;
				}
			} else {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					if (strkey.equals("c_gesnam")) {
						strSQL += " order by g." + strkey + " " + strord;
					} else {
						strSQL += " order by s." + strkey + " " + strord;
					}
				} else {
					strSQL += " order by g." + strkey + " " + strord;
				}
			}
			pst = conn.prepareStatement(strSQL);
			if (!"".equals(queryStr)) {
				pst
						.setString(1, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(2, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(3, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(4, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(5, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(6, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(7, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
			}
			rs = pst.executeQuery();
			String c_gesnum = "";
			String c_splnum = "";
			String c_gesnam = "";
			String c_eml = "";
			while (rs.next()) {
				if (rs.getString("c_gesnum") == null) {
					c_gesnum = "";
				} else {
					c_gesnum = rs.getString("c_gesnum").toString().trim();
				}
				if (c_gesprop != null && c_gesprop.equals("S")) {
					if (rs.getString("c_splnum") == null) {
						c_splnum = "";
					} else {
						c_splnum = rs.getString("c_splnum").toString().trim();
					}
				}
				if (rs.getString("c_eml") == null) {
					c_eml = "";
				} else {
					c_eml = rs.getString("c_eml").toString().trim();
				}
				// A row without an address falls back to the first contact address, highest
				// c_primrk first. strSQL is reused for this query, so a later error message shows
				// the contact query.
				if (c_eml.equals("")) {
					Statement st1 = conn.createStatement();
					strSQL = " select top 1 c_eml from tba_gesconman where c_gesnum='"
							+ c_gesnum
							+ "' and isnull(c_eml,'')!='' order by c_primrk desc ";
					ResultSet rs1 = st1.executeQuery(strSQL);
					if (rs1.next()) {
						if (rs1.getString("c_eml") == null) {
							c_eml = "";
						} else {
							c_eml = rs1.getString("c_eml").toString().trim();
						}
					}
					rs1.close();
					st1.close();
				}

				// With emlPass "Y", rows still without an address are left out of the page, but
				// the count query still counts them.
				if (c_eml.equals("") && emlPass.equals("Y")) {

				} else {
					Element row = ent.addElement("row");

					if (rs.getString("c_gesnam") == null) {
						c_gesnam = "";
					} else {
						c_gesnam = rs.getString("c_gesnam").toString().trim();
					}
					if (c_gesprop != null && c_gesprop.equals("S")) {
						row.addElement("splnum").addText(c_splnum);
					}
					row.addElement("gesnum").addText(c_gesnum);
					row.addElement("gesnam").addText(c_gesnam);
					row.addElement("eml").addText(c_eml);
				}
			}
			// The count query has no paging or ORDER BY and receives the same seven values, giving
			// the total over all pages.
			pst2 = conn.prepareStatement(strCount);
			if (!"".equals(queryStr)) {
				pst2
						.setString(1, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst2
						.setString(2, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst2
						.setString(3, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst2
						.setString(4, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst2
						.setString(5, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst2
						.setString(6, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst2
						.setString(7, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
			}

			rs2 = pst2.executeQuery();
			String rowCount = "0";
			while (rs2.next()) {
				rowCount = Utils.nullToSpace(rs2.getString("cnt")).toString()
						.trim();
			}
			hm.put("partRecord", doc);
			hm.put("totalCount", rowCount);
			return hm;
		} catch (SQLException se) {
			System.out.println("error in CodSetSesBean-->getGesMailByTypAndLevAndReg,sql:"
							+ strSQL);
			throw new EJBException(new java.util.Date() + ";01;内部错误;"
					+ se.getMessage());
		} catch (Exception ex) {
			System.out.println("error in CodSetSesBean-->getGesMailByTypAndLevAndReg,sql:"
							+ strSQL);
			throw new EJBException(new java.util.Date() + ";01;内部错误;"
					+ ex.getMessage());
		} finally {
			try {
				if (rSet != null) {
					rSet.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (rs2 != null) {
					rs2.close();
				}
				if (pst != null) {
					pst.close();
				}
				if (pst2 != null) {
					pst2.close();
				}
				if (pStatement != null) {
					pStatement.close();
				}
				if (conn != null) {
					manager.freeConnection("usr", conn);
				}
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Maps addresses to display names: contacts give c_connam and customers give c_gesnam; newTask
	 * uses the map to fill receiver names. A row is chosen when its main address is in the list or
	 * when it has any other address at all, so the map can hold far more addresses than were asked
	 * for. Keys are trimmed and keep stored case, and when an address occurs on several rows the
	 * last one read wins. Failures are printed and the map is returned as far as it was filled.
	 */
	public HashMap selectNameByEml(String tenantID,String acceptorEmails){
		HashMap hm = new HashMap();
		String sql="";
		DBManipulation1 dbManipulation  = null;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			String sqlWhere1=" where 1=1 ";
			// Quotes are removed and each ';' or ',' becomes "','", so "A@x;b@x" gives in
			// ('a@x','b@x').
			sqlWhere1+=" and (lower(c_eml) in ('" + acceptorEmails.toLowerCase().replaceAll("'","").replaceAll(";|,","','")+"')";
			sqlWhere1+=" or isnull(c_othereml,'') <>'' )";
			
			String sqlWhere2=" where 1=1 ";
			sqlWhere2+=" and (lower(c_eml) in ('" + acceptorEmails.toLowerCase().replaceAll("'","").replaceAll(";|,","','")+"')";
			sqlWhere2+=" or isnull(c_gesothereml,'') <>'' )";
			
			String sql1=" SELECT isnull(c_connam,'') as c_name,isnull(c_eml,'') as c_eml,isnull(c_othereml,'') as c_othereml FROM tba_gesconman "+sqlWhere1;
			String sql2=" SELECT isnull(c_gesnam,'') as c_name,isnull(c_eml,'') as c_eml,isnull(c_gesothereml,'') as c_othereml FROM tba_gescod "+sqlWhere2;

			sql=sql1+" union "+sql2;
			ResultSet rs = dbManipulation.execSQL(sql);
			while(rs.next()){
                String name=rs.getString("c_name");
                // The two address columns are joined with ';' and split, so every address in a
                // semicolon list becomes its own key; empty pieces are skipped.
                String eml=rs.getString("c_eml")+";"+rs.getString("c_othereml");
                String[] emls=eml.split(";");
                if(emls.length==0){
                	continue;
                }
                for(String temp:emls){
                	if(!temp.equals("")){
                		hm.put(temp.trim(), name.trim());
                	}
                }
      }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
		return hm;
	}
	
	/**
	 * Performs the same lookup as the two-argument version, but pages each half of the UNION
	 * separately with the same window. pageCount 50 and pageIndex 2 take rows 51 to 100 of each
	 * table, so up to 100 rows can be read.
	 */
	public HashMap selectNameByEml(String tenantID,String acceptorEmails,int pageIndex,int pageCount){
		HashMap hm = new HashMap();
		String sql="";
		DBManipulation1 dbManipulation  = null;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			String sqlWhere1=" where 1=1 ";
			sqlWhere1+=" and (lower(c_eml) in ('" + acceptorEmails.toLowerCase().replaceAll("'","").replaceAll(";|,","','")+"')";
			sqlWhere1+=" or isnull(c_othereml,'') <>'' )";
			
			String sqlWhere2=" where 1=1 ";
			sqlWhere2+=" and (lower(c_eml) in ('" + acceptorEmails.toLowerCase().replaceAll("'","").replaceAll(";|,","','")+"')";
			sqlWhere2+=" or isnull(c_gesothereml,'') <>'' )";
			String sqlPage="select top "+ pageCount +" start at " + (pageCount * (pageIndex - 1) + 1);
			String sql1=sqlPage+" isnull(c_connam,'') as c_name,isnull(c_eml,'') as c_eml,isnull(c_othereml,'') as c_othereml FROM tba_gesconman "+sqlWhere1;
			String sql2=sqlPage+" isnull(c_gesnam,'') as c_name,isnull(c_eml,'') as c_eml,isnull(c_gesothereml,'') as c_othereml FROM tba_gescod "+sqlWhere2;
			sql=sql1+" union "+sql2;
			ResultSet rs = dbManipulation.execSQL(sql);
			while(rs.next()){
                String name=rs.getString("c_name");
                String eml=rs.getString("c_eml")+";"+rs.getString("c_othereml");
                String[] emls=eml.split(";");
                if(emls.length==0){
                	continue;
                }
                for(String temp:emls){
                	if(!temp.equals("")){
                		hm.put(temp.trim(), name.trim());
                	}
                }
      }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
		return hm;
	}
		
	/**
	 * Returns c_bodyid of the last matching row, "" when no row matches or on error, and null when
	 * the column itself is null.
	 */
	public String getBodyidByTasknum(String tenantID,String tasknum){
		String result="";
		DBManipulation1 dbManipulation  = null;
		try {
			dbManipulation = new DBManipulation1("enter",tenantID);
			String sqlWhere=" where 1=1 ";
			sqlWhere+=" and c_tasknum = '"+Utils.pasteStr(tasknum)+"'";
			String sql=" select c_bodyid from ts_groupmail "+sqlWhere;
			ResultSet rs = dbManipulation.execSQL(sql);
			while(rs.next()){
                result=rs.getString("c_bodyid");
      }
		} catch (Exception e) {
			  e.printStackTrace();
		}finally{
		    try {
		        dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
		return result;
		
	}
	
	/**
	 * 判断用户是否在指定类型的权限用户列表中
	 */
	public String powerJudge(String tenantID,String type,String userid){
		String purflag="N";
		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
		// The returned vector is read as flat groups of three with the user id at positions 0, 3,
		// 6 and so on. For [U1, x, y, U2, x, y] with userid U2, the match is at index 3 and the
		// result is "Y"; otherwise it is "N".
		Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, type, new Character('U'));
		for(int h=0;h<v.size();h++){
			if(h%3==0){
				if(v.get(h).toString().trim().equals(userid)){
					purflag="Y";
					break;
				}
			}
		}
		return purflag;
	}
	
	/**
	 * Returns a flat vector of label/address pairs for the given customers and selected contacts.
	 * Customer main and other addresses get fixed text labels, while contact addresses are
	 * labelled with the contact name. Rows are sorted by customer number descending. An empty
	 * address adds nothing, so a row with both addresses adds four entries and a row with one adds
	 * two. Errors are rethrown as EJBException.
	 */
	public Vector GetGesEmlAndConEml(String tenantID,String[] gesnum,String[] connam){
    	DBManipulation1 dbManipulation = null;
    	Vector vtr = new Vector();
    	ArrayList al_Tmp = new ArrayList();
    	ArrayList al_Tmp2 = new ArrayList();
    	String strSql="";
    	try {	    		
    		dbManipulation = new DBManipulation1("usr",tenantID );  
    		String tmpGesnum = ""; 
    		if(gesnum!=null){
    			for(int i=0; i<gesnum.length; i++){
                   if(tmpGesnum.equals("")){
                      tmpGesnum = "'" + Utils.pasteStr(gesnum[i].toString()) + "'";
                   }else{
                      tmpGesnum = tmpGesnum + ",'" + Utils.pasteStr(gesnum[i].toString()) + "'";
                   }
                }    			
    		}
    		String tmpConnam = ""; 
    		// Contacts are skipped when connam is null, empty or a single empty string. Each entry
    		// is "gesnum^^^connam" or "gesnum;connam" and is matched against
    		// c_gesnum+'</enter/>'+c_connam, so "G1^^^C1" becomes 'G1</enter/>C1'. Entries without
    		// a separator are left out.
    		if(connam!=null&&connam.length>0&&(connam.length!=1||!"".equals(connam[0]))){
    			tmpConnam=" UNION select c_connam as main,c_eml,c_connam as other,c_othereml,c_gesnum from tba_gesconman "
    				+ " where  not ( c_eml=''" + "and c_othereml='') ";
    			String tmp=" and( c_gesnum+'</enter/>'+c_connam in (";
    			for(int i=0; i<connam.length; i++){
    				String str=Utils.pasteStr(connam[i].toString().trim());
    				String[] strs=str.replace("^^^", ";").split(";");
    				if(strs.length>1){
    					if(i>0){
    						tmp += " , ";
        				}
        				tmp += "'" + strs[0] +"</enter/>"+ strs[1] + "'";    					
        			}
                }
    			tmp+=") )";
    			tmpConnam+=tmp;
    		}
    		strSql = "select '客户主邮箱' as main,c_eml,'客户备用邮箱' as other,c_gesothereml as c_othereml,c_gesnum from tba_gescod "
    			+ "where not ( c_eml=''" + "and c_othereml='') "
    			+ "and c_gesnum in ("+tmpGesnum+")";
    		if(!tmpConnam.equals("")){
    			strSql = strSql+tmpConnam;
    		}
    		// ORDER BY 5 refers to the fifth select column, c_gesnum, in both halves of the UNION.
    		strSql = strSql + " order by 5 desc";
    		//in the strSql: 5 refers to c_gesnum column
			al_Tmp = dbManipulation.execSQL(strSql,4);
			Iterator it = al_Tmp.iterator();
			String main="";
			String c_eml="";
			String other="";
			String c_othereml="";
			while (it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				if (al_Tmp2.get(0) == null){
					main = "";
				}else{
					main = al_Tmp2.get(0).toString().trim(); 
				}
				if (al_Tmp2.get(1) == null){
					c_eml = "";
				}else{
					c_eml = al_Tmp2.get(1).toString().trim(); 
				}		
				if (al_Tmp2.get(2) == null){
					other = "";
				}else{
					other = al_Tmp2.get(2).toString().trim(); 
				}
				if (al_Tmp2.get(3) == null){
					c_othereml= "";
				}else{
					c_othereml = al_Tmp2.get(3).toString().trim(); 
				}
				if(!c_eml.equals("")){
					vtr.add(main);
					vtr.add(c_eml);
				}
				if(!c_othereml.equals("")){
					vtr.add(other);
					vtr.add(c_othereml);
				}
			}    		
    		return vtr;
    	}catch(Exception e) {
    		System.out.println("GesManSesBean.GetGesEmlAndConEml()"+"-->strSql-->"+strSql);
            throw new EJBException(new java.util.Date() + e.getMessage());
        } finally { 
        	try{        		
        		dbManipulation.disConnect();
        	} catch(Exception e) { }
        } 
    } 
	
	/**
	 * A variant of getGesMailByTypAndLevAndReg with the same filters, owner rules and sorting, but
	 * it returns a two-element list. Element 0 holds one map per customer with gesnum, gesnam,
	 * eml, gesothereml and coninfo (that customer's contacts with a non-empty address); element 1
	 * is the flat list of every non-empty address found. Paging is optional, and lasttrkdat and
	 * edmdate keep customers not touched within N days instead of those touched. No count query is
	 * run, and errors are rethrown as EJBException.
	 */
	public ArrayList getGesMailByTypAndLevAndRegNew(String tenantID, String strTyp,
			String strLev, String strReg, String strSrc, String emlPass,
			String flag, String likgoo, String queryStr, String gesind,
			String stfnum, String strkey, String strord, int pageCount,
			int pageIndex, String ifInclude, String c_gesprop, String dptcod,
			String bdate, String edate, String fgrstfnum, String lasttrkdat, String edmdate) {

		if (stfnum != null) {
			stfnum = Utils.pasteStr(stfnum);
		}
		if (fgrstfnum != null) {
			fgrstfnum = Utils.pasteStr(fgrstfnum);
		}

		ArrayList ll = new ArrayList();
		
		if (strTyp == null) {
			strTyp = "%";
		} else {
			strTyp = strTyp.trim();
		}
		strTyp = Utils.pasteStr(strTyp);

		if (strLev == null) {
			strLev = "%";
		} else {
			strLev = strLev.trim();
		}
		strLev = Utils.pasteStr(strLev);
		if (strReg == null) {
			strReg = "%";
		} else {
			strReg = strReg.trim();
		}
		strReg = Utils.pasteStr(strReg);

		if (strSrc == null) {
			strSrc = "%";
		} else {
			strSrc = strSrc.trim();
		}
		strSrc = Utils.pasteStr(strSrc);

		if (gesind == null) {
			gesind = "%";
		} else {
			gesind = gesind.trim();
		}
		gesind = Utils.pasteStr(gesind);

		if (likgoo == null) {
			likgoo = "%";
		} else {
			likgoo = likgoo.trim();
		}
		likgoo = Utils.pasteStr(likgoo);

		if (stfnum == null) {
			stfnum = "";
		} else {
			stfnum = stfnum.trim();
		}

		if (bdate == null) {
			bdate = "";
		} else {
			bdate = bdate.trim();
		}

		if (edate == null) {
			edate = "";
		} else {
			edate = edate.trim();
		}

		if (strkey != null && !strkey.equals("")) {
			strkey = strkey.trim();
		} else {
			strkey = "c_gesnum";
		}

		if (strord != null && !strord.equals("")) {
			strord = strord.trim();
		} else {
			strord = "desc";
		}
		
		if (lasttrkdat == null) {
			lasttrkdat = "";
		} else {
			lasttrkdat = lasttrkdat.trim();
		}
		
		if (edmdate == null) {
			edmdate = "";
		} else {
			edmdate = edmdate.trim();
		}

		Connection conn = null;
		PreparedStatement pst = null;
		PreparedStatement pst2 = null;
		PreparedStatement pStatement = null;
		ResultSet rSet = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		Statement st1 = null;
		ResultSet rs1 = null;
		
		
		String strSQL = "";
		String strCount = "";
		Document doc = DocumentHelper.createDocument();
		Element ent = doc.addElement("ent");
		HashMap hm = new HashMap();
		EntUsrSesBean entUsrSes = null;
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			entUsrSes = new EntUsrSesBean();

			conn = manager.getConnection("usr", tenantID);
			String strwhere = "";
			if (!"S".equals(flag)) {
				// 部门负责权限的实现
				if ("D".equals(flag)) {
					// 部门负责的增加
					String strsftnum = entUsrSes.getStfStrByMoreDptnum(tenantID, dptcod);
					if ("".equals(strsftnum)) {
						strsftnum = "'" + stfnum + "'";
					} else if (strsftnum.indexOf("'" + stfnum + "'") == -1) {
						strsftnum += ",'" + stfnum + "'";
					}
					strwhere = " and  g.c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum in ( "
							+ strsftnum + " )) ";
				} else {
					strwhere = " and g.c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum='"
							+ stfnum + "') ";
				}
			}
			if (!fgrstfnum.equals("")) {
				strwhere = strwhere
						+ " and g.c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum='"
						+ fgrstfnum + "') ";
			}
			// 根据特定属性过滤客户
			if (c_gesprop != null && "P".equals(c_gesprop.trim())) {
				strwhere = " and g.c_lastdiscarddate is not null and (g.c_adoptusr is null or g.c_adoptusr='')";
			}
			// Passing -1 for either pageIndex or pageCount drops paging and returns every matching
			// customer.
			if(pageIndex!=-1&&pageCount!=-1){
				strSQL=" select top "+pageCount+" start at "+(pageCount*(pageIndex-1)+1);
			}else{
				strSQL=" select ";
			}
			if (likgoo.equals("%")) {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					// The branches without a goods filter return raw c_eml and c_gesothereml plus
					// a computed "eml". The goods branches return only the computed value, under
					// the name c_eml. isExistColumn below reads whichever columns exist.
					strSQL+=" "
							+ " s.c_splnum,g.c_gesnum,g.c_gesnam,g.c_eml,g.c_gesothereml, "
							+ "\"eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod as g,tba_splcod as s";
					strCount = "select  count(1) as cnt from tba_gescod as g,tba_splcod as s";
				} else {
					
					strSQL += " "
							+ " g.c_gesnum,g.c_gesnam,g.c_eml,g.c_gesothereml, "
							+ "\"eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod as g";
					strCount = "select count(1) as cnt from tba_gescod as g";
				}
				// 按客户类型、经营状态、客户源、客户行业、地区等条件过滤
				OptSesEJBBean optSesEJB = new OptSesEJBBean();
				ifInclude = optSesEJB.getOptVal(tenantID, "DisplaySubRegion");
				if (ifInclude != null && ifInclude.equals("Y")) {
					strSQL = strSQL
							+ " where ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
					strCount = strCount
							+ " where ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
				} else {
					strSQL = strSQL + " where (g.c_reg='" + strReg + "' or '"
							+ strReg + "'='%') ";
					strCount = strCount + " where (g.c_reg='" + strReg
							+ "' or '" + strReg + "'='%') ";
				}
				strSQL = strSQL + " and (c_gestyp='" + strTyp + "' or '"
						+ strTyp + "'='%') " + " and (c_geslev='" + strLev
						+ "' or '" + strLev + "'='%') " + " and (c_gessrc='"
						+ strSrc + "' or '" + strSrc + "'='%') "
						+ " and (c_gesind='" + gesind + "' or '" + gesind
						+ "'='%') " + strwhere;
				strCount = strCount + " and (c_gestyp='" + strTyp
						+ "' or '" + strTyp + "'='%') " + " and (c_geslev='"
						+ strLev + "' or '" + strLev + "'='%') "
						+ " and (c_gessrc='" + strSrc + "' or '" + strSrc
						+ "'='%') " + " and (c_gesind='" + gesind + "' or '"
						+ gesind + "'='%') " + strwhere;
			} else {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					strSQL += " s.c_splnum,g.c_gesnum,g.c_gesnam,\"c_eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod g, tbr_geslikgoo l, tba_splcod s"
							+ " where g.c_gesnum=l.c_gesnum ";
					strCount = "select count(1) as cnt  from tba_gescod g, tbr_geslikgoo l, tba_splcod s where g.c_gesnum=l.c_gesnum ";
				} else {
					strSQL += " g.c_gesnum,g.c_gesnam,\"c_eml\" = case when isnull(g.c_eml,'')!='' then g.c_eml when isnull(g.c_gesothereml,'')!='' then g.c_gesothereml else '' end "
							+ " from tba_gescod g, tbr_geslikgoo l "
							+ " where g.c_gesnum=l.c_gesnum ";
					strCount = "select count(1) as cnt  from tba_gescod g, tbr_geslikgoo l  where g.c_gesnum=l.c_gesnum ";
				}
				// 按客户类型、经营状态、客户源、客户行业、地区等条件过滤
				if (ifInclude != null && ifInclude.equals("Y")) {
					strSQL = strSQL
							+ " and ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
					strCount = strCount
							+ " and ((g.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like "
							+ " ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"
							+ Utils.pasteStr(strReg)
							+ "')))"
							+ " or '"
							+ Utils.pasteStr(strReg) + "'='%' ) ";
				} else {
					strSQL = strSQL + " and  (g.c_reg='" + strReg + "' or '"
							+ strReg + "'='%') ";
					strCount = strCount + " and  (g.c_reg='" + strReg
							+ "' or '" + strReg + "'='%') ";
				}
				strSQL = strSQL + " and (c_gestyp='" + strTyp + "' or '"
						+ strTyp + "'='%') " + " and (c_geslev='" + strLev
						+ "' or '" + strLev + "'='%') " + " and (c_gessrc='"
						+ strSrc + "' or '" + strSrc + "'='%') "
						+ " and (c_gesind='" + gesind + "' or '" + gesind
						+ "'='%') " + strwhere + " and c_goo='" + likgoo + "'";
				strCount = strCount + " and (c_gestyp='" + strTyp
						+ "' or '" + strTyp + "'='%') " + " and (c_geslev='"
						+ strLev + "' or '" + strLev + "'='%') "
						+ " and (c_gessrc='" + strSrc + "' or '" + strSrc
						+ "'='%') " + " and (c_gesind='" + gesind + "' or '"
						+ gesind + "'='%') " + strwhere + " and c_goo='"
						+ likgoo + "'";
			}
			if (c_gesprop != null && c_gesprop.equals("S")) {
				strSQL = strSQL
						+ " and (g.c_gesprop = 'S') and g.c_gesnum = s.c_gesnum ";
				strCount = strCount
						+ " and (g.c_gesprop = 'S') and g.c_gesnum = s.c_gesnum ";
			} else {
				// 属性为空或为C的客户
				strSQL = strSQL + " and (isnull(g.c_gesprop,'') = '' or g.c_gesprop = 'C')";
				strCount = strCount + " and (isnull(g.c_gesprop,'') = '' or g.c_gesprop = 'C')";

			}

			if (!bdate.equals("") || !bdate.trim().equals("")) {
				strSQL += " and g.c_setgesdat>='" + Utils.pasteStr(bdate)
						+ "' ";
				strCount += " and g.c_setgesdat>='" + Utils.pasteStr(bdate)
						+ "' ";
			}
			if (!edate.equals("") || !edate.trim().equals("")) {
				// 按照当天计算，包括当天
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cd = Calendar.getInstance();
				cd.setTime(sdf.parse(edate));
				cd.add(Calendar.DATE, 1);
				edate = sdf.format(cd.getTime());
				
				strSQL += " and g.c_setgesdat<'" + Utils.pasteStr(edate)
						+ "' ";
				strCount += " and g.c_setgesdat<'" + Utils.pasteStr(edate)
						+ "' ";

			}
			
			// Blank or "0" disables this filter. Otherwise a customer is kept when its last
			// tracking is at least N days old or missing: with N 30, one tracked 45 days ago and
			// one never tracked stay, while one tracked 10 days ago is dropped.
			if (StringUtils.isNotBlank(lasttrkdat) && !lasttrkdat.equals("0") && lasttrkdat != "0") {
				strSQL += " and ((trim(g.c_lasttrkdat) != '' and datediff(day,g.c_lasttrkdat,getdate()) >= " + Integer.parseInt(lasttrkdat) + ") or g.c_lasttrkdat is null or trim(g.c_lasttrkdat) = '') ";
				strCount += " and ((trim(g.c_lasttrkdat) != '' and datediff(day,g.c_lasttrkdat,getdate()) >= " + Integer.parseInt(lasttrkdat) + ") or g.c_lasttrkdat is null or trim(g.c_lasttrkdat) = '') ";
			}
			
			// Applies the same rule to c_edmdate, excluding customers whose EDM date, as
			// maintained by updateGesCod, is less than N days old.
			if (StringUtils.isNotBlank(edmdate) && !edmdate.equals("0") && edmdate != "0") {
				strSQL += " and ((trim(g.c_edmdate) != '' and datediff(day,g.c_edmdate,getdate()) >= " + Integer.parseInt(edmdate) + ") or g.c_edmdate is null or trim(g.c_edmdate) = '') ";
				strCount += " and ((trim(g.c_edmdate) != '' and datediff(day,g.c_edmdate,getdate()) >= " + Integer.parseInt(edmdate) + ") or g.c_edmdate is null or trim(g.c_edmdate) = '') ";
			}
			if (!strkey.matches("\\w+")) {
				strkey = "c_gesnum";
			}
			if (!"asc".equalsIgnoreCase(strord)) {
				strord = "desc";
			}

			if (queryStr == null) {
				queryStr = "";
			} else {
				queryStr = queryStr.trim().toLowerCase();
			}
			queryStr = Utils.specCharInSQL(queryStr);
			if (!queryStr.equals("")) {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					strSQL += " and (lower(s.c_splnum) like ? or lower(s.c_splnam) like ? "
							+ "or lower(s.c_eml) like ? or lower(s.c_othereml) "
							+ "like ?"
							+ " or (select count(*) from tba_splconman as con  "
							+ " where con.c_splnum=s.c_splnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
					strCount += " and (lower(s.c_splnum) like ? or lower(s.c_splnam) like ? "
							+ "or lower(s.c_eml) like ? or lower(s.c_othereml) "
							+ "like ?"
							+ " or (select count(*) from tba_splconman as con  "
							+ " where con.c_splnum=s.c_splnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
				} else {
					strSQL += " and (lower(g.c_gesnum) like ? or lower(g.c_gesnam) like ? "
							+ "or lower(g.c_eml) like ?"
							+ " or lower(g.c_gesothereml) like ?"
							+ " or (select count(*) from tba_gesconman as con  "
							+ " where con.c_gesnum=g.c_gesnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
					strCount += " and (lower(g.c_gesnum) like ? or lower(g.c_gesnam) like ? "
							+ "or lower(g.c_eml) like ?"
							+ " or lower(g.c_gesothereml) like ?"
							+ " or (select count(*) from tba_gesconman as con  "
							+ " where con.c_gesnum=g.c_gesnum "
							+ " and (lower(con.c_eml) like lower(?) "
							+ " or lower(con.c_othereml) like lower(?) "
							+ " or lower(con.c_connam) like lower(?) " + "))>0 )";
				}
			}
			String sqlString = "select @@version";
			String version = "";
			pStatement = conn.prepareStatement(sqlString);
			rSet = pStatement.executeQuery();
			while (rSet.next()) {
				version = rSet.getString(1).toString().trim();
			}
			version = version.replace(".", "");
			if (Long.parseLong(version) >= 9023951) {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					if (strkey.equals("c_gesnam")) {
						strSQL += " order by sortkey(g." + strkey + ",163) "
								+ strord;
					} else {
						strSQL += " order by sortkey(s." + strkey + ",163) "
								+ strord;
					}
				} else {
					strSQL += " order by sortkey(g." + strkey + ",163) "
							+ strord;
				}
			} else {
				if (c_gesprop != null && c_gesprop.equals("S")) {
					if (strkey.equals("c_gesnam")) {
						strSQL += " order by g." + strkey + " " + strord;
					} else {
						strSQL += " order by s." + strkey + " " + strord;
					}
				} else {
					strSQL += " order by g." + strkey + " " + strord;
				}
			}
			pst = conn.prepareStatement(strSQL);
			if (!"".equals(queryStr)) {
				pst
						.setString(1, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(2, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(3, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(4, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(5, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(6, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
				pst
						.setString(7, new StringBuilder().append("%").append(
								queryStr).append("%").toString());
			}
			rs = pst.executeQuery();
			String c_gesnum = "";
			String c_splnum = "";
			String c_gesnam = "";
			String eml = "";
			String c_eml = "";
			String c_gesothereml = "";
			int index=0;
			
			String emlAll="";
			while (rs.next()) {
				HashMap tt=new HashMap();
				if (rs.getString("c_gesnum") == null) {
					c_gesnum = "";
				} else {
					c_gesnum = rs.getString("c_gesnum").toString().trim();
				}
				if (c_gesprop != null && c_gesprop.equals("S")) {
					if (rs.getString("c_splnum") == null) {
						c_splnum = "";
					} else {
						c_splnum = rs.getString("c_splnum").toString().trim();
					}
				}
				// Which of these three columns is present depends on the branch that built the
				// query.
				if (isExistColumn(rs,"eml")) {
					if (rs.getString("eml") == null) {
						eml = "";
					} else {
						eml = rs.getString("eml").toString().trim();
					}
				}
				if (isExistColumn(rs,"c_eml")) {
					if (rs.getString("c_eml") == null) {
						c_eml = "";
					} else {
						c_eml = rs.getString("c_eml").toString().trim();
					}
				}
				if (isExistColumn(rs,"c_gesothereml")) {
					if (rs.getString("c_gesothereml") == null) {
						c_gesothereml = "";
					} else {
						c_gesothereml = rs.getString("c_gesothereml").toString().trim();
					}
				}
				
				String c_eml2 = "";
				String c_eml3 = "";
				
				// Only one contact Statement is open at a time: the previous one is closed before
				// each customer's query, and the finally block closes the last.
				if (rs1 != null) {
					rs1.close();
				}
				if (st1 != null) {
					st1.close();
				}
				st1 = conn.createStatement();
				ArrayList temp=new ArrayList();
				// Contacts are read primary first (c_primrk descending). Each goes into coninfo,
				// the first one's addresses fill eml when the customer has none, and all contact
				// addresses are added to emlAll.
				strSQL = " select c_connam, c_eml, c_othereml from tba_gesconman where c_gesnum='"
							+ c_gesnum
							+ "' and isnull(c_eml,'')!='' order by c_primrk desc ";
				rs1 = st1.executeQuery(strSQL);
				while (rs1.next()) {
					HashMap conList=new HashMap();
					if (rs1.getString("c_eml") == null) {
						c_eml2 = "";
					} else {
						c_eml2 = rs1.getString("c_eml").toString().trim();
					}
					
					if (rs1.getString("c_othereml") == null) {
						c_eml3 = "";
					} else {
						c_eml3 = rs1.getString("c_othereml").toString().trim();
					}
					conList.put("name", rs1.getString("c_connam"));
					conList.put("eml", c_eml2);
					conList.put("othereml", c_eml3);
					temp.add(conList);
					if(eml.equals("")){
						eml=c_eml2+c_eml3;
					}
					emlAll += c_eml2+";"+c_eml3+";";
				}


				// With emlPass "Y", a customer without any address is skipped. When the raw c_eml
				// column exists, both it and eml must be empty for the skip.
				if (isExistColumn(rs,"c_eml")?((c_eml.equals("") && eml.equals("") && emlPass.equals("Y"))):(eml.equals("") && emlPass.equals("Y"))) {

				} else {
					Element row = ent.addElement("row");

					if (rs.getString("c_gesnam") == null) {
						c_gesnam = "";
					} else {
						c_gesnam = rs.getString("c_gesnam").toString().trim();
					}
					if (c_gesprop != null && c_gesprop.equals("S")) {
						row.addElement("splnum").addText(c_splnum);
					}
					tt.put("gesnum", c_gesnum);
					tt.put("gesnam", c_gesnam);
					tt.put("eml", c_eml);
					tt.put("gesothereml", c_gesothereml);
					tt.put("coninfo", temp);
					// index rises by one per kept row, so this appends rows in result order.
					ll.add(index,tt);
					index++;
					emlAll += c_eml+";"+c_gesothereml+";";
				}
			}
			
			// 汇总全部非空邮箱
			ArrayList ll2 = new ArrayList();
			// emlAll is split on ';' and empty pieces are dropped, which also splits stored
			// semicolon lists into single addresses; duplicates stay. "a@x;;b@x;c@x;" gives [a@x,
			// b@x, c@x].
			String emlParts[]=emlAll.split(";");
		    List<String> tmp = new ArrayList<String>();
		    for (String str : emlParts) {
		        if (str != null && str.length() != 0) {
		        	tmp.add(str);
		        }
		    }
		    String[] sysName = (String[]) tmp.toArray(new String[0]);//主要是完成从List到数组的转换
		    List<String> list = Arrays.asList(sysName);
		    ll2 = new ArrayList<String>(list);		
			ArrayList res = new ArrayList();
			res.add(0, ll);
			res.add(1, ll2);
			return res;
		} catch (SQLException se) {
			System.out.println("error in CodSetSesBean-->getGesMailByTypAndLevAndReg,sql:"
							+ strSQL);
			throw new EJBException(new java.util.Date() + ";01;内部错误;"
					+ se.getMessage());
		} catch (Exception ex) {
			System.out.println("error in CodSetSesBean-->getGesMailByTypAndLevAndReg,sql:"
							+ strSQL);
			throw new EJBException(new java.util.Date() + ";01;内部错误;"
					+ ex.getMessage());
		} finally {
			try {
				if (rSet != null) {
					rSet.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (rs2 != null) {
					rs2.close();
				}
				if (rs1 != null) {
					rs1.close();
				}
				if (st1 != null) {
					st1.close();
				}
				if (pst != null) {
					pst.close();
				}
				if (pst2 != null) {
					pst2.close();
				}
				if (pStatement != null) {
					pStatement.close();
				}
				if (conn != null) {
					manager.freeConnection("usr", conn);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Strips leading and trailing runs of splitter using the regex "^s*|s*$". splitter is regex
	 * text, so metacharacters must arrive escaped, and for a multi-character splitter the *
	 * repeats only its last character. trimBothEndsChars(";a;b;;", ";") returns "a;b".
	 */
	public static String trimBothEndsChars(String srcStr,String splitter){
		/*
		 * 去除首尾指定字符
		 */
        String regex = "^" + splitter + "*|" + splitter + "*$";
        return srcStr.replaceAll(regex, "");
    }
	
	/**
	 * For each semicolon item of the task's c_filename, returns a map with "name", the text after
	 * the last '/', and "fileAdd", the item under the fixed "/enterdoc/EnterMail/GroupMail/"
	 * prefix, which does not vary by tenant. An empty list is returned when the task has no files
	 * or the query fails.
	 */
	public ArrayList getFileAddsByTasknum(String tenantID,String tasknum){
		ArrayList list=new ArrayList();
		DBManipulation1 dbManipulation  = null;
		String strSql="";
		try {
			dbManipulation = new DBManipulation1("enter",tenantID);
			strSql=" select c_tasknum,c_filename FROM ts_groupmail where c_tasknum = '"+Utils.pasteStr(tasknum)+"'";
			ResultSet rs=dbManipulation.execSQL(strSql);
			while(rs.next()){
				String filename=rs.getString("c_filename");
				if(StringUtils.isNotBlank(filename)){
			        String[] filenameArr=filename.split(";");
			        for(String f:filenameArr){
			        	HashMap hm=new HashMap();
			        	hm.put("name", f.substring(f.lastIndexOf("/")+1));
			        	hm.put("fileAdd", "/enterdoc/EnterMail/GroupMail/"+f);
			        	list.add(hm);
			        }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				dbManipulation.disConnect();
		     } catch (Exception e) {
		        e.printStackTrace();
	         }
		}
		return list;
	}
	
	/***
	 * 判断结果集中某列是否存在
	 */
	public boolean isExistColumn(ResultSet rs, String columnName) {
	    // findColumn returns a 1-based index for an existing label and throws SQLException for an
	    // unknown one, so the result is true exactly when the column is in the result set.
	    try {
	        if (rs.findColumn(columnName) > 0 ) {
	            return true;
	        }
	    }
	    catch (SQLException e){
	        return false;
	    }
	 
	    return false;
	}
}
