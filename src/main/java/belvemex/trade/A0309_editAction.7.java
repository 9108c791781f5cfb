package belvemex.trade;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;

import common.log.Logger;
import common.utils.Utils;

import entcgi.CRM.NoticeBean;
import enterbean.EntSys;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Request handlers for goods maintenance. Each writes a short result, a status digit, a message,
 * JSON or XML, to the response. Each logs and rethrows any failure as a ServletException.
 */
public class A0309_editAction extends EntWebAction {

	Logger log = new Logger();// log日记输出类
	private CodSetSesFBean codSetSesF = null;
	OptSesEJBBean optSesEJB=null;	

	private void addGoodFromPart(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			
			String asp_cod = (String)session.getAttribute("asp_cod");
			if (asp_cod == null)asp_cod = "";
			asp_cod = asp_cod.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");//操作人帐号
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
            
            String replace = Utils.nullToSpace(request.getParameter("replace"));
            String goonums = Utils.nullToSpace(request.getParameter("goonums"));
            String existGoonum = Utils.nullToSpace(request.getParameter("existGoonum"));
            String fagoonum = Utils.nullToSpace(request.getParameter("fagoonum"));
			
			// The client gets 1 on success and 0 on failure. Missing session values and parameters
			// are sent as empty strings, not null.
			boolean flag = codSetSesF.addGoodFromPart(tenantID, replace, goonums, existGoonum, asp_cod, fagoonum, usr_id);
			if(flag){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction", "addGoodFromPart()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.addGoodFromPart():出错!---"+ ex.getMessage());
		}
	
	}
	
	public void updshipment(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			String instocknum = request.getParameter("instocknum");
			String shipmentnum = request.getParameter("shipmentnum");
		
			Map<String,Object> ma = new HashMap<String,Object>();
			ma.put("instocknum",instocknum);
			ma.put("shipmentnum",shipmentnum);
			// Parameters are passed as read, so a missing one reaches updshipment as null.
			boolean flag = codSetSesF.updshipment(ma);
			if(flag){out.print("1");}else{out.print("0");}		
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "A0309_editAction","updshipment()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.updshipment():出错!---"+ ex.getMessage());
		}		
	}
	/**
	 * excel导入商品数据方法
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */	
	public void inputmForExcel(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {		
		PrintWriter out = null;
		try {			
			out=response.getWriter();
			HttpSession session=request.getSession(true);
			// This local variable hides the field of the same name; the option lookup below uses
			// this new instance.
			OptSesEJBBean optSesEJB=new OptSesEJBBean();
			
			String fileName = request.getParameter("fileName");
			String msg="";
			//判断上传的文件是否为空
			if(fileName == null || fileName.equals("")){
				msg="请先上传需要导入的文档！";
				out.print(msg);
				return;
			}
			else{
				String strPath = (String)session.getAttribute("tmpfildir");
				String tenantID = (String)session.getAttribute("tenantID");//操作人的tenantID
				String usr_id = (String)session.getAttribute("usr_id");
				// Both the session directory and the request file name are joined and checked here
				// before anything is read.
				File excelFile = resolveInDir(strPath, fileName);
				if(excelFile == null){
					msg="文件路径无效！";
					out.print(msg);
					return;
				}
				/**  	将扩展名为".xls"的文档(Excel文件)转换成Workbook对象**/
				Workbook workbook=null;
				// Workbook here is the jxl library, which reads only the binary .xls format.
				workbook=Workbook.getWorkbook(excelFile);

				/**
				 * optValue：数据开始行数
				 */
				String optValue=optSesEJB.getOptUsrSet(tenantID, usr_id, "LOADINT0105EXCEL");				
				// The option holds a 1-based first data row, so "2" starts the loop at sheet row 1
				// and skips one header row. A non-numeric option throws NumberFormatException,
				// which surfaces as a ServletException.
				int index=Integer.parseInt(optValue);
				
				Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				String value="";
				/**
				 *  获取Excel的总行数(表头、表尾)
				 * 	获取Excel的总列数(包括空列)
				 * */
				int rowCount=sheet.getRows();
				int colCount=sheet.getColumns();
				// The real column count is discarded; each row always yields exactly three cell
				// strings, read left to right.
				colCount=3;//只读取前3列
				// An empty sheet stops before any row is sent to doInputm.
				if(rowCount==0){
					msg="您上传的文档没有数据";
					out.print(msg);
					return;
				}
				
				List dataList=null;
				String flag="";
				/**
				 * 获取数据
				 */				
				for(int i=index-1;i<rowCount;i++){
					/**
					 * 当每一次导入数据时，都需要把上一次数据清空
					 * */
					dataList = new ArrayList(); 
					
					for(int j=0;j<colCount;j++){
						/**
						 * 获取单元格的值，并放入dataList
						 * */						
						value=sheet.getCell(j, i).getContents();
						dataList.add(value);
					}
					HashMap ma = new HashMap();
					ma.put("dataList",dataList);
					ma.put("usr_id",usr_id);
					ma.put("tenantID",tenantID);
					/**
					 * 商品入库方法
					 * */
					flag=codSetSesF.doInputm(ma);				
					// doInputm returns "1" on success and "0" on an internal error. Any other
					// value is a message for that row, reported with its 1-based row number, e.g.
					// sheet row 4 as "第5行".
					if(flag.equals("0")){
						msg+="内部错误！\n";
					}					
					else if(!flag.equals("1")){
						msg+="第"+(i+1)+"行："+flag+"\n";
					}				
				}				
				// msg only gathers failures, so an empty msg after the loop means every row was
				// accepted. Rows keep going after a failure, so earlier rows stay imported.
				if(msg.equals("")){
					msg="导入成功！";
				}
				workbook.close();		
			}			
			out.print(msg);
			// The finally block closes the writer again; a second close on a PrintWriter has no
			// effect.
			out.close();
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "A0309_editAction","inputmForExcel()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.inputmForExcel():出错!---"+ e.getMessage());
		}
		finally{
			if(out != null){
				out.close();
			}
		}
	}
	
	/**
	 * Returns the canonical file for dir + name only when it stays inside dir, otherwise null. For
	 * example, dir "/data/tmp/" and name "../etc/a.xls" resolves to "/data/etc/a.xls", which lacks
	 * the prefix "/data/tmp/", so the result is null.
	 */
	private static File resolveInDir(String dir, String name) throws IOException {
		// Appending "." and taking the parent gives dir itself when dir ends with a separator.
		// Without the trailing separator the base becomes the parent of dir, and name is joined
		// straight onto the last segment.
		File base = new File(dir + ".").getAbsoluteFile().getParentFile().getCanonicalFile();
		File file = new File(dir + name).getCanonicalFile();
		// The trailing separator stops a sibling such as "/data/tmpx" from passing as inside
		// "/data/tmp".
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		return file.getPath().startsWith(prefix) ? file : null;
	}
	
	public void updateCls(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		PrintWriter out = null;
		try{
			out = response.getWriter();
			String flag = "0";
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// Binds codSetSesF to the tenant in the session's CST_ID; the field is replaced on
			// every call, and other methods of this action then use this instance.
			codSetSesF = new CodSetSesFBean(tenantID);
			String goonums = request.getParameter("goonums");
			String clsnum = request.getParameter("clsnum");
			String clsnam = request.getParameter("clsnam");
			
			Map<String,Object> ma = new HashMap<String,Object>();
			
			ma.put("goonums",goonums);
			ma.put("clsnum", clsnum);
			ma.put("clsnam", clsnam);
			flag = codSetSesF.updateCls(ma);
			out.println(flag);
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "A0309_editAction","updateCls()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.updateCls():出错!---"+ e.getMessage());
		}
		finally{
			if(out != null){
				out.close();
			}
		}
	}
	
	/**
	 * 生成商品二维码
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void generateGoodQrcode(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		Map<String,Object> result = new HashMap<String,Object>();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String goonum = request.getParameter("goonum");
			if(goonum == null)goonum = "";
			goonum = goonum.trim();
			
			String clsinnnum = request.getParameter("clsinnnum");
			clsinnnum = clsinnnum == null?"":clsinnnum.trim();
			String modNum = request.getParameter("modNum");
			// An empty or missing modNum falls back to the QR module code; the value is trimmed
			// after the default is applied.
			if(modNum == null || modNum.equals("")){
				modNum = "A0309_Qrcode";
			}
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("tenantID", tenantID);
			map.put("modNum", modNum);
			map.put("usr_id", usr_id);
			map.put("goonum", goonum);
			map.put("clsnum", clsinnnum);
			map.put("basePath", basePath);
			map.put("act","add");
			map.put("address",request.getParameter("address"));
			
			result = codSetSesF.generateGoodQrcode(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","generateGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.generateGoodQrcode():出错!---"+ ex.getMessage());
		}
	
	}
	
	/**
	 * 删除商品二维码
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void deleteGoodQrcode(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		Map<String,Object> result = new HashMap<String,Object>();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String goonum = request.getParameter("goonum");
			if(goonum == null)goonum = "";
			goonum = goonum.trim();
			
			String modNum = request.getParameter("modNum");
			if(modNum == null || modNum.equals("")){
				// Deletion defaults to a different module code than generation.
				modNum = "A0309_Set";
			}
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("tenantID", tenantID);
			map.put("modNum", modNum);
			map.put("usr_id", usr_id);
			map.put("goonum", goonum);
			
			result = codSetSesF.deleteGoodQrcode(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","deleteGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.deleteGoodQrcode():出错!---"+ ex.getMessage());
		}
	
	}
	
	/**
	 * 对于多选中的商品进行过滤操作
	 */
	private void qrcodeGoodNumFilter(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {

		Map<String,Object> result = new HashMap<String,Object>();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			String goodnums = request.getParameter("goodNums");
			if(goodnums == null)goodnums = "";
			goodnums = goodnums.trim();
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("goodnums", goodnums);
			map.put("tenantID", tenantID);
			map.put("usr_id", usr_id);
			
			result = codSetSesF.qrcodeGoodNumFilter(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","generateGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.generateGoodQrcode():出错!---"+ ex.getMessage());
		}
	
	}
	/**
	 * 生成二维码
	 */
	private void batchEwm(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
		Map<String,Object> result = new HashMap<String,Object>();
		Map<String,Object> map = null;
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			
			String goodnums = request.getParameter("goodNums");
			if(goodnums == null)goodnums = "";
			goodnums = goodnums.trim();
			
			String clsinnnum = request.getParameter("clsinnnum");
			clsinnnum = clsinnnum == null?"":clsinnnum.trim();
			String modNum = request.getParameter("modNum");
			if(modNum == null || modNum.equals("")){
				modNum = "A0309_Qrcode";
			}
			modNum = modNum.trim();
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			map = new HashMap<String,Object>();
			map.put("goodnums", goodnums);
			map.put("tenantID", tenantID);
			map.put("usr_id", usr_id);
			// Two steps: the filter result decides which goods get codes. A non-null "goodnums"
			// list in it means the filter passed, and only that list is sent to batchEwm.
			// Otherwise the filter result itself is returned to the client.
			result = codSetSesF.batchEwmNumFilter(map);
			//如果过滤成功
			if(result.containsKey("goodnums") && result.get("goodnums") != null){
				// The list from the filter replaces the raw comma string; batchEwm receives a
				// List, not the request text.
				List<String> list = (List<String>)result.get("goodnums");
				String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+"/";
				Map<String,Object> m = new HashMap<String,Object>();
				m.put("tenantID", tenantID);
				m.put("modNum", modNum);
				m.put("usr_id", usr_id);
				m.put("goodnums", list);
				m.put("clsnum", clsinnnum);
				m.put("basePath", basePath);
				m.put("act","add");
				result = codSetSesF.batchEwm(m);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(JSON.toJSONString(result));
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "A0309_editAction","generateGoodQrcode()", ex.getMessage());
			throw new ServletException("----Error:A0309_editAction.generateGoodQrcode():出错!---"+ ex.getMessage());
		}
	}
	
	/**
  	  * 查询收藏夹中商品信息（基础数据）
  	 * */
	private void toUpdForFavoriteProducts(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	
		//XML文档
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out =response.getWriter();
			
			// Without true this may return null when no session exists, and the next line then
			// fails.
			HttpSession session = request.getSession();
			//操作人帐号
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			//---操作人所属客户编号
			String tenantID =  Utils.nullToSpace((String)session.getAttribute("CST_ID"));
			//---操作人姓名
			String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
			//数据提供商编码
			String asp_cod = (String)session.getAttribute("asp_cod");
			if (asp_cod == null) asp_cod = "";
			asp_cod = asp_cod.trim();
			
			//---分类树节点id
			String root = Utils.nullToSpace(request.getParameter("root"));
		    //---平台使用标记
		    String usemark = Utils.nullToDefault(request.getParameter("isUsed"),"Y");
		    String helpmark = Utils.nullToSpace(request.getParameter("helpmark"));
		    
			//当前的总页数
			int pageCount = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageCount"),"0"));
			//当前页码  
			int pageIndex = Integer.parseInt(Utils.nullToDefault(request.getParameter("pageIndex"),"1"));
			//---排列顺序
			String strorder = Utils.nullToSpace(request.getParameter("strorder"));
			//---排序字段
			String colid = Utils.nullToSpace(request.getParameter("colid"));
			//查询字段
			//---自编码
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			//---通用名
			String goonam = Utils.nullToSpace(request.getParameter("goonam"));
			//---规格
			String standard = Utils.nullToSpace(request.getParameter("standard"));
			//---包装
			String packmode = Utils.nullToSpace(request.getParameter("packmode"));
			//---生产企业
			String clsnam = Utils.nullToSpace(request.getParameter("clsnam"));
			//---状态
			String status = Utils.nullToSpace(request.getParameter("status"));
			//---起报价
			String bprice = Utils.nullToSpace(request.getParameter("bprice"));
			//---终报价
			String eprice = Utils.nullToSpace(request.getParameter("eprice"));
			//---扩展字段信息
			String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));
			
			//是否是明细查询 ---Y:明细 N:商品列表
			String thuflag = Utils.nullToSpace(request.getParameter("thuflag"));
			
			// selIds
			String selIds = Utils.nullToSpace(request.getParameter("selIds"));
			// selValues
			String selValues = Utils.nullToSpace(request.getParameter("selValues"));
			//供应层级
			String gespronum = Utils.nullToSpace(request.getParameter("gespronum"));
			//供应关系
			String gesgoonam = Utils.nullToSpace(request.getParameter("gesgoonam"));
			// 高级查询  自编码
			String splgoonum = Utils.nullToSpace(request.getParameter("splgoonum"));
			
			// The query values go in by position, not by name. Inserting or reordering an entry
			// shifts every later index.
			ArrayList list = new ArrayList();
			list.add(goonum);
			list.add(goonam);
			list.add(standard);
			list.add(packmode);
			list.add(clsnam);
			list.add(status);
			list.add(bprice);
			list.add(eprice);
			list.add(XMLStr);
			list.add(thuflag);
			list.add(asp_cod);
			list.add(selIds);
			list.add(selValues);
			list.add(gespronum);
			list.add(gesgoonam);
			list.add(splgoonum);
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("tenantID", tenantID);
			map.put("usr_id", usr_id);
			map.put("clsnum", root);
			map.put("usemark", usemark);
			map.put("helpmark", helpmark);
			map.put("pageCount", pageCount);
			map.put("pageIndex", pageIndex);
			map.put("colid", colid);
			map.put("strorder", strorder);
			map.put("usrnam", usrnam);
			map.put("list", list);
			
			strXML = codSetSesF.getListForFavoriteProductXML(map);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---"+ e.getMessage());
		}
		
	}
	
	/**
	  * 用户取消商品二维码
	  * 收藏商品二维码
	 * */
	private void cancelQRCodeFavorite(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException {
	
		try {
			PrintWriter out =response.getWriter();
			
			HttpSession session = request.getSession();
			//操作人帐号
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			//---操作人所属客户编号
			String tenantID =  Utils.nullToSpace((String)session.getAttribute("CST_ID"));
			//---操作人姓名
			String usrnam = Utils.nullToSpace((String)session.getAttribute("usrnam"));
			//数据提供商编码
			String asp_cod = (String)session.getAttribute("asp_cod");
			if (asp_cod == null) asp_cod = "";
			asp_cod = asp_cod.trim();
			// 帐号
			String account = Utils.nullToSpace(request.getParameter("account"));
			//商品自编码
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			//操作类型
			String act = Utils.nullToSpace(request.getParameter("act"));
			//企业ID
			String tenantid = EntSys.getEdmid().toString().trim();
			Map<String,Object> sendMap = new HashMap<String,Object>();
			NoticeBean noticeBean = new NoticeBean();
			sendMap.put("tenantid", tenantid);
			// The "account" sent to the QR service is the session usr_id. The company id comes
			// from EntSys, not from the session.
			sendMap.put("account", usr_id);
			sendMap.put("goonum", goonum);
			sendMap.put("act", act);
			//二维码服务地址basePath 
			String basePath = "http://"+EntSys.getqrserver()+"/";
			String url = basePath+"good/operateQRCode";
			// The remote service's reply text is written to the client unchanged.
			String result = noticeBean.sendPost(url, sendMap, "utf-8");
			out.println(result);
			
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "A0309_editAction", "toUpdForProducts()", e.getMessage());
			throw new ServletException("----Error:A0309_editAction.toUpdForProducts():出错!---"+ e.getMessage());
		}
		
	}
	
} // end of class
