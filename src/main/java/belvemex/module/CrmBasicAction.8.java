package belvemex.module;

import codsetf.CodSetSesFBean;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;
import enterbean.EntSys;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.File;
import java.io.IOException;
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
import org.dom4j.Node;

import salecontract.SaleConSesBean;

public class CrmBasicAction extends EntCrmAction {
	
	Logger log = new Logger();
	
	private static boolean isInsideDir(String base, String path) {
		try {
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			String prefix = b.endsWith(File.separator) ? b : b + File.separator;
			return p.equals(b) || p.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
    public void toSelByGoonums(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
    	  
    	  //初始化
    	  StringBuffer strXML = new StringBuffer("");
       	  StringBuffer strXMLCell = new StringBuffer("");
    	  try
    	  {       
              Document oDoc = (Document)request.getAttribute("oDoc");
              PrintWriter out = response.getWriter();
              HttpSession session = request.getSession(true);
              String tenantID = (String)session.getAttribute("CST_ID");
              if (tenantID==null)
                tenantID="";
              tenantID=tenantID.trim();
              String usr_id=(String)session.getAttribute("usr_id");
              if (usr_id==null)
                usr_id="";
              usr_id=usr_id.trim();
              //**************************************条件******************************************************************
              String splnum = request.getParameter("splnum");
              if (splnum==null)
            	  splnum = "";//供应商
              String gesnum = request.getParameter("gesnum");
              if (gesnum==null)
            	  gesnum = "";//询价单号
              String clsnum = request.getParameter("clsnum");
              if (clsnum==null)
            	  clsnum = "";//产品类别
              clsnum = clsnum.trim();
              String cursys = request.getParameter("cursys");
              if (cursys==null)
            	  cursys = "";//币种
              cursys = cursys.trim();
              String shipmentnum = request.getParameter("shipmentnum");
              if (shipmentnum==null)
            	  shipmentnum = "";//出货单号（图片目录）
              shipmentnum = shipmentnum.trim();
              String contract=request.getParameter("contractnum");
              if (contract==null) contract="";//合同号
              contract = contract.trim();
              String goonums = "";//产品编号
              String modNum = request.getParameter("modNum");
              if(modNum==null || modNum.equals("")) modNum = "T0135_edit";
              modNum = modNum.trim();
              //***************************************************************************************************************
              //从前台获取页面的行数和列数
              String rowsnum = request.getParameter("rowsnum");//行数
              if (rowsnum==null)
            	  rowsnum = "0";
              int rows_num = Integer.parseInt(rowsnum);
              String goodsnum = request.getParameter("goods_num");//列数
              if (goodsnum==null)
            	  goodsnum = "0";
              int goods_num = Integer.parseInt(goodsnum);
              //取得选中的产品编号
              String goonums0 = request.getParameter("goonums");
              if (goonums0==null)
            	  goonums0 = "";
              //去掉起始位置和末尾位置的逗号
              if(goonums0.equals("") == false){
	              if(goonums0.startsWith(","))
	            	  goonums0 = goonums0.substring(1, goonums0.length());
	              if(goonums0.endsWith(","))
	            	  goonums0 = goonums0.substring(0, goonums0.length() - 1);
              }
              //转义单引号，防止拼入SQL时被注入
              goonums0 = goonums0.replace("'", "''");
              //将逗号替换为单引号+逗号+单引号
              goonums0 = goonums0.replace(",", "','");
              goonums = "'" + goonums0 + "'";

              OptSesEJBBean optSesEJB = new OptSesEJBBean();
              String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");//语言类型
              
              String showclsnum = "N";
              //业务范围分类
              showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			  showclsnum = Utils.nullToDefault (showclsnum, "N");
			  if(!"Y".equals(showclsnum)){
				  clsnum = "";
			  }
              
			  String c_colnum = "";//自定义列定义
			  //以下初始化各自定义项列的位置
			  int filename_num = 999;//相关文档
			  int clsnam_num = 999;//分类
			  int splnam_num = 999;//供应商简称
              int goonum_num = 999;//产品编号
              int pic_num = 999;//图片
              int packpic_num = 999;//包装图片
              
              //自定义列属性
              ModSesBean modSes =new ModSesBean();

              java.util.ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","" ," and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')",clsnum);
              String[] colnum_arr = new String[arraylist.size()];      //列编号数组，存放各个自定义列变量
              for (int i=0; i<arraylist.size(); i++)
              {
                c_colnum = ((java.util.ArrayList)arraylist.get(i)).get(12)==null?"":((java.util.ArrayList)arraylist.get(i)).get(12).toString().trim();//列编号
                colnum_arr[i] = c_colnum;
                //得到指定自定义列的位置
                if (c_colnum.equals("c_filename")) filename_num = i;
                else if (c_colnum.equals("c_clsnam")) clsnam_num = i;
                else if (c_colnum.equals("c_splnam")) splnam_num = i;
                else if (c_colnum.equals("c_pic")) pic_num = i;
                else if (c_colnum.equals("c_goonum")) goonum_num = i;
                else if (c_colnum.equals("c_packpic")) packpic_num = i;
              }//end for
              //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
              //产品列数超过 50，或者行数超过 50 并且产品列数超过 10 时，从已加载的Dom网格中重建各行数据
              //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
              if (goods_num>50 || (rows_num>50 && goods_num>10))
              {
                  String syspath =optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
                  Element oRoot = oDoc.getRootElement();

                  Element Egrade = null;
                  Element rowElem = null;
                  String xpath = "";
                  if(oRoot.elements("metadata").size()>0)
                  {
                           xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
                           Egrade = (Element)oDoc.selectSingleNode(xpath);
                           Vector v = null;
                           java.util.ArrayList lst = null;
                           if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row")!=null)
                           {
                                for(int i=0;i<Egrade.elements("row").size();i++){
                                          rowElem = (Element)Egrade.elements("row").get(i);
                                          strXMLCell.append("<row id=\"").append(rowElem.attributeValue("id")).append("\">");
                                          String filename_path = "";
                                          Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
                                          if (oneCell!=null) {
                                        	  filename_path = oneCell.getText().trim();
                                          }
                                          String filename = "";
                                          oneCell = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
                                          if (oneCell!=null) {
                                        	  filename = oneCell.getText().trim();
                                          }
                                          String pic = ((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
                                          if("".equals(pic)){
                                        	  pic = "1";  //默认值
                                          }
                                          String pic_path = ((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
                                          String packpic = ((Element)rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0)).getText().trim();
                                          
                                          String contractnum= "";
                                  		  oneCell =rowElem.selectSingleNode("userdata[@name=\"contractnum\"]");
                                  		  if(oneCell != null){
               		   						contractnum = oneCell.getText().trim();
                                  		  }
                              	          strXMLCell.append("<userdata name=\"filename\">").append(Utils.specialCharForXml(filename)).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"filename_path\">").append(filename_path).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"pic_path\">").append(pic_path).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"pic\">").append(Utils.specialCharForXml(pic)).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"contractnum\">").append(Utils.specialCharForXml(contractnum)).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"packpic\">").append(Utils.specialCharForXml(packpic)).append("</userdata>");
                                          String goonum=((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
                                          CodSetSesFBean codSetSesF=new CodSetSesFBean();
                                          String strImg=codSetSesF.getOneGooImg(goonum);
                                          
                                          strXMLCell.append("<cell></cell>");
                                          strXMLCell.append("<cell>0</cell>");
                                          
                                          for (int j=0; j<colnum_arr.length; j++)
                                          {
                                             if (colnum_arr[j].equals("c_pic"))   //图片
                                             {
                                                String img="../images/none_image.gif";
                                                if(pic.trim().equals("")==false){
	                                                if(pic.equals("1"))
	        	                                    {
		                                        		if(strImg.equals("")==false){
		                                            	   String imgpathsign=codSetSesF.getGooimgPathSign(goonum);
		                                            	   if(imgpathsign == null)
		                                            		   imgpathsign = "";
		                                            	   else
		                                            		   imgpathsign = imgpathsign.trim();
		                                            	   
		                                                   String path="";
		                                                   String ext="";
		                                                   
		                                                   String[] strA=strImg.split(";");
		                                                   ext=strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
		                                                   ext=Utils.nullToSpace(ext).toLowerCase();
		                                                   
		                                                   if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")){   //满足条件的缩略图  
		                                                	   if(imgpathsign.equals("D")){
		                                                		   String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";
		                                                		   
		                                                		   path = syspath + "/goocodimg/" + goonum + "/";
		                                                		   File srcFile = new File (path+strA[0]);
		                                                		   if (srcFile.exists() && isInsideDir(syspath + "/goocodimg/", path+strA[0]) && isInsideDir(syspath + "/goocodimg/", path+destFilename)){
		                                                			   File destFile = new File (path+destFilename);
		                                                			   if (!destFile.exists()){                                                				  
		                                                				   try
		                                                                   {
		                                                                    	Thumbnail thum=new Thumbnail(path,strA[0]);
		                                                                    	destFilename=thum.resizeFix(94,94);
		                                                                   }
		                                                                   catch(Exception e)
		                                                                   {
		                                                                    	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
		                                                                   }
		                                                			   }   
		                                                		   }
		                                                		   img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;
		                                                	   }else{
		                                                		   String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";


		                                                		   path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
		                                                		   
		                                                		   File srcFile = new File (path+strA[0]);
		                                                		   if (srcFile.exists()){
		                                                			   File destFile = new File (path+destFilename);
		                                                			   if (!destFile.exists()){
		                                                				   try
		                                                                   {
		                                                                    	Thumbnail thum=new Thumbnail(path,strA[0]);
		                                                                    	destFilename=thum.resizeFix(94,94);
		                                                                   }
		                                                                   catch(Exception e)
		                                                                   {
		                                                                    	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
		                                                                   }
		                                                			   }   
		                                                		   }
		                                                		   img = "../image/goocodimg/" + destFilename;
		                                                	   }
		                                                   }
		                                                   else
		                                                   {
		                                                	   img = "../image/other.gif";
		                                                   }
		                                        	   }
	        	                                     }else{
				                                       	String[] strA=pic.split(";");
				                                       	String ext=strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
				                                       	ext=Utils.nullToSpace(ext).toLowerCase();
				                                       	if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")){   //满足条件的缩略图  
				                                       		String pic1 = strA[0].substring(0,strA[0].lastIndexOf("."))+"."+ext;
				                                       		String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";


				                                       		String path = syspath+"/Shipmenth/"+shipmentnum+"/"+goonum+"/";
				                                       		File srcFile = new File (path+pic1);
				                                       		if (srcFile.exists() && isInsideDir(syspath+"/Shipmenth/", path+pic1) && isInsideDir(syspath+"/Shipmenth/", path+destFilename)){
				                                       			File destFile = new File (path+destFilename);
				                                       			if (!destFile.exists())                 
				                                       			{
				                                       				try
				                                       				{
				                                       					Thumbnail thum=new Thumbnail(path,pic1);
				                                       					destFilename=thum.resizeFix(94,94);
				                                       				}
				                                       				catch(Exception e)
				                                       				{
				                                       					System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
				                                       				}
				                                       			}   
				                                       		}
				                                       		img = "/enterdoc/Shipmenth/"+shipmentnum+"/"+goonum+"/"+destFilename;
				                                       	}
				                                       	else
				                                       	{
				                                       		img = "../image/other.gif";
				                                       	}
	                                        		}
                                                }
                                                
                                               if (language.equals("en-us")) 
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                               else
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                             }
                                             else if (colnum_arr[j].equals("c_filename"))
                                             {
                                                 //相关文档
                                                  if (language.equals("en-us")) 
                                                  {
                                                      strXMLCell.append("<cell>").append(Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                                  }
                                                  else
                                                  {
                                                      strXMLCell.append("<cell>").append(Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                                  }
                                            }
                                             else if (colnum_arr[j].equals("c_packpic"))   //包装图片
                                             {
                                                String img="../images/none_image.gif";
                                               if (language.equals("en-us")) 
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^view/Modify picture^^^imgeditPack(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                               else
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^查看/修改图片^^^imgeditPack(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                             }
                                             else if (colnum_arr[j].equals("c_clsnam"))   //分类加入一个选择按钮
                                             {
                                             	  strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j+2)).getText())).append("^seleCls").append("</cell>");
                                             }
                                             else
                                             {
                                                strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j+2)).getText())).append("</cell>");
                                             }
                                          }//end for
                                   
                                          
                                          strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element)rowElem.elements("cell").get(colnum_arr.length+2)).getText())).append("</cell>");
                                  
	                                      strXMLCell.append("</row>");
                               }// end for 该节点下row个数（即产品多少个）
                           }//end if -- oDoc.selectSingleNode(xpath+"/row")
                   }//end if -- oRoot.elements("metadata").size()
              }
            //分类
            if(clsnum.equals("")==false && clsnum.equals("null")==false){
            	//查出该分类对应的innercls
            	String clsinnnum="";
            	List list = modSes.getclsList(tenantID);
            	if(list != null && list.size() > 0){
                	for(int i = 0; i < list.size(); i += 3){
                		if(list.get(i).toString().trim().equals(clsnum))
                			clsinnnum = list.get(i+2).toString().trim();
                	}
                }
            	SaleConSesBean saleConSes = new SaleConSesBean();
            	List list_cls = saleConSes.getgoolistbygoonum(tenantID, goonums);
            	goonums = "";
            	if(list_cls != null && list_cls.size() > 0){
                	for(int i = 0; i < list_cls.size(); i++){
                		if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum))
                			goonums += "'" + ((ArrayList)list_cls.get(i)).get(0).toString().trim() + "',";
                	}
                }
            	if(goonums.equals("") == false)
            		goonums = goonums.substring(0, goonums.length() - 1);
            }
			  GesManSesBean gesManSes = null;
			  gesManSes = new GesManSesBean();

			  if(goonums.equals("") == false){
				  strXML = gesManSes.selectProduct(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, contract);
			  }
              
              response.setHeader("content-type", "text/xml;charset=UTF-8");
              response.setContentType("text/xml;charset=UTF-8");
              out.print(strXML);
      
    	  }
          catch(Exception ex)
          {
              ex.printStackTrace();
          }
    }

    /**
     * 投诉列表（XML）
     * **/
    public void toUpdForComplain(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
    	StringBuffer strXML = new StringBuffer("");
    	try
    	{
		  GesManSesBean gesManSes = null;
	      gesManSes = new GesManSesBean();
		  PrintWriter out = response.getWriter();
		  HttpSession session = request.getSession(true);
		  String usr_id = (String)session.getAttribute("usr_id");
		  usr_id = Utils.nullToSpace(usr_id);
		  String tenantID = (String)session.getAttribute("CST_ID");
		  tenantID = Utils.getTenantID(tenantID);
		  String helpmark = request.getParameter("helpmark");
		  helpmark = Utils.nullToSpace(helpmark);
	      String status = request.getParameter("stat");
	      status = Utils.nullToSpace(status);
		  int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
		  int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
		  String strorder = request.getParameter("strorder");
		  strorder = Utils.nullToSpace(strorder);
		  String colid = request.getParameter("colid");
	      colid = Utils.nullToSpace(colid);
	      strXML = gesManSes.getListForComplainXML(tenantID, usr_id,status,helpmark,pageCount, pageIndex, colid, strorder);
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  out.print(strXML);
    	}
		catch(Exception ex)
		{
			  log.writeLog("ERROR", "", "", "CrmBasicAction", "toUpdForComplain()", ex.getMessage());
		}
    }
    
    /**
     * 投诉-删除
     * **/
    public void doDelete(EntCrmControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException 
    {
    	try
    	{
	       GesManSesBean gesManSes = null;
	       gesManSes =new GesManSesBean();
		   HttpSession session = request.getSession(true);
		   String tenantID = (String)session.getAttribute("CST_ID");
		   tenantID = Utils.getTenantID(tenantID);
		   String c_id = request.getParameter("rowId");
		   c_id = Utils.nullToSpace(c_id); 
	       gesManSes.delComplaint(tenantID,c_id);
    	}
    	catch(Exception e)
		{
    		log.writeLog("ERROR", "", "", "CrmBasicAction", "doDelete()", e.getMessage());
		}
    }
}
