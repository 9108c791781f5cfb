/*
 * Public methods only choose the remote operation name and its field pairs. call builds the form
 * with usrId first, posts it through NoticeBean and turns every failure into one EJBException, so
 * callers see either a normal return or that exception.
 */
package ecpInterface;

import common.db.DBConnectionManager;
import common.log.Logger;

import entcgi.CRM.NoticeBean;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Client of the ECP interface server (setting ecp.url): each call is a form POST to ecp.url/<method>,
 * which answers Y when done; any other answer or a failed call is an EJBException.
 */
public class ECPWebServiceInvoke {
	static Logger log = new Logger();

	//添加机构信息
	public void addEabOrgInfo(Object corpId, String usrId, String gesnum, String gesnam, String regnum, String add, String pos, String tel) {
		// corpId is an Object and is sent through toString; a null value becomes an empty field in
		// NoticeBean.
		call("addEabOrgInfo", usrId, "corpId", corpId, "gesnum", gesnum, "gesnam", gesnam, "regnum", regnum, "add", add, "pos", pos, "tel", tel);
	}

	//修改机构信息
	public void updEabOrgInfo(Object corpId, String usrId, String gesnum, String gesnam, String regnum, String add, String pos, String tel) {
		call("updEabOrgInfo", usrId, "corpId", corpId, "gesnum", gesnum, "gesnam", gesnam, "regnum", regnum, "add", add, "pos", pos, "tel", tel);
	}

	//删除机构的联系人
	public void delContact(String usrId, String gesnum, String[] contacts) {
		// All contacts go in one field joined by semicolons, e.g. {A, B} is sent as A;B.
		call("delContact", usrId, "gesnum", gesnum, "contacts", String.join(";", contacts));
	}

	//绑定机构与员工（;或,分隔）
	public void addFgsnum(String usrId, String gesnum, String stfnums) {
		// stfnums is sent exactly as given, without splitting or checking.
		call("addFgsnum", usrId, "gesnum", gesnum, "stfnums", stfnums);
	}

	//解除机构与员工的绑定
	public void delFgsnum(String usrId, String gesnum, String stfnums) {
		call("delFgsnum", usrId, "gesnum", gesnum, "stfnums", stfnums);
	}

	private void call(String method, String usrId, Object... namesAndValues) {
		// The setting is trimmed and the method name appended, so a base of B gives B/addFgsnum.
		String url = DBConnectionManager.setting("ecp.url").trim() + "/" + method;
		try {
			// LinkedHashMap keeps the form fields in the order given, usrId first.
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("usrId", usrId);
			// Arguments alternate name then value; an odd count or a non-String name throws here
			// and is reported as an EJBException.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				params.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
			String answer = new NoticeBean().sendPost(url, params, "UTF-8");
			// sendPost already trims the reply, so only exactly Y counts; any other reply becomes
			// the exception message.
			if (!answer.equals("Y")) {
				throw new Exception(answer);
			}
		} catch (Exception e) {
			// Logs the URL, not the parameters, then rethrows with the cause's message.
			log.writeLog("ERROR", "", usrId, "ECPWebServiceInvoke", method, url);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		}
	}
}
