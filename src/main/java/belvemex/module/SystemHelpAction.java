/*
 * Handles system help requests. execute reads the "method" parameter and hands the request to one
 * handler, which lists, reads, adds, updates, deletes or imports help entries. Every handler takes
 * the user id and tenant from the session, passes them with request values to a new
 * UsrPrmSesEJBBean, and writes the bean's result to the response as XML or a short status text.
 * Add and update point image links in the help body from the tenant's uploadfile area to a
 * per-entry image directory and move the matching files there; delete removes that directory. Each
 * handler catches its own exceptions and only prints them, so a failing handler writes nothing
 * further.
 */
package belvemex.module;

import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>Title: EntSoft Help</p>
 * <p>Description: 系统帮助模块 </p>
 *
 */

public class SystemHelpAction extends EntCrmAction
{
    /**
     * Entry point for this action: turns the "method" parameter into one handler call and returns
     * nothing of its own to the client.
     */
    @Override
    public void execute (EntCrmControl servlet,
        HttpServletRequest request,
        HttpServletResponse response) throws ServletException
    {
        try
        {
            // A missing method becomes the empty string and a present one is trimmed, so "
            // getOneHelp " still matches while an absent or unknown name matches no branch and
            // leaves the response empty.
            String method=request.getParameter("method");
            if(method==null){
                method="";
            }else{
                method = method.trim();
            }


            /////////////入口//////////////////////

            if (method.equals("getOneHelp")) getOneHelp(request,response);
            // These are separate ifs rather than else-ifs, but since the names are distinct at
            // most one handler runs per request.
            if (method.equals("addOneHelp")) addOneHelp(request,response);
            if (method.equals("updOneHelp")) updOneHelp(request,response);
            if (method.equals("delOneHelp")) delOneHelp(request,response);
            if (method.equals("getSystemHelpList")) getSystemHelpList(request,response);
            if (method.equals("datInput")) datInput(request,response);

        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.execute()," + "初始化失败!");
            ex.printStackTrace();
        }
    }
    /**
     * 导入帮助信息
     * @param request
     * @param response
     */
    private void datInput(HttpServletRequest request,HttpServletResponse response)
    {
        // Imports help entries from the file named by the fileName parameter and prints "1" when
        // the bean reports success, "0" otherwise.
        try
        {
            PrintWriter out = response.getWriter();

            boolean flg=false;

            HttpSession session=request.getSession();

            String usr_id=(String)session.getAttribute("usr_id");
            String tenantID=(String)session.getAttribute("CST_ID");//租户

            usr_id=Utils.nullToSpace(usr_id);

            tenantID=Utils.getTenantID(tenantID);

            String fileName=request.getParameter("fileName");
            fileName=Utils.nullToSpace(fileName);



            UsrPrmSesEJBBean usrPrmSes=null;

             usrPrmSes=new UsrPrmSesEJBBean();
             // With an empty fileName the import is skipped, flg stays false and "0" is written.
             if(!"".equals(fileName)){
                 flg=usrPrmSes.importHelp(tenantID,usr_id,fileName);
             }
            if(flg){
                out.print("1");
            }else{
                out.print("0");
            }
        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.datInput()");
            ex.printStackTrace();
        }
    }
    /**
     * 系统帮助列表
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void getSystemHelpList(HttpServletRequest request,HttpServletResponse response)throws ServletException{
        // Returns one page of help entries filtered by module id, cpos and a search text, as XML
        // built by the bean.
        try
        {
            PrintWriter out = response.getWriter();

            HttpSession session=request.getSession();

            String usr_id=(String)session.getAttribute("usr_id");
            String tenantID=(String)session.getAttribute("CST_ID");//租户

            usr_id=Utils.nullToSpace(usr_id);

            tenantID=Utils.getTenantID(tenantID);

            String modId=request.getParameter("modid");
            modId=Utils.nullToSpace(modId);

            String cpos=request.getParameter("cpos");
            cpos=Utils.nullToSpace(cpos);

            String helpmark=request.getParameter("helpmark");
            // The search text is URL-decoded once more as UTF-8, so "a+b%20c" arrives as "a b c";
            // a '%' not followed by two hex digits makes decode throw, and the handler then writes
            // nothing.
            helpmark=URLDecoder.decode(Utils.nullToSpace(helpmark),"UTF-8");

            helpmark=Utils.nullToSpace(helpmark);


            // pageCount defaults to 20 and pageIndex to 1 when absent, and values are trimmed, so
            // " 50 " gives 50; non-numeric text throws NumberFormatException and no list is
            // written.
            int pageCount=Integer.parseInt(
                    request.getParameter("pageCount")==null?"20":request.getParameter("pageCount").trim());
            int pageIndex=Integer.parseInt(
                    request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());



            UsrPrmSesEJBBean usrPrmSes=null;

             usrPrmSes=new UsrPrmSesEJBBean();

         StringBuffer strXML=usrPrmSes.getSystemHelpList(tenantID,usr_id,modId,cpos,
                helpmark,pageCount,pageIndex);
          response.setHeader("content-type","text/xml;charset=UTF-8");
          response.setContentType("text/xml;charset=UTF-8");
          out.print(strXML);

        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.getSystemHelpList()");
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the entry cid (with the modids value passed along) and, when the bean answers "1",
     * removes that entry's image directory.
     */
    private void delOneHelp(HttpServletRequest request,HttpServletResponse response)throws ServletException
    {
        try
        {

            PrintWriter out = response.getWriter();

            HttpSession session=request.getSession();

            String usr_id=(String)session.getAttribute("usr_id");
            String tenantID=(String)session.getAttribute("CST_ID");//租户

            usr_id=Utils.nullToSpace(usr_id);

            tenantID=Utils.getTenantID(tenantID);

            String cid=request.getParameter("cid");
             cid=Utils.nullToSpace(cid);


             String modids=request.getParameter("modids");
              modids=Utils.nullToSpace(modids);

            UsrPrmSesEJBBean usrPrmSes=null;
             usrPrmSes=new UsrPrmSesEJBBean();
            String strXML=usrPrmSes.delOneSystemHelp(tenantID,usr_id,cid,modids);

            //删除image目录的方法
            if("1".equals(strXML)){

                String docPath = EntAsp.getEntsoftPath(tenantID);

                // Image directories are named after the entry id: cid "42" gives
                // ".../EntSysHelp/image/42".
                String imgBase = docPath + "Entsoft/enterdoc.war/EntSysHelp/image/";
                String imgDir = imgBase + cid;

                File fileDir = new File(imgDir);
                // isWithin only passes directories strictly below imgBase. An empty cid resolves
                // to imgBase itself and fails the check, as does a cid whose ".." leaves the base,
                // so neither is touched.
                if(isWithin(new File(imgBase), fileDir) && fileDir.exists()){
                    String[] filelist = fileDir.list();

                     // Only the direct children are deleted; if a subdirectory remains,
                     // fileDir.delete() returns false and the directory stays.
                     for(int i = 0;i<filelist.length;i++){

                        File delfile = new File(imgDir+"/"+filelist[i]);
                        delfile.delete();
                     }
                    fileDir.delete();
                }

            }


            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The bean's answer is written unchanged, whether or not any image directory existed.
            out.print(strXML);
        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.delOneHelp()");
            ex.printStackTrace();
        }

    }

    /**
     * Creates a help entry from the form in the dom4j Document held in request attribute "oDoc",
     * then moves its images and stores the rewritten body in a second update.
     */
    private void addOneHelp(HttpServletRequest request,HttpServletResponse response)throws ServletException{
         try
        {
            PrintWriter out = response.getWriter();

            HttpSession session=request.getSession();

            String usr_id=(String)session.getAttribute("usr_id");
            String tenantID=(String)session.getAttribute("CST_ID");//租户

            boolean ifsuccess=false;

            usr_id=Utils.nullToSpace(usr_id);

            tenantID=Utils.getTenantID(tenantID);

            Document oDoc=(Document)request.getAttribute("oDoc");

            Element oRoot=oDoc.getRootElement();

            Element Eform=null;

            String xpath="";
            // Without a metadata child under the root nothing is done and nothing is printed.
            if(oRoot.elements("metadata").size()>0){
                xpath="/root/metadata[@category=\"form\"]";
                Eform=(Element)oDoc.selectSingleNode(xpath);

                // Each named item must be present: get(0) on an empty list throws, which is caught
                // below and leaves the response empty.
                String c_modid=((Element)Eform.selectNodes("item[@name=\"c_modid\"]").get(0)).getText().trim();
                String c_subject=((Element)Eform.selectNodes("item[@name=\"c_subject\"]").get(0)).getText().trim();

                if(c_subject==null){
                    c_subject="";
                }

                String c_creator=((Element)Eform.selectNodes("item[@name=\"c_creator\"]").get(0)).getText().trim();
                String c_body=((Element)Eform.selectNodes("item[@name=\"c_body\"]").get(0)).getText().trim();
                if(c_body==null){
                    c_body="";
                 }else{
                    c_body=c_body.trim();
                 }

                UsrPrmSesEJBBean usrPrmSes=null;
                 usrPrmSes=new UsrPrmSesEJBBean();

                // The bean returns the new entry's id. A null id skips the image work, so
                // ifsuccess stays false and "failure" is printed.
                String c_id=usrPrmSes.addOneHelp(tenantID,usr_id,c_modid,c_subject,c_creator,c_body);

                //处理实质内容中相对路径下的路径的问题，将所有的图片都要放到image下
                if(!(c_id==null)){


                    String docPath = EntAsp.getEntsoftPath(tenantID);

                    String entdocPath=EntAsp.getEnterdocPath(tenantID);//动态取路径

                    String filePath=entdocPath+"/EntSysHelp/";//动态取路径
                    // imgDir is the directory on disk; imgentdocDir is the path under entdocPath
                    // that the rewritten body links to.
                    String imgDir = docPath + "Entsoft/enterdoc.war/EntSysHelp/image/" + c_id;
                    String imgentdocDir=filePath+"image/"+c_id+"/";

                    File fileDir = new File(imgDir);
                    // Any directory already named after this id is emptied and removed, then
                    // recreated empty, so the entry starts with only the images moved below.
                    if(fileDir.exists()){
                        String[] filelist = fileDir.list();
                         //清空image目录下已有的文件
                         for(int i = 0;i<filelist.length;i++){

                            File delfile = new File(imgDir+"/"+filelist[i]);
                            delfile.delete();
                         }
                        fileDir.delete();
                    }
                    //创建文件夹
                    fileDir.mkdirs();

                    // The pattern matches entdocPath + "/uploadfile/" followed by a
                    // digits-dot-word file name. For example, ".../uploadfile/1234.png" gives
                    // group(1) "1234.png".
                    String regEx = entdocPath+"/uploadfile/(\\d+\\.\\w+)";
                    Pattern pattern = Pattern.compile(regEx);
                    // The same matcher drives the find loop and the later replaceAll, which resets
                    // it first. So ".../uploadfile/1234.png" in the body becomes imgentdocDir +
                    // "1234.png".
                    Matcher matcher = pattern.matcher(c_body);
                    //旧的图片地址移动到image文件夹
                    while(matcher.find()){

                        String imgName = matcher.group(1);

                        File file = new File(docPath+"Entsoft/enterdoc.war/uploadfile/" +
                        imgName);
                        if(file.exists()){
                            // renameTo moves the file into the entry's directory and its result is
                            // not checked; the link is rewritten whether or not a file was moved.
                            file.renameTo(new File(imgDir+"/"+imgName));
                        }
                    }
                    //执行正则变换
                    c_body = matcher.replaceAll(imgentdocDir + "$1");

                    //更新新的实质内容
                    ifsuccess=usrPrmSes.updOneHelp(tenantID,usr_id,c_id,c_modid,c_subject,c_body);
                }

                // "success" means both the insert and the follow-up update of the body succeeded.
                if(ifsuccess){
                    out.print("success");

                }else{
                    out.print("failure");
                }
            }

        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.addOneHelp()");
            ex.printStackTrace();
        }

    }

    /**
     * Updates an existing entry from the same "oDoc" form. The form must also carry c_id, and
     * subject, module id and body must all be non-empty, or "failure" is printed and no files are
     * touched.
     */
    private void updOneHelp(HttpServletRequest request,HttpServletResponse response)throws ServletException{
         try
        {
            PrintWriter out = response.getWriter();

            HttpSession session=request.getSession();

            String usr_id=(String)session.getAttribute("usr_id");
            String tenantID=(String)session.getAttribute("CST_ID");//租户

            usr_id=Utils.nullToSpace(usr_id);

            tenantID=Utils.getTenantID(tenantID);

            Document oDoc=(Document)request.getAttribute("oDoc");

            Element oRoot=oDoc.getRootElement();

            Element Eform=null;

            String xpath="";

            boolean ifsuccess=false;

            if(oRoot.elements("metadata").size()>0){
                xpath="/root/metadata[@category=\"form\"]";
                Eform=(Element)oDoc.selectSingleNode(xpath);

                String c_id=((Element)Eform.selectNodes("item[@name=\"c_id\"]").get(0)).getText().trim();
                if(c_id==null){
                    c_id="";
                }
                String c_subject=((Element)Eform.selectNodes("item[@name=\"c_subject\"]").get(0)).getText().trim();
                if(c_subject==null){
                    c_subject="";
                }
                String c_modid=((Element)Eform.selectNodes("item[@name=\"c_modid\"]").get(0)).getText().trim();
                if(c_modid==null){
                    c_modid="";
                }
                String c_body=((Element)Eform.selectNodes("item[@name=\"c_body\"]").get(0)).getText().trim();
                if(c_body==null){
                    c_body="";
                }else{
                    c_body=c_body.trim();
                }

                if(!("".equals(c_subject)||"".equals(c_modid)||"".equals(c_body))){

                //处理实质内容中相对路径下的路径的问题，将所有的图片都要放到image下
                    String docPath = EntAsp.getEntsoftPath(tenantID);

                    String entdocPath=EntAsp.getEnterdocPath(tenantID);//动态取路径

                    String filePath=entdocPath+"/EntSysHelp/";//动态取路径
                    // Here imgDir is the link path written into the body, not a disk path; the
                    // disk directory is built separately just below.
                    String imgDir = filePath+"image/" + c_id;

                    File fileDir = new File(docPath+"Entsoft/enterdoc.war/EntSysHelp/image/" + c_id);
                    // The directory is created only when missing and strictly inside the image
                    // base. An empty c_id resolves to the base itself, so no directory is made,
                    // and existing images are kept rather than cleared as in addOneHelp.
                    if(isWithin(new File(docPath+"Entsoft/enterdoc.war/EntSysHelp/image/"), fileDir) && !fileDir.exists()){
                      //创建文件夹

                        fileDir.mkdirs();
                    }

                    String regEx = entdocPath+"/uploadfile/(\\d+\\.\\w+)";
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(c_body);

                    //旧的图片地址移动到image文件夹
                    while(matcher.find()){

                        // imgName is digits, a dot and word characters, so the containment check
                        // below depends only on c_id.
                        String imgName = matcher.group(1);
                        File file = new File(docPath+"Entsoft/enterdoc.war/uploadfile/" +
                        imgName);
                        File imgBaseDir = new File(docPath+"Entsoft/enterdoc.war/EntSysHelp/image/");
                        File target = new File(docPath+"Entsoft/enterdoc.war/EntSysHelp/image/"+c_id+"/"+imgName);
                        // A file is moved only when it exists and its target stays under the image
                        // base. Otherwise the upload stays where it is while the body link is
                        // still rewritten.
                        if(file.exists() && isWithin(imgBaseDir, target)){

                            file.renameTo(target);
                        }

                    }
                     //执行正则变换
                    c_body = matcher.replaceAll(imgDir+"/$1");

                    UsrPrmSesEJBBean usrPrmSes=null;
                    usrPrmSes=new UsrPrmSesEJBBean();
                    // The rewritten body replaces the stored one; the bean's boolean decides
                    // between "success" and "failure".
                    ifsuccess=usrPrmSes.updOneHelp(tenantID,usr_id,c_id,c_modid,c_subject,c_body);
                }

                if(ifsuccess){
                    out.print("success");

                }else{
                    out.print("failure");
                }
            }

        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.updOneHelp()");
            ex.printStackTrace();
        }


    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the test.
     * Requiring the separator makes a sibling such as ".../image2" fail against ".../image" and
     * makes the base directory itself return false. Resolving a path can throw IOException.
     */
    private static boolean isWithin(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base + File.separator);
    }

    /**
     * Returns one help entry as XML. A missing c_id is passed to the bean as the empty string, and
     * the bean decides what that yields.
     */
    private void getOneHelp(HttpServletRequest request,HttpServletResponse response)throws ServletException{

        try
        {

            StringBuffer strXML=new StringBuffer();
            PrintWriter out = response.getWriter();

            HttpSession session=request.getSession();

            String usr_id=(String)session.getAttribute("usr_id");
            String tenantID=(String)session.getAttribute("CST_ID");//租户

            usr_id=Utils.nullToSpace(usr_id);

            tenantID=Utils.getTenantID(tenantID);

            String c_id=request.getParameter("c_id");

            if(c_id==null){
                c_id="";
            }

            UsrPrmSesEJBBean usrPrmSes=null;
            usrPrmSes=new UsrPrmSesEJBBean();
            strXML=usrPrmSes.getOneHelp(tenantID,usr_id,c_id);


            // The XML content type is declared here, just before the bean's buffer is printed
            // unchanged.
            response.setHeader("content-type","text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }catch(Exception ex)
        {
            System.err.println("error in SystemHelpAction.getOneHelp()");
            ex.printStackTrace();
        }
    }
}
