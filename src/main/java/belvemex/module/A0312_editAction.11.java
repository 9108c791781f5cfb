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

public class A0312_editAction extends EntCrmAction {

	/**
	 * These beans are held on the action instance, so every request handled by it shares them.
	 * doAddGes replaces gesManSes on each call.
	 */
	GesManSesBean gesManSes = null;
	CodSetSesBean codSetSes = null;
	ModSesBean modSes = null;
	/**
	 * Writes the XML used by the add-contact form.
	 *
	 * @param request  the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException      if an error occurred
	 */
	private void toAddGes(HttpServletRequest request,HttpServletResponse response)throws ServletException,IOException {
		// Builds the add-contact XML from session and request values and writes it as UTF-8 XML.
		// Errors are only logged.
		StringBuffer strXML=new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			// The tenant is read from session key CST_ID here, while doAddGes reads tenantID.
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum =request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";
			String connam =request.getParameter("connam"); 
			if (connam == null)
				connam = "";
			// An encoded double quote in the name is restored before the lookup.
			connam=connam.replaceAll("%22", "\"");
			String conflg = request.getParameter("conflg");
			if (conflg == null)
				conflg = "";
			String rid =request.getParameter("rid"); 
			if (rid == null)
				rid = "0";
			HashMap<String, Object> ma = new HashMap<String, Object>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("gesnum", gesnum);
			ma.put("connam", connam);
			ma.put("conflg", conflg);
			ma.put("rid", rid);
			strXML=gesManSes.toAddGesForXml(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8"); 
			out.print(strXML);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Validates an added or edited contact and saves it only when every check passes. The checks
	 * run in a fixed order, and each one is skipped once dup is "Y". The response body is the
	 * failure text, the refuse-mail text, or the integer returned by gesManSes.doAddGes.
	 */
	public void doAddGes(HttpServletRequest request,HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out = null;
		try {
			out = response.getWriter();
			gesManSes = new GesManSesBean();
			session = request.getSession(true);
			//login tenant
			String tenantID = (String) session.getAttribute("tenantID");
			// login user id
			String usr_id = (String) session.getAttribute("usr_id");
			String colnum = "";
			String value = "";
			String birthday = "";
			String sdate = "";
			String email = "";
			String c_othereml = "";
			String oldconnam = request.getParameter("oldconnam") == null ? ""
					: request.getParameter("oldconnam").toString().trim();
			String connam = "";
			// conuer id
			String gesnum = request.getParameter("gesnum") == null ? ""
					: request.getParameter("gesnum").toString().trim();
			String c_ex1 = request.getParameter("c_ex1") == null ? ""
					: request.getParameter("c_ex1").toString().trim();
			String offtel = "";  //telphone of work;
			String movtel = "";  //telphone of mobile;
			String homtel = "";  //telphone of home;
			String tratel = "";
			String qq = "";
			String wechat = "";
			String linkedIn ="";
			String facebook ="";
			String skype ="";
			String twitter ="";
			String whatsapp = "";

			// the parameter to the customer set
			Map<String, Object> ma = new HashMap<String, Object>();
			ma.put("usr_id", usr_id);
			ma.put("oldconnam", oldconnam);
			ma.put("c_ex1", c_ex1);
			// Returns only the form columns flagged open ('Y' or '1'), ordered by c_ord. Each row
			// is a list whose element 12 holds the column name, which is also the request
			// parameter name.
			List arraylist = modSes.getColPrpViaModNum(tenantID, "A0312EDITSET","c_ord","A0312_edit_cust"," and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
			List valueList = new ArrayList();
			List colList = new ArrayList();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);

			for (int i = 0; i < arraylist.size(); i++) {
				colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: (((ArrayList) arraylist.get(i)).get(12)).toString().trim();
				value = request.getParameter(colnum);
				if (value == null)
					value = "";
				// An empty date is stored as 1900-01-01.
				if (colnum.equals("c_birday")) {
					if (value.equals(""))
						value = "1900-01-01";
					birthday=value;
				}else if (colnum.equals("c_impdaydat")) {
					if (value.equals(""))
						value = "1900-01-01";
					sdate=value;
				}else if (colnum.equals("c_eml")) {
					email=value;
					ma.put("c_eml", value);
				}else if (colnum.equals("c_othereml")) {
						c_othereml=value;
						ma.put("c_othereml", value);
				}else if (colnum.equals("c_connam")) {
					connam=value;
					ma.put("c_connam", value);
				}else if (colnum.equals("c_gesnum")) {
					gesnum=value;
					ma.put("c_gesnum", value);
					// The customer number replaces the gesnum parameter and skips
					// colList/valueList, so it is saved only through the c_gesnum map entry.
					continue;
				}else if (colnum.equals("c_offtel")) {
					offtel=value;
					ma.put("c_offtel", value);
				}else if (colnum.equals("c_conmbl")) {
					movtel=value;
					ma.put("c_conmbl", value);
				}else if(colnum.equals("c_homtel")){
					homtel = value;
				}else if (colnum.equals("c_confax")) {
					tratel = value;
					ma.put("c_confax", value);
				}else if(colnum.equals("c_condut")){
					ma.put("c_condut", value);
				}else if(colnum.equals("c_primrk")){
					ma.put("c_primrk", value);
				}else if(colnum.equals("c_nicnam")){
					ma.put("c_nicnam", value);
				}else if(colnum.equals("c_qq")) {
					qq = value;
					ma.put("c_qq", value);
				}else if(colnum.equals("c_wechat")) {
					wechat = value;
					ma.put("c_wechat", value);
				} else if(colnum.equals("c_linkedin")){
					linkedIn = value;
				ma.put("c_linkedin", value);
				}else if(colnum.equals("c_facebook")){
					facebook = value;
					ma.put("c_facebook", value);
				}else if(colnum.equals("c_skype")){
					skype = value;
					ma.put("c_skype", value);
				}else if(colnum.equals("c_twitter")){
					twitter = value;
					ma.put("c_twitter", value);
				}else if(colnum.equals("c_whatsapp")){
					whatsapp = value;
					ma.put("c_whatsapp", value);
				}
				colList.add(colnum);
				valueList.add(value);
			}
			// c_ex1 is always the last column, whether or not the form lists it.
			colList.add("c_ex1");
			valueList.add(c_ex1);
			ma.put("c_gesnum", gesnum);
			ma.put("colList", colList);
			ma.put("oldconnam", oldconnam);
			ma.put("valueList", valueList);
			String dup="N";
			String dupges="";

			// check the input data 
			// check the birth
			if (!birthday.equals("")) {
				Timestamp setdatb = null;
				// Timestamp.valueOf throws on anything but yyyy-mm-dd. The catch block then only
				// logs it, so the client gets an empty response.
				if (birthday != null && !birthday.equals(""))
					setdatb = Timestamp.valueOf(birthday + " 00:00:00.0");
			}
			
			
			// check the startdate
			if (!sdate.equals("")) {
				Timestamp setdats = null;
				if (sdate != null && !sdate.equals(""))
					setdats = Timestamp.valueOf(sdate + " 00:00:00.0");

			}

			// check the email format 
			String strEml="";
			if (!email.equals("")) {
				if(!Utils.checkEmail(email)){
					dup="Y";
					dupges="邮箱格式不正确，请修改...";
				}
				if(email!=null&&!email.trim().equals(""))
				strEml=email.trim();
			}
			
			if(c_othereml!=null && !c_othereml.trim().equals("")){
				String[] emls=c_othereml.split(";");  //代表 多个email
				for(int i=0;i<emls.length;i++){
					if (!Utils.checkEmail(emls[i])) {
						dup = "Y";
						dupges = "邮箱: " + emls[i] + " 的格式不正确，请修改...";
					}
				}
				
				if (!strEml.equals("")) {
					// strEml joins the primary address and the other addresses with ';'. The
					// restricted-address and department checks run against this string.
					strEml = strEml + ";" + c_othereml.trim();
				} else {
					strEml = c_othereml.trim();
				}
			}
			
			/*
			 * 页面上点保存时，验证联系人是否重复。
			 */
			
			if (!oldconnam.trim().equals(connam.trim())) {
				boolean dupnam = codSetSes.conmanDupConChk(tenantID, gesnum, connam);
				if (dupnam) {
					dup = "Y";
					dupges = "联系人（" + connam +"）已经存在，请修改...";
				}
			}
			
			
			if(!dup.equals("Y")){
				//验证email 是否为限制建档email
				
				StringTokenizer st=new StringTokenizer(strEml,";");
				while(st.hasMoreTokens()){
					String strCur=st.nextToken();   //循环取出 email 地址
					HashMap hm001=gesManSes.getLmtGesEmlSet(tenantID,strCur.trim());
					ArrayList alRecord = (ArrayList) hm001.get("Record");
					if (alRecord.size() > 0) {
						dup = "Y";
						dupges = "此邮件地址["+strCur.trim()+"]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
						break;
					}
				}
			}
			
			
			/*
			 * 验证联系人email 是否与部门邮箱重复.
			 */
			if(!dup.equals("Y")){
				StringTokenizer st=new StringTokenizer(strEml,";");
				
				
				while(st.hasMoreTokens()){
					String strCur=st.nextToken();   //循环取出 email 地址
					
					MailAddCheckBean mAddChBean = new MailAddCheckBean(tenantID);
					mAddChBean.setMailAddress(strCur);
					mAddChBean.setMailPosition("GES");//联系人建档标志
					mAddChBean.setParameter1(gesnum);
					mAddChBean.setParameter2("");
					mAddChBean.setGescodOper("upd");//编辑判断验证标志
					String msg = mAddChBean.getDptAddrMsg();//获得部门email地址组信息
					if(!"".equals(msg)&&msg!=null){//检查部门
						if(msg.contains("DPT<:>")){
							// Expects "DPT<:>number<,>name<;>..." and reports the number and name
							// of the first group. For example, "DPT<:>D01<,>Sales<;>D02<,>Hr"
							// gives D01 and Sales.
							String[] rel = msg.replace("DPT<:>", "").split("<;>");
							rel =rel[0].split("<,>");
							dup = "Y";
							dupges = "此邮件地址["+strCur.trim()+"]与部门号为["+rel[0]+"],部门名称为["+rel[1]+"]的邮箱重复,请修改!";
							break;
						}
					}
				}
			} 
			
			
			if (!dup.equals("Y") && (!email.trim().equals("") || !c_othereml.trim().equals(""))) { // 检查邮箱是否重复
				dupges=codSetSes.conmanDupEmlChk(tenantID,email,gesnum,c_othereml,oldconnam);
				if (!dupges.equals(""))
					dup = "Y";
			}
			
			//检查手机和电话是否相同
			offtel = offtel.replaceAll(" ", "");
			movtel = movtel.replaceAll(" ", "");
			homtel = homtel.replaceAll(" ", "");
			if(!dup.equals("Y")){
				// Only the first matching pair is reported. The stored-data check runs only when
				// no two of the three numbers are equal.
				if(!"".equals(offtel)&&!"".equals(movtel)&&offtel.equals(movtel)){
					 
					dupges="联系人手机与办公电话重复,请修改!";
					
				}else if(!"".equals(offtel)&&!"".equals(homtel)&&offtel.equals(homtel)){
					
					dupges="联系人办公电话与宅电重复,请修改!";
					
				}else if(!"".equals(homtel)&&!"".equals(movtel)&&movtel.equals(homtel)){
					
					dupges="联系人手机与宅电重复,请修改!";
					
				}else{
				//验证联系人信息是否重复。
					dupges=codSetSes.checkContactData(tenantID, gesnum, oldconnam, connam, "", offtel, movtel, homtel);
				}
				if(!dupges.equals("")){
					dup="Y";
				}
			}
			
			// The mobile number is looked up against the mobile, home and office columns in turn.
			// The lookups stop at the first non-empty message.
			if (!dup.equals("Y")) {
				if(!movtel.trim().equals("")){
				dupges=codSetSes.conmanDupTelChk(tenantID,movtel,gesnum,"movtel");
				}
				if("".equals(dupges)){
					dupges=codSetSes.conmanDupTelChk(tenantID,movtel,gesnum,"hometel");
				}
				if("".equals(dupges)){
					dupges=codSetSes.conmanDupTelChk(tenantID,movtel,gesnum,"offtel");
				}
				if (!dupges.equals(""))
					dup = "Y";
			}
			// The home number is checked against the same three columns, starting with its own.
			if(!dup.equals("Y")  && !homtel.trim().equals("")){
				//检查宅电重复。
				 dupges=codSetSes.conmanDupTelChk(tenantID,homtel,gesnum,"hometel");
				 if("".equals(dupges)){
						dupges=codSetSes.conmanDupTelChk(tenantID,homtel,gesnum,"movtel");
					}
					if("".equals(dupges)){
						dupges=codSetSes.conmanDupTelChk(tenantID,homtel,gesnum,"offtel");
					}
				 if(!dupges.equals("")){
						dup="Y";
					}
			}
			if (!dup.equals("Y") && !tratel.trim().equals("")) {
				dupges=codSetSes.conmanDupFaxChk(tenantID,tratel,gesnum);
				if (!dupges.equals(""))
					dup = "Y";
			}
			if (!dup.equals("Y") && !qq.trim().equals("")) {
				dupges=codSetSes.conmanDupQQChk(tenantID,qq,gesnum,connam);
				if (!dupges.equals(""))
					dup = "Y";
			}
			if (!dup.equals("Y") && !wechat.trim().equals("")) {
				dupges=codSetSes.conmanDupWeChatChk(tenantID,wechat,gesnum,connam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			
			// The office number is checked last, starting with the office column.
			if (!dup.equals("Y") && !offtel.trim().equals("")) {
				//检查公司电话重复。。
				 dupges=codSetSes.conmanDupTelChk(tenantID,offtel,gesnum,"offtel");
				 if("".equals(dupges)){
					 dupges=codSetSes.conmanDupTelChk(tenantID,offtel,gesnum,"movtel");
				 }
				 if("".equals(dupges)){
					 dupges=codSetSes.conmanDupTelChk(tenantID,offtel,gesnum,"hometel");
				 }
					if (!dupges.equals("")){
						dup = "Y";
					}
			}
			if(!dup.equals("Y") && !linkedIn.trim().equals("")){
				dupges =codSetSes.conmanDupLinkedin(tenantID,linkedIn,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			
			if(!dup.equals("Y") && !facebook.trim().equals("")){
				dupges =codSetSes.conmanDupFacebook(tenantID,facebook,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			if(!dup.equals("Y") && !skype.trim().equals("")){
				dupges =codSetSes.conmanDupSkepe(tenantID,skype,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			if(!dup.equals("Y") && !twitter.trim().equals("")){
				dupges =codSetSes.conmanDupTwitter(tenantID,twitter,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			if(!dup.equals("Y") && !whatsapp.trim().equals("")){
				dupges =codSetSes.conmanDupWhatsapp(tenantID,whatsapp,gesnum,oldconnam);
				if(!dupges.equals(""))
					dup ="Y" ;
			}
			// The external check runs only when a path is configured. A blank oldconnam marks the
			// call as an add; otherwise it is an update. Any non-empty reply blocks the save.
			String path  = EntSys.getGesCheckPath();
			if(!"".equals(path)&&!"Y".equals(dup)){//对接外部校验接口,有地址才进行发送
				Map<String,Object> sendMap = new HashMap<String,Object>();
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
				if("".equals(oldconnam)){
					sendMap.put("oper", "add");
				}else{
					sendMap.put("oper", "upd");
				}
				NoticeBean noticeBean = new NoticeBean();
				dupges=noticeBean.sendPost("http://"+path+"/ent-cgi/customer/checkContactData", sendMap,"utf-8");
				if(!dupges.equals(""))
					dup = "Y";
			}
			String refuseadd = ""; //限制建档邮箱
			if(!dup.equals("Y")){
				// Both address fields are sent as one ';'-joined string. A non-empty reply is
				// returned as-is and nothing is saved.
				refuseadd = codSetSes.checkRefuseMail(tenantID,"",email+";"+c_othereml);
				if(!refuseadd.equals("")){
					out.print(refuseadd);
					return;
				}
				int flag = gesManSes.doAddGes(ma);
				out.print(flag);
				return ;
			}
			
			// This holds the message of the first failed check.
			out.print(dupges);  
			return;
		} catch (Exception e) {
			// Errors are only logged. The finally block flushes whatever had been written before
			// the failure.
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}
}
