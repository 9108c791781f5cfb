package belvemex.module;

import codset.CodSetSesBean;
import common.utils.Utils;

import entcgi.CRM.NoticeBean;
import enterbean.EntSys;

import enterepknl.ModSesBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import maillib.MailAddCheckBean;
import org.dom4j.Document;

public class A0312_editAction extends EntCrmAction{
	
	GesManSesBean gesManSes = null;
	CodSetSesBean codSetSes = null;
	ModSesBean modSes = null;
	
	/**
	 * Updates the contact's company link and writes the int result. If an exception is thrown,
	 * nothing is written, and the writer is only flushed.
	 */
	public void doUpdgescom(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out = null;
		
		try {
			out = response.getWriter();
			gesManSes = new GesManSesBean();
			session = request.getSession(true);
			
			String tenantID = (String)session.getAttribute("tenantID");
			String oldconnam = request.getParameter("oldconnam");
			String gesnum = request.getParameter("gesnum");
			String connam = request.getParameter("connam");
			
			Map<String,Object> ma = new HashMap<String,Object>();		
			ma.put("tenantID", tenantID);			
			ma.put("oldconnam", oldconnam);
			ma.put("c_gesnum", gesnum);
			ma.put("c_connam", connam);
			
			int flag = gesManSes.doUpdgescom(ma);			

			out.print(flag);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}

	/**
	 * Validates and saves an edited contact. The checks run in a fixed order, and the first
	 * failure sets dup to "Y", which skips every later check. The response is one of three things:
	 * the int flag from the update, a refused-mail message, or the message of the first failed
	 * check.
	 */
	public void doUpdges(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out = null;
		
		try {
			out = response.getWriter();
			gesManSes = new GesManSesBean();
			session = request.getSession(true);
			
			String tenantID = (String)session.getAttribute("tenantID");
			String usr_id = (String)session.getAttribute("usr_id");
			
			String colnum = "";
			String value = "";
			String birthday = "";
			String sdate = "";
			String email = "";
			String c_othereml = "";
			
			String oldconnam = request.getParameter("oldconnam");
			String connam = "";
			String gesnum = request.getParameter("gesnum");
			String c_ex1 =  request.getParameter("c_ex1");
			String offtel = "";
			String movtel = "";
			String homtel = "";
			String tratel = "";
			String qq = "";
			String wechat = "";
			String linkedIn="";
			String facebook="";
			String whatsapp = "";
			Map<String,Object> ma = new HashMap<String,Object>();
			ma.put("usr_id", usr_id);
			ma.put("oldconnam", oldconnam);
			ma.put("c_ex1", c_ex1);
			// Only configured columns whose c_openflg is 'Y' or '1' are read, in c_ord order. Each
			// row holds the column name at index 12.
			List arraylist = modSes.getColPrpViaModNum(tenantID, "A0312EDITSET", "c_ord", "A0312_edit_cust", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
			List valueList = new ArrayList();
			List colList = new ArrayList();
						
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			
			for(int i= 0;i<arraylist.size();i++){
				colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "":((ArrayList) arraylist.get(i)).get(12).toString().trim();
				value = request.getParameter(colnum);
				if(value==null){value = "";}
				if(colnum.equals("c_birday")){
					if(value.equals("")){
						// A blank date is saved as 1900-01-01, so valueList never carries an empty
						// date.
						value = "1900-01-01";
					}
					birthday = value;
				}else if(colnum.equals("c_impdaydat")){
					if(value.equals("")){
						value = "1900-01-01";
					}
					sdate = value;
				}else if(colnum.equals("c_eml")){
					email = value;
					ma.put("c_eml", value);
				}else if(colnum.equals("c_othereml")){
					c_othereml = value;
					ma.put("c_othereml", value);
				}else if(colnum.equals("c_connam")){
					//去掉首尾空格
					value = value.trim();
					connam = value;
					ma.put("c_connam", value);
				}else if(colnum.equals("c_gesnum")){
					gesnum = value;
					ma.put("c_gesnum", value);
					// c_gesnum goes into ma only. The continue keeps it out of colList and
					// valueList.
					continue;
				}else if(colnum.equals("c_offtel")){
					offtel = value;
					ma.put("c_offtel", value);
				}else if(colnum.equals("c_conmbl")){
					movtel = value;
					ma.put("c_conmbl", value);
				}else if(colnum.equals("c_homtel")){
					// c_homtel is added to colList and valueList but not to ma.
					homtel = value;
				}else if(colnum.equals("c_confax")){
					tratel = value;
					ma.put("c_confax", value);					
				}else if(colnum.equals("c_condut")){
					ma.put("c_condut", value);
				}else if(colnum.equals("c_primrk")){
					ma.put("c_primrk", value);
				}else if(colnum.equals("c_nicnam")){
					ma.put("c_nicnam", value);
				}else if(colnum.equals("c_qq")){
					qq = value;
					ma.put("c_qq", value);
				}else if(colnum.equals("c_wechat")){
					wechat = value;
					ma.put("c_wechat", value);
				}else if(colnum.equals("c_linkedin")){
					linkedIn = value;
					ma.put("c_linkedin", value);
				}else if(colnum.equals("c_facebook")){
					facebook = value;
					ma.put("c_facebook", value);
				}else if(colnum.equals("c_whatsapp")){
					whatsapp = value;
					ma.put("c_whatsapp", value);
				}
				
				colList.add(colnum);
				valueList.add(value);				
			}			
			// c_ex1 is always the last column, after the configured ones.
			colList.add("c_ex1");
			valueList.add(c_ex1);
			ma.put("c_gesnum", gesnum);
			ma.put("colList", colList);
			ma.put("oldconnam", oldconnam);
			ma.put("valueList", valueList);
			String strEml = "";
			boolean dupnam = false;
			String dup = "N";
			String dupges = "";
			
			if(!birthday.equals("")){
				Timestamp setdatb = null;
				if (birthday != null && !birthday.equals("")) {
					setdatb = Timestamp.valueOf(birthday + " 00:00:00.0");
				}
			}
			if(!sdate.equals("")){
				Timestamp setdats = null;
				if (sdate != null && !sdate.equals("")) {
					setdats = Timestamp.valueOf(sdate + " 00:00:00.0");
				}	
			}
			
			/*检查邮箱格式--begin*/
			if (!email.equals("")) {
				if (!Utils.checkEmail(email)) {
					dup = "Y";
					dupges = "邮箱格式不正确，请修改...";
				}
				if (email != null && !email.trim().equals("")) {
					strEml = email.trim();
				}
			}
			
			if (c_othereml != null && !c_othereml.trim().equals("")) {
				String[] emls = c_othereml.split(";");
				for (int i = 0; i < emls.length; i++) {
					if (!Utils.checkEmail(emls[i])) {
						dup = "Y";
						dupges = "邮箱: " + emls[i] + " 的格式不正确，请修改...";
					}
				}

				if (!strEml.equals("")) { // 含有Eml
					strEml = strEml + ";" + c_othereml.trim();
				} else { //c_eml为空							
					strEml = c_othereml.trim();
				}
			}
			/*检查邮箱格式--end*/

			/*修改状态时,如果姓名没有修改,则不检查,否则检查同单位是否已存在该联系人--begin*/
			if (!oldconnam.trim().equals(connam.trim())) {				
				dupnam = codSetSes.conmanDupConChk(tenantID, gesnum, connam);
				if (dupnam) {
					dup = "Y";
					dupges = "联系人（" + connam + "）已经存在，请修改...";
				}
			}
			/*修改状态时,如果姓名没有修改,则不检查,否则检查同单位是否已存在该联系人--end*/

			/*限制建档邮箱检查--begin*/
			if (!dup.equals("Y")) {
				// StringTokenizer skips empty tokens, so ";;" leads to no lookups for blank
				// addresses.
				StringTokenizer st = new StringTokenizer(strEml, ";");
				while (st.hasMoreTokens()) {
					String strCur = (String) st.nextToken();
					HashMap hm001 = gesManSes.getLmtGesEmlSet(tenantID, strCur.trim());
					ArrayList alRecord =(ArrayList) hm001.get("Record");					
					if (alRecord.size() > 0) {
						dup = "Y";
						dupges = "此邮件地址[" + strCur.trim() + "]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
						break;
					}
				}
			}
			/*限制建档邮箱检查--end*/

			/*维护联系人时，如果联系人填写的email属于其他某个部门，则提示相关信息--begin*/
			if (!dup.equals("Y")) {
				StringTokenizer st = new StringTokenizer(strEml, ";");
				while (st.hasMoreTokens()) {
					String strCur = (String) st.nextToken();
					
					MailAddCheckBean mAddChBean = new MailAddCheckBean(tenantID);
					mAddChBean.setMailAddress(strCur);
					mAddChBean.setMailPosition("GES");
					mAddChBean.setParameter1(gesnum);
					mAddChBean.setParameter2("");
					mAddChBean.setGescodOper("upd");
					//邮箱是否已存在于其他部门
					String msg = mAddChBean.getDptAddrMsg();

					// The message has the form "DPT<:>num<,>name<;>...". Only the first department
					// found is reported.
					if (!"".equals(msg) && msg != null) {
						if (msg.contains("DPT<:>")) {
							msg = msg.replace("DPT<:>", "");
							String arr[] = msg.split("<;>");

							String[] rel = arr[0].split("<,>");

							dup = "Y";
							dupges = "此邮件地址[" + strCur.trim() + "]与部门号为[" + rel[0] + "],部门名称为[" + rel[1] + "]的邮箱重复,请修改!";
							break;
						}
					}					
				}
			}
			/*维护联系人时，如果联系人填写的email属于其他某个部门，则提示相关信息--end*/

			if (!dup.equals("Y") && (!email.trim().equals("") || !c_othereml.trim().equals(""))) {
				dupges = codSetSes.conmanDupEmlChk(tenantID, email, gesnum, c_othereml, oldconnam);				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			// Spaces are removed before any comparison, so "138 0000" and "1380000" count as the
			// same number.
			offtel = offtel.replaceAll(" ", "");
			movtel = movtel.replaceAll(" ", "");
			homtel = homtel.replaceAll(" ", "");
			if (!dup.equals("Y")) {
				// Numbers repeated within this one contact are caught first. checkContactData runs
				// only when no two of the three numbers match.
				if (!"".equals(offtel) && !"".equals(movtel) && offtel.equals(movtel)) {
					dupges = "联系人手机与办公电话重复,请修改!";
				} else if (!"".equals(offtel) && !"".equals(homtel) && offtel.equals(homtel)) {
					dupges = "联系人办公电话与宅电重复,请修改!";
				} else if (!"".equals(homtel) && !"".equals(movtel) && movtel.equals(homtel)) {
					dupges = "联系人手机与宅电重复,请修改!";
				} else {
					dupges = codSetSes.checkContactData(tenantID, gesnum, oldconnam, connam, "", offtel, movtel, homtel);
				}

				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y")) {
				if (!movtel.trim().equals("")) {
					dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "movtel");					
				}
				// Each number is checked against all three phone columns in turn, and checking
				// stops at the first non-empty message.
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "hometel");
				}
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "offtel");
				}
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y") && !homtel.trim().equals("")) {				
				dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "hometel");												
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "movtel");
				}
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "offtel");
				}
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y") && !tratel.trim().equals("")) {
				dupges = codSetSes.conmanDupFaxChk(tenantID, tratel, gesnum);
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}

			if (!dup.equals("Y") && !offtel.trim().equals("")) {
				dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "offtel");
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "movtel");
				}
				if ("".equals(dupges)) {
					dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "hometel");
				}
				
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !qq.trim().equals("")) {
				dupges = codSetSes.conmanDupQQChk(tenantID, qq, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !wechat.trim().equals("")) {
				dupges = codSetSes.conmanDupWeChatChk(tenantID, wechat, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !linkedIn.trim().equals("")) {
				dupges = codSetSes.conmanDupLinkedin(tenantID, linkedIn, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			if (!dup.equals("Y") && !facebook.trim().equals("")) {
				dupges = codSetSes.conmanDupFacebook(tenantID, facebook, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			if (!dup.equals("Y") && !whatsapp.trim().equals("")) {
				dupges = codSetSes.conmanDupWhatsapp(tenantID, whatsapp, gesnum, oldconnam);
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			// The remote check runs only when a path is configured and every local check has
			// passed. Any non-empty reply is treated as an error message.
			String path = EntSys.getGesCheckPath();// 是否启动走新接口
			if(!"".equals(path) && !"Y".equals(dup)){
				// 以上检查 sendPost走新接口
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("tenantID", tenantID);
				sendMap.put("email", email);
				sendMap.put("c_othereml", c_othereml);
				sendMap.put("connam", connam);		
				sendMap.put("oldconnam", oldconnam);
				sendMap.put("gesnum", gesnum);
				sendMap.put("offtel", offtel);
				sendMap.put("movtel", movtel);
				sendMap.put("homtel", homtel);
				sendMap.put("tratel", tratel);
				// An empty oldconnam means the contact is new, so "add" is sent instead of "upd".
				if ("".equals(oldconnam)) {
					sendMap.put("oper","add");
				}else{
					sendMap.put("oper","upd");
				}
			
				NoticeBean noticeBean = new NoticeBean();
				dupges = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/checkContactData", sendMap, "utf-8");		
				if(!dupges.equals("")){
					dup = "Y";
				}
			}
			
			/*判断拒收邮件--begin*/
			String refuseadd = "";
			if(!dup.equals("Y")){
				// If both addresses are empty the list is just ";". A refused address is reported
				// on its own, and the update does not happen.
				refuseadd = codSetSes.checkRefuseMail(tenantID,"",email+";"+c_othereml);
				
				if(!refuseadd.equals("")){
					out.print(refuseadd);
					return;
				}
				
				// The update is reached only when every check above has passed.
				int flag = gesManSes.doUpdges(ma);			

				out.print(flag);
			}else{
				out.print(dupges);
				return;
			}
			/*判断拒收邮件--end*/
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}
	
	/**
	 * 按编号串删除单位关联的记录，输出1表示已删除，-1表示没有删除
	 */
	private void doDelForGoodGes(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException{
		
		Document oDoc = null;
		boolean flag=false;
		try{
			oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			// This method reads the tenant from "CST_ID", not from "tenantID" as the methods above
			// do.
			String tenantID = (String) session.getAttribute("CST_ID");
			
			if( tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null) {
				usr_id = "";
			} else {
				usr_id = usr_id.trim();
			}
			String gesnum = request.getParameter("gesnum");//单位编号
			if(gesnum==null){gesnum = "";}
			String strCurVer = request.getParameter("strCurVer");
			strCurVer = (strCurVer == null) ? "" : strCurVer.trim();
			String goonums = request.getParameter("goonums");//待删除的编号集合串
			if(goonums==null){goonums = "";}
			goonums = goonums.trim();
			String modNum = request.getParameter("mod_id"); //模块名
			// When mod_id is missing, the module defaults to A0312.
			if(modNum==null){modNum = "A0312";}
			
			// With no ids to delete, the delete call is never made and "-1" is written.
			if(!"".equals(goonums)){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tenantID", tenantID);
				params.put("usr_id", usr_id);
				params.put("modNum", modNum);
				params.put("gesnum", gesnum);
				params.put("strCurVer", strCurVer);
				params.put("goonums", goonums);
				flag = gesManSes.doDelGesGood(params);
			}
			if(flag){
				out.print("1");
			}else{
				out.print("-1");//没有删除
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
