/*
 * Serves a mail-selection page through one dispatcher that reads the `method` request parameter
 * and runs one of three handlers, each writing a plain result to the response writer. The address
 * lookup takes semicolon lists of user ids and contact entries from the request attribute `oDoc`.
 * It asks `GesManSesBean` for (name, email) pairs and joins the kept emails with semicolons. The
 * quick search passes `content` and the user's language setting to `EntUsrSesBean`. The option
 * setter stores `isContain` under the tenant key `GROUPMAILCONTACTOTHEREML`. The handlers share
 * session attributes `asp_cod`, `CST_ID` and `usr_id`, and each logs its failures and rethrows
 * them as `ServletException`.
 */
package belvemex.pubsel;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

public class GesSelAction extends EntCrmAction{

	// Logger对象
	Logger log = new Logger();

	/**
	 * 本类中执行方法的分发处理,通过传递的参数method的内容来分发处理。
	 * 
	 * @param servlet
	 *            EntCrmControl对象
	 * @param request
	 *            request
	 * @param response
	 *            response
	 * @throws javax.servlet.ServletException
	 *             ServletException
	 */
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {

			// 获取method参数
			String method = request.getParameter("method");
			// A missing `method` becomes "", which matches no branch, so the response stays empty.
			// Trimming lets a padded value such as " quickFind " still match.
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}

			// 根据不同的method对应到不同的请求
			if (method.equals("getMailAdd")) {
				getMailAdd(request, response);
			} else if (method.equals("quickFind")) {
				quickFind(request, response);
			}else if (method.equals("setOptOtherEml")) {
				setOptOtherEml(request, response);
			}

		} catch (Exception ex) {
			// 记录异常
			log.writeLog("ERROR", "", "", "GesSelAction", "execute()", ex
					.getMessage());
			// Handler failures arrive here already wrapped as `ServletException`, so they are
			// logged a second time and the message carries both error prefixes.
			throw new ServletException(
					"----Error:GesSelAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 根据用户和联系人获取邮件地址，以分号连接后输出
	 * 
	 * @param request
	 *            request
	 * @param response
	 *            response
	 * @throws javax.servlet.ServletException
	 *             ServletException
	 */
	private void getMailAdd(HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// HttpSession取得 设置
			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			PrintWriter out = response.getWriter();
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();

			//获取是否包含客户备用邮箱，供应商备用邮箱
			String tenantID = Utils.nullToSpace((String)request.getSession().getAttribute("CST_ID"));
			String usr_id = Utils.nullToSpace((String)request.getSession().getAttribute("usr_id"));
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// This per-user option value is only passed on in the `mail_broadcaster` branch; the
			// other lookup variant does not receive it.
			String isOtherEmlTrue = optSesEJB.getOptUsrSet(tenantID,usr_id,"GROUPMAILCONTACTOTHEREML");
			
			
			String pagefrom = Utils.nullToSpace(request.getParameter("pagefrom"));
			String mod_id = Utils.nullToSpace(request.getParameter("mod_id"));
			
			String type = Utils.nullToSpace(request.getParameter("type"));

			// 获取xml参数
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;

			String xpath = "";
			String rtn = "";

			// Without a `metadata` child nothing is looked up, and the empty `rtn` is written as
			// the whole body.
			if (oRoot.elements("metadata").size() > 0) {
				
				String gesnums = "";
				String connams = "";
				
				// If an item is missing, `get(0)` throws and the error is only printed. A list
				// already read is kept and the other stays "", so a missing `connam` still lets
				// the user ids be looked up.
				try{
					xpath = "/root/metadata";	 
					Eform = (Element) oDoc.selectSingleNode(xpath);

					gesnums = ((Element) Eform.selectNodes("item[@name=\"gesnum\"]")
							.get(0)).getText().trim();//用户ID
					
					if (gesnums==null){
						gesnums = "";
					}else{
						gesnums = gesnums.trim();
					}
					
					connams = ((Element) Eform.selectNodes("item[@name=\"connam\"]")
							.get(0)).getText().trim();//联系人ID
					
					if (connams==null){
						connams = "";
					}else{
						connams = connams.trim();
					}
					
				}catch(Exception e){
					System.out.println("GesSelAction->getMailAdd(error of parsing xml):"+e.getMessage());
				}
				
				// An empty list splits into one empty element, which is still sent to the lookup
				// when the other list is non-empty.
				String[] gesnumArray = gesnums.split(";");//用户ID
				String[] connamArray = connams.split(";");//联系人ID
				
				List consnamList = new ArrayList();
				// Each contact entry is split on `^^^` and its second part is kept as the name
				// used for filtering. For example, "12^^^Li" adds "Li", while an entry with no
				// `^^^` adds nothing.
				for(String s : connamArray){
					String[] ar_s = s.replace("^^^", ";").split(";");
					if(ar_s.length>1){
						consnamList.add(ar_s[1]);
					}
				}
				
				Vector gesemlvtr = new Vector();
				
				// The lookup runs only when at least one of the two lists is non-blank; otherwise
				// the output is empty.
				if (!(gesnums.trim().equals("")&&connams.trim().equals(""))) {
					//邮件群发模块
					if ("mail_broadcaster".equals(pagefrom)) {
						gesemlvtr = gesManSes.GetGesEmlAndConEml(asp_cod,gesnumArray,connamArray,isOtherEmlTrue,type);
					} else {
						gesemlvtr = gesManSes.GetGesEmlAndConEml2(asp_cod,gesnumArray,connamArray,type);
					}
					if (gesemlvtr!=null){
						int size = gesemlvtr.size();
						String tmp = "";
						String currConnam = "";
						// The vector holds names at even indexes and emails at the following odd
						// indexes. With an odd size, the final `get(i+1)` throws, the exception is
						// printed by the inner catch, and the loop ends.
						for(int i = 0; i < size; i = i + 2){
							try{
								//结果按(名称, 邮箱)成对排列；只保留所选联系人及客户、供应商邮箱，type为S时全部保留
								if (consnamList.contains(gesemlvtr.get(i).toString().trim()) ||
										type.equals("S")
										|| "客户主邮箱".equals(gesemlvtr.get(i).toString().trim())
										|| "客户备用邮箱".equals(gesemlvtr.get(i).toString().trim())
										|| "供应商主邮箱".equals(gesemlvtr.get(i).toString().trim())
										|| "供应商备用邮箱".equals(gesemlvtr.get(i).toString().trim())) {
									
									// The first kept email starts the list, even when it is null
									// and so becomes "". Later kept emails are appended only when
									// they are non-null and non-empty. For example, with kept
									// pairs (Li, a@x), (Wang, null), (Zhao, c@x), the result is
									// "a@x;c@x".
									if(tmp.equals("")){
										tmp = gesemlvtr.get(i+1)==null?"":gesemlvtr.get(i+1).toString().trim();
									}else{
										if(gesemlvtr.get(i+1)!=null && !"".equals(gesemlvtr.get(i+1))){
											tmp += (";" + gesemlvtr.get(i+1).toString().trim());
										}
									}
								}
							}catch(Exception e){
								System.out.println("GesSelAction->getMailAdd(error of join email):"+e.getMessage());
							}	
						}
						rtn = tmp;
					}
				}
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			// 信息输出
			out.print(rtn);

		} catch (Exception ex) {
			// 记录异常
			log.writeLog("ERROR", "", "", "GesSelAction", "getMailAdd()", ex
					.getMessage());
			throw new ServletException("----Error:GesSelAction.getMailAdd():出错!---"
					+ ex.getMessage());
		}

	}
	
    /**
     * 快速查询
     * @param request
     * @param response
     */
	public void quickFind(HttpServletRequest request,HttpServletResponse response)throws ServletException{
		try{
	        
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			
			String asp_cod = (String)request.getSession().getAttribute("asp_cod");
			String usr_id =(String)request.getSession().getAttribute("usr_id");
			// The language setting is read with the fixed tenant key "DBA" rather than the
			// session's `CST_ID`.
			String language=optSesEJB.getOptUsrSet("DBA", usr_id, "LANGUAGEFLG");
			
            String content=request.getParameter("content");
			PrintWriter out = response.getWriter();
			
		    EntUsrSesBean entUsrSes = new EntUsrSesBean();
		    // The service context is set before the search call, and the search runs within that
		    // context. `content` is passed through even when it is absent.
		    entUsrSes.setService(asp_cod,request.getRemoteAddr(),usr_id);
			String str=entUsrSes.getQuickSearchData(asp_cod,content,language);
			
		    //设定ContentType
		    response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			 //信息输出
			out.print(str);
			
	
		}catch(Exception ex){
			//记录异常
			log.writeLog("ERROR","","","GesSelAction","quickFind()",ex.getMessage());
			throw new ServletException("----Error:GesSelAction.quickFind():出错!---"+ex.getMessage());
		}
	}
	
	private void setOptOtherEml(HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			// `getSession(true)` creates a session when none exists, in which case `CST_ID` is
			// null and the tenant key becomes "".
			HttpSession ses = request.getSession(true);
			String tenantID = (String)ses.getAttribute("CST_ID");
			if (tenantID ==null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String isContain = request.getParameter("isContain");
			
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// `isContain` is stored exactly as sent, which means null when the parameter is
			// absent.
			optSesEJB.setOptCurVal(tenantID, "GROUPMAILCONTACTOTHEREML", isContain);
			// Writes 1 whenever the store call returns without throwing.
			out.print(1);
		}catch (Exception ex) {
			//记录异常
			log.writeLog("ERROR","","","GesSelAction","setOptOtherEml()",ex.getMessage());
			throw new ServletException("----Error:GesSelAction.setOptOtherEml():出错!---"+ex.getMessage());
		}
	}
	
	

}
