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

/**通过接口连接sap数据库
 * 
 *
 */

public class T0105_editAction extends EntWebAction{
	
	/**
	 * Queries SAP stock through ZMM_STOCK_MSKA, filtered by any non-empty order, material, factory
	 * and location parameters, and writes the T_STOCK rows as JSON.
	 */
	public void getSapInventoryMsg(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		String xsddbh = request.getParameter("s_order_num");
		String wlh = request.getParameter("s_material_num");
		String gc = request.getParameter("s_factory");
		String kcdd = request.getParameter("s_location");
		
		JCoFunction function = null;
		// The connection is made outside the try block, so a failure here is not caught below.
		JCoDestination destination = SAPConn.connect();
		String type="";
		String message="";
		PrintWriter out=null;
		try
        {out = response.getWriter();
            function = destination.getRepository().getFunction("ZMM_STOCK_MSKA");
            
            //        TABLE销售订单编号
            if(xsddbh.length() > 0){
            	JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");
	            // A false result sends a 500 reply and returns before the function is executed.
	            Boolean flag = sapQueryDispose(xsddbh, T_VBELN);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"销售订单编号查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE物料号
            if(wlh.length() > 0){
            	JCoTable T_MATNR = function.getTableParameterList().getTable("T_MATNR");
	            Boolean flag = sapQueryDispose(wlh, T_MATNR);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"物料号查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE工厂
            if(gc.length() > 0){
            	JCoTable T_WERKS = function.getTableParameterList().getTable("T_WERKS");
	            Boolean flag = sapQueryDispose(gc, T_WERKS);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"工厂查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE库存地点
            if(kcdd.length() > 0){
            	JCoTable T_LGORT = function.getTableParameterList().getTable("T_LGORT");
	            Boolean flag = sapQueryDispose(kcdd, T_LGORT);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"库存地点查询条件错误！\"}");
					return;
	            }
            }
            
            function.execute(destination);
            type=function.getExportParameterList().getString("E_TYPE");
			message=function.getExportParameterList().getString("E_MESSAGE");
            // An E_TYPE of "E" is answered as success with an empty list, so the client sees the
            // same reply as a query with no matches.
            if(type.equals("E")){
    			out.print("{\"code\":\"200\",\"data\":[]}");
    			return;
    		}
			
			System.out.println("调用返回状态--->"+type+";调用返回信息--->"+message);
			
			JCoTable tb = function.getTableParameterList().getTable("T_STOCK");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");
			
			// Each row becomes one JSON object, and every field goes through
			// EscapeSpecialCharactersForJson before it is quoted.
			for (int i = 0; i < tb.getNumRows(); i++) {
				tb.setRow(i);
				result.append("{");
				result.append("\"matnr\":\""+ EscapeSpecialCharactersForJson(tb.getString("MATNR")) +"\",");
				result.append("\"maktx\":\""+ EscapeSpecialCharactersForJson(tb.getString("MAKTX")) +"\",");
				result.append("\"groes\":\""+ EscapeSpecialCharactersForJson(tb.getString("GROES")) +"\",");
				result.append("\"wrkst\":\""+ EscapeSpecialCharactersForJson(tb.getString("WRKST")) +"\",");
				result.append("\"werks\":\""+ EscapeSpecialCharactersForJson(tb.getString("WERKS"))+ "\",");
				result.append("\"lgort\":\""+ EscapeSpecialCharactersForJson(tb.getString("LGORT"))+ "\",");
				result.append("\"sobkz\":\""+ EscapeSpecialCharactersForJson(tb.getString("SOBKZ"))+ "\",");
				result.append("\"vbeln\":\""+ EscapeSpecialCharactersForJson(tb.getString("VBELN"))+ "\",");
				result.append("\"posnr\":\""+ EscapeSpecialCharactersForJson(tb.getString("POSNR"))+ "\",");
				result.append("\"kalab\":\""+ EscapeSpecialCharactersForJson(tb.getString("KALAB")) +"\",");
				// The JSON key is "lasbst" while the SAP field is LABST; renaming the key changes
				// what clients read.
				result.append("\"lasbst\":\""+ EscapeSpecialCharactersForJson(tb.getString("LABST")) +"\"");
				
				result.append("},");
			}
			// 去掉最后一条记录后的逗号
			if(tb.getNumRows() > 0){
				// Removes the trailing comma of the last row; with no rows the last character is
				// "[", so it must stay untouched.
				result.deleteCharAt(result.length()-1);
			}
			result.append("]}");
			out.print(result.toString());
        }catch(Exception e){e.printStackTrace();
        }finally{
			// Runs on every exit, including the early 500 and "E" returns, so each reply is
			// flushed and closed.
			out.close();
		}			
	}
	
	
	/**
	 * Queries SAP through ZSD_GET_YQHK, filtered by customer, delivery and sales numbers and an
	 * optional date range, and writes the T_TAB rows as JSON.
	 */
	public void getSapOverdueMsg(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		String khbm = request.getParameter("s_customer_num");
		String jhdh = request.getParameter("s_delivery_num");
		String xsddh = request.getParameter("s_sales_num");
		String sjfhrqs = request.getParameter("sta_data");
		String sjfhrqz = request.getParameter("end_data");
		
		JCoFunction function = null;
		JCoDestination destination = SAPConn.connect();
		String type="";
		String message="";
		
		try
        {
			PrintWriter out = response.getWriter();
			
            function = destination.getRepository().getFunction("ZSD_GET_YQHK");
            
            //        TABLE客户编码
            if(khbm.length() > 0){
            	JCoTable T_KUNNR = function.getTableParameterList().getTable("T_KUNNR");
	            Boolean flag = sapQueryDispose(khbm, T_KUNNR);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"客户编码查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE交货单号
            if(jhdh.length() > 0){
            	JCoTable T_VBELN_VL = function.getTableParameterList().getTable("T_VBELN_VL");
	            Boolean flag = sapQueryDispose(jhdh, T_VBELN_VL);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"交货单号查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE销售订单号
            if(xsddh.length() > 0){
            	JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");
	            Boolean flag = sapQueryDispose(xsddh, T_VBELN);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"销售订单号查询条件错误！\"}");
					return;
	            }
            }
    //        日期区间查询
            if(!"".equals(sjfhrqs)||!"".equals(sjfhrqz)) {
            	JCoTable T_DATUM = function.getTableParameterList().getTable("T_DATUM");
            	// Only one range row is added: BT when both bounds are given, otherwise GT or LT
            	// for the single bound.
            	T_DATUM.appendRow();
            	if(!"".equals(sjfhrqs)&&!"".equals(sjfhrqz)) {
            		// The date is taken as yyyy?MM?dd with separators at positions 4 and 7, so
            		// "yyyy-MM-dd" becomes "yyyyMMdd"; the input must be at least 10 characters.
            		sjfhrqs = sjfhrqs.substring(0, 4)+sjfhrqs.substring(5, 7)+sjfhrqs.substring(8, 10);
            		sjfhrqz = sjfhrqz.substring(0, 4)+sjfhrqz.substring(5, 7)+sjfhrqz.substring(8, 10);
            		T_DATUM.setValue("SIGN", "I");
            		T_DATUM.setValue("OPTION", "BT");
            		T_DATUM.setValue("LOW",sjfhrqs);
            		T_DATUM.setValue("HIGH",sjfhrqz);
            	}else if(!"".equals(sjfhrqs)) {
            		sjfhrqs = sjfhrqs.substring(0, 4)+sjfhrqs.substring(5, 7)+sjfhrqs.substring(8, 10);
            		T_DATUM.setValue("SIGN", "I");
            		// GT keeps only dates strictly after the start date, so the start day itself
            		// is excluded.
            		T_DATUM.setValue("OPTION", "GT");
            		T_DATUM.setValue("LOW",sjfhrqs);
            	}else if(!"".equals(sjfhrqz)) {
            		sjfhrqz = sjfhrqz.substring(0, 4)+sjfhrqz.substring(5, 7)+sjfhrqz.substring(8, 10);
            		T_DATUM.setValue("SIGN", "I");
            		// LT keeps only dates strictly before the end date, and the bound still goes
            		// in LOW.
            		T_DATUM.setValue("OPTION", "LT");
            		T_DATUM.setValue("LOW",sjfhrqz);
            	}
            }
            function.execute(destination);
            type=function.getExportParameterList().getString("E_TYPE");
			message=function.getExportParameterList().getString("E_MESSAGE");
            // As above, an SAP error comes back as code 200 with empty data.
            if(type.equals("E")){
    			out.print("{\"code\":\"200\",\"data\":[]}");
    			return;
    		}
			System.out.println("调用返回状态--->"+type+";调用返回信息--->"+message);			
			JCoTable tb = function.getTableParameterList().getTable("T_TAB");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");			
			for (int i = 0; i < tb.getNumRows(); i++) {
				tb.setRow(i);
				result.append("{");
				result.append("\"kunnr\":\""+ EscapeSpecialCharactersForJson(tb.getString("KUNNR")) +"\",");
				result.append("\"name1\":\""+ EscapeSpecialCharactersForJson(tb.getString("NAME2")) +"\",");
				result.append("\"vbeln\":\""+ EscapeSpecialCharactersForJson(tb.getString("VBELN")) +"\",");
				result.append("\"vgbel\":\""+ EscapeSpecialCharactersForJson(tb.getString("VGBEL"))+ "\",");
				result.append("\"bstkd\":\""+ EscapeSpecialCharactersForJson(tb.getString("BSTKD"))+ "\",");
				result.append("\"kunn2\":\""+ EscapeSpecialCharactersForJson(tb.getString("KUNN2"))+ "\",");
				result.append("\"name2\":\""+ EscapeSpecialCharactersForJson(tb.getString("NAME2"))+ "\",");
				result.append("\"vkorg\":\""+ EscapeSpecialCharactersForJson(tb.getString("VKORG")) +"\",");
				result.append("\"vtext\":\""+ EscapeSpecialCharactersForJson(tb.getString("VTEXT")) +"\",");
				result.append("\"wadat_ist\":\""+ EscapeSpecialCharactersForJson(tb.getString("WADAT_IST")) +"\",");
				result.append("\"kbetr\":\""+ EscapeSpecialCharactersForJson(tb.getString("KBETR")) +"\",");
				result.append("\"wrbtr\":\""+ EscapeSpecialCharactersForJson(tb.getString("WRBTR"))+ "\",");
				result.append("\"waerk\":\""+ EscapeSpecialCharactersForJson(tb.getString("WAERK"))+ "\",");
				result.append("\"lfart\":\""+ EscapeSpecialCharactersForJson(tb.getString("LFART"))+ "\",");
				result.append("\"vtext2\":\""+ EscapeSpecialCharactersForJson(tb.getString("VTEXT2"))+ "\",");
				result.append("\"zterm\":\""+ EscapeSpecialCharactersForJson(tb.getString("ZTERM"))+ "\",");
				result.append("\"vtext3\":\""+ EscapeSpecialCharactersForJson(tb.getString("VTEXT3"))+ "\",");
				result.append("\"dqr\":\""+ EscapeSpecialCharactersForJson(tb.getString("DQR"))+ "\",");
				result.append("\"csts\":\""+ EscapeSpecialCharactersForJson(tb.getString("CSTS"))+ "\",");
				result.append("\"yszk\":\""+ EscapeSpecialCharactersForJson(tb.getString("YSZK"))+ "\",");
				result.append("\"yyfa\":\""+ EscapeSpecialCharactersForJson(tb.getString("YYFA")) +"\"");
				result.append("},");
			}
			// 去掉最后一条记录后的逗号
			if(tb.getNumRows() > 0){
				// Removes the trailing comma only when rows exist; otherwise it would delete the
				// opening "[".
				result.deleteCharAt(result.length()-1);
			}
			result.append("]}");
			out.print(result.toString());
        }catch(Exception e){e.printStackTrace();
        }
	}
	
}
