package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;
import org.json.JSONObject;

public class T0115_editAction extends EntWebAction {
	
	Logger log = new Logger();
	private ManuSesBean manuSes = null;	
	
	/**
	 *  恢复采购订单状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 */
	private void doRecover(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String manunum = request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}		
			manunum = manunum.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");				
							
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}		
			contractnum = contractnum.trim();				
						
			manuSes.doRecover(manunum);
			manuSes.addbill(contractnum,usr_id,"将采购订单状态恢复","采购订单号为："+manunum);
			out.print(1);					
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doRecover()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.doRecover():出错!---"
							+ ex.getMessage());
		}
	}	

	private void chkContractnum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				
				String contractnum = request.getParameter("contractnum");
				if(contractnum == null){
					contractnum = "";
				}
				contractnum = contractnum.trim();
				
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();			
				
				String sqlID = request.getParameter("sqlID");
				if(sqlID == null){
					sqlID = "";
				}
				sqlID = sqlID.trim();
				String strMsg = manuSes.isExistBySysSQL(tenantID,sqlID,contractnum);
				
				if(strMsg == null){
					strMsg = "";
				}
				out.print(strMsg.trim());
				return;
			} catch (Exception ex) {			
					log.writeLog("ERROR", "", "", "T0115_editAction", "chkContractnum()",
							ex.getMessage());
					throw new ServletException(
						"----Error:T0115_editAction.chkContractnum():出错!---"
								+ ex.getMessage());
			}
			
	}	
	
	private void toManu(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {					
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				
				String usr_id = (String)session.getAttribute("usr_id");
				if(usr_id == null) usr_id = "";
				usr_id = usr_id.trim();
				
				String manu = request.getParameter("manu");
				if(manu == null) manu = "";
				manu = manu.trim();
				
				String modNum = request.getParameter("modNum");
				if(modNum == null || modNum.equals("")) modNum = "T0115_edit";
				modNum = modNum.trim();			
							
				String splnum = request.getParameter("splnum"); //供应商编号
				if(splnum == null) splnum = "";
				splnum = splnum.trim();
				
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				strXML = manuSes.getOneManufactureByManu(tenantID,modNum,manu,usr_id,splnum);
				
				response.setHeader("content-type", "text/xml;charset=UTF-8"); 
				response.setContentType("text/xml;charset=UTF-8");
			
				out.print(strXML);					
				return;
		 } catch (Exception ex) {			
				log.writeLog("ERROR", "", "", "T0115_editAction", "toManu()",
						ex.getMessage());
				throw new ServletException(
					"----Error:T0115_editAction.toManu():出错!---"
							+ ex.getMessage());
		}
			
	}	
	
	private void chkDetilnum(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		HttpSession session = request.getSession(true);
		String msg = "";
		Vector vector = new Vector();
		String manunum = request.getParameter("manunum");
		if (manunum == null) {
			manunum = "";
		}
		manunum = manunum.trim();
		//获取企业的编码
		String tenantID = (String) session.getAttribute("CST_ID");
		if (tenantID == null) {
			tenantID = "";
		}
		tenantID = tenantID.trim();
		
		 try {	
			 	PrintWriter out = response.getWriter();
			 	vector = manuSes.chkDnum(tenantID, manunum);
			 	if(vector.size() != 0){					
					for(int i=0;i<vector.size();i++){
						msg += "'"+vector.get(i)+"'";
					}
					out.print(msg);
				}else{				
					out.print("1");
				}				
			}catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "chkDetilnum()",
						ex.getMessage());
				throw new ServletException(
						"----Error:T0115_editAction.chkDetilnum():出错!---"
								+ ex.getMessage());
			}	
	}
	
	private void getsupStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");		
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			}
			String stfcod = (String) session.getAttribute("stfcod");// 操作员id
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			String usr_id = (String) session.getAttribute("usr_id");// 操作员id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String stfnum = request.getParameter("stfnum"); //select2查询 获取员工
			if(stfnum == null) stfnum = "";
			stfnum = stfnum.trim();
			
			String cursys = request.getParameter("cursys"); // 当前系统
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			strXML = manuSes.getsupperStockCollectStatForXML(tenantID,bdate,edate,stfnum,cursys, usr_id,stfcod);
				
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getsupStockCls()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getsupStockCls():出错!---"
							+ ex.getMessage());
		}
		
	}
	
	private void initsupStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			strXML = manuSes.initsupperStockCollectStatForXML(tenantID,usr_id);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "initsupStockCls()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.initsupStockCls():出错!---"
							+ ex.getMessage());
		}
	}
	
	private void getOperatStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {	
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			}
			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			}
			String stfcod = (String) session.getAttribute("stfcod");// 操作员id
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			String usr_id = (String) session.getAttribute("usr_id");// 操作员id
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String cursys = request.getParameter("cursys"); //当前系统
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			strXML = manuSes.getOperatStockCollectStatForXML(tenantID,bdate,edate,cursys,usr_id,stfcod);
				
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getOperatStockCls()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.getOperatStockCls():出错!---"
							+ ex.getMessage());
		}
	}
	
	private void initOperatStockCls(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String usr_id = (String) session.getAttribute("usr_id");
				if (usr_id == null) {
					usr_id = "";
				}
				usr_id = usr_id.trim();
				//获取企业的编码
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				
				strXML = manuSes.initOperatStockCollectStatForXML(tenantID,usr_id);

				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
				return;
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "initOperatStockCls()",
						ex.getMessage());
				throw new ServletException(
						"----Error:T0115_editAction.initOperatStockCls():出错!---"
								+ ex.getMessage());
			}
	}
	
	 private void getGoodsStockCls(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
	 throws ServletException {
		 StringBuffer strXML = new StringBuffer("");
		 try {
			 	PrintWriter out = response.getWriter();
			 	HttpSession session = request.getSession(true);
			 	String bdate = request.getParameter("bdate");
			 	if(bdate == null)bdate = "";
				
			 	String edate = request.getParameter("edate");
			 	if(edate == null)edate = "";
			 	
			 	String stfcod = (String) session.getAttribute("stfcod");// 操作员id
			 	stfcod = Utils.nullToSpace(stfcod);
			 	
			 	String usr_id = (String) session.getAttribute("usr_id");// 操作员id
			 	usr_id = Utils.nullToSpace(usr_id);
			 	
			 	String stfnum = request.getParameter("stfnum"); //员工编号
			 	stfnum = Utils.nullToSpace(stfnum);
			 	
			 	String splnum = request.getParameter("splnum"); //供应商编号
			 	splnum = Utils.nullToSpace(splnum);
			 	
			 	String clsnum = request.getParameter("clsnum"); //仓库编号
			 	clsnum = Utils.nullToSpace(clsnum);
			 	
			 	String goonam = request.getParameter("goonam"); //货物名称
			 	goonam = Utils.nullToSpace(goonam);
			 	
			 	String goonum = request.getParameter("goonum"); //货物编号
			 	goonum = Utils.nullToSpace(goonum);
			 	
			 	String type = request.getParameter("type"); //货物类型
			 	type = Utils.nullToSpace(type);
			 	
			 	String cursys = request.getParameter("cursys");// 当前系统
			 	cursys = Utils.nullToSpace(cursys);
			 	//获取企业的编码
				String tenantID = (String) session.getAttribute("CST_ID");
				tenantID = Utils.getTenantID(tenantID);
			 	
			 	strXML = manuSes.getGoodsStockCollectStatForXML(tenantID,bdate, edate, stfnum, splnum, clsnum, cursys, usr_id, stfcod,type,goonam,goonum);
				
			 	response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
				return;
			}catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "getGoodsStockCls()",
					ex.getMessage());
					throw new ServletException(
							"----Error:T0115_editAction.getGoodsStockCls():出错!---"
									+ ex.getMessage());
			}
		
	 }
	 
	 private void initGoodsStockCls(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
			StringBuffer strXML = new StringBuffer("");
			try {
				 PrintWriter out = response.getWriter();
				 HttpSession session = request.getSession(true);
				 String usr_id = (String) session.getAttribute("usr_id");
				 if (usr_id == null) {
					usr_id = "";
				}
				usr_id = usr_id.trim();
				//获取企业的编码
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				
				String type = request.getParameter("type");
				if(type == null) type = "";
				type = type.trim();
				
				strXML = manuSes.initGoodsStockCollectStatForXML(tenantID,usr_id,type);
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				
				out.print(strXML);
				
				return;
			}catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0115_editAction", "initGoodsStockCls()",
					ex.getMessage());
					throw new ServletException(
							"----Error:T0115_editAction.initGoodsStockCls():出错!---"
									+ ex.getMessage());
			}
		
	 }

	private void toListManuForXML(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		StringBuffer xml = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			//获取企业的编码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String mod_id = request.getParameter("mod_id");// 模块ID
			mod_id = (mod_id == null || "".equals(mod_id)) ? "T0115": mod_id.trim();
			
			String splnum = request.getParameter("splnum");// 供应商编号
			splnum = splnum == null ? "" : splnum.trim();
			
			String splnam = request.getParameter("splnam");// 供应商名称
			splnam = splnam == null ? "" : splnam.trim();
			
			String bdate = request.getParameter("bdate");// 开始日期
			bdate = bdate == null ? "" : bdate.trim();
			
			String edate = request.getParameter("edate");// 结束日期
			edate = edate == null ? "" : edate.trim();
			
			String datetype = request.getParameter("datetype"); //select选择日期类型
			datetype = datetype == null ? "c_leavedate" : datetype.trim(); 
			
			String helpmark = request.getParameter("helpmark");// 帮助标记           
			helpmark = helpmark == null ? "" : helpmark.trim();
			
			String helpmarkd = request.getParameter("helpmarkd");// 帮助标记          
			helpmarkd = helpmarkd == null ? "" : helpmarkd.trim();
			
			String stat = request.getParameter("stat");// 订单状态
			stat = stat == null ? "" : stat.trim();
			String colid = request.getParameter("colid");// 列名,浏览页面-排列列名-升序/降序
			colid = colid == null ? "" : colid.trim();
			String strorder = request.getParameter("strorder");// asc desc
			strorder = strorder == null ? "" : strorder.trim();
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0": request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1": request.getParameter("pageIndex").trim());
			String contractnum = request.getParameter("contractnum");// 合同编号
			contractnum = contractnum == null ? "" : contractnum.trim();
			String exenum = request.getParameter("exenum");// 采购员编号
			exenum = exenum == null ? "" : exenum.trim();
			String usrnam = (String) session.getAttribute("usrnam");// 操作员姓名 
			usrnam = usrnam == null ? "" : usrnam.trim();
			String opernum = (String) session.getAttribute("stfcod");// 操作员编号
			opernum = opernum == null ? "" : opernum.trim();
			
			String followman = request.getParameter("followman");//跟单员
			followman = Utils.nullToSpace(followman);
			
			xml = manuSes.getListManuForXML(tenantID,usr_id, usrnam, opernum, mod_id, bdate, edate,
					splnam, splnum, helpmark, stat, contractnum, exenum,
					pageCount, pageIndex, colid, strorder,datetype,helpmarkd,followman);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void deleteManu(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		String manunum = request.getParameter("manunum");// 编号
		manunum = manunum == null ? "" : manunum.trim();
		manuSes.delManu(manunum);
	}
	
	private void doExecuteEnd(EntWebControl servlet ,HttpServletRequest request, HttpServletResponse response) {
		String manunum = request.getParameter("manunum");// 编号
		manunum = manunum == null ? "" : manunum.trim();
		manuSes.doExecEnd(manunum);
	}
	// 采购订单
	private void toUpdtoManu(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			// 采购订单
			String modNum = request.getParameter("mod_id");
			modNum = (modNum == null || modNum.equals("")) ? "T0115" : modNum.trim();

			// 每页显示数
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "100" : request.getParameter("pageCount"));
			// 当前页
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request.getParameter("pageIndex"));
			// 列名
			String colid = request.getParameter("colid");
			// 排序
			String sort = request.getParameter("sort");
			// 搜索列
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);
			// 搜索
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);
			// 是否不带货物
			String chk = request.getParameter("chk");
			chk = chk == null || chk.equals("") ?  "A" : chk.trim();
			
			if(chk.equals("G") && modNum.equals("T0115")){
				strXML = manuSes.getListManuContractGoodsForXML(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}else{ 
				strXML = manuSes.getListManuContractForXML(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToManu()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdToManu()-->strXML=" + strXML);
		}
	}
	
	/*采购订单JSON--Start*/
	private void toUpdtoManuForJson(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			// 采购订单
			String modNum = request.getParameter("mod_id");
			modNum = (modNum == null || modNum.equals("")) ? "T0115" : modNum.trim();

			// 每页显示数
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "100" : request.getParameter("pageCount"));
			// 当前页
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request.getParameter("pageIndex"));
			// 列名
			String colid = request.getParameter("colid");
			// 排序
			String sort = request.getParameter("sort");
			// 搜索列
			String column = request.getParameter("column");
			column = Utils.nullToSpace(column);
			// 搜索
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);
			// 是否不带货物
			String chk = request.getParameter("chk");
			chk = chk == null || chk.equals("") ?  "A" : chk.trim();
			
			if(chk.equals("G") && modNum.equals("T0115")){
				result = manuSes.getListManuContractGoodsForJSON(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}else{ 
				result = manuSes.getListManuContractForJSON(tenantID, usr_id,stfcod, modNum,pageCount, pageIndex, colid, sort, column, search);
			}
			out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdtoManuForJson()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdtoManuForJson()-->strXML=" + request);
		}
	}
	/*采购订单JSON--End*/
}
