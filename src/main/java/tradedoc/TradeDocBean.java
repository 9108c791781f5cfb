/*
 * Saves uploaded files into a per-bill directory and keeps one tbt_tradedoc row per file path, or
 * removes a single file with its row. Alongside this it rebuilds the bill's semicolon-separated
 * attachment names and returns them together with the names saved in this call.
 */
package tradedoc;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.OptSesEJBBean;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.apache.commons.fileupload.FileItem;

import payment.PayDb;

/**
 * 单据附件：文件存于 文档目录(DOCINFFILSYSDFTPTH，未设时为文件目录下document/公司)/模块/单号/，每个文件一条单据记录(tbt_tradedoc)
 */
public class TradeDocBean {
	Logger log = new Logger();

	//fileItems中的文件存入单据的目录并各记一条单据；无文件而有fileName时删去该文件及其单据。
	//返回 result(success)、fileName(本次存入的文件名，;分隔)、strAffixStr(单据的附件串strAffixStrTmp加减文件名后，;分隔)
	public Map<String, Object> upload(Map<String, Object> param) {
		String cst_id = (String) param.get("cst_id");
		String modId = (String) param.get("modId");
		String billNum = (String) param.get("billNum");
		String fileName = (String) param.get("fileName");
		List<FileItem> fileItems = (List<FileItem>) param.get("fileItems");
		ArrayList<String> affix = new ArrayList<String>();
		// Splitting, trimming and de-duplicating turns " a.doc;a.doc;;b.doc" into [a.doc, b.doc];
		// a null strAffixStrTmp throws here, before the try.
		for (String s : ((String) param.get("strAffixStrTmp")).split(";"))
			if (!s.trim().equals("") && !affix.contains(s.trim()))
				affix.add(s.trim());
		String saved = "";
		try {
			String syspath = new OptSesEJBBean().getOptVal(cst_id, "DOCINFFILSYSDFTPTH");
			syspath = Utils.nullToDefault(syspath, EntAsp.getEntsoftPath(cst_id) + "document/" + Utils.getTenantID(cst_id));
			// getName keeps only the last segment of modId and billNum, so "x/../y" contributes
			// just y.
			File dir = new File(syspath, new File(modId).getName() + "/" + new File(billNum).getName());
			if (fileItems != null) {
				for (FileItem item : fileItems) {
					// Backslashes become slashes before getName, so a client path C:\docs\a.doc
					// yields a.doc; form fields and nameless items are skipped.
					String name = new File(Utils.nullToSpace(item.getName()).replace('\\', '/')).getName();
					if (item.isFormField() || name.equals(""))
						continue;
					dir.mkdirs();
					File file = new File(dir, name);
					item.write(file);
					// Removing any row with the same path first means a re-upload overwrites the
					// file and leaves one record.
					PayDb.exec(cst_id, "delete from tbt_tradedoc where c_path = ?", file.getPath());
					PayDb.exec(cst_id, "insert into tbt_tradedoc (c_documentnum,c_billnum,c_modid,c_goonum,c_filename,c_path,c_flag,c_stfnum,c_stfnam,"
							+ "c_credat) values (?,?,?,?,?,?,?,?,?,?)", PayDb.newNum(cst_id, "tbt_tradedoc", "c_documentnum", "DOC"), billNum, modId,
							param.get("goonum"), name, file.getPath(), param.get("flag"), param.get("usr_id"), param.get("usrnam"),
							new Timestamp(System.currentTimeMillis()));
					saved += name + ";";
					if (!affix.contains(name))
						affix.add(name);
				}
			} else if (!fileName.equals("")) {
				// With no file items, fileName must be non-null; the file and its row are removed,
				// then the name leaves the list.
				File file = new File(dir, new File(fileName).getName());
				PayDb.exec(cst_id, "delete from tbt_tradedoc where c_path = ?", file.getPath());
				file.delete();
				affix.remove(fileName);
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", Utils.nullToSpace(param.get("usr_id")), "TradeDocBean", "upload", e.getMessage());
			throw new EJBException(e);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("result", "success");
		result.put("fileName", saved);
		result.put("strAffixStr", affix.isEmpty() ? "" : String.join(";", affix) + ";");
		return result;
	}
}
