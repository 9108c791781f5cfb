package belvemex.module;
import common.db.DBManipulation1;
import common.utils.Utils;

import entCrm.Mailbody;
import enterepknl.OptSesEJBBean;

import gesman.GesManSesBean;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class SeekPurchaseBean {
	
	OptSesEJBBean optSesEJB = null;
	GesManSesBean gesManSes = null;
	
	/**
	 * 获取客户联系信息
	 * @param hm
	 * @return
	 */
	public HashMap getPubCustContactInfo(HashMap hm) {
		ArrayList ll = new ArrayList();
		ArrayList list = new ArrayList();
		HashMap res = new HashMap();

		HashMap result = new HashMap();
		String allCount = "0";// 跟进总记录数
		String tenantID = (String)hm.get("tenantID");// 当前用户所在的租户ID
		String weburl = (String)hm.get("weburl");
		String stfnum = (String) hm.get("c_stfnum");
		String filepath="";
		String filepathdoc="";
		
		if(!tenantID.equals("")&&!tenantID.equals("DBA")){
			filepath = "/"+tenantID+"/enterdoc";
			filepathdoc = "/"+tenantID+".war/enterdoc";
		}else{
			filepath = "/enterdoc";
			filepathdoc = "/enterdoc.war";
		}
		
		String auth_key = optSesEJB.getOptVal(tenantID, "lanecat_auth_key");// 获取授权key
		
		try {
			result = gesManSes.getAllByOneGesandStftrkmtd(hm);// 获取跟进记录列表
			list = (ArrayList) result.get("partRecord");// 当前页记录
			allCount = (String) result.get("allCount");// 总记录数
			res.put("allCount", allCount);
			HashMap hmpp = new HashMap();
			HashMap hmpp2 = new HashMap();
			String mailIds = "";
	    	if (list != null) {
				for (int i = 0; i < list.size(); i++) {
				  ArrayList tmp = (ArrayList) list.get(i);
					String mailadd = tmp.get(18).toString().trim();
					mailadd = ((mailadd.equals("")) ? "" : mailadd.split("/")[1]);
					mailIds += (mailadd.equals("") ? "" : ("," + mailadd));
				}
				HashMap param = new HashMap();
				param.put("tenantID", tenantID);
				param.put("mailIds", mailIds.equals("") ? "" : mailIds.substring(1));
				
				if(!mailIds.equals("")){
					hmpp = getMailBodyIdByMailid(param);//获取所有邮件id和bodyid
					hmpp2 = getMailBodyByMailid(param);// 获取邮件内容
				}
	        		
	    	}
			if (list != null) {
				
				for (int i = 0; i < list.size(); i++) {
					ArrayList tmp = (ArrayList) list.get(i);
					String tmpsub = Utils.replaceCharForXml(tmp.get(13).toString().trim());
					if (tmpsub == null || tmpsub.equals(""))
						tmpsub = "(\u93c3\u72b1\u5bcc\u68f0\ufffd)";
					String trkdir = tmp.get(16).toString().trim();// 跟进方向
					String trk_id = tmp.get(0).toString().trim();// 跟进id
					String trk_gesconnam = tmp.get(3).toString().trim();// 客户联系人名称
					String trk_stfnam = tmp.get(7).toString().trim();// 员工姓名
					String trkdat = tmp.get(8).toString().trim()
							.substring(2, 16);// 跟进时间
					String trkmtd = tmp.get(9).toString().trim();// 跟进方式
                    String trksta = tmp.get(10).toString().trim();	//跟进状态
                    String trkgesfun = tmp.get(20).toString().trim();// 跟进职能
                    String trk_direct = tmp.get(21).toString().trim();
                    String trkctp_id = tmp.get(22).toString().trim();
                    String trk_filename = tmp.get(17).toString().trim();// 跟进文档
                    String trksal_id = tmp.get(15).toString().trim();
                    String ygfk = tmp.get(23).toString().trim();
                    String mailadd = tmp.get(18).toString().trim();
                    mailadd = ((mailadd.equals("")) ? "" : mailadd.split("/")[1]);
                    if(trkdat == null)
                		trkdat = "";
                	
                    String trkeml = tmp.get(11).toString().trim();
                    
                    if(trkeml == null)
                		trkeml = "";
                    
                    String bargainnum = "";// 签约流程状态
                    String taskNum = gesManSes.getTaskNumByTrkid(tenantID, trk_id);// 任务编号
                    String mailAtt = "";//邮件是否有附件
                    if(trk_filename.equals("")){
                    	mailAtt = "";
                    }else{
                    	mailAtt ="<img src='../image/attpicture.gif' border='0' align='absmiddle'>";
                    }
                    trk_direct = trk_direct.equals("\u6d93\u8bf2\u59e9")?"\u9351\ufffd":"\u6769\ufffd";
                    HashMap tt = new HashMap();
					tt.put("trkid", trk_id);// 沟通id
					tt.put("trksubject", tmpsub);// 主题
					tt.put("trkgesconnam", trk_gesconnam);// 联系对象名称
					tt.put("trkdat", trkdat);// 沟通时间
					tt.put("trksta", trksta);// 沟通状态
					tt.put("trkmtd", trkmtd);// 沟通方式
					tt.put("trkstfnam", trk_stfnam);// 员工姓名
					tt.put("trkfilename", trk_filename);// 邮件附件
					tt.put("mailadd",mailadd);//邮件id
					tt.put("stfnum", stfnum);//用户id
					tt.put("taskNum", taskNum);//任务编号
					tt.put("trkDirect", trk_direct);
					
                    String trkcontent="";
                    
                    if(!trkmtd.equals("E-mail")){             	
                    	HashMap hmp = gesManSes.getOneTrk(tenantID, Integer.parseInt(trk_id));
                    	ArrayList al = (ArrayList)hmp.get("allRecord");
                    	String temptrkmot = ((ArrayList)al.get(0)).get(9).toString().trim();// 跟进方式
                    	String tempgesbdy = ((ArrayList)al.get(0)).get(14).toString().trim();// 沟通内容
                    	
                    	if(temptrkmot.equals("QQ")){
                    		String[] replaces = {"[\u5bf0\ue1be\u7467]", "[\u93be\u56e7\u69fe]", "[\u9479\u7789",
                                    "[\u9359\u621d\u619c]", "[\u5bf0\u6941\u5270]", "[\u5a34\u4f79\u5531]",
                                    "[\u7039\u5d07\u7df8]", "[\u95c2\ue15e\u69fe]", "[\u942b\ue4e3",
                                    "[\u6fb6\u0443\u6465]", "[\u704f\u6751\u827e]", "[\u9359\u621e\ufffd\u6285",
                                    "[\u748b\u51aa\u6bca]", "[\u935b\u832c\u58ae]", "[\u93af\u5a45\ue18d]",
                                    "[\u95c5\u6350\u7e43]", "[\u95b0\u7a44", "[\u9350\u950b\u774f]",
                                    "[\u93b6\u64b6\u5aaf]", "[\u935a\u603e", "[\u934b\u98ce\u7467]",
                                    "[\u9359\ue21c\u57cd]", "[\u9427\u754c\u6e82]", "[\u934c\u53c9\u53c3]",
                                    "[\u6957\u30e9\u30bf]", "[\u9365\u7669", "[\u93af\u5a43\u4eb9]",
                                    "[\u5a34\u4f79\u774f]", "[\u93b2\u3127\u7467]", "[\u6fb6\u0443\u53fa]",
                                    "[\u6fc2\u5b2b\u679f]", "[\u935c\u6397\u734b]", "[\u9424\u6226\u68f6]",
                                    "[\u9362\u6a37\ufffd\ue6c3", "[\u93c5\u6621", "[\u93b6\u6a3c\uff08]",
                                    "[\u741b\u7669", "[\u6960\u70fd\u73d4]", "[\u93c1\u53c9\u58a6]",
                                    "[\u9350\u5d88\ue746]", "[\u93bf\ufe3d\u774f]", "[\u93b6\u72bb\u84df]",
                                    "[\u69a7\u64b4\u5e09]", "[\u7eef\u6940\u3047\u6d5c\u54f4", "[\u9367\u5fd5\u7467]",
                                    "[\u5bb8\ufe40\u6477\u935d\u7ceb", "[\u9359\u51b2\u6477\u935d\u7ceb",
                                    "[\u935d\u581f\u747a]", "[\u95af\u6b12\ue74b]", "[\u6fee\u65bf\u773b]",
                                    "[\u8e47\ue0a2\u6465\u6d5c\u54f4", "[\u95c3\u64ae\u6ad3]", "[\u6d5c\u8e6d\u7ff0]",
                                    "[\u935a\u63ee", "[\u9359\ue21b\ufffd\u6dfd", "[\u947f\u6ec3\u5781]",
                                    "[\u7457\u8de8\u6450]", "[\u935f\u3089\u53ad]", "[\u7ee1\ue1be\u6086]",
                                    "[\u6d94\u638d\u7bb5]", "[\u935c\u6827\u668b]", "[\u6957\u74a2",
                                    "[\u941a\ue044\u3054]", "[\u941c\ue0a4\u61d3]", "[\u9351\u5b2d\u963f]",
                                    "[\u7ec0\u8679\u57cd]", "[\u9416\u535e\u7e3e]", "[\u8e47\u51aa\ue573]",
                                    "[\u94d4\u5b2c\u7876]", "[\u95c2\ue046\u6578]", "[\u9410\u7a3f\u810a]",
                                    "[\u9352\ufffd]", "[\u74d2\u5d07\u6086]", "[\u9421\u3223\u6ad5]",
                                    "[\u6e1a\u5938\u7a76]", "[\u93c8\u581c\u5bd2]", "[\u6fb6\ue048\u69fc]",
                                    "[\u7ec0\u80a9\u58bf]", "[\u93b7\u30e6\u59f3]", "[\u5bee\u7bef", "[\u5bee\u76f7",
                                    "[\u93bb\u2103\u589c]", "[\u9473\u6ec3\u57c4]", "[\u93b6\u8fa8\u5af5]",
                                    "[\u9355\u60e7\u7d29]", "[\u93b7\u51b2\u3054]", "[\u5bb8\ue1bc\u59f4]",
                                    "[\u9416\u53d8\u7d98]", "[NO]", "[OK]", "[\u9416\u8fa8\u510f]",
                                    "[\u690b\u70b2\u60e2]", "[\u74ba\u5ba0\u70e6]", "[\u9359\u621e\u59c8]",
                                    "[\u93ad\u80a9\u4f00]", "[\u675e\ue100\u6e40]", "[\u7ebe\u66de\u3054]",
                                    "[\u9365\u70b2\u3054]", "[\u74ba\u5d07\u6000]", "[\u93b8\u30e6\u589c]",
                                    "[\u5a75\ufffd\u9354\u2559", "[\u741b\u6944\u57b6]", "[\u941a\ue1bc\u60e2]",
                                    "[\u5bb8\ufe40\u304a\u93cb\u4e5a", "[\u9359\u51b2\u304a\u93cb\u4e5a",
                                    "[\u9359\u5c7d\u67a9]", "[\u95c9\ue160\u5056]", "[\u940f\ue21c\ue0d7]",
                                    "[\u9359\u6223\u50a8]", "[K\u59dd\u5b82", "[\u7490\ue160\u58bf]",
                                    "[\u95ad\ue1bb\u6b22]", "[\u752f\u533d", "[\u9360\u6fc6\u50f5]",
                                    "[\u7ec1\u5822\u30b7]", "[\u9416\u55d9\u74d4]", "[\u59ab\u6393\ue5d7\u7eef\u6737",
                                    "[\u9360\u6fc6\u30b6]", "[\u6d93\u5b2e\u6f70]", "[\u68e3\u6b12\u6667]",
                                    "[\u690b\u70b4\u6e80]", "[\u5bee\ufffd\u675e\ue6c3",
                                    "[\u6942\u6a40\u6427\u5bb8\ufe41\u6e85\u6fb6\u78b7", "[\u675e\ufe40\u5e30]",
                                    "[\u6942\u6a40\u6427\u9359\u5ba0\u6e85\u6fb6\u78b7", "[\u6fb6\u6c2b\u7c2f]",
                                    "[\u6d93\u5b2e\u6d26]", "[\u95bd\u70b5\u30a8]", "[\u9414\u5a44\u5c17]",
                                    "[\u940f\ue21b\u573a]", "[\u690b\u5ea4\u6e85]", "[\u95c2\u5f52\u6313]",
                                    "[\u93b5\u64b2\u7d34]", "[\u8930\u2543\u6086]", "[\u95bd\u7ed8\u579d]",
                                    "[\u5a0c\u6b0f\u5f42]", "[\u7efe\u7a3f\u80aa]", "[\u947d\u75cc",
                                    "[\u93b5\u5b2b\u7059]", "[\u95c8\u6395\u6d10]"};
                    		for (int j = 0; j < replaces.length; j++) {
                    			if (tempgesbdy.indexOf(replaces[j]) != -1) {
                    				// 这几个编号的表情取QQexpressjon目录下的png图片
                    				if((j + 1) == 6 || (j + 1)== 27 || (j + 1)== 28 || (j + 1)== 32 || (j + 1)== 36 || (j+ 1)== 41 || (j + 1)== 83){
                    					tempgesbdy = tempgesbdy.replace(replaces[j],
        										" <img src=\"http://"+ weburl + filepath + "/EnterNetwork/www/zza/zzimg/QQexpressjon/"+ (j + 1)+ ".png\" /> ");
                    				}else if((j + 1) < 106){
                    					tempgesbdy = tempgesbdy.replace(replaces[j],
        										" <img src=\"http://"+ weburl +  filepath + "/EnterNetwork/www/zza/zzimg/QQexpression/"+ (j + 1)+ ".gif\" /> ");
                    				}else{
                    					tempgesbdy = tempgesbdy.replace(replaces[j],
        										" <img src=\"http://"+ weburl +  filepath + "/EnterNetwork/www/zza/zzimg/QQexpression/"+ (j + 1)+ ".png\" /> ");
                    				}
                    				
                    			}
                    		}
                    		tempgesbdy = tempgesbdy.replace(
									"lanecat_auth_key", auth_key);// 替换授权key
                    	}else if(temptrkmot.equals("\u93c3\u70d8\u6907")||temptrkmot.equals("Skype")){
                    		tempgesbdy = tempgesbdy.replace(
									"lanecat_auth_key", auth_key);// 替换授权key
                    	}
                    	trkcontent = tempgesbdy;
                    }else{
                    	String bodyid = (String)hmpp.get(mailadd);
                    	trkcontent = (String)hmpp2.get(bodyid);
                    }
                    tt.put("trkcontent",trkcontent);
                    ll.add(tt);
				}
				
			}
			res.put("list", ll);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;

	}
	
	/**
	 * 获取邮件内容
	 * @param hm
	 * @return
	 */
	public HashMap getMailBodyByMailid(HashMap hm) {
		HashMap result = new HashMap();
		DBManipulation1 dbManipulation = null;
		String tenantID = (String) hm.get("tenantID");
		String mailIds = (String) hm.get("mailIds");
		mailIds = quoteIdList(mailIds);
		
			try {
				dbManipulation = new DBManipulation1("enter",tenantID);
				String sql = "select * from ts_mail where c_id in ('"+mailIds+"')";
				ResultSet rs = dbManipulation.execSQL(sql);
				String bodyId = "";
				while (rs.next()){
					bodyId += rs.getString("c_bodyid")==null?"":(","+rs.getString("c_bodyid").trim());
				}
				Mailbody mailbody = new Mailbody(tenantID);
				
				if(!"".equals(bodyId)){
					bodyId = bodyId.substring(1);
							
					result = mailbody.selMailBodyData(bodyId);// 获取邮件内容
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dbManipulation.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		return result;
	}
	
	/**
	 * 获取邮件id和内容id
	 * @param hm
	 * @return
	 */
	public HashMap getMailBodyIdByMailid(HashMap hm) {
		HashMap result = new HashMap();
		DBManipulation1 dbManipulation = null;
		String tenantID = (String) hm.get("tenantID");
		String mailIds = (String) hm.get("mailIds");
		mailIds = quoteIdList(mailIds);
		
			try {
				dbManipulation = new DBManipulation1("enter",tenantID);
				String sql = "select * from ts_mail where c_id in ('"+mailIds+"')";
				ResultSet rs = dbManipulation.execSQL(sql);
				String bodyId = "";
				while (rs.next()){
					String id = rs.getString("c_id")==null?"":rs.getString("c_id").trim();
					bodyId = rs.getString("c_bodyid")==null?"":rs.getString("c_bodyid").trim();
					result.put(id, bodyId);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dbManipulation.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		return result;
	}
	
	/**
	 * 获取地区名称
	 * @param tenantID
	 * @param regnum
	 * @param language
	 * @return
	 */
	public String getRegnam(String tenantID,String regnum,String language) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		String strSql = "";
		String regnam = "";
		if(language.equals("")) {
			language = "zh-cn";
		}
		
			try {
				dbManipulation = new DBManipulation1("usr",tenantID);
				if(language.equals("zh-cn")) {
					strSql = "SELECT c_regnam FROM ta_regset where c_regnum='" +Utils.pasteStr(regnum)+ "'";					
				} else {
					strSql = "SELECT c_enname FROM ta_regset where c_regnum='" +Utils.pasteStr(regnum)+ "'";
				}
				al_Tmp = dbManipulation.execSQL(strSql,1);
				if(al_Tmp.size() > 0) {
					regnam = ((ArrayList)al_Tmp.get(0)).get(0).toString().trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dbManipulation.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		return regnam;
	}
	
	private String quoteIdList(String ids) {
		String[] parts = ids.split(",", -1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append("','");
			}
			sb.append(Utils.pasteStr(parts[i]));
		}
		return sb.toString();
	}
	
	
	
}
