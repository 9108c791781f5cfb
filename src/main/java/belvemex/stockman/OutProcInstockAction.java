/*
 * Handles requests for outsourced-processing stock-in documents. execute reads the method request
 * parameter and routes to one private handler. Handlers gather values from request parameters,
 * from the session attributes usr_id, CST_ID, stfcod and usrnam, or from a dom4j Document stored
 * in the request attribute oDoc. They pass those values to OutProcInstockBean, and use
 * OutsideProcessBean, UsrPrmSesEJBBean, InstockForChkBean and InstockBean for order, permission
 * and payment checks. Replies go straight to the response writer as a numeric status code, a
 * JavaScript call string for the page to evaluate, or an XML grid; one handler forwards to a JSP
 * instead. The five bean fields are shared state that execute replaces on every call, so handlers
 * rely on being reached through execute.
 */
package belvemex.stockman;

import arrangebill.OutsideProcessBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import instock.InstockBean;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

import stockmanager.InstockForChkBean;
import stockmanager.OutProcInstockBean;
import stockmanager.outProcInstockdBean;
import stockmanager.outProcInstockhBean;

/**
 * Handles one request per execute call by routing on the method parameter to a private handler.
 * Every handler deals with failure the same way: it logs the cause's message and rethrows a
 * ServletException that carries that message after a fixed prefix.
 */
public class OutProcInstockAction extends EntWebAction
{
	/**
	 * Shared logger used by every catch block below; each entry is written at level ERROR with a
	 * class label and a method label.
	 */
	Logger log = new Logger();
	private OutProcInstockBean outprocstock=null;				//自定义委托加工入库bean对象
	private UsrPrmSesEJBBean usrPrmSesEJB=null;			//权限bean
	private InstockForChkBean instock=null;						//进货bean
	private OutsideProcessBean process=null;                    //委外加工bean
	private InstockBean instockBean=null;                       //入库bean
	/**
	 * The constructor creates no beans; they are only created in execute, so the bean fields stay
	 * null until execute has run.
	 */
	public OutProcInstockAction(){}

	/**
	 * Creates all five beans anew on every call before dispatching, and stores them in the
	 * instance fields that the handlers read.
	 */
	public void execute(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		try{
			outprocstock=new OutProcInstockBean();				//自定义委托加工入库bean对象
			usrPrmSesEJB=new UsrPrmSesEJBBean();			//权限bean
			instock=new InstockForChkBean();						//进货bean
			process=new OutsideProcessBean();                    //委外加工bean
			instockBean=new InstockBean();//入库bean
			// A missing method parameter becomes an empty string, which matches none of the names
			// below, so the request produces no output at all.
			String method=request.getParameter("method");
			if(method==null){
				method="";
			}else{
				method=method.trim();
			}
			// The checks are separate ifs rather than else-ifs, but a trimmed string can equal
			// only one literal, so at most one handler runs per request. An unknown method value
			// writes nothing.
			if(method.equals("add")){										//新增
				doAdd(servlet,request,response);
			}
			if(method.equals("update")){									//修改
				doUpdate(servlet,request,response);
			}
			if(method.equals("updStatus")){									//修改状态
				doUpdStatus(servlet,request,response);
			}
			if(method.equals("getAll")){									//查询所有
				doGetAll(servlet,request,response);
			}
			if(method.equals("getOneH")){									//根据|机单编号查询单头
				doGetOneHeader(servlet,request,response);
			}
			if(method.equals("getOneD")){									//根据|机单编号查询单身
				doGetOneDetail(servlet,request,response);
			}
			if(method.equals("checkExec")){									//加载执行单
				doCheckExec(servlet,request,response);
			}
			if(method.equals("chkNum")){									//检查验收单号
				doChkNum(servlet,request,response);
			}
			if(method.equals("getInstockO")){								//获得查询界面的Tree
				doGetInstockO(servlet,request,response);
			}
			if(method.equals("searchMachin")){  //用于查询
				doSearchMachin(servlet,request,response);
			}
			if(method.equals("getMach")){  //用于查询
				doGetMach(servlet,request,response);
			}
			if(method.equals("toBom")){  //用于查询
				doToBom(servlet,request,response);
			}
			if(method.equals("chkMachNum")){									//从委外加工单过来的检查机单编号
				doChkMachNum(servlet,request,response);
			}
			if(method.equals("checkExecByMach")){							//委外加工过来|委外加工单加载执行单
				doCheckExecByMach(servlet,request,response);
			}
			if(method.equals("chkNumForPay")){				//检查加工单号是否被引用
				doChkNumForPay(servlet,request,response);
			}
			if(method.equals("recover")){                                    //恢复
				doRecover(servlet,request,response);
			}
			if(method.equals("toAdd")){                                    //新增
				toAdd(servlet,request,response);
			}
			if(method.equals("toUpdate")){                                    //修改
				toUpdate(servlet,request,response);
			}
			if(method.equals("toMachorder")){                                    //点击型号
				toMachorder(servlet,request,response);
			}
			if(method.equals("deleteOutProcInstockd")){                                    //删除单身
				deleteOutProcInstockd(servlet,request,response);
			}
		}
		catch(Exception ex){
			// Handler failures already arrive as ServletException and are caught here as well, so
			// they are logged a second time and wrapped again; the final message nests the
			// handler's prefix inside this one.
			log.writeLog("ERROR","","","OutProcInstockAction","execute()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.execute():初始化失败!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——根据执行单|加载执行单
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetInstockO(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Writes the XML list produced by getAllInstockForChkhInOutProStock for the current
		// session user, after reading that user's permission flag.
		Vector vectorModprm=null;
		String prmflg="F";
		String xml="";
		try{
			PrintWriter out=response.getWriter();
			//获得session数据
			HttpSession session=request.getSession(true);
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}else{
				tenantID=tenantID.trim();
			}
			HashMap hm=new HashMap();
			ArrayList al=null;
			String usrid=(String)session.getAttribute("usr_id");
			if(usrid==null){
				usrid="";
			}else{
				usrid=usrid.trim();
			}
			// Permission lookup for module code G0301w. The first element of the returned vector
			// is taken as the flag: a null or empty vector keeps the initial F, and an empty first
			// element resets it to F.
			vectorModprm=usrPrmSesEJB.getModprm(usrid, "G0301w", tenantID);
			if(vectorModprm!=null&&vectorModprm.size()>0){
				prmflg=vectorModprm.get(0).toString();
				if(prmflg!=null&&!prmflg.equals("")){
					prmflg=prmflg.trim();
				}else{
					prmflg="F";
				}
			}
			// strwhere is always empty here, so the bean receives the user id and no extra clause.
			hm.put("usrid",usrid);						//用户编号
			hm.put("strwhere","");						//where语句
			xml=outprocstock.getAllInstockForChkhInOutProStock(hm);
			// Marks the body as UTF-8 XML before the bean's string is written unchanged.
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);

		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doGetInstockO()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doGetInstockO():出错!---"+ex.getMessage());
		}

	}
	/**
	 * 委外加工——检查验收单号是否已存在
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doChkNum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Replies in one of three shapes: 0 when the acceptance number is blank or unknown; the
		// bean's backstatus as an integer when it reports a problem; otherwise a JavaScript call
		// string for the page to run.
		boolean isExistflg=false;
		String strsplnum="";
		String strsplnam="";
		String strplantcod="";
		String strwahnum="";
		String strordernum="";
		String backstatus="";
		try{
			PrintWriter out=response.getWriter();
			String stockinverifynum=request.getParameter("stockinverifynum");
			if(stockinverifynum==null){
				stockinverifynum="";
			}else{
				stockinverifynum=stockinverifynum.trim();
			}
			if(!(stockinverifynum.equals(""))){
				// A blank number skips the lookup and leaves isExistflg false, so the reply is 0
				// without calling any bean.
				isExistflg=instock.chkStoVernumExistOrNot(stockinverifynum);
			}
			if(!isExistflg){
				out.print(0);
			}else{
				// The map is read by fixed key names. A null map leaves every field and backstatus
				// empty, which falls through to the script reply with blank arguments.
				HashMap hm=outprocstock.getOutProInfoByStockInnum(stockinverifynum); //根据验收单号取得供应商编号,供应商名称,仓库编号,地点编号
				if(hm!=null){
					strsplnum=(String)hm.get("strsplnum");
					strsplnam=(String)hm.get("strsplnam");
					strplantcod=(String)hm.get("strplantcod");
					strwahnum=(String)hm.get("strwahnum");
					strordernum=(String)hm.get("strordernum");
					backstatus=(String)hm.get("backstatus");
				}
				if(backstatus==null){
					backstatus="";
				}
				if(!backstatus.equals("")){//该验收单不存在,或者该验收单已经被引用
					// backstatus must be numeric text, because Integer.parseInt throws on anything
					// else and that ends as a ServletException. For example, a backstatus of "2"
					// prints 2.
					out.print(Integer.parseInt(backstatus));
				}else{ //表明输入的验收单号正确
					// Each value goes through Utils.ProcQuotForPage before it is placed inside
					// single quotes. The reply looks like
					// selOutProInfo('S01','name','P1','W1','O1');doExecDetail('V001'), which fills
					// the header values and then reloads the grid for the same acceptance number.
					out.print("selOutProInfo('"+Utils.ProcQuotForPage(strsplnum)+"','"+Utils.ProcQuotForPage(strsplnam)+"','"+Utils.ProcQuotForPage(strplantcod)+"','"+Utils.ProcQuotForPage(strwahnum)+"','"+Utils.ProcQuotForPage(strordernum)+"');doExecDetail('"+Utils.ProcQuotForPage(stockinverifynum)+"')"); //执行datagird的刷新
				}
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doChkNum()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doChkNum():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——根据进货|执行单编号加载执行单
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doCheckExec(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Builds the grid XML by hand. The declaration and the rows wrapper are always written, so
		// a blank number or an empty result gives an empty rows element rather than an error.
		Vector vct=null;
		outProcInstockdBean instockd=null;
		try{
			PrintWriter out=response.getWriter();
			String stockinverifynum=request.getParameter("stockinverifynum");
			if(stockinverifynum==null){
				stockinverifynum="";
			}else{
				stockinverifynum=stockinverifynum.trim();
			}
			if(!stockinverifynum.equals("")){
				vct=outprocstock.getOutProcInstockdByStockInnum(stockinverifynum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null&&vct.size()>0){
				String goonum="";
				String goonam="";
				String standard="";
				String unit="";
				String qty="";
				String disqty="";
				String price="";
				String amt="";
				String remark="";
				// The row id is the position in the vector, so a null entry leaves a gap: entries
				// [bean, null, bean] produce ids 0 and 2.
				for(int i=0;i<vct.size();i++){
					instockd=(outProcInstockdBean)vct.get(i);
					if(instockd!=null){
						goonum=instockd.getGoonum();
						goonam=instockd.getGoonam();
						standard=instockd.getStandard();
						unit=instockd.getUnit();
						qty=instockd.getQty();
						disqty=instockd.getDisstockqty();
						price=instockd.getPrice();
						amt=instockd.getAmt();
						remark=instockd.getRemark();
						if(goonum==null){
							goonum="";
						}else{
							goonum=goonum.trim();
						}
						if(goonam==null){
							goonam="";
						}else{
							goonam=goonam.trim();
						}
						if(standard==null){
							standard="";
						}else{
							standard=standard.trim();
						}
						if(unit==null){
							unit="";
						}else{
							unit=unit.trim();
						}
						// Quantity columns fall back to 0 and the money columns to 0.00, so no
						// numeric cell is ever empty. Non-empty values are only trimmed and are
						// not checked for being numbers.
						if(qty==null||qty.equals("")){
							qty="0";
						}else{
							qty=qty.trim();
						}
						if(disqty==null||disqty.equals("")){
							disqty="0";
						}else{
							disqty=disqty.trim();
						}
						if(price==null||price.equals("")){
							price="0.00";
						}else{
							price=price.trim();
						}
						if(amt==null||amt.equals("")){
							amt="0.00";
						}else{
							amt=amt.trim();
						}
						if(remark==null){
							remark="";
						}else{
							remark=remark.trim();
						}
						out.println("<row id=\""+i+"\">");
						// Text columns pass through Utils.specialCharForXml and numeric columns
						// are written as they are. The cell order sets the column order: code,
						// name, specification, unit, qty, disstockqty, price, amount, remark.
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+qty+"</cell>");
						out.println("<cell>"+disqty+"</cell>");
						out.println("<cell>"+price+"</cell>");
						out.println("<cell>"+amt+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doCheckExec():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——根据委外加工单|加载执行单
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doCheckExecByMach(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Builds the same XML grid as doCheckExec, but looks rows up by the machordnum parameter
		// through getOutProcInstockdByMachnum and adds a tenth cell for oriseqno.
		Vector vct=null;
		outProcInstockdBean instockd=null;
		try{
			PrintWriter out=response.getWriter();
			String machordnum=request.getParameter("machordnum");
			if(machordnum==null){
				machordnum="";
			}else{
				machordnum=machordnum.trim();
			}
			if(!machordnum.equals("")){
				vct=outprocstock.getOutProcInstockdByMachnum(machordnum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null&&vct.size()>0){
				String goonum="";
				String goonam="";
				String standard="";
				String unit="";
				String qty="";
				String price="";
				String amt="";
				String remark="";
				String oriseqno="";
				for(int i=0;i<vct.size();i++){
					instockd=(outProcInstockdBean)vct.get(i);
					if(instockd!=null){
						goonum=instockd.getGoonum();
						goonam=instockd.getGoonam();
						standard=instockd.getStandard();
						unit=instockd.getUnit();
						qty=instockd.getQty();
						price=instockd.getPrice();
						amt=instockd.getAmt();
						remark=instockd.getRemark();
						oriseqno=instockd.getOriseqno();
						if(goonum==null){
							goonum="";
						}else{
							goonum=goonum.trim();
						}
						if(goonam==null){
							goonam="";
						}else{
							goonam=goonam.trim();
						}
						if(standard==null){
							standard="";
						}else{
							standard=standard.trim();
						}
						if(unit==null){
							unit="";
						}else{
							unit=unit.trim();
						}
						if(qty==null||qty.equals("")){
							qty="0";
						}else{
							qty=qty.trim();
						}
						if(price==null||price.equals("")){
							price="0.00";
						}else{
							price=price.trim();
						}
						if(amt==null||amt.equals("")){
							amt="0.00";
						}else{
							amt=amt.trim();
						}
						if(remark==null){
							remark="";
						}else{
							remark=remark.trim();
						}
						if(oriseqno==null){
							oriseqno="";
						}else{
							oriseqno=oriseqno.trim();
						}
						out.println("<row id=\""+i+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+qty+"</cell>");
						// The sixth cell is always 0 here rather than a bean value. This keeps the
						// ten-cell layout aligned with doGetOneDetail, where the same column
						// carries getDisstockqty.
						out.println("<cell>0</cell>");
						out.println("<cell>"+price+"</cell>");
						out.println("<cell>"+amt+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("<cell>"+oriseqno+"</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doCheckExec():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——修改单据状态|作废...
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdStatus(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Passes the trimmed document number and status straight to setOutProcInstockStatus
		// without any local check, so blank values still reach the bean. The reply is 1 when the
		// bean returns true and 0 otherwise.
		boolean updflg=false;
		try{
			PrintWriter out=response.getWriter();
			String status=request.getParameter("status");
			if(status==null){
				status="";
			}else{
				status=status.trim();
			}
			String machindnum=request.getParameter("machindnum");
			if(machindnum==null){
				machindnum="";
			}else{
				machindnum=machindnum.trim();
			}
			updflg=outprocstock.setOutProcInstockStatus(machindnum,status);
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doUpdStatus()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doUpdStatus():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工增加操作
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Reads the header and grid from the dom4j Document in the request attribute oDoc,
		// validates the referenced processing order, then inserts. Reply codes: 1 added, 0 insert
		// failed, -1 number already exists, -2 and -3 from the two order checks.
		outProcInstockhBean outinstockh=null;
		Vector vct=new Vector();
		boolean existflag=false;
		boolean addflg=false;
		Vector v=null;
		try {
            // oDoc must be present, because a missing attribute makes getRootElement throw, and
            // that ends as a ServletException.
            Document oDoc=(Document)request.getAttribute("oDoc");
            Element oRoot=oDoc.getRootElement();
            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath="";
            outinstockh=new outProcInstockhBean();
            String machindnum="";
            // When there is no metadata child, the form is skipped entirely: machindnum stays
            // empty, the header bean gets no values set and v stays null. The existence check and
            // the insert below still run.
            if ( oRoot.elements( "metadata" ).size() > 0 ) {
            	xpath = "/root/metadata[@name=\"base-form\"]";
            	Eform = (Element) oDoc.selectSingleNode(xpath);
            	// Each item lookup takes get(0) of its match list. A form lacking any one of these
            	// named items therefore throws IndexOutOfBoundsException and aborts the whole add.
            	machindnum=((Element) Eform.selectNodes("item[@name=\"machindnum\"]").get(0)).getText().trim();
            	outinstockh.setMachindnum(machindnum);
            	String operatdate=((Element) Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim();
            	if(operatdate==null){
            		operatdate="";
            	}
            	outinstockh.setOperatdate(operatdate);
            	String operator=((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim();
            	if(operator==null){
            		operator="";
            	}
            	outinstockh.setOperator(operator);
            	String recdat=((Element)Eform.selectNodes("item[@name=\"recdat\"]").get(0)).getText().trim();
            	if(recdat==null){
            		recdat="";
            	}
            	outinstockh.setRecdat(recdat);
            	String splnum=((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim();
            	if(splnum==null){
            		splnum="";
            	}
            	outinstockh.setSplnum(splnum);
            	String checkman=((Element)Eform.selectNodes("item[@name=\"checkman\"]").get(0)).getText().trim();
            	if(checkman==null){
            		checkman="";
            	}
            	outinstockh.setCheckman(checkman);
            	String machordnum=((Element)Eform.selectNodes("item[@name=\"machordnum\"]").get(0)).getText().trim();
            	if(machordnum==null){
            		machordnum="";
            	}
            	outinstockh.setMachordnum(machordnum);
            	String stockinverifynum=((Element)Eform.selectNodes("item[@name=\"stockinverifynum\"]").get(0)).getText().trim();
            	if(stockinverifynum==null){
            		stockinverifynum="";
            	}
            	outinstockh.setStockinverifynum(stockinverifynum);
            	String plantcod=((Element)Eform.selectNodes("item[@name=\"plantcod\"]").get(0)).getText().trim();
            	if(plantcod==null){
            		plantcod="";
            	}
            	outinstockh.setPlantcod(plantcod);
            	String wahnum=((Element)Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim();
            	if(wahnum==null){
            		wahnum="";
            	}
            	outinstockh.setWahnum(wahnum);
            	String remark=((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim();
            	if(remark==null){
            		remark="";
            	}
            	outinstockh.setRemark(remark);
				
                String contractnum=((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
                if(contractnum==null){
                	contractnum="";
                }
                outinstockh.setContractnum(contractnum);
                
                outProcInstockdBean outinstockd=null;
                // 解析 grid
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                ArrayList lst=null;
                // Rows are collected only when at least one row node exists; otherwise v stays
                // null and the insert receives null details.
                if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
                	outinstockd=new outProcInstockdBean();
                	v=new Vector();
                	// Each row becomes a list made of the row's id attribute followed by the text
                	// of cells 1 onward; cell 0 is dropped. For id="7" with cells [x, G01, Bolt],
                	// the list is [7, G01, Bolt], and positions carry the meaning to
                	// addOneOutProcInstock.
                	for (int i = 0; i < Egrade.elements("row").size(); i++) {
                		rowElem = (Element) Egrade.elements("row").get(i);
                		lst=new ArrayList();
                		lst.add(rowElem.attributeValue("id") );
                		for(int j=1; j < rowElem.elements("cell").size(); j++){
                			lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
                		v.add(lst);
                	}
                }
            }
            PrintWriter out=response.getWriter();
            String status=request.getParameter("status");
            if(status==null){
            	status="";
            }else{
            	status=status.trim();
            }
            // The duplicate check runs here, but its result is only used after the order checks,
            // so a -2 or -3 reply takes precedence over -1.
            existflag=outprocstock.chkMachnumExistOrNot(machindnum);
            
          
            //委外申请单存在	
            if(StringUtils.isNotBlank(outinstockh.getMachordnum())){
            	boolean b = process.chkMachnumExistOrNot(outinstockh.getMachordnum());
               if(!b){
            	   out.print(-2);
            	   return;
               }
               //加工单
              boolean aa = outprocstock.chkMachordnumExistOrNot(outinstockh.getMachordnum());
               if(!aa){
             	   out.print(-3);
             	   return;
                }
            }
            
            
            if(!existflag){				//新增记录中不存在
            	// The request's status parameter travels with the header and row lists into
            	// addOneOutProcInstock, and its boolean result picks the reply 1 or 0.
            	addflg=outprocstock.addOneOutProcInstock(machindnum,status,outinstockh,v);
            	if(addflg){
            		out.print(1);
            	}else{
            		out.print(0);
            	}
            }else{						//新增记录中存在
            	out.print(-1);
            }
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doAdd()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doAdd():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工查询所有
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetAll(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Collects filter and paging values into a map and writes back the XML string returned by
		// getAllOutProcInstockh.
		String strXML="";
		try{
			PrintWriter out=response.getWriter();
			//获得session数据
			HttpSession session=request.getSession(true);
			HashMap hm=new HashMap();
			ArrayList al=null;
			String bdate=request.getParameter("bdate");				//开始日期
			if(bdate==null){
				bdate="";
			}else{
				bdate=bdate.trim();
			}
			String edate=request.getParameter("edate");				//结束日期
			if(edate==null){
				edate="";
			}else{
				edate=edate.trim();
			}
			String pagecount=request.getParameter("pageCount");		//页面条数
			// A blank or missing pageCount defaults to 10 and pageIndex to 1. Non-numeric text
			// makes Integer.parseInt throw, which becomes a ServletException.
			if(pagecount==null||pagecount.equals("")){
				pagecount="10";
			}else{
				pagecount=pagecount.trim();
			}
			int pageCount=Integer.parseInt(pagecount);
			String pageindex=request.getParameter("pageIndex");		//页面索引
			if(pageindex==null||pageindex.equals("")){
				pageindex="1";
			}else{
				pageindex=pageindex.trim();
			}
			int pageIndex=Integer.parseInt(pageindex);
			String status=request.getParameter("status");			//状态
			if(status==null){
				status="";
			}else{
				status=status.trim();
			}
			String usrid=(String)session.getAttribute("usr_id");	//用户编号
			if(usrid==null){
				usrid="";
			}else{
				usrid=usrid.trim();
			}
			String plantcod=request.getParameter("plantcod");		//地点编号
			if(plantcod==null){
				plantcod="";
			}else{
				plantcod=plantcod.trim();
			}
			String wahnum=request.getParameter("wahnum");			//仓库编号
			if(wahnum==null){
				wahnum="";
			}else{
				wahnum=wahnum.trim();
			}
			String stockinverifynum=request.getParameter("stockinverifynum");//验收单号
			if(stockinverifynum==null){
				stockinverifynum="";
			}else{
				stockinverifynum=stockinverifynum.trim();
			}
			String machindnum=request.getParameter("machindnum");	//委外加工单号
			if(machindnum==null){
				machindnum="";
			}else{
				machindnum=machindnum.trim();
			}
			String helpmark=request.getParameter("helpmark");		//助记符
			if(helpmark==null){
				helpmark="";
			}else{
				helpmark=helpmark.trim();
			}
			//----------------拼where语句--------------------
			String strwhere="";
			
			hm.put("bdate",bdate);
			hm.put("edate",edate);
			// The two paging values are stored as Integer objects through autoboxing, while every
			// other entry in the map is a String.
			hm.put("pageCount",pageCount);
			hm.put("pageIndex",pageIndex);
			hm.put("plantcod",plantcod);
			hm.put("wahnum",wahnum);
			hm.put("machindnum",machindnum);
			hm.put("stockinverifynum",stockinverifynum);
			hm.put("status",status);
			hm.put("helpmark",helpmark);
			hm.put("usrid",usrid);
			// strwhere is always empty here. The user id is stored under both the usrid and the
			// usr_id keys.
			hm.put("strwhere",strwhere);
			hm.put("usr_id",usrid);
			strXML=outprocstock.getAllOutProcInstockh(hm);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(strXML);
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doGetAll()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doGetAll():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工修改操作
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdate(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Has two paths. With status 1 it updates by document number only, passing a null header
		// and an empty detail vector. With any other status it rebuilds the header and rows from
		// oDoc as doAdd does, re-runs the order checks and updates; for status 2 it also updates
		// the payment and sharing records.
		HashMap hm=null;
		outProcInstockhBean outinstockh=null;
		Vector vct=new Vector();
		Vector vct2=null;
		Vector v=null;
		Vector vec=null;
		boolean updflg=true;
		boolean updflg2=true;
		try{
			HttpSession session=request.getSession(true);
			PrintWriter out=response.getWriter();
			String status=request.getParameter("status");
			if(status==null){
				status="";
			}else{
				status=status.trim();
			}
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			// On the status 1 path, neither oDoc nor the order checks are consulted.
			if(status.equals("1")){
				String machindnum=request.getParameter("machindnum");
				if(machindnum==null){
					machindnum="";
				}else{
					machindnum=machindnum.trim();
				}
				updflg=outprocstock.updOneOutProcInstock(machindnum,status,outinstockh, vct);
			}else{
				 Document oDoc=(Document)request.getAttribute("oDoc");
		         Element oRoot=oDoc.getRootElement();
		         Element Eform = null;
		         Element Egrade = null;
		         Element rowElem = null;
		         String xpath="";
		         outinstockh=new outProcInstockhBean();
		         String machindnum="";
		         // As in doAdd, a document without metadata leaves machindnum empty and v null,
		         // yet the update below still runs.
		         if ( oRoot.elements( "metadata" ).size() > 0 ) {
					xpath = "/root/metadata[@name=\"base-form\"]";
					Eform = (Element) oDoc.selectSingleNode(xpath);
					machindnum=((Element) Eform.selectNodes("item[@name=\"machindnum\"]").get(0)).getText().trim();
					outinstockh.setMachindnum(machindnum);
					String operatdate=((Element) Eform.selectNodes("item[@name=\"operatdate\"]").get(0)).getText().trim();
					if(operatdate==null){
						operatdate="";
					}
					outinstockh.setOperatdate(operatdate);
					String operator=((Element)Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim();
					if(operator==null){
						operator="";
					}
					outinstockh.setOperator(operator);
					String recdat=((Element)Eform.selectNodes("item[@name=\"recdat\"]").get(0)).getText().trim();
					if(recdat==null){
						recdat="";
					}
					outinstockh.setRecdat(recdat);
					String splnum=((Element)Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim();
					if(splnum==null){
						splnum="";
					}
					outinstockh.setSplnum(splnum);
					String checkman=((Element)Eform.selectNodes("item[@name=\"checkman\"]").get(0)).getText().trim();
					if(checkman==null){
						checkman="";
					}
					outinstockh.setCheckman(checkman);
					String machordnum=((Element)Eform.selectNodes("item[@name=\"machordnum\"]").get(0)).getText().trim();
					if(machordnum==null){
						machordnum="";
					}
					outinstockh.setMachordnum(machordnum);
					String stockinverifynum=((Element)Eform.selectNodes("item[@name=\"stockinverifynum\"]").get(0)).getText().trim();
					if(stockinverifynum==null){
						stockinverifynum="";
					}
					outinstockh.setStockinverifynum(stockinverifynum);
					String plantcod=((Element)Eform.selectNodes("item[@name=\"plantcod\"]").get(0)).getText().trim();
					if(plantcod==null){
						plantcod="";
					}
					outinstockh.setPlantcod(plantcod);
					String wahnum=((Element)Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim();
					if(wahnum==null){
						wahnum="";
					}
					outinstockh.setWahnum(wahnum);
					String remark=((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim();
					if(remark==null){
						remark="";
					}
					outinstockh.setRemark(remark);
					String contractnum=((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
	                if(contractnum==null){
	                	contractnum="";
	                }
	                outinstockh.setContractnum(contractnum);
					
					 // 解析 grid
	                outProcInstockdBean outinstockd=null;
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					 ArrayList lst=null;
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						v=new Vector();
						vec=new Vector();
						outinstockd=new outProcInstockdBean();
						for (int i=0;i<Egrade.elements("row").size();i++ ) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst=new ArrayList();
							lst.add(rowElem.attributeValue("id") );
							for(int j=1; j < rowElem.elements("cell").size(); j++){
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
		         }
				
				// machordnum and splnum come from the parsed header and default to empty, so
				// paymentSharingByType never receives null for them.
				String machordnum=outinstockh.getMachordnum();
				if(machordnum==null){
					machordnum="";
				}
				
				String splnum=outinstockh.getSplnum();
				if(splnum==null){
					splnum="";
				}
				
				 //委外申请单存在	
	            if(StringUtils.isNotBlank(outinstockh.getMachordnum())){
	            	boolean b = process.chkMachnumExistOrNot(outinstockh.getMachordnum());
	               if(!b){
	            	   out.print(-2);
	            	   return;
	               }
	               //加工单
	              boolean aa = outprocstock.chkMachordnumExistOrNot(outinstockh.getMachordnum());
	               if(!aa){
	             	   out.print(-3);
	             	   return;
	                }
	            }
				
				// The update runs first. The payment step is not skipped when the update returns
				// false, so for status 2 both results must be true for the reply to be 1.
				updflg=outprocstock.updOneOutProcInstock(machindnum,status,outinstockh, v);
				//入库成功后，更新付款情况和单据分摊情况:tenantid,invnum,refnum,manunum
				if(status.equals("2")){
				updflg2=instockBean.paymentSharingByType(tenantID,machindnum,machordnum,splnum,"M");//更新付款情况和单据分摊情况
				}	
			}
			if(updflg && updflg2){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doUpdate()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doUpdate():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 删除单身数据
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void deleteOutProcInstockd(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Deletes the detail rows for the given number. When no exception occurs it always replies
		// 0, and it does not read any result from the bean call.
		try{
			PrintWriter out=response.getWriter();
			String machindnum=request.getParameter("machindnum");		//委外加工单号
			if(machindnum==null){
				machindnum="";
			}else{
				machindnum=machindnum.trim();
			}
			outprocstock.deleteOutProcInstockd(machindnum);
			out.print(0);
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","deleteOutProcInstockd()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.deleteOutProcInstockd():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——根据|机单编号查询单头
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetOneHeader(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Writes no response body itself. It stores the trimmed number and formId toUpd as request
		// attributes and forwards to /ep/machin.jsp.
		try{
			String machindnum=request.getParameter("machindnum");			//委外加工单号
			if(machindnum==null){
				machindnum="";
			}else{
				machindnum=machindnum.trim();
			}
			request.setAttribute("machindnum",machindnum);
			request.setAttribute("formId", "toUpd");
			request.getRequestDispatcher("/ep/machin.jsp").forward(request, response);
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doGetOneHeader()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doGetOneHeader():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——根据|机单编号查询单身
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetOneDetail(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Uses the same ten-cell row builder as doCheckExecByMach, but looks rows up by machindnum
		// through getOutProcInstockdByManum and fills the sixth cell from getDisstockqty.
		try{
			PrintWriter out=response.getWriter();
			outProcInstockdBean outinstockd=null;
			Vector vct=null;
			String machindnum=request.getParameter("machindnum");			//委外加工单号
			if(machindnum==null){
				machindnum="";
			}else{
				machindnum=machindnum.trim();
			}
			if(!machindnum.equals("")){
				vct=outprocstock.getOutProcInstockdByManum(machindnum); //获得委外加工单的明细
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			// Only null is checked here. An empty vector still gives a valid empty rows element,
			// because the loop does not run.
			if(vct!=null){
				String goonum="";
				String goonam="";
				String standard="";
				String unit="";
				String qty="";
				String disqty="";
				String price="";
				String amt="";
				String remark="";
				String oriseqno="";
				for(int i=0;i<vct.size();i++){
					outinstockd=(outProcInstockdBean)vct.get(i);
					
					if(outinstockd!=null){
						goonum=outinstockd.getGoonum();
						goonam=outinstockd.getGoonam();
						standard=outinstockd.getStandard();
						unit=outinstockd.getUnit();
						qty=outinstockd.getQty();
						
						disqty=outinstockd.getDisstockqty(); //返回 验收量
						price=outinstockd.getPrice();
						amt=outinstockd.getAmt();
						remark=outinstockd.getRemark();
						oriseqno=outinstockd.getOriseqno();
						if(goonum==null){
							goonum="";
						}else{
							goonum=goonum.trim();
						}
						if(goonam==null){
							goonam="";
						}else{
							goonam=goonam.trim();
						}
						if(standard==null){
							standard="";
						}else{
							standard=standard.trim();
						}
						if(unit==null){
							unit="";
						}else{
							unit=unit.trim();
						}
						if(qty==null||qty.equals("")){
							qty="0";
						}else{
							qty=qty.trim();
						}
						if(disqty==null||disqty.equals("")){
							disqty="0";
						}else{
							disqty=disqty.trim();
						}
						// Unlike the other grid builders here, an empty price or amount defaults
						// to 0 rather than 0.00.
						if(price==null||price.equals("")){
							price="0";
						}else{
							price=price.trim();
						}
						if(amt==null||amt.equals("")){
							amt="0";
						}else{
							amt=amt.trim();
						}
						if(remark==null){
							remark="";
						}else{
							remark=remark.trim();
						}
						if(oriseqno==null){
							oriseqno="";
						}else{
							oriseqno=oriseqno.trim();
						}
						out.println("<row id=\""+i+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+qty+"</cell>");
						out.println("<cell>"+disqty+"</cell>");
						out.println("<cell>"+price+"</cell>");
						out.println("<cell>"+amt+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						out.println("<cell>"+oriseqno+"</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doGetOneDetail()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doGetOneDetail():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工——保存数据|批量更新表格
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private HashMap saveOutProcInstock(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Builds a header bean and detail beans from plain request parameters rather than from
		// oDoc. It returns them in a map under the keys outinstockh and outinstockd; doRecover is
		// its caller.
		HashMap hm=null;
		Vector vct=null;
		outProcInstockdBean outinstockd=null;
		outProcInstockhBean outinstockh=null;
		try{
			hm=new HashMap();
			String machindnum=request.getParameter("machindnum");
			if(machindnum==null){
				machindnum="";
			}else{
				machindnum=machindnum.trim();
			}
			// A blank machindnum skips all parsing, so the returned map holds null for both keys.
			if(!machindnum.equals("")){
				outinstockh=new outProcInstockhBean();	//委外加工单头
				outinstockh.setMachindnum(machindnum);
				// The header parameters are not trimmed, unlike the number itself; only null
				// becomes empty.
				String operatdate=request.getParameter("operatdate");		//制单日期
				if(operatdate==null){
					operatdate="";
				}
				outinstockh.setOperatdate(operatdate);
				String operator=request.getParameter("operator");			//制单人
				if(operator==null){
					operator="";
				}
				outinstockh.setOperator(operator);
				String recdat=request.getParameter("recdat");				//收货日期
				if(recdat==null){
					recdat="";
				}
				outinstockh.setRecdat(recdat);
				String splnum=request.getParameter("splnum");				//供应商编号
				if(splnum==null){
					splnum="";
				}
				outinstockh.setSplnum(splnum);
				String checkman=request.getParameter("checkman");				//验收人
				if(checkman==null){
					checkman="";
				}
				outinstockh.setCheckman(checkman);
				String machordnum=request.getParameter("machordnum");				//委外加工申请单号码
				if(machordnum==null){
					machordnum="";
				}
				outinstockh.setMachordnum(machordnum);
				String stockinverifynum=request.getParameter("stockinverifynum");				//进货验收单
				if(stockinverifynum==null){
					stockinverifynum="";
				}
				outinstockh.setStockinverifynum(stockinverifynum);
				String plantcod=request.getParameter("plantcod");				//地点编号
				if(plantcod==null){
					plantcod="";
				}
				outinstockh.setPlantcod(plantcod);
				String wahnum=request.getParameter("wahnum");				//仓库
				if(wahnum==null){
					wahnum="";
				}
				outinstockh.setWahnum(wahnum);
				String remark=request.getParameter("remark");				//备注
				if(remark==null){
					remark="";
				}
				outinstockh.setRemark(remark);
				String grid_1 = request.getParameter("mygrid");
				if(grid_1!=null){
					// Escaped ampersands in the grid text are turned back into & before splitting.
					grid_1 = grid_1.replace("&amp;","&");
				}
				if(grid_1==null || grid_1.equals("")){
					;
				}else{
					vct=new Vector();
					// Rows are separated by newline and fields by semicolon. The limit -2 is
					// negative, so trailing empty fields are kept, and a row ending in ;; still
					// yields its blank trailing slots.
					String[] rows = grid_1.split("\n");
					if(rows!=null){
						for(int i=0;i<rows.length;i++){
							outinstockd=new outProcInstockdBean();
							//*******split("正则表达式",可变长度数组元素个数)*********
							String[] rowOne = rows[i].split(";",-2);
							// Fields are read by position from 1 to 10 and field 0 is ignored, so
							// every row needs at least 11 fields or the lookup throws. For
							// 0;G1;Bolt;M8;pcs;10;2;1.5;15;;3, the 10 fills qty, stockinqty and
							// stockqty; the 2 fills disstockqty and disstockinqty; price is 1.5,
							// amount 15, remark empty and oriseqno 3.
							outinstockd.setGoonum(rowOne[1]);
							outinstockd.setGoonam(rowOne[2]);
							outinstockd.setStandard(rowOne[3]);
							outinstockd.setUnit(rowOne[4]);
							outinstockd.setQty(rowOne[5]);
							outinstockd.setStockinqty(rowOne[5]);
							outinstockd.setStockqty(rowOne[5]);
							outinstockd.setDisstockqty(rowOne[6]);
							outinstockd.setDisstockinqty(rowOne[6]);
							outinstockd.setPrice(rowOne[7]);
							outinstockd.setAmt(rowOne[8]);
							outinstockd.setRemark(rowOne[9]);
							outinstockd.setMachindnum(machindnum);
							outinstockd.setOriseqno(rowOne[10]);
							vct.add(outinstockd);
						}
					}
				}
			}
			hm.put("outinstockh",outinstockh);
			hm.put("outinstockd",vct);
			return hm;
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","savestockPlan()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.savestockPlan():出错!---"+ex.getMessage());
		}
	}
	/**
	 *  委外加工——查询
	 */
	private void doSearchMachin(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
    // Collects the search filters and paging values, then writes the StringBuffer returned by
    // searchMachinQurey as XML.
    HashMap hm=new HashMap();
	ArrayList al=new ArrayList();
	StringBuffer strXML=null;
	try{
		PrintWriter out=response.getWriter();
		HttpSession session=request.getSession(true);
		String usr_id=(String)session.getAttribute("usr_id");		//用户编号
		if(usr_id==null){
			usr_id="";
		}
		usr_id=usr_id.trim();
		String machindnum=request.getParameter("machindnum");				//委外加工单单号
		if(machindnum==null){
			machindnum="";
		}else{
			machindnum=machindnum.trim();
		}
		// URLDecoder runs on machindnum, machordnum, splnam and goods after the container has
		// already decoded the parameters. A literal + therefore becomes a space, and a % not
		// followed by two hex digits throws IllegalArgumentException, which ends as a
		// ServletException. The dates, operator and wahnum are not decoded.
		machindnum=URLDecoder.decode(machindnum,"UTF-8");
		String machordnum=request.getParameter("machordnum");				//委外加工申请单号
		if(machordnum==null){
			machordnum="";
		}else{
			machordnum=machordnum.trim();
		}
		machordnum=URLDecoder.decode(machordnum,"UTF-8");
		String bdate=request.getParameter("bdate");							//开始日期
		if(bdate==null){
			bdate="";
		}else{
			bdate=bdate.trim();
		}
		String edate=request.getParameter("edate");							//结束日期
		if(edate==null){
			edate="";
		}else{
			edate=edate.trim();
		}
		String operator=request.getParameter("operator");					//制单人
		if(operator==null){
			operator="";
		}else{
			operator=operator.trim();
		}
		String wahnum=request.getParameter("wahnum");						//仓库编号
		if(wahnum==null){
			wahnum="";
		}else{
			wahnum=wahnum.trim();
		}
		String splnam=request.getParameter("splnam");						//供应商名称
		if(splnam==null){
			splnam="";
		}else{
			splnam=splnam.trim();
		}
		splnam=URLDecoder.decode(splnam,"UTF-8");
		String goods=request.getParameter("goods");							//物品
		if(goods==null){
			goods="";
		}else{
			goods=goods.trim();
		}
		goods=URLDecoder.decode(goods,"UTF-8");
		String tenantID=(String)session.getAttribute("CST_ID");				//租户
		if(tenantID==null){
			tenantID="";
		}
		tenantID=tenantID.trim();
		// The defaults here are 20 rows per page and page 1. Only a missing parameter gets its
		// default, so an empty pageCount makes parseInt throw.
		int pageCount=Integer.parseInt(request.getParameter("pageCount")==null?"20":request.getParameter("pageCount").trim());	//页面条数
		int pageIndex=Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());	//页面索引	
		// strorder and colid are passed to the bean as received, including null.
		String strorder=request.getParameter("strorder");
		String colid=request.getParameter("colid");
		strXML=outprocstock.searchMachinQurey(machindnum,machordnum,wahnum,operator,bdate,edate,splnam,goods,pageCount,pageIndex,colid,strorder,usr_id);
		response.setHeader("content-type","text/xml;charset=UTF-8");
		response.setContentType("text/xml;charset=UTF-8");
		out.print(strXML);
	}catch(Exception ex){
		log.writeLog("ERROR","","","OutProcTskAction","doSearchMachin()",ex.getMessage());
		throw new ServletException("----Error:OutProcTskAction.doSearchMachin():出错!---"+ex.getMessage());
	}
}
	/**
	 * 委外加工——根据执行单|加载执行单
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doGetMach(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Runs the same permission lookup as doGetInstockO, then builds an ORDER BY clause from
		// the colid and sort parameters and hands it to getAllOutProStock under the key strwhere.
		Vector vectorModprm=null;
		String prmflg="F";
		String xml="";
		try{
			PrintWriter out=response.getWriter();
			//获得session数据
			HttpSession session=request.getSession(true);
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}else{
				tenantID=tenantID.trim();
			}
			HashMap hm=new HashMap();
			ArrayList al=null;
			String usrid=(String)session.getAttribute("usr_id");
			if(usrid==null){
				usrid="";
			}else{
				usrid=usrid.trim();
			}
			vectorModprm=usrPrmSesEJB.getModprm(usrid, "G0301w", tenantID);
			if(vectorModprm!=null&&vectorModprm.size()>0){
				prmflg=vectorModprm.get(0).toString();
				if(prmflg!=null&&!prmflg.equals("")){
					prmflg=prmflg.trim();
				}else{
					prmflg="F";
				}
			}

		    //为了排序start
		    String colid=request.getParameter("colid");
		    colid=Utils.nullToSpace(colid);
		    String sort=request.getParameter("sort");
		    sort=Utils.nullToSpace(sort);
		    String strwhere="";
		    //排序列只接受字段名
		    if(colid!=null&&!colid.equals("")&&!"c_edit".equals(colid)&&colid.matches("[\\w.]+")){
		     // des and dsc mean descending, and every other value gives ascending. For colid
		     // sh.c_machordernum with sort dsc, the clause is order by sh.c_machordernum desc.
		     if(sort==null)
		      sort=" desc";
		     else if(sort.equals("des")||sort.equals("dsc"))
		      sort=" desc";
		     else
		      sort=" asc";
		     strwhere="order by "+colid+sort;
		    }else{
		      //默认排序
		      strwhere=" order by sh.c_operatdate desc,sh.c_machordernum desc";
		    }
		    //为了排序end
			hm.put("usrid",usrid);						//用户编号
			hm.put("strwhere",strwhere);						//where语句
			// getAllOutProStock returns an XML string, which is written unchanged after the UTF-8
			// headers.
			xml=outprocstock.getAllOutProStock(hm);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);

		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doGetInstockO()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doGetInstockO():出错!---"+ex.getMessage());
		}

	}
	 /**
	  * 根据物品编号加载BOM
	  */
	 private void doToBom(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	  throws ServletException{
	  // Returns the BOM rows for the given goods code as an eleven-cell XML grid and computes an
	  // amount for each row.
	  Vector vct=null;
	  ArrayList al=null;
	  try{
	   PrintWriter out=response.getWriter();
	   String goonum=request.getParameter("goonum");
	   if(goonum==null){
	    goonum="";
	   }else{
	    goonum=goonum.trim();
	   }
	   if(!goonum.equals("")){
	    vct=outprocstock.getBomByGoonum(goonum);
	   }
	   out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	   out.println("<rows>");
	   if(vct!=null&&vct.size()>0){
	    String fagoonum="";                //父编号
	    String songoonum="";               //子编号
	    String goonam="";               //物品名称
	    String standard="";               //规格型号
	    String unit="";                //单位
	    String price="";               //单价
	    String unitqty="";               //单位用量
	    String qty="";                //生产数量
	    float amt=0f;                //金额
	    for(int i=0;i<vct.size();i++){
	     // Each element is a list read at fixed positions 0 to 7: parent code, child code, name,
	     // specification, unit, unit usage, quantity, price. A shorter list throws
	     // IndexOutOfBoundsException.
	     al=(ArrayList)vct.get(i);
	     if(al!=null){
	      fagoonum=(String)al.get(0);             //父编号
	      songoonum=(String)al.get(1);             //子编号
	      goonam=(String)al.get(2);             //物品名称
	      standard=(String)al.get(3);             //规格型号
	      unit=(String)al.get(4);              //单位
	      unitqty=(String)al.get(5);             //单位用量
	      qty=(String)al.get(6);              //生产数量
	      price=(String)al.get(7);              //单价
	      if(fagoonum==null){
	       fagoonum="";
	      }else{
	       fagoonum=fagoonum.trim();
	      }
	      if(songoonum==null){
	       songoonum="";
	      }else{
	       songoonum=songoonum.trim();
	      }
	      if(goonam==null){
	       goonam="";
	      }else{
	       goonam=goonam.trim();
	      }
	      if(standard==null){
	       standard="";
	      }else{
	       standard=standard.trim();
	      }
	      if(unit==null){
	       unit="";
	      }else{
	       unit=unit.trim();
	      }
	      // An empty price defaults to 0, while an empty unit usage or quantity defaults to 1, so
	      // a row without a usage value gets an amount equal to its price.
	      if(price==null||price.equals("")){
	       price="0";
	      }else{
	       price=price.trim();
	      }
	      if(unitqty==null||unitqty.equals("")){
	       unitqty="1";
	      }else{
	       unitqty=unitqty.trim();
	      }
	      if(qty==null||qty.equals("")){
	       qty="1";
	      }else{
	       qty=qty.trim();
	      }
	      // The amount multiplies price by unit usage only, not by quantity, in float arithmetic,
	      // and is printed in Float's text form: price 2.5 and usage 4 give 10.0. Non-numeric text
	      // throws NumberFormatException.
	      amt=Float.parseFloat(price)*Float.parseFloat(unitqty);
	      out.println("<row id=\""+i+"\">");
	      out.println("<cell>"+Utils.specialCharForXml(fagoonum)+"</cell>");
	      out.println("<cell>"+Utils.specialCharForXml(songoonum)+"</cell>");
	      out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
	      out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
	      out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
	      out.println("<cell>"+unitqty+"</cell>");
	      out.println("<cell>"+qty+"</cell>");
	      out.println("<cell>"+price+"</cell>");
	      out.println("<cell>"+amt+"</cell>");
	      // Two trailing empty cells pad every row to eleven columns.
	      out.println("<cell></cell>");
	      out.println("<cell></cell>");
	      out.println("</row>");
	     }
	    }
	   }
	   out.println("</rows>");
	  }catch(Exception ex){
	   log.writeLog("ERROR","","","OutProOutStockAction","doCheckExec()",ex.getMessage());
	   throw new ServletException("----Error:OutProOutStockAction.doCheckExec():出错!---"+ex.getMessage());
	  }
	 }
	/**
	 * 委外加工——从委外加工单过来|检查机单编号是否已经存在
	 * @param servlet EntWebControl
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	private void doChkMachNum(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Gives the same three reply shapes as doChkNum, but the existence check uses
		// OutsideProcessBean on the processing order number. The script calls selOutProInfo2 with
		// four header values and then doExecDetail2 with the order number.
		boolean isExistflg=false;
		String strsplnum="";
		String strsplnam="";
		String strplantcod="";
		String strwahnum="";
		String backstatus="";
		try{
			PrintWriter out=response.getWriter();
			String machordnum=request.getParameter("machordnum");
			if(machordnum==null){
				machordnum="";
			}else{
				machordnum=machordnum.trim();
			}
			if(!(machordnum.equals(""))){
				isExistflg=process.chkMachnumExistOrNot(machordnum); //委外加工单是否存在
			}
			if(!isExistflg){
				out.print(0);
			}else{
				HashMap hm=outprocstock.getOutProInfoByMachordnum(machordnum);  //委外加工单的 供应商 仓库 地点信息
				if(hm!=null){
					strsplnum=(String)hm.get("strsplnum");
					strsplnam=(String)hm.get("strsplnam");
					strplantcod=(String)hm.get("strplantcod");
					strwahnum=(String)hm.get("strwahnum");
					backstatus=(String)hm.get("backstatus"); //该委外加工单号是否存在 或者是否已经被引用
				}
				if(backstatus==null){
					backstatus="";
				}
				if(!backstatus.equals("")){
					// As in doChkNum, a non-numeric backstatus makes parseInt throw.
					out.print(Integer.parseInt(backstatus));
				}else{
					//selOutProInfo2用于给界面赋值  doExecDetail2用于从机单种导入
					out.print("selOutProInfo2('"+Utils.ProcQuotForPage(strsplnum)+"','"+Utils.ProcQuotForPage(strsplnam)+"','"+Utils.ProcQuotForPage(strplantcod)+"','"+Utils.ProcQuotForPage(strwahnum)+"');doExecDetail2('"+Utils.ProcQuotForPage(machordnum)+"')"); //执行datagird的刷新
				}
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doChkNum()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doChkNum():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 委外加工---检查加工单号的付款情况、单据分摊情况是否被引用
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doChkNumForPay(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Asks InstockBean.chkManunum whether payment or sharing records reference the order under
		// type code M, the same code doUpdate passes to paymentSharingByType. Replies 1 when the
		// records are referenced and 0 otherwise.
		try{
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession(true);
			String machordnum=request.getParameter("machordnum"); //加工单号
			if(machordnum==null){
				machordnum="";
			}
			machordnum=machordnum.trim();
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			boolean b = true;
			b= instockBean.chkManunum(tenantID, machordnum,"M");
			if(b){   //付款情况、单据分摊情况被引用，
				out.print(1);
			}else{ //付款情况、单据分摊情况没被引用
				out.print(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProInstockAction","doChkNumForPay()",ex.getMessage());
			throw new ServletException("----Error:OutProInstockAction.doChkNumForPay():出错!---"+ex.getMessage());
		}
	}

	/**
	 * 委外加工----恢复委外加工入库单
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doRecover(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
		throws ServletException{
			// Trims the number, rebuilds the header and details from request parameters through
			// saveOutProcInstock, and passes them to recoverOneStockIndepot; replies 1 or 0.
			HashMap hm=null;
			outProcInstockhBean outinstockh=null;
			Vector vct=null;
			try{
				PrintWriter out=response.getWriter();
				HttpSession session=request.getSession(true);					//获得session数据
				String machindnum=request.getParameter("machindnum");	//委外加工单号
				if(machindnum==null){
					machindnum="";
				}
				machindnum=machindnum.trim();
				boolean updflg=true;
				// saveOutProcInstock reads machindnum again by itself, so when that parameter is
				// blank the header and details arrive here as null.
				hm=saveOutProcInstock(servlet, request, response);			//从请求参数组装单头和单身
				if(hm!=null){
					outinstockh=(outProcInstockhBean)hm.get("outinstockh");
					vct=(Vector)hm.get("outinstockd");
				}
				updflg=outprocstock.recoverOneStockIndepot(machindnum,outinstockh,vct);
				if(updflg){
					out.print(1);
				}else{
					out.print(0);
				}
			}
			catch(Exception ex){
				log.writeLog("ERROR","","","T0125_editAction","doCansel()",ex.getMessage());
				throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"+ex.getMessage());
			}
	}
	
    //-----------------------------------------------新建加工单
	private void toAdd(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
	throws ServletException{
		// Gathers the user and tenant identity from the session plus the optional order number,
		// and writes back the XML built by toAddOutPro for a new document.
		StringBuffer strXML=new StringBuffer("");
		try{
			PrintWriter out=response.getWriter();
			//获得session数据
			HttpSession session=request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");		//用户编号
			if(usr_id==null){
				usr_id="";
			}
			usr_id=usr_id.trim();
			String stfcod=(String)session.getAttribute("stfcod");		//员工编号
			if(stfcod==null){
				stfcod="";
			}
			stfcod=stfcod.trim();
			String usrnam=(String)session.getAttribute("usrnam");		//用户名称
			if(usrnam==null){
				usrnam="";
			}
			usrnam=usrnam.trim();
			String tenantID=(String)session.getAttribute("CST_ID");		//租户ID号
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			String machordernum=request.getParameter("machordernum");		//加工单号
			// Both a missing parameter and the literal text null count as no order number; the
			// value is not trimmed.
			if(machordernum==null || "null".equals(machordernum)){
				machordernum="";
			}
			
			Map<String,Object> ma=new HashMap<String,Object>();
			ma.put("usr_id",usr_id);
			ma.put("usrnam",usrnam);
			ma.put("tenantID",tenantID);
			ma.put("stfcod",stfcod);
			ma.put("machordernum",machordernum);
			// toAddOutPro returns a StringBuffer, which is printed through its text form.
			strXML=outprocstock.toAddOutPro(ma);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","toAdd()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.toAdd():出错!---"+ex.getMessage());
		}

	}
	//-----------------------------------------------修改加工单
		private void toUpdate(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
		throws ServletException{
		
			// Reads the same session values as toAdd, but passes machindnum to getOutPro exactly
			// as received, untrimmed and possibly null.
			StringBuffer strXML=new StringBuffer("");
			try{
				PrintWriter out=response.getWriter();
				//获得session数据
				HttpSession session=request.getSession(true);
				String usr_id=(String)session.getAttribute("usr_id");		//用户编号
				if(usr_id==null){
					usr_id="";
				}
				usr_id=usr_id.trim();
				String stfcod=(String)session.getAttribute("stfcod");		//员工编号
				if(stfcod==null){
					stfcod="";
				}
				stfcod=stfcod.trim();
				String usrnam=(String)session.getAttribute("usrnam");		//用户名称
				if(usrnam==null){
					usrnam="";
				}
				usrnam=usrnam.trim();
				String tenantID=(String)session.getAttribute("CST_ID");		//租户ID号
				if(tenantID==null){
					tenantID="";
				}
				tenantID=tenantID.trim();
				String machindnum=request.getParameter("machindnum");		//委外加工单号
				Map<String,Object> ma=new HashMap<String,Object>();
			    ma.put("usr_id",usr_id);
				ma.put("usrnam",usrnam);
				ma.put("tenantID",tenantID);
				ma.put("stfcod",stfcod);
				ma.put("machindnum",machindnum);
				strXML=outprocstock.getOutPro(ma);
				response.setHeader("content-type","text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
			}catch(Exception ex){
				log.writeLog("ERROR","","","OutProcInstockAction","toAdd()",ex.getMessage());
				throw new ServletException("----Error:OutProcInstockAction.toAdd():出错!---"+ex.getMessage());
			}
		
		}
//加工单号
		private void toMachorder(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response)
		throws ServletException{
		// Writes XML from the same source as doGetInstockO, but with an empty map, so no usrid or
		// strwhere entry reaches getAllInstockForChkhInOutProStock. The tenant and order number
		// read here are not passed on.
		Vector vectorModprm=null;
		String prmflg="F";
		String xml="";
		try{
			PrintWriter out=response.getWriter();
			//获得session数据
			HttpSession session=request.getSession(true);
			String tenantID=(String)session.getAttribute("CST_ID");
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null){
				machordernum="";
			}
			if(tenantID==null){
				tenantID="";
			}else{
				tenantID=tenantID.trim();
			}
			HashMap hm=new HashMap();
			xml=outprocstock.getAllInstockForChkhInOutProStock(hm);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);
		}catch(Exception ex){
			log.writeLog("ERROR","","","OutProcInstockAction","doGetInstockO()",ex.getMessage());
			throw new ServletException("----Error:OutProcInstockAction.doGetInstockO():出错!---"+ex.getMessage());
		}
		
	}

}
