/*
 * Serves the privilege-setting page: each public method is a request handler tagged with a
 * MethodInvoke name. The handlers read the tenant code (asp_cod), CST_ID and usr_id from the
 * session and call the permission, module and option beans. The get handlers write a UTF-8 XML
 * document, often holding JavaScript statements in CDATA, for the page to read. The save handlers
 * write posted choices back through the same beans, then redirect to privilegeSet_rgt.html with
 * prmsetFlag, userID and a tabType that picks the tab to reload. Several handlers treat prmsetFlag
 * "1" as a single-user target and any other value as a group target. Each handler catches
 * Exception and prints the stack trace instead of rethrowing.
 */
package belvemex.ep;

import common.utils.Utils;

import entcgi.CRM.NoticeBean;

import enterbean.EntSys;

import enterepknl.LogManSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import shortcut.web.annotation.MappingSymbol;

import trade.baseinfo.TradeflowregBean;

@MappingSymbol(BindingSymbol = "method")
public class ModPrgFacade extends EntCrmAction{
	/**
	 * Builds the left-hand tree data. It first applies an optional department action chosen by
	 * formID ("create", "del", "save") to the department number in root. It then writes one data
	 * item with two CDATA blocks of JavaScript array pushes, the department/staff list and the
	 * user list, followed by one group item per group.
	 */
	@MappingSymbol(MethodInvoke = "getLftTree")
	public void getLftTree(HttpServletRequest request,HttpServletResponse response){
		try {
			UsrPrmSesEJBBean usrPrmSesEJB = null;
			HttpSession session = request.getSession();
			PrintWriter out = response.getWriter();
			// A missing tenant code becomes "" so the bean constructors and calls below always
			// receive a non-null string.
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			usrPrmSesEJB = new UsrPrmSesEJBBean(asp_cod);
			// This handler passes CST_ID as the first setService argument, where most other
			// handlers pass asp_cod.
			usrPrmSesEJB.setService((String)session.getAttribute("CST_ID"),
				  request.getRemoteAddr(),
				  (String) session.getAttribute("usr_id"));
			// The group list is read three entries at a time by the loop that writes the group
			// items: id, name, and a third value that is skipped.
			Vector<String> grp_vector = new Vector<String>(usrPrmSesEJB.getGrpLst((String)session.getAttribute("CST_ID")));
			Vector usr_vector = new Vector<Object>(usrPrmSesEJB.getUsrLst((String)session.getAttribute("CST_ID")));
			StringBuilder outPutBuilder = new StringBuilder();
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			outPutBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String stfnum = "";
			if (session.getAttribute("stfcod") != null) {
				stfnum = session.getAttribute("stfcod").toString();
			}
			String stfnam = "";
			if (session.getAttribute("stfnam") != null) {
				stfnam = session.getAttribute("stfnam").toString();
			}
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			entUsrSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			String result = "";
			String formID = request.getParameter("formID");
			String root = request.getParameter("root");
			// The department change runs before the listing at getAllDptLstAndStfNopower, so the
			// tree returned in this same response already reflects it.
			if (formID != null && !formID.equals("")) {
				if (formID.equals("create")) {
					// 增加一个部门
					result = entUsrSes.addOneDptFld(asp_cod, root.trim());
				} else if (formID.equals("del")) {
					// 删除当前部门
					if (root == null || root.equals("")) {
						root = "root";
					}
					result = entUsrSes.delOneDptFld(asp_cod, root.trim());
				} else if (formID.equals("save")) {
					// 更改部门名称
					String strNew = request.getParameter("changevalue");
					result = entUsrSes.savOneDptFld(asp_cod, root.trim(),strNew);
				}
			}
			Document doc = entUsrSes.getAllDptLstAndStfNopower(
									asp_cod, "Y", usr_id, stfnum, stfnam);
			// Each row adds exactly five trimmed strings in this order: numm, nam, num, dpt, sex.
			// The loop below depends on this stride of five.
			List list = doc.selectNodes("//ent/row");
			Iterator it = list.iterator();
			Vector vct_source = new Vector();
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				vct_source.add(ele.elementText("numm").trim());
				vct_source.add(ele.elementText("nam").trim());
				vct_source.add(ele.elementText("num").trim());
				vct_source.add(ele.elementText("dpt").trim());
				vct_source.add(ele.elementText("sex").trim());

			}
			outPutBuilder.append("<item category=\"data\">");
			outPutBuilder.append("<AllDptLstAndStf><![CDATA[");
			outPutBuilder.append("var data=new Array();");
			if (vct_source != null) {
				Vector vct_result = new Vector();
				// Each five-field source row becomes six output fields, because a parent number is
				// inserted after the department flag.
				for (int i = 0; i < vct_source.size(); i += 5) {
					vct_result.add(vct_source.get(i)); // 编号
					vct_result.add(vct_source.get(i + 1)); // 名称
					vct_result.add(vct_source.get(i + 2));
					vct_result.add(vct_source.get(i + 3)); // 部门类型
					String dptflg = vct_source.get(i + 3).toString().trim();
					String tempstr = vct_source.get(i).toString().trim();
					// For a person ("N") the parent field is the node's own number. For a
					// department, the parent is the number with its last four characters removed,
					// so "00010002" gives "0001", and "0001" (four characters or fewer) gives "",
					// which marks a top-level node.
					if (dptflg.equals("N")) {
						// 如果该节点是个人
						vct_result.add(tempstr);
					} else {
						// 去掉编号后四位得到父节点编号
						if (vct_source.get(i).toString().trim().length() > 4) {
							tempstr = tempstr.substring(0, tempstr.length() - 4);
							vct_result.add(tempstr);
						} else {
							vct_result.add("");
						}
					}
					vct_result.add(vct_source.get(i + 4)); // 性别
				}
				// Every field becomes a data.push('...') call, so the client must read data in
				// groups of six, in the order numm, nam, num, dpt, parent, sex.
				for (int i = 0; i < vct_result.size(); i++) {
					outPutBuilder.append("data.push('" + vct_result.get(i)+ "');");
				}
			}
			outPutBuilder.append("]]></AllDptLstAndStf>");
			
			outPutBuilder.append("<usrArray><![CDATA[");
			outPutBuilder.append("var usrArray=new Array();");
			// The user list is emitted one push per element, in the order the bean returned it.
			for(int i=0;i<usr_vector.size();i++)
			{
				outPutBuilder.append("usrArray.push('"+usr_vector.get(i)+"');");
			}
			outPutBuilder.append("]]></usrArray>");
			outPutBuilder.append("</item>");
			// Each pass consumes three iterator entries, so the group list length must be a
			// multiple of three for the loop to end cleanly.
			Iterator<String> itr = grp_vector.iterator();
			while (itr.hasNext()) {
				outPutBuilder.append("<item category=\"group\">");
				outPutBuilder.append("<id><![CDATA[");
				outPutBuilder.append(itr.next());
				outPutBuilder.append("]]></id>");
				outPutBuilder.append("<name><![CDATA[");
				outPutBuilder.append(itr.next());
				outPutBuilder.append("]]></name>");
				outPutBuilder.append("</item>");
				// Discards the third entry of the group triple.
				itr.next();
			}
			outPutBuilder.append("</root>");
			out.print(outPutBuilder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Builds the module tree used to grant module access. The XML starts with a Head element that
	 * echoes saveData, prmsetFlag, userID and result_save_modID, escaped for XML. It is followed
	 * by Node elements, each holding one JavaScript statement that builds a WebFXTree with
	 * checkbox items.
	 */
	@MappingSymbol(MethodInvoke = "getPrmSetRgt")
	public void getPrmSetRgt(HttpServletRequest request,HttpServletResponse response){
		try {
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			UsrPrmSesEJBBean usrPrmSesEJB = null;
			usrPrmSesEJB = new UsrPrmSesEJBBean(asp_cod);
			usrPrmSesEJB.setService(asp_cod,request.getRemoteAddr(),
					(String) session.getAttribute("usr_id"));
			LogManSesEJBBean logManSesEJB = null;
			OptSesEJBBean optSesEJB = null;
			// A failure to construct the option bean is rethrown as an SQLException whose message
			// carries the original exception text; the outer catch then prints it.
			try {
				optSesEJB = new OptSesEJBBean();
			} catch (Exception ex) {
				throw new SQLException("3:::::::::::::::::::" + ex.toString());
			}
			logManSesEJB = new LogManSesEJBBean();
			logManSesEJB.setService(asp_cod,request.getRemoteAddr(),
					(String) session.getAttribute("usr_id"));
			String prmsetFlag = request.getParameter("prmsetFlag");
			// A supplied prmsetFlag is stored in the session. The value re-read from the session
			// below therefore persists across requests that omit the parameter.
			if (prmsetFlag != null) {
				session.setAttribute("prmsetFlag", prmsetFlag);
			}
			String saveData = request.getParameter("saveData");
			String result_save_modID = request.getParameter("result_save_modID");
			String userID = request.getParameter("userID");
			String ChkBox = request.getParameter("chkboxhidden");
			

			if (ChkBox == null) {
				ChkBox = "0";
			}
			prmsetFlag = (String) session.getAttribute("prmsetFlag");
			// The boolean argument is true only when the logged-in user's LANGUAGEFLG option
			// equals "zh-cn". The result is a flat list with four entries per module: node id,
			// module id, module name and a Boolean selected state.
			Vector vector = new Vector(usrPrmSesEJB.getFulTreForSetPrm(
					asp_cod,userID,"zh-cn".equals(optSesEJB.getOptUsrSet(
							asp_cod,session.getAttribute("usr_id").toString()
							, "LANGUAGEFLG"))));
			
			StringBuilder outPutBuilder = new StringBuilder();
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();
			outPutBuilder
					.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
			outPutBuilder
					.append("<Head saveData=\""
							+ Utils.specialCharForXml(String.valueOf(saveData))
							+ "\" prmsetFlag=\""
							+ Utils.specialCharForXml(String.valueOf(prmsetFlag))
							+ "\" userID=\""
							+ Utils.specialCharForXml(String.valueOf(userID))
							+ "\" result_save_modID=\""
							+ Utils.specialCharForXml(String.valueOf(result_save_modID))
							+ "\"></Head>");

			outPutBuilder
					.append("<Node><![CDATA[webFXTreeConfig.setImagePath('../../script/js/images/')]]></Node>");
			outPutBuilder
					.append("<Node><![CDATA[webFXTreeConfig.cascadeCheck = false]]></Node>");
			// "_" is the root tree variable; node ids of two characters attach to it, because
			// their parent name is "_" plus an empty prefix.
			outPutBuilder
					.append("<Node><![CDATA[_ = new WebFXTree(' ',' ')]]></Node>");
			outPutBuilder
					.append("<Node><![CDATA[_.onchange=doClickNodeCheckBox]]></Node>");

			Iterator itr = vector.iterator();
			// Each pass consumes four entries; the fourth is cast to Boolean, so the bean must
			// place a Boolean there.
			while (itr.hasNext()) {
				String node_Id = itr.next().toString();
				String mod_id = itr.next().toString();
				String mod_name = itr.next().toString();
				Boolean isSelect = (Boolean) itr.next();

				// A node's parent variable is its id with the last two characters dropped. For
				// example, node "0102" creates _0102 under _01. This requires parents to be
				// emitted before their children and every node id to be at least two characters
				// long.
				outPutBuilder
						.append("<Node><![CDATA[var _"
								+ node_Id
								+ " = new WebFXCheckBoxTreeItem(\""
								+ mod_name
								+ "\",\""
								+ mod_id
								+ "\","
								+ "_"
								+ node_Id.substring(0, node_Id.length() - 2)
								+ ",null,null,"
								+ isSelect
								+ ",null); ]]></Node>");
				outPutBuilder
						.append("<Node><![CDATA[_"
								+ node_Id
								+ ".onchange= doClickNodeCheckBox ]]></Node>");

			}
			outPutBuilder.append("</root>");
			out.println(outPutBuilder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Saves first-level module access for a user or a group from the comma-separated module id
	 * list in saveData, logs the operation, and redirects back to the mod_set tab.
	 */
	@MappingSymbol(MethodInvoke = "savePrmSet")
	public void savePrmSet(HttpServletRequest request,HttpServletResponse response){
		try {
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			UsrPrmSesEJBBean usrPrmSesEJB = null;
			usrPrmSesEJB = new UsrPrmSesEJBBean(asp_cod);
			usrPrmSesEJB.setService(asp_cod,request.getRemoteAddr(),
					(String) session.getAttribute("usr_id"));
			LogManSesEJBBean logManSesEJB = null;
			logManSesEJB = new LogManSesEJBBean();
			logManSesEJB.setService(asp_cod,request.getRemoteAddr(),
					(String) session.getAttribute("usr_id"));

			String prmsetFlag = request.getParameter("prmsetFlag");
			if (prmsetFlag != null) {
				session.setAttribute("prmsetFlag", prmsetFlag);
			}
			String saveData = request.getParameter("saveData");
			String userID = request.getParameter("userID");
			String ChkBox = request.getParameter("chkboxhidden");
			if (ChkBox == null) {
				ChkBox = "0";
			}

			if (saveData != null) {
				String flagR = (String) session.getAttribute("prmsetFlag");
				// StringTokenizer skips empty tokens, so "A,,B" yields the two ids A and B, and an
				// empty saveData yields a zero-length array.
				StringTokenizer st = new StringTokenizer(saveData, ",");
				int count = st.countTokens();
				String[] strAryModId = new String[count];
				String strTmp = "";
				for (int i = 0; i < count; i++) {
					strAryModId[i] = st.nextToken();
				}
				try {
					// The target comes from the session flag, not the request. "1" saves user
					// permissions and then stores that user's granted module list, plus ",PUBLIC",
					// in the current session attribute "rpm".
					if (flagR.equals("1")) {
						System.out.println("开始授权..");
						usrPrmSesEJB.setUsrPrm(asp_cod, userID, strAryModId);
						String prm = usrPrmSesEJB.getHavRgtMod(asp_cod, userID).toString();
						prm = prm + ",PUBLIC";
						session.setAttribute("rpm", prm);
					} else {
						// For groups, chkboxhidden "1" passes true to setGrpPrm; any other value,
						// including the default "0", passes false.
						if (ChkBox.equals("1")) {
							usrPrmSesEJB.setGrpPrm(asp_cod, userID, strAryModId, true);
						} else {
							usrPrmSesEJB.setGrpPrm(asp_cod, userID, strAryModId, false);
						}

					}

					Timestamp tstamp = new Timestamp(System.currentTimeMillis());
					// The log entry is written after whichever save branch ran, with "admin" and
					// the target userID as arguments.
					logManSesEJB.logOpr(asp_cod, tstamp, "admin", "", "一级权限设置","", userID);
				} catch (Exception ex) {
					// The rethrown exception keeps only the original's toString text, so the
					// original stack trace is lost before the outer catch prints it.
					throw new Exception(ex.toString());
				}

			}
			// The redirect runs whether or not saveData was present, so a request without data
			// simply reloads the tab.
			response.sendRedirect("../ep/privilegeSet_rgt.html?prmsetFlag="
					+ prmsetFlag + "&formID=doupd&userID=" + userID
					+ "&tabType=mod_set");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Lists the per-module operation permissions for userID. One item is written for each module
	 * that appears both in the module-permission list and in the full module list. It carries nine
	 * checkbox attributes of the form "'row'^^^checked-or-empty^^^ disabled-or-empty".
	 * saveModPrmSet later reads the row index back.
	 */
	@MappingSymbol(MethodInvoke = "getModPrmSetRgt")
	public void getModPrmSetRgt(HttpServletRequest request,HttpServletResponse response){
		try {
			HttpSession session = request.getSession();
			String tenantID = (session.getAttribute("asp_cod") == null) ? "" : (String) session.getAttribute("asp_cod");
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			UsrPrmSesEJBBean usrPrmSes = null;
			usrPrmSes = new UsrPrmSesEJBBean(tenantID);
			usrPrmSes.setService((String)session.getAttribute("CST_ID"),request.getRemoteAddr(),
					(String)session.getAttribute("usr_id"));
			String prmsetFlag = request.getParameter("prmsetFlag");
			prmsetFlag = prmsetFlag == null ? "0" : prmsetFlag.trim();
			
			// The PURADMINMODE option value is written unescaped into the Head element's Privilege
			// attribute; null becomes "".
			String dptadminfalg = optSesEJB.getOptVal(
					(String)session.getAttribute("CST_ID"), "PURADMINMODE");
			
			if(dptadminfalg==null)
			{
				dptadminfalg = "";
			}
			
			String  formID = request.getParameter("formID");
			if(formID == null)
			{
				formID = "";
			}
			formID = formID.trim();
			String userID = request.getParameter("userID");
			if(userID == null)
			{
				userID = "";
			}
			userID = userID.trim();
			//开始授权
			//得到所有模块ID
			Vector vPrm = new Vector();
			String[] modIds = null;
			// Each element is an ArrayList whose index 0 is the module id and whose indexes 3 to
			// 11 are nine Y/N flags. Each flag decides whether one checkbox column is enabled for
			// that module.
			vPrm=usrPrmSes.getModprmmodlist();
			if(vPrm!=null)
			{
				modIds= new String[vPrm.size()];
				for(int i=0;i<vPrm.size();i++){
					ArrayList al = (ArrayList)vPrm.get(i);
					if(al!=null)
					{
						// A null row leaves the id as "", which can only match an empty entry in
						// the full module list.
						modIds[i] = al.get(0).toString().trim();
					}
					else
					{
						modIds[i] = "";
					}
				}
			}
			
			
			//获得所有模块(ID+name)

			Vector v = new Vector();
			Vector vec_allmodname = new Vector();
			TradeflowregBean tradeflow = new TradeflowregBean();
			vec_allmodname = tradeflow.getAllModIDAndModNam(tenantID, "");
			
			
			
			Vector vct_modid = new Vector();
			Vector vct_modname = new Vector();
			Vector vct_modadd = new Vector();
			Vector vct_modupddpt = new Vector();
			Vector vct_moddspdpt = new Vector();
			Vector vct_moddeldpt = new Vector();
			Vector vct_modupd = new Vector();
			Vector vct_moddsp = new Vector();
			Vector vct_moddel = new Vector();
			Vector vct_modok = new Vector();
			Vector vct_modamt = new Vector();
			
			for(int j=0;j<modIds.length;j++)
			{
				// This is a linear search over the flat list, advancing by one element. The first
				// element equal to the module id is taken as the id, and the element two positions
				// later is taken as the display name. Modules with no match are left out of every
				// vct_ list, so all eleven lists stay index-aligned.
				for(int i=0;i<vec_allmodname.size();)
				{
					if(modIds[j].trim().equals(vec_allmodname.get(i).toString().trim()))
					{
						vct_modid.add(vec_allmodname.get(i).toString().trim());
						vct_modname.add(vec_allmodname.get(i+2).toString().trim());
						
						vct_modadd.add(((ArrayList)vPrm.get(j)).get(3).toString().trim());
						vct_modupddpt.add(((ArrayList)vPrm.get(j)).get(4).toString().trim());
						vct_moddspdpt.add(((ArrayList)vPrm.get(j)).get(5).toString().trim());
						vct_moddeldpt.add(((ArrayList)vPrm.get(j)).get(6).toString().trim());
						vct_modupd.add(((ArrayList)vPrm.get(j)).get(7).toString().trim());
						vct_moddsp.add(((ArrayList)vPrm.get(j)).get(8).toString().trim());
						vct_moddel.add(((ArrayList)vPrm.get(j)).get(9).toString().trim());
						vct_modok.add(((ArrayList)vPrm.get(j)).get(10).toString().trim());
						vct_modamt.add(((ArrayList)vPrm.get(j)).get(11).toString().trim());
						break;
					}
					else
					{
						i++;
					}
				}
			}
			
			Vector v_temp = new Vector();
			for(int i=0;i<vct_modid.size();i++)
			{
				//====get user parameter
				
				v_temp = usrPrmSes.getModprm(userID, vct_modid.get(i).toString(), tenantID);
				
				v.add(v_temp);
			}
			StringBuilder outPutBuilder = new StringBuilder();
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();
			outPutBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");		
			outPutBuilder.append("<Head Privilege=\""+dptadminfalg+"\" prmsetFlag=\""+Utils.specialCharForXml(prmsetFlag)+"\" userID=\""+Utils.specialCharForXml(userID)+"\" "
					+ "formID=\""+Utils.specialCharForXml(formID)+"\"></Head>");
			
			String[] checkStats = new String[19];
			String straddR="";
			String strupddptR="";
			String strdspdptR="";
			String strdeldptR="";
			String strupdR="";
			String strdspR="";
			String strdelR="";
			String strokR="";
			String stramtR="";
			for(int i=0;i<vct_modid.size();i++)
			{
				// Only positions 0 to 8 of checkStats are written into the output, one per
				// checkbox. A position is "checked" only when the stored value is exactly "T"
				// after trimming; null or empty results leave every box unchecked.
				for(int j=0;j<19;j++)
				{
					checkStats[j]="";
					if(v.size()>0)
					{
						if(v.get(i)!=null)
						{
							if(((Vector)v.get(i)).size()>0)
							{
								if(((Vector)v.get(i)).get(j)!=null)
								{
									if(((Vector)v.get(i)).get(j).toString().trim().equals("T"))
									{
										checkStats[j]="checked";
									}
								}
							}
						}
					}
				}
				
				// A flag of "Y" leaves the box enabled. Any other value yields " disabled", with a
				// leading space so it can sit after the separator.
				if(vct_modadd.get(i).toString().trim().equals("Y"))
				{
					straddR="";
				}
				else
				{
					straddR=" disabled";
				}
				if(vct_modupddpt.get(i).toString().trim().equals("Y"))
				{
					strupddptR="";
				}
				else
				{
					strupddptR=" disabled";
				}
				if(vct_moddspdpt.get(i).toString().trim().equals("Y"))
				{
					strdspdptR="";
				}
				else
				{
					strdspdptR=" disabled";
				}
				if(vct_moddeldpt.get(i).toString().trim().equals("Y"))
				{
					strdeldptR="";
				}
				else
				{
					strdeldptR=" disabled";
				}
				if(vct_modupd.get(i).toString().trim().equals("Y"))
				{
					strupdR="";
				}
				else
				{
					strupdR=" disabled";
				}
				if(vct_moddsp.get(i).toString().trim().equals("Y"))
				{
					strdspR="";
				}
				else
				{
					strdspR=" disabled";
				}
				if(vct_moddel.get(i).toString().trim().equals("Y"))
				{
					strdelR="";
				}
				else
				{
					strdelR=" disabled";
				}
				if(vct_modok.get(i).toString().trim().equals("Y"))
				{
					strokR="";
				}
				else
				{
					strokR=" disabled";
				}
				if(vct_modamt.get(i).toString().trim().equals("Y"))
				{
					stramtR="";
				}
				else
				{
					stramtR=" disabled";
				}
				// For example, row 2 with stored "T" at position 0 and an add flag of "N" gives
				// checkbox1="'2'^^^checked^^^ disabled".
				outPutBuilder.append("<item name=\""+ vct_modname.get(i).toString()+"\"  id=\""+ vct_modid.get(i).toString()+"\" "+ " checkbox1=\"'" + i+"'^^^"+checkStats[0]+"^^^"+straddR+"\"" +" checkbox2=\"'" + i+"'^^^"+checkStats[1]+"^^^"+strupddptR+"\"" +" checkbox3=\"'" + i+"'^^^"+checkStats[2]+"^^^"+strdspdptR+"\"" +" checkbox4=\"'" + i+"'^^^"+checkStats[3]+"^^^"+strdeldptR+"\""
						+" checkbox5=\"'" + i+"'^^^"+checkStats[4]+"^^^"+strupdR+"\""+" checkbox6=\"'" + i+"'^^^"+checkStats[5]+"^^^"+strdspR+"\""+" checkbox7=\"'" + i+"'^^^"+checkStats[6]+"^^^"+strdelR+"\""+" checkbox8=\"'" + i+"'^^^"+checkStats[7]+"^^^"+strokR+"\""+" checkbox9=\"'" + i+"'^^^"+checkStats[8]+"^^^"+stramtR+"\"" 

						+ "  ></item>");
			}
			outPutBuilder.append("</root>");
			out.print(outPutBuilder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * Saves the per-module operation checkboxes posted from the modprm_set tab, but only when
	 * formID is "doupd". The redirect back to that tab happens in every case that reaches it
	 * without an exception.
	 */
	@MappingSymbol(MethodInvoke = "saveModPrmSet")
	public void saveModPrmSet(HttpServletRequest request,HttpServletResponse response){
		try {
			
			HttpSession session = request.getSession();
			String formID = request.getParameter("formID");
			if(formID == null)
			{
				formID = "";
			}
			formID = formID.trim();
			String userID = request.getParameter("userID");
			if(userID == null)
			{
				userID = "";
			}
			userID = userID.trim();
			String prmsetFlag = request.getParameter("prmsetFlag");
			String tenantID = (session.getAttribute("asp_cod") == null) ? "" : (String) session.getAttribute("asp_cod");
			if(formID.equals("doupd"))
			{
				// modID holds one entry per listed module, in row order. The checkbox arrays hold
				// the row indexes of the checked boxes in each column.
				String[] modID = request.getParameterValues("modID");
				
				String[] checkbox1 = request.getParameterValues("checkbox1");
				String[] checkbox2 = request.getParameterValues("checkbox2");
				String[] checkbox3 = request.getParameterValues("checkbox3");
				String[] checkbox4 = request.getParameterValues("checkbox4");
				String[] checkbox5 = request.getParameterValues("checkbox5");
				String[] checkbox6 = request.getParameterValues("checkbox6");
				String[] checkbox7 = request.getParameterValues("checkbox7");
				String[] checkbox8 = request.getParameterValues("checkbox8");
				String[] checkbox9 = request.getParameterValues("checkbox9");
				
				// Each value array has one slot per module. Slots stay null unless a matching
				// index is posted; no "F" is written.
				String[] checkbox1_value = new String[modID.length];
				String[] checkbox2_value = new String[modID.length];
				String[] checkbox3_value = new String[modID.length];
				String[] checkbox4_value = new String[modID.length];
				String[] checkbox5_value = new String[modID.length];
				String[] checkbox6_value = new String[modID.length];
				String[] checkbox7_value = new String[modID.length];
				String[] checkbox8_value = new String[modID.length];
				String[] checkbox9_value = new String[modID.length];
				// The ten ex arrays are never filled, so they reach the save call as all-null
				// arrays of the module count.
				String[] ex1_value = new String[modID.length];
				String[] ex2_value = new String[modID.length];
				String[] ex3_value = new String[modID.length];
				String[] ex4_value = new String[modID.length];
				String[] ex5_value = new String[modID.length];
				String[] ex6_value = new String[modID.length];
				String[] ex7_value = new String[modID.length];
				String[] ex8_value = new String[modID.length];
				String[] ex9_value = new String[modID.length];
				String[] ex10_value = new String[modID.length];
				
				String chkboxhidden =  request.getParameter("chkboxhidden");
				chkboxhidden =  chkboxhidden == null?"0":chkboxhidden.trim();
				
				UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean(tenantID);
				usrPrmSes.setService((String)session.getAttribute("CST_ID"), request.getRemoteAddr(), 
						(String)session.getAttribute("usr_id"));
				
					
				if(modID != null)
				{
					// Each posted checkbox value is parsed as a row index. For example, with three
					// modules and checkbox3 = {"0","2"}, checkbox3_value becomes {"T", null, "T"}.
					// A non-numeric value throws NumberFormatException, which skips both the save
					// and the redirect.
					for(int j=0;j<checkbox1_value.length;j++)
					{
						if(checkbox1 != null)
						{
							for(int i=0;i< checkbox1.length;i++)
							{
								if(j==Integer.parseInt(checkbox1[i]))
								{
									checkbox1_value[j]="T";
								}
							}
						}
						
						if(checkbox2 != null)
						{
							for(int i=0;i< checkbox2.length;i++)
							{
								if(j==Integer.parseInt(checkbox2[i]))
								{
									checkbox2_value[j]="T";
								}
							}
						}
						
						if(checkbox3 != null)
						{
							for(int i=0;i< checkbox3.length;i++)
							{
								if(j==Integer.parseInt(checkbox3[i]))
								{
									checkbox3_value[j]="T";
								}
							}
						}
						
						if(checkbox4 != null)
						{
							for(int i=0;i< checkbox4.length;i++)
							{
								if(j==Integer.parseInt(checkbox4[i]))
								{
									checkbox4_value[j]="T";
								}
							}
						}
						
						if(checkbox5 != null)
						{
							for(int i=0;i< checkbox5.length;i++)
							{
								if(j==Integer.parseInt(checkbox5[i]))
								{
									checkbox5_value[j]="T";
								}
							}
						}
						
						if(checkbox6 != null)
						{
							for(int i=0;i< checkbox6.length;i++)
							{
								if(j==Integer.parseInt(checkbox6[i]))
								{
									checkbox6_value[j]="T";
								}
							}
						}
						
						if(checkbox7 != null)
						{
							for(int i=0;i< checkbox7.length;i++)
							{
								if(j==Integer.parseInt(checkbox7[i]))
								{
									checkbox7_value[j]="T";
								}
							}
						}
						
						if(checkbox8 != null)
						{
							for(int i=0;i< checkbox8.length;i++)
							{
								if(j==Integer.parseInt(checkbox8[i]))
								{
									checkbox8_value[j]="T";
								}
							}
						}
						
						if(checkbox9 != null)
						{
							for(int i=0;i< checkbox9.length;i++)
							{
								if(j==Integer.parseInt(checkbox9[i]))
								{
									checkbox9_value[j]="T";
								}
							}
						}
					}
					// The save methods receive twenty arrays in this fixed order: modID, checkbox1
					// to checkbox9, then ex1 to ex10.
					Vector v_save = new  Vector();
					v_save.add(modID);
					v_save.add(checkbox1_value);
					v_save.add(checkbox2_value);
					v_save.add(checkbox3_value);
					v_save.add(checkbox4_value);
					v_save.add(checkbox5_value);
					v_save.add(checkbox6_value);
					v_save.add(checkbox7_value);
					v_save.add(checkbox8_value);
					v_save.add(checkbox9_value);
					v_save.add(ex1_value);
					v_save.add(ex2_value);
					v_save.add(ex3_value);
					v_save.add(ex4_value);
					v_save.add(ex5_value);
					v_save.add(ex6_value);
					v_save.add(ex7_value);
					v_save.add(ex8_value);
					v_save.add(ex9_value);
					v_save.add(ex10_value);
					
					// "0" saves for the single user. "1" saves for a group, passing CST_ID. Any
					// other value saves nothing.
					if("0".equals(chkboxhidden))
					{
						//保存普通
						usrPrmSes.saveModprm(userID, v_save);
					}
					else if("1".equals(chkboxhidden))
					{
						//保存群组
						usrPrmSes.saveModPrmGrp((String)session.getAttribute("CST_ID"), userID, v_save);
					}
				}
			}
			
			response.sendRedirect("../ep/privilegeSet_rgt.html?prmsetFlag="
					+ prmsetFlag + "&formID=doupd&userID=" + userID
					+ "&tabType=modprm_set");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the special (sub) permissions for the selected user or group. Each matching record
	 * becomes an Item element with five "^^^"-separated fields: id, two record fields, a checked
	 * state and a disabled state.
	 */
	@MappingSymbol(MethodInvoke = "getPrgRgt")	
	public void getPrgRgt(HttpServletRequest request,HttpServletResponse response){
		
		try {
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");

			if (asp_cod == null) {
				asp_cod = "";
			}

			UsrPrmSesEJBBean usrPrmSesEJB = null;

			usrPrmSesEJB = new UsrPrmSesEJBBean(asp_cod);
			usrPrmSesEJB.setService(asp_cod,request.getRemoteAddr(),(String) session.getAttribute("usr_id"));
			
			String prmsetFlag = request.getParameter("prmsetFlag");
			String userID = request.getParameter("userID");
			
			// The sub-permission list is flat pairs; only the even positions, the permission
			// names, are kept in allList.
			List<String> allObjInfo = new Vector<String>(
					usrPrmSesEJB.getSubPrmLst(asp_cod));

			List<String> allList = new ArrayList<String>();
			int j=allObjInfo.size();
			for (int i = 0; i < j; i += 2) {
				allList.add(allObjInfo.get(i));
			}
			
			Vector allVct= new Vector();
			
			// Records for every permission are appended in allList order, four entries each.
			// Target type 'U' is used when prmsetFlag is "1" and 'G' otherwise.
			for (String oneModPrg : allList) {
				allVct.addAll(usrPrmSesEJB.getAllGrpOrAllUsrHasChk(
						asp_cod, oneModPrg,prmsetFlag.equals("1") ? 'U' : 'G'));
			}
			
			String checkStats = "";
			String disableStats = "";
			String stats = "";
			StringBuilder outPutBuilder = new StringBuilder();
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();
			outPutBuilder
					.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
			outPutBuilder
					.append("<Head  prmsetFlag=\""+Utils.specialCharForXml(String.valueOf(prmsetFlag))+"\" userID=\""+Utils.specialCharForXml(String.valueOf(userID))+"\" asp_cod=\""+asp_cod+"\" ></Head>");
			int j1=0;
			for(int i=0;i<allVct.size();i+=4 )	
			{
				checkStats = "";
				disableStats = "";
				stats= (String)allVct.get(i+3);
				// "T" means checked, "F" means unchecked, and any other status shows the box
				// checked and disabled.
				if(stats.equals("T"))
				{
					checkStats = "checked";
				}
				else if(stats.equals("F"))
				{
					checkStats = "";
				}
				else
				{
					checkStats = "checked";
					disableStats = "disabled";
				}
				
				// Only records whose first field equals userID are written. j1 advances once per
				// written record, so the n-th Item is named after the n-th permission in allList.
				if(Utils.nullToSpace(String.valueOf(allVct.get(i))).equals(userID))
				{
					outPutBuilder.append("<Item name=\"" + allList.get(j1++) + "\"><![CDATA["+
							Utils.nullToSpace(String.valueOf(allVct.get(i)))+"^^^"+
							Utils.nullToSpace(String.valueOf(allVct.get(i+1)))+"^^^"+
							Utils.nullToSpace(String.valueOf(allVct.get(i+2)))+"^^^"+
							Utils.nullToSpace(checkStats)+"^^^"+
							Utils.nullToSpace(disableStats)+
							"]]></Item>");
				}
			}

			outPutBuilder.append("</root>");

			out.println(outPutBuilder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
	/**
	 * Saves the fifteen named sub-permission checkboxes for the selected user or group, then
	 * redirects back to the prg_set tab.
	 */
	@MappingSymbol(MethodInvoke = "savePrg")	
	public void savePrg(HttpServletRequest request,HttpServletResponse response){
		
		try {
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");

			if (asp_cod == null) {
				asp_cod = "";
			}

			UsrPrmSesEJBBean usrPrmSesEJB = null;

			usrPrmSesEJB = new UsrPrmSesEJBBean(asp_cod);
			usrPrmSesEJB.setService(asp_cod,request.getRemoteAddr(),(String) session.getAttribute("usr_id"));
			
			String prmsetFlag = request.getParameter("prmsetFlag");
			String userID = request.getParameter("userID");
			
			String copydel = request.getParameter("copydel");
			String docinf = request.getParameter("docinf");
			String faxadmin = request.getParameter("faxadmin");
			String folderadmin = request.getParameter("folderadmin");
			String mailadmin = request.getParameter("mailadmin");
			String mailselfadmin = request.getParameter("mailselfadmin");
			String watalltrk = request.getParameter("watalltrk");
			String wrkflw = request.getParameter("wrkflw");
			String safetyvisit = request.getParameter("safetyvisit");	
			String isallowusepersonmail = request.getParameter("isallowusepersonmail");
			
			String systemadmin = request.getParameter("systemadmin");
			String splcontroller = request.getParameter("splcontroller");
			String productadmin = request.getParameter("productadmin");
			String sysmail = request.getParameter("sysmail");
			String financialcontroller = request.getParameter("financialcontroller");
			
			List<String> allObjInfo = new Vector<String>(
					usrPrmSesEJB.getSubPrmLst(asp_cod));
			
			// LinkedHashMap keeps insertion order, so the updates below run in the order the
			// permissions are listed here.
			LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
			map.put("copydel", translate(copydel));
			map.put("docinf", translate(docinf));
			map.put("faxadmin", translate(faxadmin));
			map.put("folderadmin", translate(folderadmin));
			map.put("mailadmin", translate(mailadmin));
			map.put("mailselfadmin", translate(mailselfadmin));
			map.put("watalltrk", translate(watalltrk));
			map.put("wrkflw", translate(wrkflw));
			map.put("safetyvisit", translate(safetyvisit));
			map.put("isallowusepersonmail", translate(isallowusepersonmail));
			
			map.put("systemadmin", translate(systemadmin));
			map.put("splcontroller", translate(splcontroller));
			map.put("productadmin", translate(productadmin));
			map.put("sysmail", translate(sysmail));
			map.put("financialcontroller", translate(financialcontroller));
			
			for(Map.Entry<String, String> keyVal : map.entrySet())
			{
				Vector vct = new Vector();
				vct.add(userID);
				vct.add(keyVal.getValue());
				// A permission is updated only when its key appears anywhere in the sub-permission
				// list, so keys unknown to the tenant are skipped. The value sent is "T" or "F"
				// from translate.
				if(allObjInfo.contains(keyVal.getKey()))
				{
					usrPrmSesEJB.newUpdSubPrmGrpOrUsrVal(asp_cod, keyVal.getKey(), 
							vct,prmsetFlag.equals("1") ? 'U' : 'G');
				}
			}
			response.sendRedirect("../ep/privilegeSet_rgt.html?prmsetFlag="
					+ prmsetFlag + "&formID=doupd&userID=" + userID
					+ "&tabType=prg_set");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Maps a checkbox parameter to a flag: "on" (what a browser sends for a checked box with no
	 * value attribute) gives "T", and anything else, including an absent parameter, gives "F".
	 */
	private String translate(String param)
	{
		return Utils.nullToSpace(param).equals("on") ? "T" :"F" ;
	}
	
	/**
	 * Writes the column-visibility settings of userID as root/mod/item XML. Each item's text is a
	 * quoted column id, followed by " checked" when the box should start ticked.
	 */
	@MappingSymbol(MethodInvoke = "getVis")	
	public void getVis(HttpServletRequest request,HttpServletResponse response){
		request.getParameter("formID");
		String userID = request.getParameter("userID");
		request.getParameter("prmsetFlag");
		PrintWriter out = null;
		Document doc = DocumentHelper.createDocument();
		HttpSession session = request.getSession();
		try
		{
			String tenantID = (session.getAttribute("asp_cod") == null) ? "" : (String) session.getAttribute("asp_cod");
			out = response.getWriter();
			ModSesBean modSes = new ModSesBean(tenantID);
			// The loop starts at index 1, so the first element is not shown. Each later element
			// has the form id[name]:col[name]-V,col[name]-V,... For example,
			// "M1[Orders]:price[Price]-N,exhibition[Show]-Y" gives module M1 named Orders, item
			// price with text "'price' checked", and item exhibition with text "'exhibition'
			// checked".
			List modCols = modSes.getModColsByUid(tenantID, userID);

			Element root = doc.addElement("root");
			for(int i=1; i < modCols.size(); i++) {
				String sCol = modCols.get(i).toString().trim();
				String modName = sCol.substring(0, sCol.indexOf(':'));
				String[] modinfo = sCol.substring(sCol.indexOf(':') + 1).split(",");
				Element mod = root.addElement("mod");
				String modId = modName.substring(0, modName.indexOf('['));
				mod.addAttribute("id", modId);
				mod.addAttribute("name", modName.substring(modName.indexOf('[') + 1,
						modName.indexOf(']')));
				for(int j=0; j < modinfo.length; j++) {
					String colName = modinfo[j].substring(0, modinfo[j].indexOf('-'));
					String value = modinfo[j].substring(modinfo[j].indexOf('-') + 1);
					Element item = mod.addElement("item");
					String colId = colName.substring(0, colName.indexOf('['));
					item.addAttribute("id", colId);
					item.addAttribute("name", colName.substring(colName.indexOf('[') + 1, colName.indexOf(']')));
					// The check meaning is inverted for the "exhibition" column. Ordinary columns
					// are checked when stored "N", while exhibition is checked when stored "Y".
					// Any other stored value is written unchanged.
					if(!"exhibition".equals(colId)) {
						if("N".equals(value)) {
							value = new StringBuilder("'").append(colId)
									.append("' checked").toString();
						} else if("Y".equals(value)) {
							value = new StringBuilder("'").append(colId)
									.append("'").toString();
						}
					} else {
						if("Y".equals(value)) {
							value = new StringBuilder("'").append(colId)
									.append("' checked").toString();
						} else if("N".equals(value)) {
							value = new StringBuilder("'").append(colId)
									.append("'").toString();
						}
					}
					item.setText(value);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The document is written after the try block, so whatever elements were added before an
		// exception are still sent.
		String sDoc = doc.asXML();
		out.print(sDoc);
	}		
	/**
	 * Saves column visibility for userID from the page's checkboxes, which are posted as one
	 * parameter per module id listing the checked column ids. It then notifies the QR-code account
	 * service and redirects to the tab named in tabType.
	 */
	@MappingSymbol(MethodInvoke = "saveVis")	
	public void saveVis(HttpServletRequest request,HttpServletResponse response){
		try
		{
			HttpSession session = request.getSession();
			request.getParameter("formID");
			String userID = request.getParameter("userID");
			String prmsetFlag = request.getParameter("prmsetFlag");
			String tabType = request.getParameter("tabType");
			String tenantID = (session.getAttribute("asp_cod") == null) ? "" : (String) session.getAttribute("asp_cod");
			UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean(tenantID);
			ModSesBean modSes = new ModSesBean();
			List<String> mods = modSes.getModNamesOfVis("", userID);
			List<String> allItems = modSes.getItemidOfVis("", userID);
			Map<String,String> info = new HashMap<String, String>();
			boolean exhibition = false;
			for(int i=0;i<mods.size();i++)
			{
				String modId = mods.get(i);
				// Starts from a fresh copy of all item ids for every module. After removing the
				// checked ids it holds only the unchecked ones, while items2 collects the checked
				// ones.
				List<String> items = new ArrayList<String>(allItems);
				List<String> items2= new ArrayList<String>();
				String[] checkbox = request.getParameterValues(modId);
				// Becomes true if "exhibition" is checked in any module, and stays true for the
				// rest of the loop.
				exhibition = exhibition || (checkbox != null && Arrays.asList(checkbox).contains("exhibition"));
				//若复选框有选项弹出的情况
				if(checkbox != null && checkbox.length > 0) {
					String value = "";
					for(String ch : checkbox) {
						items.remove(ch);
						items2.add(ch);
					}
					// The encoding inverts getVis: unchecked ordinary items get "Y" and unchecked
					// exhibition gets "N", while checked ordinary items get "N" and checked
					// exhibition gets "Y". For example, items {price, exhibition} with only
					// exhibition checked give "price-Y;exhibition-Y".
					if(items.size() > 0) {
						for(String item : items) {
							if("exhibition".equals(item)) {
								value = value + item + "-" + "N;";
							}else {
								value = value + item + "-" + "Y;";
							}
						}
						for(String item : items2) {
							if("exhibition".equals(item)) {
								value = value + item + "-" + "Y;";
							}else {
								value = value + item + "-" + "N;";
							}
						}
						// Drops the trailing ";" so the stored string is "col-V;col-V".
						value = value.substring(0, value.length() - 1);
						info.put(modId, value);
					}else {
						for(String item : items2) {
							if("exhibition".equals(item)) {
								value = value + item + "-" + "Y;";
							}else {
								value = value + item + "-" + "N;";
							}
						}
						value = value.substring(0, value.length() - 1);
						info.put(modId, value);
					}
				} else {
				//若复选框没选	
					String value = "";
					for(String item : items) {
						if("exhibition".equals(item)) {
							value = value + item + "-" + "N;";
						}else {
							value = value + item + "-" + "Y;";
						}
					}
					value = value.substring(0, value.length() - 1);
					info.put(modId, value);
				}
			}
			// The POST carries the tenant id from EntSys, the account userID and its password. The
			// act value is "insert" when exhibition was checked in any module and "delete"
			// otherwise.
			String tenantid = EntSys.getEdmid().toString().trim();
			String password = usrPrmSes.getPwd(tenantID, userID);
			Map<String, Object> sendMap = new HashMap<String, Object>();
			NoticeBean noticeBean = new NoticeBean();
			sendMap.put("tenantid", tenantid);
			sendMap.put("account", userID);
			sendMap.put("password", password);
			String basePath = new StringBuilder("http://")
					.append(EntSys.getqrserver()).append("/").toString();
			String url = new StringBuilder(basePath)
					.append("good/operateQRCodeAccount").toString();
			//若exhibition在所有模块都不在被选中状态则发送删除二维码账号的请求，否则发送新增二维码账号的请求
			if(exhibition) {
				sendMap.put("act", "insert");
			} else {
				sendMap.put("act", "delete");
			}
			// A failed POST is only logged, so the visibility settings below are still saved.
			try {
				noticeBean.sendPost(url, sendMap, "utf-8");
			} catch (Exception e) {
				System.out.println(new StringBuilder("执行HTTP Post请求")
						.append(url).append("时，发生异常！").append(e).toString());
				e.printStackTrace();
			}
			// The settings are saved under an empty tenant argument, matching the two reads above.
			modSes.saveModColsVisInfo("", userID, info);
			response.sendRedirect(new StringBuilder("../ep/privilegeSet_rgt.html?prmsetFlag=")
							.append(prmsetFlag).append("&formID=doupd&userID=").append(userID)
							.append("&tabType=").append(tabType).toString());
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
