/*
 * Uploads a file from the application's document tree to the file storage server with an HTTP PUT.
 * It returns the file's URL there, or a one-letter code that says why it could not.
 */
package common.utils;

import common.db.DBConnectionManager;

import enterbean.EntSys;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

public class FileUtils {
	//把文件(path相对文件目录的Entsoft，可URL编码，页面路径/enterdoc/即目录enterdoc.war)传到文件存储服务器(设置oss.url)，返回它在那里的URL；
	//O 未设服务器，N 文件不存在，F 上传失败
	public String changeFileToOss(String bucket, String usr_id, String path) {
		String oss = DBConnectionManager.setting("oss.url");
		if (oss.equals("")) {
			return "O";
		}
		try {
			File base = new File(EntSys.getEntsoftPath() + "Entsoft").getCanonicalFile();
			// The path is URL-decoded, the page prefix /enterdoc/ is mapped to the enterdoc.war
			// directory, and the result is made canonical before the check below. Any '..' or
			// encoded separator is therefore resolved first, and a file that lands outside the
			// base directory gives N.
			File file = new File(base, URLDecoder.decode(path, "UTF-8").replaceFirst("^/enterdoc/", "/enterdoc.war/")).getCanonicalFile();
			if (!file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
				return "N";
			}
			// URLEncoder does form encoding and turns spaces into '+', which is replaced by %20
			// for a URL path; for example, 'a b.pdf' becomes 'a%20b.pdf'.
			String url = oss + "/" + URLEncoder.encode(usr_id, "UTF-8") + "/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
			HttpUtils.send("PUT", url, "application/octet-stream", Files.readAllBytes(file.toPath()), null, "UTF-8");
			return url;
		} catch (Exception e) {
			return "F";
		}
	}
}
