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
 * Servlet action that queries outbound sales deliveries through the SAP function ZSD_SO_XSCK and
 * writes the rows back as a JSON string.
 */
public class T0105_editAction extends EntWebAction {

	/**
	 * Every request parameter must be present, even if empty. A missing one makes getParameter
	 * return null, and the length or substring calls then throw. The catch block only logs, so the
	 * response body stays empty.
	 */
	public void getSapSalesOfOutbound(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response){

		String jhdh = request.getParameter("s_delivery_order");
		String xszz = request.getParameter("s_sales_organization");
		String fxqd = request.getParameter("s_place");
		String gc = request.getParameter("s_factory");
		String zyd = request.getParameter("s_shipment");
		String sjhwydrq_s = request.getParameter("sta_time2");
		String sjhwydrq_e = request.getParameter("end_time2");
		String jhlx = request.getParameter("s_delivery_type");
		String pzrq_s = request.getParameter("sta_time");
		String pzrq_e = request.getParameter("end_time");
		String sdy = request.getParameter("s_addressee");
		String ywy = request.getParameter("s_salesman");
	    JCoFunction function = null;
	    JCoDestination destination = SAPConn.connect();
	    String type = "";
	    String message = "";
	    PrintWriter out = null;

		try{
			out = response.getWriter();
			// The filters below stop at the first invalid one and answer with code 500. In that
			// case the function is never executed.
			function = destination.getRepository().getFunction("ZSD_SO_XSCK");

			if(jhdh.length() > 0){
				JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");//交货单号
				Boolean flag = sapQueryDispose(jhdh, T_VBELN);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"交货单号查询条件错误！\"}");
					return; 
				}
			}
			if(xszz.length() > 0){
				JCoTable T_VKORG = function.getTableParameterList().getTable("T_VKORG");//销售组织
				Boolean flag = sapQueryDispose(xszz, T_VKORG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售组织查询条件错误！\"}");
					return; 
				}
			}
			if(fxqd.length() > 0){
				JCoTable T_VTWEG = function.getTableParameterList().getTable("T_VTWEG");//分销渠道
				Boolean flag = sapQueryDispose(fxqd, T_VTWEG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"分销渠道查询条件错误！\"}");
					return; 
				}
			}
			if(gc.length() > 0){
				JCoTable T_WERKS = function.getTableParameterList().getTable("T_WERKS");//工厂
				Boolean flag = sapQueryDispose(gc, T_WERKS);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"工厂查询条件错误！\"}");
					return; 
				}
			}
			if(zyd.length() > 0){
				JCoTable T_VSTEL = function.getTableParameterList().getTable("T_VSTEL");//装运点
				Boolean flag = sapQueryDispose(zyd, T_VSTEL);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"装运点查询条件错误！\"}");
					return; 
				}
			}
			if(jhlx.length() > 0){
				JCoTable T_LFART = function.getTableParameterList().getTable("T_LFART");//交货类型
				Boolean flag = sapQueryDispose(jhlx, T_LFART);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"交货类型查询条件错误！\"}");
					return; 
				}
			}
			if(sdy.length() > 0){
				JCoTable T_KUNNR = function.getTableParameterList().getTable("T_KUNNR");//送达方
				Boolean flag = sapQueryDispose(sdy, T_KUNNR);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"送达员查询条件错误！\"}");
					return; 
				}
			}
			if(ywy.length() > 0){
				JCoTable T_KUNN2 = function.getTableParameterList().getTable("T_KUNN2");//业务员
				Boolean flag = sapQueryDispose(ywy, T_KUNN2);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"业务员查询条件错误！\"}");
					return; 
				}
			} 
			
			// A date filter is built when either bound is non-empty. Dates must start with a
			// yyyy?MM?dd layout, which is cut down to yyyyMMdd. For example, "yyyy-MM-dd" becomes
			// "yyyyMMdd". A shorter string throws, and nothing is written.
			if(!"".equals(sjhwydrq_s) || !"".equals(sjhwydrq_e)){
				JCoTable T_WADAT = function.getTableParameterList().getTable("T_WADAT");//实交货物运输日期
				T_WADAT.appendRow();
				
				if(!"".equals(sjhwydrq_s) && !"".equals(sjhwydrq_e)){
					sjhwydrq_s = sjhwydrq_s.substring(0,4) + sjhwydrq_s.substring(5,7) + sjhwydrq_s.substring(8,10);  
					sjhwydrq_e = sjhwydrq_e.substring(0,4) + sjhwydrq_e.substring(5,7) + sjhwydrq_e.substring(8,10);
					T_WADAT.setValue("SIGN", "I");
					T_WADAT.setValue("OPTION", "BT");
					T_WADAT.setValue("LOW", sjhwydrq_s);
					T_WADAT.setValue("HIGH", sjhwydrq_e);
				} else if(!"".equals(sjhwydrq_s)){
					sjhwydrq_s = sjhwydrq_s.substring(0,4) + sjhwydrq_s.substring(5,7) + sjhwydrq_s.substring(8,10);
					T_WADAT.setValue("SIGN", "I");
					T_WADAT.setValue("OPTION", "GT");
					T_WADAT.setValue("LOW", sjhwydrq_s);
				} else if(!"".equals(sjhwydrq_e)){
					sjhwydrq_e = sjhwydrq_e.substring(0,4) + sjhwydrq_e.substring(5,7) + sjhwydrq_e.substring(8,10);
					T_WADAT.setValue("SIGN", "I");
					T_WADAT.setValue("OPTION", "LT");
					T_WADAT.setValue("LOW", sjhwydrq_e);
				}
				
			}
			
			// This follows the same rules as the goods-movement date block above: BT for both
			// bounds, GT for start only, LT for end only.
			if(!"".equals(pzrq_s) || !"".equals(pzrq_e)){
				JCoTable T_BLDAT = function.getTableParameterList().getTable("T_BLDAT");//凭证日期
				T_BLDAT.appendRow();
				
				if(!"".equals(pzrq_s) && !"".equals(pzrq_e)){
					pzrq_s = pzrq_s.substring(0,4) + pzrq_s.substring(5,7) + pzrq_s.substring(8,10);  
					pzrq_e = pzrq_e.substring(0,4) + pzrq_e.substring(5,7) + pzrq_e.substring(8,10); 
					T_BLDAT.setValue("SIGN", "I");
					T_BLDAT.setValue("OPTION", "BT");
					T_BLDAT.setValue("LOW", pzrq_s);
					T_BLDAT.setValue("HIGH", pzrq_e);
				} else if(!"".equals(pzrq_s)){
					pzrq_s = pzrq_s.substring(0,4) + pzrq_s.substring(5,7) + pzrq_s.substring(8,10); 
					T_BLDAT.setValue("SIGN", "I");
					T_BLDAT.setValue("OPTION", "GT");
					T_BLDAT.setValue("LOW", pzrq_s);
				} else if(!"".equals(pzrq_e)){
					pzrq_e = pzrq_e.substring(0,4) + pzrq_e.substring(5,7) + pzrq_e.substring(8,10);
					T_BLDAT.setValue("SIGN", "I");
					T_BLDAT.setValue("OPTION", "LT");
					T_BLDAT.setValue("LOW", pzrq_e);
				}
				
			}
			
			function.execute(destination);
			type = function.getExportParameterList().getString("E_TYPE");//输出结果标识
			message = function.getExportParameterList().getString("E_MESSAGE");//输出信息
			// An SAP error result is reported to the caller as code 200 with an empty data array,
			// the same as a query with no matches.
			if(type.equals("E")){
				out.print("{\"code\":\"200\",\"data\":[]}");  
				return;
			}
			System.out.println("调用返回状态--->" + type + ";" + "调用返回信息--->" + message);
			
			JCoTable tb = function.getTableParameterList().getTable("T_TAB");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");
		  	// setRow moves the table cursor, and each getString call reads from the current row.
		  	for(int i=0;i<tb.getNumRows();i++){
				tb.setRow(i);
				result.append("{");
				result.append("\"vbeln\":\""   + EscapeSpecialCharactersForJson(tb.getString("VBELN"))   + "\"," );//交货单
				result.append("\"uecha\":\""    + EscapeSpecialCharactersForJson(tb.getString("UECHA"))    + "\"," );//上层项目号
				result.append("\"posnr\":\""   + EscapeSpecialCharactersForJson(tb.getString("POSNR"))   + "\"," );//项目
				result.append("\"vkorg\":\""   + EscapeSpecialCharactersForJson(tb.getString("VKORG"))   + "\"," );//销售组织
				result.append("\"vtext\":\""  + EscapeSpecialCharactersForJson(tb.getString("VTEXT"))   + "\"," );//销售组织描述
				result.append("\"vtweg\":\""  + EscapeSpecialCharactersForJson(tb.getString("VTWEG"))   + "\"," );//分销渠道
				result.append("\"vtext2\":\"" + EscapeSpecialCharactersForJson(tb.getString("VTEXT2"))  + "\"," );//分销渠道描述
				result.append("\"spart\":\""  + EscapeSpecialCharactersForJson(tb.getString("SPART"))   + "\"," );//产品组
				result.append("\"vtext3\":\"" + EscapeSpecialCharactersForJson(tb.getString("VTEXT3"))  + "\"," );//产品组描述
				result.append("\"bldat\":\""  + EscapeSpecialCharactersForJson(tb.getString("BLDAT"))   + "\"," );//凭证日期
				result.append("\"wadat\":\""  + EscapeSpecialCharactersForJson(tb.getString("WADAT"))   + "\"," );//计划交货/拣配日期
				result.append("\"wadat_ist\":\""+ EscapeSpecialCharactersForJson(tb.getString("WADAT_IST"))+ "\"," );//实际货物移动日期
				
				result.append("\"vstel\":\""  + EscapeSpecialCharactersForJson(tb.getString("VSTEL"))   + "\"," );//装运点/收货点
				result.append("\"vsbed\":\""  + EscapeSpecialCharactersForJson(tb.getString("VSBED"))   + "\"," );//装运条件
				result.append("\"kunnr\":\""  + EscapeSpecialCharactersForJson(tb.getString("KUNNR"))   + "\"," );//送达方客户编号
				result.append("\"name1\":\""  + EscapeSpecialCharactersForJson(tb.getString("NAME1"))   + "\"," );//送达员姓名
				
				result.append("\"matnr\":\""   + EscapeSpecialCharactersForJson(tb.getString("MATNR"))   + "\"," );//物料号
				result.append("\"arktx\":\""   + EscapeSpecialCharactersForJson(tb.getString("ARKTX"))   + "\"," );//物料描述
				result.append("\"kdmat\":\""   + EscapeSpecialCharactersForJson(tb.getString("KDMAT"))   + "\"," );//客户物料号
				result.append("\"werks\":\""   + EscapeSpecialCharactersForJson(tb.getString("WERKS"))   + "\"," );//工厂
				result.append("\"lgort\":\""   + EscapeSpecialCharactersForJson(tb.getString("LGORT"))   + "\"," );//存储地点
				result.append("\"charg\":\""   + EscapeSpecialCharactersForJson(tb.getString("CHARG"))   + "\"," );//批次
				result.append("\"sernr\":\""   + EscapeSpecialCharactersForJson(tb.getString("SERNR"))   + "\"," );//序列号
				result.append("\"hsdat\":\""   + EscapeSpecialCharactersForJson(tb.getString("HSDAT"))   + "\"," );//物料生产日期
				result.append("\"vfdat\":\""   + EscapeSpecialCharactersForJson(tb.getString("VFDAT"))   + "\"," );//效期日期
				
				result.append("\"brgew\":\""   + EscapeSpecialCharactersForJson(tb.getString("BRGEW"))   + "\"," );//毛重
				result.append("\"ntgew\":\""   + EscapeSpecialCharactersForJson(tb.getString("NTGEW"))   + "\"," );//净重
				result.append("\"gewei\":\""   + EscapeSpecialCharactersForJson(tb.getString("GEWEI"))   + "\"," );//重量单位
				result.append("\"bwart\":\""   + EscapeSpecialCharactersForJson(tb.getString("BWART"))   + "\"," );//移动类型
				result.append("\"lfart\":\""   + EscapeSpecialCharactersForJson(tb.getString("LFART"))   + "\"," );//交货类型
				result.append("\"vtext4\":\""  + EscapeSpecialCharactersForJson(tb.getString("VTEXT4"))  + "\"," );//交货类型描述

				result.append("\"ernam\":\""   + EscapeSpecialCharactersForJson(tb.getString("ERNAM"))   + "\"," );//创建人ID
				result.append("\"name\":\""    + EscapeSpecialCharactersForJson(tb.getString("NAME"))   + "\"," );//创建人姓名 
				result.append("\"lfimg\":\""   + EscapeSpecialCharactersForJson(tb.getString("LFIMG"))   + "\"," );//货物数量
				result.append("\"wbsta\":\""   + EscapeSpecialCharactersForJson(tb.getString("WBSTA"))   + "\"," );//货物移动状态
				result.append("\"trsta\":\""   + EscapeSpecialCharactersForJson(tb.getString("TRSTA"))   + "\"," );//运输状态
				result.append("\"pdstk\":\""   + EscapeSpecialCharactersForJson(tb.getString("PDSTK"))   + "\"," );//拣配状态
				result.append("\"fksta\":\""   + EscapeSpecialCharactersForJson(tb.getString("FKSTA"))   + "\"," );//开票状态
				result.append("\"cmgst\":\""   + EscapeSpecialCharactersForJson(tb.getString("CMGST"))   + "\"," );//信用检查状态
				
				result.append("\"vgbel\":\""   + EscapeSpecialCharactersForJson(tb.getString("VGBEL"))   + "\"," );//参考单据号
				result.append("\"vgpos\":\""   + EscapeSpecialCharactersForJson(tb.getString("VGPOS"))   + "\"," );//参考项目号

				result.append("\"vbeln2\":\""  + EscapeSpecialCharactersForJson(tb.getString("VBELN2"))   + "\"," );//发货单号
				
				result.append("\"rfmng\":\""  + EscapeSpecialCharactersForJson(tb.getString("RFMNG"))   + "\"," );//参考数量
				result.append("\"kunn2\":\""   + EscapeSpecialCharactersForJson(tb.getString("KUNN2"))   + "\"," );//业务员编号
				result.append("\"name1_k\":\""   + EscapeSpecialCharactersForJson(tb.getString("NAME1_K"))   + "\"," );//业务员名称

				result.append("\"jhje\":\""   + EscapeSpecialCharactersForJson(tb.getString("JHJE"))   + "\"," );//交货金额
				result.append("\"zsfl\":\""   + EscapeSpecialCharactersForJson(tb.getString("ZSFL"))   + "\"," );//佣金
				result.append("\"tjfl\":\""   + EscapeSpecialCharactersForJson(tb.getString("TJFL"))   + "\"," );//可调扣佣金
				result.append("\"sjysje\":\""   + EscapeSpecialCharactersForJson(tb.getString("SJYSJE"))   + "\"," );//实际月结金额
				result.append("\"sykkpsl\":\""   + EscapeSpecialCharactersForJson(tb.getString("SYKKPSL"))   + "\"," );//剩余可开票数量
				result.append("\"sykkpje\":\""   + EscapeSpecialCharactersForJson(tb.getString("SYKKPJE"))   + "\"," );//剩余可开票金额
				// This is the last field, so it has no trailing comma and the object stays valid
				// JSON.
				result.append("\"jzmqys\":\""   + EscapeSpecialCharactersForJson(tb.getString("JZMQYS"))   + "\"" );//结转至期应收
				result.append("},");
			}
			// drop the trailing comma only when rows were written
			if(tb.getNumRows() > 0){
		    	result.deleteCharAt(result.length()-1);
			}
			result.append("]}");
			out.print(result.toString());   
		}catch(Exception e){	
			e.printStackTrace();
		}finally{
			// The writer is closed on every path, including the early returns inside the try
			// block.
			if(out != null){
				out.close();
			}
		}
		
	}
	
	/**
	 * Escapes a value for use inside a JSON string literal. Backslashes must be doubled before
	 * quotes are escaped. If the order were reversed, the backslash added for each quote would be
	 * doubled again.
	 */
	public String EscapeSpecialCharactersForJson(String str){
		if(str.indexOf("\\") >= 0){  
			str = str.replace("\\", "\\\\");
		}
		if(str.indexOf("\"") >= 0){
			str = str.replace("\"", "\\\"");
		}
		//解决json中回车符和换行符问题
		str = str.replaceAll("(\r\n|\n)", " ");
		
		return str;
	}
	
	/**
	 * Turns one filter string into SIGN/OPTION/LOW/HIGH rows of the given range table. It returns
	 * false, adding no rows, when the value mixes "-" with a semicolon, or when a range does not
	 * split into exactly two parts.
	 */
	public Boolean sapQueryDispose(String value,JCoTable thisTable){
			// Both the ASCII ";" and the full-width "；" count as list separators.
			if(value.indexOf("-") >= 0 && (value.indexOf(";") >= 0 || value.indexOf("；") >= 0)){
				return false;
			}
			// A list becomes one EQ row per item. For example, "1001;1002；1003" gives three rows
			// with LOW set to 1001, 1002 and 1003. An empty item, as in "a;;b", still adds a row
			// with an empty LOW.
			if(value.indexOf("-") < 0){
				String[] valueArr = value.split(";|；");
				for(int i = 0;i < valueArr.length;i++){
					thisTable.appendRow();
					thisTable.setValue("SIGN", "I");
					thisTable.setValue("OPTION", "EQ");
					thisTable.setValue("LOW", valueArr[i]);
					thisTable.setValue("HIGH", "");
				}
			} else {
		   		// A range becomes one BT row. For example, "1001-1005" gives LOW 1001 and HIGH
		   		// 1005. "1-2-3" has three parts and is rejected. "1001-" splits to a single part,
		   		// since trailing empty strings are dropped, and is also rejected.
		   		String valueArr[] = value.split("-");
		   		if(valueArr.length != 2) return false;
		   		thisTable.appendRow();
		   		thisTable.setValue("SIGN", "I");
				thisTable.setValue("OPTION", "BT");
				thisTable.setValue("LOW", valueArr[0]);
				thisTable.setValue("HIGH", valueArr[1]);
			}
		return true;
	}
	
}
