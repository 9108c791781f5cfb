/*
 * Handles trade-document file traffic for a web action: execute reads the "method" request
 * parameter and passes the request to one handler. Most handlers parse a multipart body with
 * Commons FileUpload and write each file part into a folder built from the session's asp_cod or
 * tenant value plus request parameters. They then redirect to a JSP or write a JSON reply. upload
 * instead gathers session and request values into a map for TradeDocBean.upload, using the
 * tradeDoc and optSesEJB fields that execute sets just before dispatch. exportMail turns stored
 * mail records into .eml files, zips them and streams the zip back.
 */
package belvemex.trade;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.log.Logger;
import common.mail.Mail;
import common.utils.Thumbnail;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import gesman.GesManSesBean;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tradedoc.TradeDocBean;

/**
 * Trade Document Action
 *
 */
public class TradeDocAction extends EntWebAction {
    /**
     * Shared logger; execute, upload and the thumbnail step of fileUploadCommons1 write error
     * entries through it.
     */
    Logger log = new Logger();
    /**
     * Replaced with a new instance on every execute call. Only upload reads it, so upload depends
     * on execute having set it first.
     */
    private TradeDocBean tradeDoc = null;
    /**
     * Also replaced on every execute call; upload reads the TRADEDOCSIZE option through it, while
     * MailAttachmentUploadByFormdata creates its own local instance.
     */
    private OptSesEJBBean optSesEJB = null;

    /**
     * Entry point for every request to this action. Any exception a handler lets escape, including
     * the IOException and JSONException they declare, is logged and rethrown as a
     * ServletException.
     */
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        try {
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            } else {
                tenantID = tenantID.trim();
            }

            // Fresh beans are created before dispatch, so upload always works with instances made
            // for the current request.
            tradeDoc = new TradeDocBean();
            optSesEJB = new OptSesEJBBean();

            // A missing or blank method matches no branch below, and the response is then left
            // untouched.
            String method = request.getParameter("method");
            if (method == null) {
                method = "";
            } else {
                method = method.trim();
            }
            // These are separate ifs rather than else-ifs, but each compares against a different
            // literal, so at most one handler runs per request.
            if (method.equals("upload")) {
                this.upload(servlet, request, response);
            }
            if (method.equals("fileUpload1")) {
                this.fileUpload1(servlet, request, response);
            }
            if (method.equals("fileUploadCommons")) {
                this.fileUploadCommons(servlet, request, response);
            }
            if (method.equals("fileUploadByFormID")) {
                this.fileUploadByFormID(servlet, request, response);
            }
            if (method.equals("fileUploadCommons1")) {
                this.fileUploadCommons1(servlet, request, response);
            }
            if (method.equals("fileUploadNew")) {
                this.fileUploadNew(servlet, request, response);
            }
            if (method.equals("fileUploadP")) {
                this.fileUploadP(servlet, request, response);
            }
            if (method.equals("exportMail")) {
                this.exportMail(servlet, request, response);
            }
            if ("MailAttachmentUploadByFormdata".equals(method)) {//接收邮件 附件批量上传处理
                this.MailAttachmentUploadByFormdata(servlet, request, response);
            }

        } catch (Exception ex) {
            // The message is logged first and then appended to the ServletException text, so the
            // container sees the handler's original cause.
            log.writeLog("ERROR", "", "", "TradeDocAction", "execute()", ex.getMessage());
            throw new ServletException("----Error:TradeDocAction.execute():初始化失败!---" + ex.getMessage());
        }
    }

    /**
     * Builds a parameter map from session attributes and decoded request parameters, optionally
     * with parsed multipart items. It passes the map to tradeDoc.upload and writes the returned
     * map back as JSON.
     */
    private void upload(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        Map<String, Object> param = new HashMap<String, Object>();
        try {
            // The character encoding has to be set before any parameter is read, otherwise the
            // servlet container has already decoded the parameters with its default.
            request.setCharacterEncoding("utf-8");
            HttpSession session = request.getSession(true);

            // Every session value is defaulted to "" and trimmed, so none of these map entries is
            // ever null.
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            } else {
                tenantID = tenantID.trim();
            }

            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null) {
                asp_cod = "";
            } else {
                asp_cod = asp_cod.trim();
            }

            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                usr_id = "";
            } else {
                usr_id = usr_id.trim();
            }

            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) {
                usrnam = "";
            } else {
                usrnam = usrnam.trim();
            }

            String urlurl = (String) session.getAttribute("WEBURL");
            if (urlurl == null) {
                urlurl = "";
            } else {
                urlurl = urlurl.trim();
            }

            String remoteAddr = request.getRemoteAddr();
            if (remoteAddr == null) {
                remoteAddr = "";
            } else {
                remoteAddr = remoteAddr.trim();
            }

            // Normalises the attachment list. Null, "", "null" and a lone ";" all become "". A
            // non-empty value gets a trailing ';' added if it has none. If it starts with ';', the
            // first and last characters are cut off. Trace: ";a.doc" becomes ";a.doc;" and then
            // "a.doc", while "a.doc" simply becomes "a.doc;".
            String strAffixStrTmp = request.getParameter("strAffixStr");
            if (strAffixStrTmp == null || "".equals(strAffixStrTmp) || "null".equals(strAffixStrTmp) || ";".equals(strAffixStrTmp)) {
                strAffixStrTmp = "";
            }
            if (!"".equals(strAffixStrTmp.trim())) {
                if (strAffixStrTmp.trim().charAt(strAffixStrTmp.trim().length() - 1) != ';') {
                    strAffixStrTmp = strAffixStrTmp + ";";//分隔符
                }
                if (strAffixStrTmp.charAt(0) == ';') {
                    strAffixStrTmp = strAffixStrTmp.substring(1, strAffixStrTmp.length() - 1);//有的前面带的有分隔符
                }
            }
            // Each '%' is doubled to "%25" before decoding so a literal percent sign survives:
            // "50%;" becomes "50%25;" and then decodes back to "50%;". URLDecoder still turns any
            // '+' into a space.
            strAffixStrTmp = URLDecoder.decode(strAffixStrTmp.replaceAll("%", "%25"), "UTF-8");

            String modId = request.getParameter("modId");
            if (modId == null || modId.equals("")) {
                modId = "T0135_edit";//设置给编辑上传专用
            }
            // An empty flag after decoding becomes "N".
            String flag = request.getParameter("flag") == null ? "" : request.getParameter("flag");
            flag = URLDecoder.decode(flag, "UTF-8");
            if (flag == null || flag.equals("")) {
                flag = "N";

            }
            String goonum = request.getParameter("goonum") == null ? "" : request.getParameter("goonum");
            goonum = URLDecoder.decode(goonum, "UTF-8");
            if (goonum == null) {
                goonum = "";
            }
            // billNum is always a copy of orderNum, so both map keys carry the same decoded value.
            String orderNum = request.getParameter("orderNum") == null ? "" : request.getParameter("orderNum");
            orderNum = URLDecoder.decode(orderNum, "UTF-8");
            String billNum = orderNum;
            if (billNum == null) {
                billNum = "";
            }

            String formID = request.getParameter("formID") == null ? "" : request.getParameter("formID");
            formID = URLDecoder.decode(formID, "UTF-8");
            if (formID == null) {
                formID = "";
            }

            // Unlike execute, this copy of method is not trimmed before it goes into the map.
            String method = request.getParameter("method");
            if (method == null) {
                method = "";
            }

            String fileStrName = request.getParameter("fileStrName");
            if (fileStrName == null) {
                fileStrName = "";
            }
            fileStrName = URLDecoder.decode(fileStrName, "UTF-8");

            // Only the part after the last backslash is kept: "C:\docs\a.pdf" becomes "a.pdf".
            // Forward slashes are not stripped here.
            String fileName = request.getParameter("fileName");
            if (fileName == null) {
                fileName = "";
            }
            fileName = URLDecoder.decode(fileName, "UTF-8");
            int index = fileName.lastIndexOf("\\");
            if (index != -1) {
                fileName = fileName.substring(index + 1);
            }

            String oprfilenam = request.getParameter("oprfilenam") == null ? "" : request.getParameter("oprfilenam");
            oprfilenam = URLDecoder.decode(oprfilenam, "UTF-8");

            // Falls back to "25" when the TRADEDOCSIZE option is missing or empty.
            String uploadSize = optSesEJB.getOptVal(tenantID, "TRADEDOCSIZE");
            if (uploadSize == null || "".equals(uploadSize)) {
                uploadSize = "25";
            }

            // Parts larger than 8192 bytes are buffered to temporary files on disk rather than
            // held in memory.
            DiskFileItemFactory factory = new DiskFileItemFactory();
            factory.setSizeThreshold(8192);

            ServletFileUpload upload = new ServletFileUpload(factory);
            List<FileItem> fileItems = null;

            // The multipart body is parsed only when no fileName was given and formID is "upload".
            // Otherwise, and whenever parsing throws (the error is only printed), fileItems stays
            // null in the map.
            if ("".equals(fileName) && "upload".equals(formID)) {
                try {
                    fileItems = upload.parseRequest(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            param.put("cst_id", tenantID);
            param.put("usr_id", usr_id);
            param.put("remoteAddr", remoteAddr);
            param.put("asp_cod", asp_cod);
            param.put("strAffixStrTmp", strAffixStrTmp);
            param.put("usrnam", usrnam);
            param.put("urlurl", urlurl);
            param.put("modId", modId);
            param.put("flag", flag);
            param.put("goonum", goonum);
            param.put("orderNum", orderNum);
            param.put("billNum", billNum);
            param.put("formID", formID);
            param.put("method", method);
            param.put("fileStrName", fileStrName);
            param.put("fileName", fileName);
            param.put("oprfilenam", oprfilenam);
            param.put("fileItems", fileItems);

            Map<String, Object> result = new HashMap<String, Object>();
            // The empty map created just above is discarded and replaced by whatever
            // tradeDoc.upload returns.
            result = tradeDoc.upload(param);

            // The JSON result is sent with a text/html content type and caching turned off.
            response.setContentType("text/html;charset=utf-8");
            response.setHeader("Cache-Control", "no-cache");
            PrintWriter out = response.getWriter();
            out.write(JSON.toJSONString(result));

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "TradeDocAction", "upload()", ex.getMessage());
            throw new ServletException("----Error:TradeDocAction.upload():出错!---" + ex.getMessage());
        }
    }

    /**
     * 文件上传2
     * 1、需要客户、线索等信息
     *
     * @param servlet
     * @param request
     * @param response
     * @throws JSONException
     * @throws IOException
     */
    public void fileUpload1(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        // Saves uploaded files into an EnterTrk folder named after a record looked up by c_id,
        // then redirects to the r0511 edit page with the saved names. With no usr_id in the
        // session it returns without writing anything.
        JSONObject jsonObject = new JSONObject();

        HttpSession session = request.getSession(true);
        String strId = (String) session.getAttribute("usr_id");
        if (strId == null) {
            return;
        }

        String asp_cod = (String) session.getAttribute("asp_cod");
        GesManSesBean gesManSes = new GesManSesBean();
        String temp = "";
        String filename = "";
        String filename1 = "";
        if (asp_cod == null) {
            asp_cod = "";
        }
        asp_cod = asp_cod.trim();
        String filepath = "";
        String path = "";
        String filepathdoc = "";
        // c_id is parsed with Integer.parseInt outside the try block, so a missing or non-numeric
        // value, or a lookup with no first row, throws out of this method and execute turns it
        // into a ServletException.
        String c_id = request.getParameter("c_id");

        //查询出客户信息，获得用户ID
        HashMap hm = gesManSes.getOneTrk(asp_cod, Integer.parseInt(c_id));
        ArrayList al = (ArrayList) hm.get("allRecord");
        String eventCode = ((ArrayList) al.get(0)).get(17).toString().trim();
        String usrIDPath = ((ArrayList) al.get(0)).get(0).toString().trim();

        // Chooses the per-tenant document root. An empty asp_cod or "DBA" uses "/enterdoc.war";
        // any other value such as "ABC" gives "/ABC.war/enterdoc".
        if (asp_cod.equals("") || asp_cod.equals("DBA")) {
            filepath = "/enterdoc";
            filepathdoc = "/enterdoc.war";
        } else {
            filepath = "/" + asp_cod + "/enterdoc";
            filepathdoc = "/" + asp_cod + ".war/enterdoc";
        }
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding("UTF-8");
            List<FileItem> formItems = upload.parseRequest(request);
            for (FileItem fileItem : formItems) {
                // 处理不在表单中的字段
                boolean formField = fileItem.isFormField();// 符合则为true
                if (!formField) {
                    // mkdir creates only the last folder level, so the folders above it must
                    // already exist.
                    File tmpDir = new File(EntAsp.getEntsoftPath(asp_cod) + "Entsoft" + filepathdoc + "/EnterTrk/" + usrIDPath + "/");
                    if (!tmpDir.exists()) {
                        tmpDir.mkdir();
                    }
                    filename = fileItem.getName();
                    // ASCII and full-width commas become spaces, and the client path is cut at the
                    // last '\' or '/': "C:\x\a,b.txt" becomes "a b.txt".
                    filename = filename.replaceAll(",", " ").replaceAll("，", " ");
                    int index = Math.max(filename.lastIndexOf("\\"), filename.lastIndexOf("/"));
                    if (index != -1) {
                        filename = filename.substring(index + 1);
                    }

                    // Saved names are joined with ';' (for example "a.txt;b.txt;") and later
                    // URL-encoded into the redirect's name parameter.
                    filename1 = filename1 + filename + ";";
                    path = EntAsp.getEntsoftPath(asp_cod) + "Entsoft" + filepathdoc + "/EnterTrk/" + usrIDPath + "/" + filename;
                    InputStream in = fileItem.getInputStream();
                    // FileOutputStream overwrites any existing file with the same name in that
                    // folder.
                    OutputStream out = new FileOutputStream(path);
                    // 写文件
                    IOUtils.copy(in, out);
                    in.close();
                    out.close();
                    // Removes the part's temporary storage once its bytes have been copied.
                    fileItem.delete();
                }
            }

            // The redirect is sent only if every part was written; on any exception the stack
            // trace is printed and no response body or redirect is produced.
            filename1 = URLEncoder.encode(filename1, "UTF-8");
            // 获取当前的ID，信息
            response.sendRedirect("../module/r0511_otherview_Modify.jsp?method=uploadFile&formID=upload&c_id=" + c_id + "&name=" + filename1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用于报价单、订单相关文件上传（商品编码文件上传是使用fileUploadCommons1）
     *
     * @param servlet
     * @param request
     * @param response
     * @throws JSONException
     * @throws IOException
     */
    public void fileUploadCommons(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        // Stores uploaded files for a goods number and redirects to good_edit_doc.jsp. On
        // rejection or failure it writes {"result":"failed"} instead. The writer is obtained up
        // front so that both failure paths can use it.
        JSONObject jsonObject = new JSONObject();
        PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String strId = (String) session.getAttribute("usr_id");
        if (strId == null) {
            return;
        }

        String asp_cod = (String) session.getAttribute("asp_cod");
        GesManSesBean gesManSes = new GesManSesBean();
        Map<String, Object> result = new HashMap<String, Object>(); // 返回的对象
        String temp = "";
        String filename = "";//单个文件名
        String filename1 = "";//全部文件名
        if (asp_cod == null) {
            asp_cod = "";
        }
        asp_cod = asp_cod.trim();
        String path = "";
        String filepath = "";
        String filepathdoc = "";
        if (asp_cod.equals("") || asp_cod.equals("DBA")) {
            filepath = "/enterdoc";
            filepathdoc = "/enterdoc.war";
        } else {
            filepath = "/" + asp_cod + "/enterdoc";
            filepathdoc = "/" + asp_cod + ".war/enterdoc";
        }
        String temppath = EntSys.getJbossPath();//上传到JBOSS路径上
        String goonum = request.getParameter("goonum");
        // Rejects a goonum that contains a ".." path segment before it is joined into the folder
        // path. A null goonum passes this check and is concatenated as the text "null".
        if (isUnsafePathPart(goonum)) {
            result.put("result", "failed");
            out.println(JSON.toJSONString(result));//返回上传结果
            return;
        }
        String c_path = temppath + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc/" + goonum;   //服务器路径
        if (c_path == null) {//保持兼容
            c_path = EntAsp.getEntsoftPath(asp_cod) + "Entsoft" + filepathdoc + "/document/" + strId;
        }
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding("UTF-8");
            List<FileItem> formItems = upload.parseRequest(request);
            for (FileItem fileItem : formItems) {
                // 处理不在表单中的字段
                boolean formField = fileItem.isFormField();// 符合则为true
                if (!formField) {
                    File tmpDir = new File(c_path);
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }
                    filename = fileItem.getName();
                    // Commas and semicolons, in both ASCII and full-width form, become
                    // underscores, so "a,b;c.pdf" is saved as "a_b_c.pdf" and cannot break the
                    // comma-joined list.
                    filename = filename.replaceAll(",", "_").replaceAll("，", "_");
                    filename = filename.replaceAll(";", "_").replaceAll("；", "_");
                    int index = Math.max(filename.lastIndexOf("\\"), filename.lastIndexOf("/"));
                    if (index != -1) {
                        filename = filename.substring(index + 1);
                    }
                    // Names are comma-joined ("a.pdf,b.pdf,") for the fileName parameter of the
                    // redirect.
                    filename1 = filename1 + filename + ",";
                    path = c_path + "/" + filename;
                    InputStream in = fileItem.getInputStream();
                    OutputStream ou = new FileOutputStream(path);
                    // 写入文件
                    IOUtils.copy(in, ou);
                    in.close();
                    ou.close();
                    fileItem.delete();
                }
            }

            // The redirect carries the encoded names and echoes goonum back to the edit page.
            filename1 = URLEncoder.encode(filename1, "UTF-8");
            //此处可以不这样写。jsp页面中要求方法一定是uploadFile
            response.sendRedirect("../Trade/good_edit_doc.jsp?method=uploadFile&formID=upload&fileName=" + filename1 + "&goonum=" + goonum);
        } catch (Exception ex) {
            // On failure the client gets the failed JSON; any files already written before the
            // error stay on disk.
            result.put("result", "failed");
            out.println(JSON.toJSONString(result));//返回上传结果
            ex.printStackTrace();
        }
    }

    /**
     * 根据传入的formID，确定回跳到哪个页面
     *
     * @param servlet
     * @param request
     * @param response
     * @throws JSONException
     * @throws IOException
     */
    public void fileUploadByFormID(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        // Saves uploaded files into a folder tree derived from the root parameter and then
        // redirects to i0004_affix.jsp, echoing root back.
        JSONObject jsonObject = new JSONObject();
        PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String strId = (String) session.getAttribute("usr_id");
        if (strId == null) {
            return;
        }

        String asp_cod = (String) session.getAttribute("asp_cod");
        GesManSesBean gesManSes = new GesManSesBean();
        Map<String, Object> result = new HashMap<String, Object>(); // 返回的对象
        String temp = "";
        String filename = "";//单个文件名
        String filename1 = "";//全部文件名
        if (asp_cod == null) {
            asp_cod = "";
        }
        asp_cod = asp_cod.trim();
        String path = "";
        String filepath = "";
        String filepathdoc = "";
        if (asp_cod.equals("") || asp_cod.equals("DBA")) {
            filepath = "/enterdoc";
            filepathdoc = "/enterdoc.war";
        } else {
            filepath = "/" + asp_cod + "/enterdoc";
            filepathdoc = "/" + asp_cod + ".war/enterdoc";
        }
        String temppath = EntSys.getJbossPath();//上传到JBOSS路径上
        String root = request.getParameter("root");
        String strPath = temppath + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg";

        // root每4位为一级目录
        String strRoot = "";
        // root is cut into 4-character pieces, each becoming one folder level: "00010002" gives
        // "/0001/0002". A length that is not a multiple of 4 makes substring throw, and a null
        // root throws too. Both happen outside the try block, so they reach execute.
        for (int i = 0; i < root.length(); i += 4) {
            strRoot = strRoot + "/" + root.substring(i, i + 4);
        }
        // Checks the joined folder string, so any piece that forms a ".." segment causes a failed
        // JSON reply.
        if (isUnsafePathPart(strRoot)) {
            result.put("result", "failed");
            out.println(JSON.toJSONString(result));//返回上传结果
            return;
        }

        String c_path = strPath + strRoot;   //服务器路径
        if (c_path == null) {//保持兼容
            c_path = EntAsp.getEntsoftPath(asp_cod) + "Entsoft" + filepathdoc + "/document/" + strId;
        }
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding("UTF-8");
            List<FileItem> formItems = upload.parseRequest(request);
            for (FileItem fileItem : formItems) {
                // 处理不在表单中的字段
                boolean formField = fileItem.isFormField();// 符合则为true
                if (!formField) {
                    File tmpDir = new File(c_path);
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }
                    filename = fileItem.getName();
                    // Commas in both widths become spaces before the client path is stripped at
                    // the last '\' or '/'.
                    filename = filename.replaceAll(",", " ").replaceAll("，", " ");
                    int index = Math.max(filename.lastIndexOf("\\"), filename.lastIndexOf("/"));
                    if (index != -1) {
                        filename = filename.substring(index + 1);
                    }
                    filename1 = filename1 + filename + ",";
                    path = c_path + "/" + filename;
                    InputStream in = fileItem.getInputStream();
                    OutputStream ou = new FileOutputStream(path);
                    // 写入文件
                    IOUtils.copy(in, ou);
                    in.close();
                    ou.close();
                    fileItem.delete();
                }
            }

            // The encoded comma-joined names go into the redirect's name parameter together with
            // the original root.
            filename1 = URLEncoder.encode(filename1, "UTF-8");
            /*回跳到正确页面地址*/
            response.sendRedirect("../module/i0004_affix.jsp?method=uploadFile&formID=upload&name=" + filename1 + "&root=" + root);
        } catch (Exception ex) {
            result.put("result", "failed");
            out.println(JSON.toJSONString(result));//返回上传结果
            ex.printStackTrace();
        }
    }

    /**
     * Stores a single goods image for goonum, creates a thumbnail, records the file through
     * CodSetSesFBean.savOneGooImg and replies with JSON. It works only when modNum is "A0309_edit"
     * and goonum is non-blank with no ".." segment; otherwise it replies failed.
     */
    public void fileUploadCommons1(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String strId = (String) session.getAttribute("usr_id");
        if (strId == null) {
            return;
        }

        String asp_cod = (String) session.getAttribute("asp_cod");
        GesManSesBean gesManSes = new GesManSesBean();
        Map<String, Object> result = new HashMap<String, Object>(); // 返回的对象
        String temp = "";
        String filename = "";//单个文件名
        if (asp_cod == null) {
            asp_cod = "";
        }
        asp_cod = asp_cod.trim();
        String path = "";
        String filepath = "";
        String filepathdoc = "";
        String img = "";
        if (asp_cod.equals("") || asp_cod.equals("DBA")) {
            filepath = "/enterdoc";
            filepathdoc = "/enterdoc.war";
        } else {
            filepath = "/" + asp_cod + "/enterdoc";
            filepathdoc = "/" + asp_cod + ".war/enterdoc";
        }
        String temppath = EntSys.getJbossPath();
        String modNum = request.getParameter("modNum");     //操作编头编码
        String goonum = request.getParameter("goonum");
        String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
        String c_path = "";
        //商品图片上传
        if ("A0309_edit".equals(modNum) && StringUtils.isNotBlank(goonum) && !isUnsafePathPart(goonum)) {
            c_path = entsoftpath + "Entsoft" + filepathdoc + "/goocodimg/" + goonum + "/";
            try {
                DiskFileItemFactory factory = new DiskFileItemFactory();
                ServletFileUpload upload = new ServletFileUpload(factory);
                upload.setHeaderEncoding("UTF-8");
                List<FileItem> formItems = upload.parseRequest(request);
                for (FileItem fileItem : formItems) {
                    // 处理不在表单中的字段
                    boolean formField = fileItem.isFormField();// 符合则为true
                    if (!formField) {
                        File tmpDir = new File(c_path);
                        // For every file part, an existing goods folder is passed to
                        // deleteDirectory and then recreated with mkdir before the new image is
                        // written.
                        if (!tmpDir.exists()) {
                            tmpDir.mkdirs();
                        } else {
                            CodSetSesBean codSetSesBean = new CodSetSesBean();
                            codSetSesBean.deleteDirectory(tmpDir);
                            tmpDir.mkdir();
                        }
                        filename = fileItem.getName();
                        // Only a backslash-separated client path is stripped here.
                        int index = filename.lastIndexOf("\\");
                        if (index != -1) {
                            filename = filename.substring(index + 1);
                        }
                        // The extension is the text after the last '.'. When there is no '.',
                        // lastIndexOf gives -1 and the whole name becomes the extension.
                        // "photo.JPG" gives "jpg", which is accepted; "photo" gives "photo", which
                        // is rejected.
                        String ext = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
                        if (ext == null) {
                            ext = "jsp";
                        } else {
                            ext = ext.trim();
                        }
                        ext = ext.toLowerCase();
                        // matches needs the whole string to be one of the listed extensions. Any
                        // other type throws, which the catch below turns into the failed JSON.
                        if (!ext.matches("jpg|jpeg|png|gif|bmp")) {
                            throw new IOException("unsupported image type: " + ext);
                        }
                        // The stored name is random, so the client's original name never reaches
                        // disk; only its extension is kept.
                        String newname = generateRandomFilename();
                        filename = newname + "." + ext;
                        path = c_path + filename;
                        InputStream in = fileItem.getInputStream();
                        OutputStream ou = new FileOutputStream(path);
                        // 写入文件
                        IOUtils.copy(in, ou);
                        in.close();
                        ou.close();
                        fileItem.delete();

                        if (StringUtils.isNotBlank(c_path) && StringUtils.isNotBlank(filename)) {
                            // Thumbnail.resizeFix is called with arguments 94 and 94, and its
                            // returned name replaces destFilename. A thumbnail error is logged and
                            // clears the name, so img stays "" while the upload itself still
                            // succeeds.
                            String destFilename = newname + "_" + ext + ".jpg";//放大图
                            File destFile = new File(path + destFilename);
                            if (!destFile.exists()) {
                                try {
                                    Thumbnail thum = new Thumbnail(c_path, filename);
                                    destFilename = thum.resizeFix(94, 94);//按比例
                                } catch (Exception e) {
                                    log.writeLog("ERROR", "", "", "TradeDocAction", "Thumbnail", e.getMessage());
                                    destFilename = "";
                                }
                            }
                            if (destFilename != null && !"".equals(destFilename)) {
                                // img is a web path under "/enterdoc/goocodimg/<goonum>/" pointing
                                // at the thumbnail name.
                                img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;//保存缩略图地址
                            }
                        }
                    }
                }

                // filename and img hold values from the last file part. With no file part at all,
                // both are "" and the reply is still success, with savOneGooImg receiving an empty
                // filename.
                response.setContentType("text/json;charset=utf-8");
                response.setHeader("Cache-Control", "no-cache");
                result.put("img", img);
                result.put("filename", filename);
                result.put("result", "success");
                CodSetSesFBean codSetSesFBean = new CodSetSesFBean();
                codSetSesFBean.savOneGooImg(goonum, filename);
                out.println(JSON.toJSONString(result));
            } catch (Exception ex) {
                result.put("result", "failed");
                out.println(JSON.toJSONString(result));//返回上传结果
                ex.printStackTrace();
            }
        } else {
            // Reached when modNum, goonum or the path check fails; nothing is parsed or written.
            result.put("result", "failed");
            out.println(JSON.toJSONString(result));//返回上传结果
        }
    }

    /**
     * 富文本附件上传
     *
     * @param servlet
     * @param request
     * @param response
     * @throws JSONException
     * @throws IOException
     */
    public void fileUploadNew(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        // Stores rich-text attachments under a fixed ImgTemp folder with random names and makes a
        // PNG-encoded icon for each. It replies with JSON listing web paths of the stored files.
        JSONObject jsonObject = new JSONObject();
        PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String strId = (String) session.getAttribute("usr_id");
        if (strId == null) {
            return;
        }

        String asp_cod = (String) session.getAttribute("asp_cod");
        GesManSesBean gesManSes = new GesManSesBean();
        Map<String, Object> result = new HashMap<String, Object>(); // 返回的对象
        String temp = "";
        String filename = "";//单个文件名
        if (asp_cod == null) {
            asp_cod = "";
        }
        asp_cod = asp_cod.trim();
        String path = "";
        String filepath = "";
        String filepathdoc = "";
        if (asp_cod.equals("") || asp_cod.equals("DBA")) {
            filepath = "/enterdoc";
            filepathdoc = "/enterdoc.war";
        } else {
            filepath = "/" + asp_cod + "/enterdoc";
            filepathdoc = "/" + asp_cod + ".war/enterdoc";
        }
        String temppath = EntAsp.getEntsoftPath(asp_cod);
        String c_path = request.getParameter("c_path"); //服务器路径

        // Whatever c_path the request sent is replaced here, so files always go to the tenant's
        // file/tradeimg/purchase/ImgTemp folder.
        c_path = temppath + "/entsoft" + filepathdoc + "/file/tradeimg/purchase/ImgTemp/";
        List fileNameList = new ArrayList();
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding("UTF-8");
            List<FileItem> formItems = upload.parseRequest(request);
            for (FileItem fileItem : formItems) {
                // 处理不在表单中的字段
                boolean formField = fileItem.isFormField();// 符合则为true
                if (!formField) {
                    File tmpDir = new File(c_path);
                    if (!tmpDir.exists()) {
                        tmpDir.mkdir();
                    }
                    // The extension is the text after the last '.' of the client name: "a.b.png"
                    // gives "png". A name with no '.' gives "", and the file is stored as
                    // "<random>.".
                    String fileOuter = fileItem.getName().lastIndexOf(".") < 0 ? "" : fileItem.getName().substring(fileItem.getName().lastIndexOf(".") + 1);//获取文件后缀名
                    String newName = generateRandomFilename();
                    filename = newName + "." + fileOuter;
                    path = c_path + "/" + filename;
                    // c_path already ends with '/', and joining adds another, so runs of slashes
                    // are collapsed: ".../ImgTemp//x.png" becomes ".../ImgTemp/x.png".
                    path = path.replaceAll("[/]{2,}", "/");//去掉多余的 路径分隔符
                    File file = new File(path);
                    // mkdirs on the parent covers nested levels that the single-level mkdir above
                    // could not create.
                    File fileParent = file.getParentFile();
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    file.createNewFile();
                    InputStream in = fileItem.getInputStream();
                    OutputStream ou = new FileOutputStream(path);
                    // 写入文件
                    IOUtils.copy(in, ou);
                    in.close();
                    ou.close();
                    fileItem.delete();

                    if (StringUtils.isNotBlank(c_path) && StringUtils.isNotBlank(filename)) {
                        // createIcon writes "<newName>icon.<ext>" next to the file. It catches its
                        // own errors, so a non-image upload still counts as success.
                        createIcon(c_path, newName, fileOuter);
                    }
                    // The list holds web-relative paths beginning with filepath, for example
                    // "/enterdoc/file/tradeimg/purchase/ImgTemp/<name>" for an empty or DBA
                    // asp_cod.
                    fileNameList.add(filepath + "/file/tradeimg/purchase/ImgTemp/" + newName + "." + fileOuter);
                }
            }

            filename = URLEncoder.encode(filename, "UTF-8");
            response.setContentType("text/json;charset=utf-8");
            response.setHeader("Cache-Control", "no-cache");
            // org.json stores the Java list as a JSON array under fileNameList.
            jsonObject.put("fileNameList", fileNameList);
            jsonObject.put("result", "success");
            out.print(jsonObject.toString());
        } catch (Exception ex) {
            result.put("result", "failed");
            out.println(JSON.toJSONString(result));//返回上传结果
            ex.printStackTrace();
        }
    }

    /**
     * 富文本、富邮件文件上传,富邮件附件上传进单子后拉取相应附件
     *
     * @param servlet
     * @param request
     * @param response
     * @throws JSONException
     * @throws IOException
     */
    public void fileUploadP(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        // Stores uploaded files with random names in a folder given by c_path, or by default in
        // entTmp/<usr_id>/. It replies with JSON listing the absolute server paths of the stored
        // files.
        JSONObject jsonObject = new JSONObject();
        PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String strId = (String) session.getAttribute("usr_id");//用户ID
        if (strId == null) {
            return;
        }

        String asp_cod = (String) session.getAttribute("asp_cod");
        GesManSesBean gesManSes = new GesManSesBean();
        Map<String, Object> result = new HashMap<String, Object>(); // 返回的对象
        String temp = "";
        String filename = "";//单个文件名
        String path = "";
        if (asp_cod == null) {
            asp_cod = "";
        } else {
            asp_cod = asp_cod.trim();
        }

        // c_path comes from the request and is trimmed; an empty value falls back to the per-user
        // entTmp folder.
        String c_path = request.getParameter("c_path") == null ? "" : request.getParameter("c_path").trim();//服务器路径
        String strPath = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/entTmp/" + strId + "/";
        if (c_path.equals("")) {
            c_path = strPath;
        }
        // Accepts c_path only if its canonical form lies inside the canonical base from
        // EntSys.getJbossPath(). The separator appended to both sides keeps "/srvx" from matching
        // a base of "/srv", and canonicalising resolves "/srv/a/../../etc" to "/etc", which fails.
        if (!(new File(c_path).getCanonicalPath() + File.separator).startsWith(new File(EntSys.getJbossPath()).getCanonicalPath() + File.separator)) {
            result.put("result", "failed");
            out.println(JSON.toJSONString(result)); //返回上传结果
            return;
        }

        List fileNameList = new ArrayList();
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding("UTF-8");
            List<FileItem> formItems = upload.parseRequest(request);
            for (FileItem fileItem : formItems) {
                // 处理不在表单中的字段
                boolean formField = fileItem.isFormField();// 符合则为true
                if (!formField) {
                    File tmpDir = new File(c_path);
                    if (!tmpDir.exists()) {
                        tmpDir.mkdir();
                    }
                    String fileOuter = fileItem.getName().lastIndexOf(".") < 0 ? "" : fileItem.getName().substring(fileItem.getName().lastIndexOf(".") + 1);//获取文件后缀名
                    String newName = generateRandomFilename();
                    filename = newName + "." + fileOuter;
                    path = c_path + "/" + filename;
                    path = path.replaceAll("[/]{2,}", "/");//去掉多余的 路径分隔符
                    File file = new File(path);
                    File fileParent = file.getParentFile();
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    // Any file already at the generated path is deleted first, so the new upload
                    // replaces it.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    InputStream in = fileItem.getInputStream();
                    OutputStream ou = new FileOutputStream(path);
                    // 写入文件
                    IOUtils.copy(in, ou);
                    in.close();
                    ou.close();
                    fileItem.delete();

                    // Unlike fileUploadNew, this returns full filesystem paths rather than web
                    // paths.
                    fileNameList.add(path);
                }
            }


            response.setContentType("text/json;charset=utf-8");
            response.setHeader("Cache-Control", "no-cache");
            jsonObject.put("fileNameList", fileNameList);
            jsonObject.put("result", "success");
            out.print(jsonObject.toString());
        } catch (Exception ex) {
            result.put("result", "failed");
            out.println(JSON.toJSONString(result)); //返回上传结果
            ex.printStackTrace();
        }
    }


    /**
     * 邮件导出
     *
     * @param servlet
     * @param request
     * @param response
     * @throws JSONException
     * @throws IOException
     */
    @SuppressWarnings({"resource", "null", "rawtypes"})
    public void exportMail(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws JSONException, IOException {
        // Exports the mails listed in mailids as .eml files into a timestamped folder, zips that
        // folder into the user's entTmp directory, deletes the .eml files and streams the zip as a
        // download.
        HttpSession session = request.getSession(true);
        try {
            // reset clears any buffered output and headers before the download content type is
            // set.
            response.reset();
            response.setContentType("application/x-download");
            String outdir = request.getParameter("outdir"); //导出的路径
            if (outdir == null) {
                outdir = "C:\\";
            }
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null) {
                asp_cod = "";
            }
            String usr_id = (String) session.getAttribute("usr_id");
            // Without a usr_id the method returns right after the reset, sending an empty
            // response.
            if (usr_id == null) {
                return;
            }
            // Only act "export" (also the default) does any work; any other value leaves the
            // response empty.
            String act = request.getParameter("act");
            if (act == null) {
                act = "export";
            }
            DocInfSesBean docInfSes = new DocInfSesBean();
            String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
            String filepathdoc = "";
            // Same tenant root rule as the upload handlers; the mail store is the EnterMail folder
            // beneath it.
            if (asp_cod.equals("") || asp_cod.equals("DBA")) {
                filepathdoc = "/enterdoc.war";
            } else {
                filepathdoc = "/" + asp_cod + ".war/enterdoc";
            }

            /*Eml导出路径*/
            String filpath = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/";
            String mothed = request.getParameter("mothed");
            if (mothed == null) {
                mothed = "";
            }
            // mailids is split on '^': "12^15" exports mails 12 and 15. A non-numeric id throws
            // NumberFormatException, which the outer catch only prints, so nothing is streamed.
            String c_id = request.getParameter("mailids");
            if (c_id == null) {
                c_id = "0";
            }

            String type = request.getParameter("type");
            if (type == null) {
                type = "";
            }
            String strmaildate = "";

            String outPutFile = "";//用;分开的每封邮件文件名
            // Timestamp.toString has the form "yyyy-mm-dd hh:mm:ss.f…"; removing '-', ':', '.' and
            // whitespace leaves a run of digits that names this export's folder and zip.
            String targetDir = new Timestamp(System.currentTimeMillis()).toString().replaceAll("-|:|\\.|\\s+", "");//用导出时间做为目录名

            if (act.equals("export")) { //导出模式
                String[] idArray = c_id.split("\\^");//每封邮件的ID，用^分割
                for (int position = 0, end = idArray.length; position < end; position++) {
                    int mail_id = Integer.parseInt(idArray[position]);//得到每封邮件id，用来获取邮件详细信息
                    Vector vct = docInfSes.getOneDetail(asp_cod, "", "", "", mail_id); //获得邮件详细信息
                    // A null or empty detail vector skips that id without producing a file.
                    if (null != vct && vct.size() > 0) {
                        String subject = vct.get(6) == null ? "" : vct.get(6).toString(); //邮件主题
                        String body = vct.get(7) == null ? "" : vct.get(7).toString(); //邮件内容
                        String sendDate = vct.get(11) == null ? "" : vct.get(11).toString();//发送时间
                        String from = vct.get(4) == null ? "" : vct.get(4).toString();    //发件人
                        String to = vct.get(1) == null ? "" : vct.get(1).toString(); //收件人
                        String cc = vct.get(5) == null ? "" : vct.get(5).toString();    //抄送人
                        // For sent mail the stored sender and recipient columns are swapped before
                        // they go into the .eml.
                        if (StringUtils.isNotBlank(type) && type.equals("haveSend")) {//已发送   //交换发件人、收件人
                            from = vct.get(1) == null ? "" : vct.get(1).toString();
                            to = vct.get(4) == null ? "" : vct.get(4).toString();
                        }
                        String priority = vct.get(17) == null ? "" : vct.get(17).toString(); //邮件优先级
                        Mail themail = null;
                        themail = new Mail("");
                        themail.setSubject(subject);
                        themail.setBody(body);
                        themail.setSendDate(sendDate);
                        themail.setFrom(from);
                        themail.setTo(to);
                        themail.setCopyTo(cc);
                        themail.setPriority(priority);
                        String strToken = vct.get(8) == null ? "" : vct.get(8).toString();//附件可能有多个
                        String tempDate = vct.get(11) == null ? "" : vct.get(11).toString();//邮件发送时间
                        // strmaildate is declared outside the loop, so when a send date is 16
                        // characters or shorter the previous mail's value is reused ("" for the
                        // first mail). Otherwise it is the date's digits as yyyyMMdd.
                        if (tempDate.length() > 16) {
                            strmaildate = tempDate.substring(0, 4) + tempDate.substring(5, 7) + tempDate.substring(8, 10);//根据年月日建文件夹
                        }
                        // Attachment names are ';'-separated; empty entries produced by trailing
                        // or doubled ';' are skipped.
                        String[] attachs = strToken.split(";");//多个附件用;分割
                        String bodyid = docInfSes.getBodyidById(asp_cod, mail_id);//用于群发邮件的附件
                        for (int i = 0, j = attachs.length; i < j; i++) {//循环增加附件信息
                            if (!"".equals(attachs[i])) {
                                String strPath = "";
                                String strCur = attachs[i]; //附件名
                                String mail_mailadd = to;//邮箱地址    收件人
                                String strPath1 = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/" + mail_mailadd + "/" + strCur; //普通邮件路径
                                String strPath2 = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/" + mail_mailadd + "/" + c_id + "/" + strCur; //批量邮件路径
                                String strPath3 = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/" + strmaildate + "/" + mail_mailadd + "/" + c_id + "/" + strCur; //根据时间变更后批量邮件路径
                                String strPath5 = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/" + strmaildate + "/" + mail_mailadd + "/" + bodyid + "/" + strCur; //群发邮件附件存放路径
                                String strPath6 = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/" + strmaildate + "/" + bodyid + "/" + strCur;  //根据时间变更群发邮件附件存放路径
                                String strPath4 = entsoftpath + "Entsoft" + filepathdoc + "/EnterMail/" + strmaildate + "/" + mail_mailadd + "/" + strCur; //根据时间变更后普通邮件路径

                                File theFile1 = new File(strPath1);
                                File theFile2 = new File(strPath2);
                                File theFile3 = new File(strPath3);
                                File theFile5 = new File(strPath5);
                                File theFile6 = new File(strPath6);
                                File theFile4 = new File(strPath4);
                                // Candidate locations are tried in the order 6, 5, 3, 4, 2, 1, and
                                // the first existing file is attached. If none exists, the
                                // attachment is left out without any error.
                                if (theFile6.exists()) {
                                    strPath = strPath6;
                                } else if (theFile5.exists()) {
                                    strPath = strPath5; //添加附件
                                } else if (theFile3.exists()) {
                                    strPath = strPath3; //添加附件
                                } else if (theFile4.exists()) {
                                    strPath = strPath4; //添加附件
                                } else if (theFile2.exists()) {
                                    strPath = strPath2;  //添加附件
                                } else if (theFile1.exists()) {
                                    strPath = strPath1; //添加附件
                                }
                                if (StringUtils.isNotBlank(strPath)) {
                                    themail.addFileAffix(strPath);
                                }
                            }
                        }

                        String pbc_subject = "";
                        pbc_subject = subject;
                        // Characters that are not allowed in file names are turned into '_'. The
                        // HTML entity "&quot;" is replaced as a whole. "Re: a/b?" becomes "Re_
                        // a_b_", and with mail id 12 the file is "Re_ a_b_12.eml".
                        pbc_subject = pbc_subject.replaceAll("\\\\", "_");
                        pbc_subject = pbc_subject.replaceAll("/", "_");
                        pbc_subject = pbc_subject.replaceAll(":", "_");
                        pbc_subject = pbc_subject.replaceAll("\\*", "_");
                        pbc_subject = pbc_subject.replaceAll("\\?", "_");
                        pbc_subject = pbc_subject.replaceAll("&quot;", "_");
                        pbc_subject = pbc_subject.replaceAll("<", "_");
                        pbc_subject = pbc_subject.replaceAll(">", "_");
                        pbc_subject = pbc_subject.replaceAll("\\|", "_");

                        String eml_file = pbc_subject + mail_id + ".eml";//导出EML文件的后缀名为.eml
                        // forceMkdir does nothing if the folder already exists, so calling it once
                        // per mail is harmless.
                        FileUtils.forceMkdir(new File(filpath + "/exportMail/" + targetDir + "/"));

                        themail.saveEmlAsFile(filpath + "/exportMail/" + targetDir + "/", eml_file); //保存到本地
                        outPutFile = outPutFile + eml_file + ";";//用;分开的每封邮件文件名
                    }
                }

                File srcPath = new File(filpath + "/exportMail/" + targetDir + "/");
                String zipFileName = targetDir + ".zip";
                // The zip is placed under the web application's real path in entTmp/<usr_id>/,
                // named after targetDir.
                String outFilename = new File(servlet.getServletContext().getRealPath("/"), "entTmp/" + usr_id + "/" + zipFileName).getPath();
                FileUtils.forceMkdir(new File(outFilename).getParentFile());

                // The zip takes its entries from a listing of the export folder, so it holds every
                // file found there.
                int len = srcPath.listFiles().length;//得到exportMail文件夹的子文件数，即得到所有可导出的Eml文件
                String[] fileNames = new String[len];
                String[] fileName = new String[len];
                byte[] buf = new byte[1024];

                try {
                    File[] files = srcPath.listFiles();
                    for (int i = 0; i < len; i++) {
                        if (!files[i].isDirectory()) {
                            fileName[i] = files[i].getName();
                            fileNames[i] = srcPath.getPath() + File.separator + files[i].getName();
                        }
                    }

                    if (len > 0) {
                        ZipArchiveOutputStream zipOutput = new ZipArchiveOutputStream(new FileOutputStream(outFilename));
                        //用System.getProperty("file.encoding")来确保文件名不会出现乱码
                        zipOutput.setEncoding(System.getProperty("file.encoding"));
                        for (int i = 0; i < fileNames.length; i++) {
                            FileInputStream in = new FileInputStream(fileNames[i]);
                            ZipArchiveEntry archiveEntry = new ZipArchiveEntry(files[i].getName());
                            zipOutput.putArchiveEntry(archiveEntry);
                            int bufLen = 0;
                            while ((bufLen = in.read(buf)) > 0) {
                                zipOutput.write(buf, 0, bufLen);
                            }
                            zipOutput.closeArchiveEntry();
                            in.close();
                        }
                        zipOutput.close();
                    }

                    // The .eml files are deleted after zipping, leaving the empty timestamp folder
                    // and the zip in entTmp.
                    for (int i = 0; i < len; i++) {
                        if (!files[i].isDirectory()) {
                            files[i].delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The header names the zip for the browser, and the file is then copied to the
                // response in 1024-byte chunks.
                response.addHeader("Content-Disposition", "attachment;filename=\"" + zipFileName + "\"");

                ServletOutputStream stream = null;
                FileInputStream fis = null;
                try {
                    stream = response.getOutputStream();
                    fis = new FileInputStream(outFilename);
                    byte[] b = new byte[1024];
                    int len2;
                    while ((len2 = fis.read(b)) > 0) {
                        stream.write(b, 0, len2);
                    }
                    stream.flush();
                } catch (Exception e) {
                    System.out.println("Error!");
                    e.printStackTrace();
                } finally {
                    // Both streams are closed in finally, so a failed copy does not leave the zip
                    // file handle open.
                    if (fis != null) {
                        fis.close();
                        fis = null;
                    }
                    if (stream != null) {
                        stream.close();
                        stream = null;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * URL-encodes the string only when its byte length in the platform charset differs from its
     * character count, meaning some character took more than one byte. ASCII input is returned
     * unchanged, spaces included. "报价 a" is encoded, and its '+' for a space is then turned into
     * "%20". The argument must not be null.
     */
    public static String getEnCodeStr(String columnStr) throws UnsupportedEncodingException {
        if (columnStr.getBytes().length != columnStr.length()) {
            columnStr = URLEncoder.encode(columnStr, "UTF-8");//编码
            columnStr = columnStr.replace("+", "%20");//空格转为%20
        }
        return columnStr;
    }

    /**
     * Writes a PNG-encoded icon "<imgName>icon.<fileOuter>" that fits inside 120x120 while keeping
     * the aspect ratio. A 300x200 image becomes 120x80. A 200x400 image first gives a height of
     * 240, so the height is capped at 120 and the width becomes 60. ImageIO.read returns null for
     * an unreadable format, and that error, like any other, is only printed.
     */
    public void createIcon(String imgPath, String imgName, String fileOuter) {
        try {
            File fiBig = new File(imgPath + "/" + imgName + "." + fileOuter);
            File foSmall = new File(imgPath + "/" + imgName + "icon." + fileOuter);
            AffineTransform transform = new AffineTransform();
            BufferedImage bis = ImageIO.read(fiBig);
            int w = bis.getWidth();
            int h = bis.getHeight();
            double scale = (double) w / h;
            int nowWidth = 120;
            // Integer division truncates, so the thumbnail can be one pixel smaller than the exact
            // ratio.
            int nowHeight = nowWidth * h / w;
            if (nowHeight > 120) {
                nowHeight = 120;
                nowWidth = nowHeight * w / h;
            }
            double sx = (double) nowWidth / w;
            double sy = (double) nowHeight / h;
            transform.setToScale(sx, sy);
            AffineTransformOp ato = new AffineTransformOp(transform, null);
            // The target has no alpha channel, so transparent areas of the source do not keep
            // their transparency.
            BufferedImage bid = new BufferedImage(nowWidth, nowHeight, BufferedImage.TYPE_3BYTE_BGR);
            ato.filter(bis, bid);
            ImageIO.write(bid, "png", foSmall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any path segment is exactly "..". Backslashes are first treated as '/',
     * and the value is wrapped in slashes so that segments at the start and end match too.
     * "a/../b" and "..\x" are rejected, while "a..b", "..." and null are accepted.
     */
    private static boolean isUnsafePathPart(String s) {
        return s != null && ("/" + s.replace('\\', '/') + "/").contains("/../");
    }

    /**
     * Builds a 19-character name: a 14-digit yyyyMMddHHmmss timestamp followed by a number from
     * 10000 to 99998, because (int)(random*89999) runs from 0 to 89998.
     */
    public String generateRandomFilename() {
        SimpleDateFormat sf_ = new SimpleDateFormat("yyyyMMddHHmmss");
        String times = sf_.format(new Date());
        String newname = times + ((int) (Math.random() * 89999) + 10000);
        return newname;
    }

    /**
     * 接收邮件 附件批量上传处理
     *
     * @param servlet
     * @param request
     * @param response
     * @throws IOException
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void MailAttachmentUploadByFormdata(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Saves one mail attachment from a form-data upload into a dated body folder or a
        // group-mail task folder. It replies with JSON whose data field holds "name:size:path",
        // "oversize" or an error text.
        JSONObject json = new JSONObject();
        HttpSession session = request.getSession(true);
        HashMap<String, Object> sessionHm = Utils.getSessionData(session);
        String webUrl = (String) sessionHm.get("WEBURL");
        // The tenant here comes from the session attribute "tenantID", not from the "CST_ID" or
        // "asp_cod" attributes used by the other handlers.
        String tenantID = request.getSession().getAttribute("tenantID") == null ? "" : request.getSession().getAttribute("tenantID").toString();
        String usr_id = (String) session.getAttribute("usr_id");
        String bodyID = request.getParameter("bodyID") == null ? "" : request.getParameter("bodyID").toString();
        String taskNum = request.getParameter("taskNum") == null ? "" : request.getParameter("taskNum").toString();
        String sizecount = request.getParameter("sizecount") == null ? "0" : request.getParameter("sizecount").toString().trim();

        OptSesEJBBean optSesEJB = new OptSesEJBBean();//全局参数管理
        // The limit option is read in megabytes with "1" as the default when it is missing, and
        // the sizecount bytes already used are subtracted. With 10 and 2000000, the limit is
        // 10485760 - 2000000 = 8485760. A non-numeric value throws before the try block and
        // reaches execute.
        String fileTotalLimit = optSesEJB.getOptVal("", "MAILATTACHEDLENGTHLIMITED");
        fileTotalLimit = fileTotalLimit == null ? "1" : fileTotalLimit.trim();
        long size = Long.parseLong(fileTotalLimit) * 1024 * 1024 - Long.parseLong(sizecount);


        String strmaildate = "";
        Timestamp senddate_S = new Timestamp(System.currentTimeMillis());
        String senddate_ls = String.valueOf(senddate_S);
        // The folder date is the current time's yyyyMMdd.
        if (senddate_ls.length() > 16) {
            strmaildate = senddate_ls.substring(0, 4) + senddate_ls.substring(5, 7) + senddate_ls.substring(8, 10);//根据年月日建文件夹
        }

        String filePathDoc = "enterdoc.war";
        String filePath = "";
        String path = "";

        if (!tenantID.equals("DBA") && !"".equals(tenantID)) {
            filePath = tenantID + ".war/enterdoc";
        }

        // Without a taskNum the file goes under EnterMail/<date>/<bodyID>/; with one it goes under
        // EnterMail/GroupMail/<taskNum>/. path is the same location relative to the enterdoc.war
        // root.
        if (taskNum.equals("")) {
            filePath = EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + filePathDoc + "/EnterMail/" + strmaildate + "/" + bodyID + "/";
            path = filePathDoc + "/EnterMail/" + strmaildate + "/" + bodyID + "/";
        } else {
            filePath = EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + filePathDoc + "/EnterMail/GroupMail/" + taskNum + "/";
            path = filePathDoc + "/EnterMail/GroupMail/" + taskNum + "/";
        }


        // A per-user temp folder is also created on every call, alongside the target folder.
        String userPath = EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + filePathDoc + "/temp/" + usr_id;

        // Checked before any folder is created, so a ".." in bodyID or taskNum leaves the disk
        // untouched.
        if (isUnsafePathPart(bodyID) || isUnsafePathPart(taskNum)) {
            response.getWriter().print("{\"data\":\"Exception: invalid path\"}");
            return;
        }

        File dir = new File(filePath);
        if (!dir.exists()) {    //判断文件目录是否存在
            dir.mkdirs();
        }

        File dir2 = new File(userPath);
        if (!dir2.exists()) {    //判断文件目录是否存在
            dir2.mkdirs();
        }


        try {
            //创建文件对象工厂
            DiskFileItemFactory factory = new DiskFileItemFactory();
            //文件上传核心对象
            ServletFileUpload upload = new ServletFileUpload(factory);
            //parseRequest借口用于遍历所有的文件，返回fileItem对象的List
            List<FileItem> items = upload.parseRequest(request);
            //只处理第一个文件
            for (FileItem item : items) {
                //不是普通表单就执行
                if (!item.isFormField()) {
                    // Only the first file part is handled, because of the break below; form fields
                    // are skipped. A file must be strictly smaller than the remaining allowance.
                    if (item.getSize() < size) {
                        String fileName = item.getName(); //获取文件名
                        // Cuts the client path at the last '\' or '/', so "C:\x\a.pdf" becomes
                        // "a.pdf".
                        fileName = fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/")) + 1, fileName.length());
                        File uploadFile = new File(filePath + fileName);
                        item.write(uploadFile);
                        // ".war" is removed from the returned path: with taskNum "T1", a 2048-byte
                        // "a.pdf" reports "a.pdf:2048:/enterdoc/EnterMail/GroupMail/T1/".
                        json.put("data", fileName + ":" + item.getSize() + ":/" + path.replace(".war", ""));
                    } else {
                        json.put("data", "oversize");
                    }
                    break;
                }
            }
        } catch (FileUploadException e) {
            // Errors are reported in the data field rather than thrown, so the client always gets
            // a JSON reply.
            e.printStackTrace();
            try {
                json.put("data", "" + "FileUploadException: " + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json.put("data", "" + "Exception: " + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                // Runs on every path through the try block, printing {} when the request contained
                // no file part.
                response.getWriter().print(json.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
