/*
 * Provides static helpers that escape text for SQL literals, LIKE patterns, XML, JavaScript and
 * JSON, and that supply defaults for null or blank values. Other helpers parse and check values
 * and sort arrays. The eid pair signs a request: getEidForBackstage makes a signature for a URL,
 * and checkEid recomputes it from the incoming query and XML body and compares. uploadPic stores a
 * Base64 image under a fresh name and then uses Thumbnail to make its thumbnail.
 */
package common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;

import enterbean.EntSys;
import enterbean.MD5;

/**
 * 公用字符串处理
 */
public class Utils {

	/** null 转为 "" */
	public static String nullToSpace(Object o) {
		return o == null ? "" : o.toString();
	}

	/** null 或空白转为默认值 */
	public static String nullToDefault(String s, String def) {
		return s == null || s.trim().equals("") ? def : s;
	}

	/** 租户号：为空时为 DBA */
	public static String getTenantID(String tenantID) {
		return tenantID == null || tenantID.trim().equals("") ? "DBA" : tenantID.trim();
	}

	/** 拼入 SQL 字符串常量：单引号双写 */
	public static String pasteStr(String s) {
		// Doubling quotes keeps the value inside a '...' literal; for example, it's becomes it''s.
		return s == null ? "" : s.replace("'", "''");
	}

	/** SQL 字符串常量中的特殊字符 */
	public static String specialChar(String s) {
		return pasteStr(s);
	}

	/** like 中的通配符转义（H2 默认转义符 \） */
	public static String specCharInSQL(String s) {
		// The backslash is doubled first; doing it after % and _ would double the escapes just
		// added. 50%_x becomes 50\%\_x.
		return s == null ? "" : s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/** 拼入 like '%...%' 的模糊查询值 */
	public static String replaceFuzzy(String s) {
		return pasteStr(specCharInSQL(s));
	}

	/** XML 属性值与元素内容转义，并去掉 XML 不允许的控制字符 */
	public static String replaceCharForXml(String s) {
		if (s == null)
			return "";
		// & goes first so that the entities made by the later replacements are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;").replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
	}

	/** 同 replaceCharForXml */
	public static String specialCharForXml(String s) {
		return replaceCharForXml(s);
	}

	/** 同上，trim 为 true 时先去首尾空白 */
	public static String specialCharForXml(String s, boolean trim) {
		return specialCharForXml(trim && s != null ? s.trim() : s);
	}

	/** 页面传来的转义字符还原为实际字符 */
	public static String specialReal(String s) {
		if (s == null)
			return "";
		// &amp; is restored last, so &amp;lt; becomes &lt; and not <.
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
	}

	/** 保存表格单元格的值：去掉空单元格的 &nbsp; 占位 */
	public static String specialCharForSave(String s) {
		return s == null ? "" : s.replace("&nbsp;", "");
	}

	/** 引号已转为实体后，再转义尖括号 */
	public static String specialCharA(String s) {
		return s == null ? "" : s.replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 页面 JS 单引号字符串中的值 */
	public static String ProcQuotForPage(String s) {
		if (s == null)
			return "";
		// The backslash goes first for the same reason as in specCharInSQL. Line breaks become \r
		// and \n so the string literal stays on one line.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	/** 页面 JS 字符串中的值：字母数字以外的字符都写成 \\uXXXX（单、双引号均可用） */
	public static String jsUnicodeEscape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** JSON/JS 字符串值（单、双引号均可用） */
	public static String replaceStrForJSON(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '"')
				sb.append('\\').append(c);
			else if (c == '\'' || c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** 查询 URL 时 JS 把 % 转为 bai_reg，还原 */
	public static String bai_regToBai(String s) {
		return s == null ? "" : s.replace("bai_reg", "%");
	}

	/** 日期时间取前 10 位（yyyy-MM-dd），空串返回空串 */
	public static String emptyStrReturn10LengthTimestamp(String s) {
		if (s == null)
			return "";
		s = s.trim();
		// The value is trimmed first, so a yyyy-MM-dd HH:mm:ss value keeps its first 10 characters
		// and shorter values are returned whole.
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	/** 空串为 0 */
	public static int emptyStrToInteger(String s) {
		// Text that is not blank and not an integer still throws NumberFormatException.
		return s == null || s.trim().equals("") ? 0 : Integer.parseInt(s.trim());
	}

	/** 数字（可带小数） */
	public static boolean isNumeric(String s) {
		// A dot needs digits on both sides: '1.5' and '-3' pass, while '.5', '1.' and '+1' do not.
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	/** 邮箱格式 */
	public static boolean checkEmail(String email) {
		return email != null && email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** null 取当前时间 */
	public static Timestamp nullToCurTimestamp(Timestamp t) {
		return t == null ? new Timestamp(System.currentTimeMillis()) : t;
	}

	/** 字符串数组升序（null 排最后） */
	public static void arrSortStringAsc(String[] arr) {
		Arrays.sort(arr, Comparator.nullsLast(Comparator.<String>naturalOrder()));
	}

	/** session 中的全部属性 */
	public static HashMap<String, Object> getSessionData(HttpSession session) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		for (Enumeration<String> e = session.getAttributeNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			hm.put(name, session.getAttribute(name));
		}
		return hm;
	}

	/** AES(ECB/PKCS5) 加密，Base64 输出 */
	public static String encryptAES(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
			// bytes long. Any other length fails in init and surfaces as an
			// IllegalArgumentException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 后台生成 URL 的 eid（同 EidAction.getEid，无请求体） */
	public static String getEidForBackstage(String url) {
		// Everything after the first '?' is signed. Without a '?', indexOf gives -1 and the whole
		// string is used.
		return eid(url.substring(url.indexOf("?") + 1), "");
	}

	/** 请求的 eid 与参数、请求体是否一致（数据未被修改） */
	public static boolean checkEid(HttpServletRequest request) {
		Document oDoc = (Document) request.getAttribute("oDoc");
		// When the oDoc attribute is set, its XML is included in the signature, so a changed
		// posted body fails the check. A missing eid parameter never matches.
		return eid(request.getQueryString(), oDoc == null ? "" : oDoc.asXML()).equals(request.getParameter("eid"));
	}

	// 参数按名排序 + secretKey + 请求体 的 MD5
	private static String eid(String query, String body) {
		// A TreeMap sorts by key, so the order of parameters in the URL does not change the hash,
		// and a repeated key keeps its last value.
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			// split drops trailing empty strings, so 'a=' gives [a] and is stored with an empty
			// value. A bare '=' gives no parts and is skipped. 'a=b=c' keeps only b.
			String[] p = kv.split("=");
			if (kv.indexOf("=") == -1 || p.length == 0)
				continue;
			String key = p[0];
			// Paging, callback, cache-busting keys and eid itself are left out so that they can
			// change without breaking the signature.
			if ("method_eid".equals(key) || "callback".equals(key) || "c_transModel".equals(key) || "nocache".equals(key)
					|| "eid".equals(key) || key.toLowerCase().indexOf("pagecount") != -1
					|| key.toLowerCase().indexOf("pageindex") != -1 || "".equals(key) || "null".equals(key))
				continue;
			params.put(key, p.length == 1 ? "" : p[1]);
		}
		StringBuffer sb = new StringBuffer();
		for (String key : params.keySet())
			sb.append(key + "=" + params.get(key) + "&");
		// With no kept parameters, a lone '&' is added so the layout stays the same. For example,
		// b=2, a=1 and body X give a=1&b=2&secretKey=K&X, and no parameters give &secretKey=K&X.
		sb.append(sb.indexOf("&") != -1 ? "" : "&").append("secretKey=" + EntSys.getEid() + "&" + body);
		return MD5.MD5Encode(sb.toString());
	}

	/** 保存 Base64 图片（文件名重命名为 UUID.jpg）并生成缩略图，返回文件名，失败返回 "" */
	public static String uploadPic(String fileName, String uploadPath, String imageData, int thumbSize, String tenantID) {
		// The given name is always replaced by a 32-hex-digit UUID with .jpg, whatever the data's
		// real format. uploadPath is joined by plain concatenation, so it must end with a
		// separator.
		fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
		new File(uploadPath).mkdirs();
		try (OutputStream out = new FileOutputStream(uploadPath + fileName)) {
			// The MIME decoder accepts Base64 that contains line breaks.
			out.write(Base64.getMimeDecoder().decode(imageData));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		try {
			// If the thumbnail fails, the error is only printed; the saved picture is kept and its
			// name is still returned. The thumbnail is written beside the picture as
			// <uuid>_jpg.jpg.
			new Thumbnail(uploadPath, fileName).resizeFix(thumbSize, thumbSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
}
