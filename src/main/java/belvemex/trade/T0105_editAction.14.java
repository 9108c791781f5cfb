package belvemex.trade;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import common.db.SAPConn;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet action that queries order tracking data from SAP through the function ZSD_SO_ZXQD and
 * writes the result to the response as hand-built JSON.
 */
public class T0105_editAction extends EntWebAction {
	/**
	 * Every filter parameter is optional. A non-empty value is passed to sapQueryDispose, which
	 * fills that filter's SAP table. The response is always an object with "code" and "data": 500
	 * with a message for a rejected filter, otherwise 200 with an array of rows.
	 */
	public void getSapOrderTracking(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		String xspz = request.getParameter("s_sales_document");
		String xszz = request.getParameter("s_sales_organization");
		String fxqd = request.getParameter("s_place");
		String cpz = request.getParameter("s_division");
		String xsbgs = request.getParameter("s_sales_office");
		String xsz = request.getParameter("s_team");
		String ywy = request.getParameter("s_salesman");
		String pzlx = request.getParameter("s_document_type");
		
		String pzcjrqs = request.getParameter("sta_data");
		String pzcjrqz = request.getParameter("end_data");
		
		String hth = request.getParameter("s_contract_num");
		String sdf = request.getParameter("s_seller");
		String sdf_s = request.getParameter("s_addressee");
		String wlbm = request.getParameter("s_material_code");

		JCoFunction function=null;
		JCoDestination destination=null;
		String type="";
		String message="";

		destination= SAPConn.connect();

		try {
			PrintWriter out =response.getWriter();
			function=destination.getRepository().getFunction("ZSD_SO_ZXQD");
			// Filters are checked one at a time in this order. The first one sapQueryDispose
			// rejects ends the request with its own 500 message, before the function runs. Later
			// filters are never looked at.
			if(xspz.length()>0){
				JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");
				Boolean flag = sapQueryDispose(xspz,T_VBELN);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售凭证查询条件错误！\"}");
					return ;
				}
			}
			if(xszz.length()>0){
				JCoTable T_VKORG= function.getTableParameterList().getTable("T_VKORG");
				Boolean flag = sapQueryDispose(xszz,T_VKORG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售组织查询条件错误！\"}");
					return ;
				}
			}
			
			if(fxqd.length()>0){
				JCoTable T_VTWEG= function.getTableParameterList().getTable("T_VTWEG");
				Boolean flag = sapQueryDispose(fxqd,T_VTWEG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"分销渠道查询条件错误！\"}");
					return ;
				}
			}
			
			if(cpz.length()>0){
				JCoTable T_SPART= function.getTableParameterList().getTable("T_SPART");
				Boolean flag = sapQueryDispose(cpz,T_SPART);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"产品组查询条件错误！\"}");
					return ;
				}
			}
			
			if(xsbgs.length()>0){
				JCoTable T_VKBUR= function.getTableParameterList().getTable("T_VKBUR");
				Boolean flag = sapQueryDispose(xsbgs,T_VKBUR);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售办公室查询条件错误！\"}");
					return ;
				}
			}
			if(xsz.length()>0){
				JCoTable T_VKGRP= function.getTableParameterList().getTable("T_VKGRP");
				Boolean flag = sapQueryDispose(xsz,T_VKGRP);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售组查询条件错误！\"}");
					return ;
				}
			}
			if(ywy.length()>0){
				JCoTable T_KUNN2= function.getTableParameterList().getTable("T_KUNN2");
				Boolean flag = sapQueryDispose(ywy,T_KUNN2);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"业务员查询条件错误！\"}");
					return ;
				}
			}
			if(pzlx.length()>0){
				JCoTable T_AUART= function.getTableParameterList().getTable("T_AUART");
				Boolean flag = sapQueryDispose(pzlx,T_AUART);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"凭证类型查询条件错误！\"}");
					return ;
				}
			}
			// The creation date filter becomes a single range row, and at most one is added. Both
			// dates give BT (between). Only a start date gives GT. Only an end date gives LT with
			// the end date in LOW, because a one-sided bound is read from LOW. HIGH is set only
			// for BT.
			if(!"".equals(pzcjrqs)||!"".equals(pzcjrqz)){
				JCoTable T_ERDAT= function.getTableParameterList().getTable("T_ERDAT");
				T_ERDAT.appendRow();
				if(!"".equals(pzcjrqs)&&!"".equals(pzcjrqz)){
					// Both dates are expected as yyyy-MM-dd. Characters 0-3, 5-6 and 8-9 are
					// joined into yyyyMMdd, so "yyyy-MM-dd" becomes "yyyyMMdd". A value shorter
					// than 10 characters throws here, and the outer catch swallows it, so no JSON
					// is written.
					pzcjrqs=pzcjrqs.substring(0,4)+pzcjrqs.substring(5,7)+pzcjrqs.substring(8,10);
					pzcjrqz=pzcjrqz.substring(0,4)+pzcjrqz.substring(5,7)+pzcjrqz.substring(8,10);
					T_ERDAT.setValue("SIGN", "I");
					T_ERDAT.setValue("OPTION", "BT");
					T_ERDAT.setValue("LOW", pzcjrqs);
					T_ERDAT.setValue("HIGH", pzcjrqz);
				}else if(!"".equals(pzcjrqs)){
					pzcjrqs=pzcjrqs.substring(0,4)+pzcjrqs.substring(5,7)+pzcjrqs.substring(8,10);
					T_ERDAT.setValue("SIGN", "I");
					T_ERDAT.setValue("OPTION", "GT");
					T_ERDAT.setValue("LOW", pzcjrqs);
				}else if(!"".equals(pzcjrqz)){
					pzcjrqz=pzcjrqz.substring(0,4)+pzcjrqz.substring(5,7)+pzcjrqz.substring(8,10);
					T_ERDAT.setValue("SIGN", "I");
					T_ERDAT.setValue("OPTION", "LT");
					// LT takes its bound in LOW, not HIGH, unlike the BT case above.
					T_ERDAT.setValue("LOW", pzcjrqz);
				}
			}
			
			if(hth.length()>0){
				JCoTable T_BSTKD = function.getTableParameterList().getTable("T_BSTKD");
				Boolean flag = sapQueryDispose(hth,T_BSTKD);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"合同号查询条件错误！\"}");
					return ;
				}
			}
			if(sdf.length()>0){
				JCoTable T_KUNAG= function.getTableParameterList().getTable("T_KUNAG");
				Boolean flag = sapQueryDispose(sdf,T_KUNAG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"售达方查询条件错误！\"}");
					return ;
				}
			}
			if(sdf_s.length()>0){
				JCoTable T_KUNWE= function.getTableParameterList().getTable("T_KUNWE");
				Boolean flag = sapQueryDispose(sdf_s,T_KUNWE);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"送达方查询条件错误！\"}");
					return ;
				}
			}		
			if(wlbm.length()>0){
				JCoTable T_MATNR = function.getTableParameterList().getTable("T_MATNR");
				Boolean flag = sapQueryDispose(wlbm,T_MATNR);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"物料编码查询条件错误！\"}");
					return ;
				}
			}
			// The function runs only after every filter table has been filled. Rows added after
			// this call would have no effect.
			function.execute(destination);
			type=function.getExportParameterList().getString( "E_TYPE" );
			message=function.getExportParameterList().getString( "E_MESSAGE" );
			// An error type from SAP is reported to the client as success with an empty array.
			// E_MESSAGE is not sent back, and the early return means it is not logged either.
			if(type.equals("E")){
				out.print("{\"code\":\"200\",\"data\":[]}");
				return;
			}
			System.out.println("调用返回状态--->"+type+";"+"调用返回信息--->"+message);
			// T_TAB is read only after execute, and only when E_TYPE is not "E".
			JCoTable tb=function.getTableParameterList().getTable("T_TAB");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");
			// Each table row becomes one JSON object with lowercase keys. Every value goes through
			// EscapeSpecialCharactersForJson, because the text is concatenated straight into the
			// string literal. Every value is written as a string, including amounts and
			// quantities.
			for(int i=0;i<tb.getNumRows();i++){
				tb.setRow(i);
				result.append("{");
				result.append("\"zlcbh\":\""+EscapeSpecialCharactersForJson(tb.getString("ZLCBH"))+"\",");//编号
				result.append("\"vbeln\":\""+EscapeSpecialCharactersForJson(tb.getString("VBELN"))+"\",");
				result.append("\"vkorg\":\""+EscapeSpecialCharactersForJson(tb.getString("VKORG"))+"\",");//销售组织
				result.append("\"vkorg_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VKORG_C"))+"\",");//销售组织名称
				result.append("\"vtweg\":\""+EscapeSpecialCharactersForJson(tb.getString("VTWEG"))+"\",");//分销渠道
				result.append("\"vtweg_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VTWEG_C"))+"\",");//分销渠道名称
				result.append("\"spart\":\""+EscapeSpecialCharactersForJson(tb.getString("SPART"))+"\",");//产品组
				result.append("\"spart_c\":\""+EscapeSpecialCharactersForJson(tb.getString("SPART_C"))+"\",");//产品组专用名称
				
				result.append("\"vkbur\":\""+EscapeSpecialCharactersForJson(tb.getString("VKBUR"))+"\",");//销售办公室
				result.append("\"vkbur_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VKBUR_C"))+"\",");//销售办公室名称
				result.append("\"vkgrp\":\""+EscapeSpecialCharactersForJson(tb.getString("VKGRP"))+"\",");//销售组
				result.append("\"vkgrp_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VKGRP_C"))+"\",");//销售组名称
				result.append("\"auart\":\""+EscapeSpecialCharactersForJson(tb.getString("AUART"))+"\",");//凭证类型
				result.append("\"auart_c\":\""+EscapeSpecialCharactersForJson(tb.getString("AUART_C"))+"\",");//凭证类型名称
				result.append("\"erdat\":\""+EscapeSpecialCharactersForJson(tb.getString("ERDAT"))+"\",");//凭证创建日期
				result.append("\"ernam\":\""+EscapeSpecialCharactersForJson(tb.getString("ERNAM"))+"\",");//凭证创建人
				result.append("\"bstkd\":\""+EscapeSpecialCharactersForJson(tb.getString("BSTKD"))+"\",");//合同号
				result.append("\"bstdk\":\""+EscapeSpecialCharactersForJson(tb.getString("BSTDK"))+"\",");//合同下达日期
				
				result.append("\"kunag\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNAG"))+"\",");//售达方
				result.append("\"name1_ag\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_AG"))+"\",");//售达方名称
				result.append("\"kunwe\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNWE"))+"\",");//送达方 
				result.append("\"name1_we\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_WE"))+"\",");//送达方名称 
				result.append("\"kunrg\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNRG"))+"\",");//付款方
				result.append("\"name1_rg\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_RG"))+"\",");//付款方名称 
				result.append("\"kunre\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNRE"))+"\",");//开票方
				result.append("\"name1_re\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_RE"))+"\",");//开票方名称 
				result.append("\"edatu\":\""+EscapeSpecialCharactersForJson(tb.getString("EDATU"))+"\",");//订单审批日期 
				result.append("\"zterm\":\""+EscapeSpecialCharactersForJson(tb.getString("ZTERM"))+"\",");//付款条件 
				result.append("\"zterm_c\":\""+EscapeSpecialCharactersForJson(tb.getString("ZTERM_C"))+"\",");//付款条件名称
				result.append("\"inco1\":\""+EscapeSpecialCharactersForJson(tb.getString("INCO1"))+"\",");//贸易条款
				result.append("\"inco2\":\""+EscapeSpecialCharactersForJson(tb.getString("INCO2"))+"\",");//贸易条款
				result.append("\"augru\":\""+EscapeSpecialCharactersForJson(tb.getString("AUGRU"))+"\",");//订单原因代码
				result.append("\"augru_c\":\""+EscapeSpecialCharactersForJson(tb.getString("AUGRU_C"))+"\",");//原因代码专用名称
				result.append("\"cmgst_c\":\""+EscapeSpecialCharactersForJson(tb.getString("CMGST_C"))+"\",");//信用状态
				result.append("\"lfstk_c\":\""+EscapeSpecialCharactersForJson(tb.getString("LFSTK_C"))+"\",");//总体交货状态
				result.append("\"posnr\":\""+EscapeSpecialCharactersForJson(tb.getString("POSNR"))+"\",");//订单行号   
				result.append("\"matnr\":\""+EscapeSpecialCharactersForJson(tb.getString("MATNR"))+"\",");//物料编码
				result.append("\"arktx\":\""+EscapeSpecialCharactersForJson(tb.getString("ARKTX"))+"\",");//物料描述
				result.append("\"kdmat\":\""+EscapeSpecialCharactersForJson(tb.getString("KDMAT"))+"\",");//客户物料编码
				result.append("\"werks\":\""+EscapeSpecialCharactersForJson(tb.getString("WERKS"))+"\",");//工厂
				result.append("\"werks_c\":\""+EscapeSpecialCharactersForJson(tb.getString("WERKS_C"))+"\",");//工厂名称
				result.append("\"vstel\":\""+EscapeSpecialCharactersForJson(tb.getString("VSTEL"))+"\",");//装运点 
				result.append("\"dddj_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("DDDJ_HS"))+"\",");//订单单价(含税)
				result.append("\"dddj_bhs\":\""+EscapeSpecialCharactersForJson(tb.getString("DDDJ_BHS"))+"\",");//订单单价(不含税)
				result.append("\"xxsj\":\""+EscapeSpecialCharactersForJson(tb.getString("XXSJ"))+"\",");//箱型数据 
				result.append("\"waerk\":\""+EscapeSpecialCharactersForJson(tb.getString("WAERK"))+"\",");
				result.append("\"kursk\":\""+EscapeSpecialCharactersForJson(tb.getString("KURSK"))+"\",");//汇率
				result.append("\"kwmeng\":\""+EscapeSpecialCharactersForJson(tb.getString("KWMENG"))+"\",");//订单数量
				result.append("\"vrkme\":\""+EscapeSpecialCharactersForJson(tb.getString("VRKME"))+"\",");//销售单位
				result.append("\"ddzj_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("DDZJ_HS"))+"\",");//订单总价
				result.append("\"abgru\":\""+EscapeSpecialCharactersForJson(tb.getString("ABGRU"))+"\",");//拒绝原因编码
				result.append("\"abgru_c\":\""+EscapeSpecialCharactersForJson(tb.getString("ABGRU_C"))+"\",");//拒绝原因描述
				result.append("\"aufnr\":\""+EscapeSpecialCharactersForJson(tb.getString("AUFNR"))+"\",");//生产订单号
				result.append("\"vornr\":\""+EscapeSpecialCharactersForJson(tb.getString("VORNR"))+"\",");//工序号
				result.append("\"jhdmx\":\""+EscapeSpecialCharactersForJson(tb.getString("JHDMX"))+"\",");//交货单号
				result.append("\"jhsl\":\""+EscapeSpecialCharactersForJson(tb.getString("JHSL"))+"\",");//交货数量 
				result.append("\"jhje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("JHJE_HS"))+"\",");//交货金额 
				result.append("\"wfhsl\":\""+EscapeSpecialCharactersForJson(tb.getString("WFHSL"))+"\",");//未发货数量 
				result.append("\"wfhje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("WFHJE_HS"))+"\",");//未发货金额 
				result.append("\"ygzsl\":\""+EscapeSpecialCharactersForJson(tb.getString("YGZSL"))+"\",");//移柜重数量 
				result.append("\"fpmx\":\""+EscapeSpecialCharactersForJson(tb.getString("FPMX"))+"\",");//发票号码
				result.append("\"kpje_bhs\":\""+EscapeSpecialCharactersForJson(tb.getString("KPJE_BHS"))+"\",");//开票金额
				result.append("\"kpse\":\""+EscapeSpecialCharactersForJson(tb.getString("KPSE"))+"\",");//开票税额 
				result.append("\"kpje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("KPJE_HS"))+"\",");//开票金额（含税 开票金额+税额）
				result.append("\"kpsl\":\""+EscapeSpecialCharactersForJson(tb.getString("KPSL"))+"\",");//开票数量 
				result.append("\"wkpsl\":\""+EscapeSpecialCharactersForJson(tb.getString("WKPSL"))+"\",");//未开票数量 
				result.append("\"wkpje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("WKPJE_HS"))+"\",");//未开票金额 
				
				result.append("\"bname\":\""+EscapeSpecialCharactersForJson(tb.getString("BNAME"))+"\",");//业务员编码
				result.append("\"kdgrp\":\""+EscapeSpecialCharactersForJson(tb.getString("KDGRP"))+"\",");//客户组
				result.append("\"ktext\":\""+EscapeSpecialCharactersForJson(tb.getString("KTEXT"))+"\",");//客户组名称
				result.append("\"bzirk\":\""+EscapeSpecialCharactersForJson(tb.getString("BZIRK"))+"\",");//销售区域
				result.append("\"bztxt\":\""+EscapeSpecialCharactersForJson(tb.getString("BZTXT"))+"\",");//销售区域名称
				result.append("\"kunn2\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNN2"))+"\",");//经纪人编码
				result.append("\"name1\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1"))+"\",");//经纪人名称
				result.append("\"spart\":\""+EscapeSpecialCharactersForJson(tb.getString("SPART"))+"\",");//产品组
				result.append("\"vtext\":\""+EscapeSpecialCharactersForJson(tb.getString("VTEXT"))+"\",");//产品组描述
				result.append("\"matkl\":\""+EscapeSpecialCharactersForJson(tb.getString("MATKL"))+"\",");//物料组
				result.append("\"wgbez\":\""+EscapeSpecialCharactersForJson(tb.getString("WGBEZ"))+"\",");//物料组描述
				
				result.append("\"zzs\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZS"))+"\",");//增值税
				result.append("\"zzk03\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZK03"))+"\",");//3%折扣
				result.append("\"zzk04\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZK04"))+"\",");//4%折扣
				result.append("\"zzpr2\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZPR2"))+"\",");//定金
				result.append("\"zyj\":\""+EscapeSpecialCharactersForJson(tb.getString("ZYJ"))+"\",");//质押金	
				// The last field has no trailing comma, so each object closes cleanly before "},".
				result.append("\"zyf\":\""+EscapeSpecialCharactersForJson(tb.getString("ZYF"))+"\""); //质押费
				result.append("},");
			}
			// Each object is followed by a comma, so the final one is removed. With zero rows
			// nothing is removed, and the output is {"code":"200","data":[]}.
			if(tb.getNumRows()>0){
				result.deleteCharAt((result.length())-1);//去掉最后一个","
			}
			result.append("]}");
			out.print(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
