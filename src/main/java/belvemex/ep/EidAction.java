/*
 * Answers three JSON requests, chosen by the method_eid parameter: computing a signature for the
 * request, checking a supplied signature, and mapping a list of URLs to their values. A signature
 * is the MD5 of a canonical string. That string holds the query-string parameters sorted by name,
 * with control and paging keys removed, followed by secretKey set to EntSys.getEid(). getEid and
 * eidCheck build the string the same way, so one can recompute what the other produced when the
 * signed parameters match.
 */
package belvemex.ep;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;
import enterbean.MD5;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.json.JSONArray;
import org.json.JSONObject;

public class EidAction extends EntWebAction{
	Logger log = null;
	/**
	 * Each branch writes its own response, and an unrecognised or missing method_eid writes
	 * nothing.
	 */
	public void execute(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		log = new Logger();
		String method_eid = request.getParameter("method_eid");
		method_eid = Utils.nullToSpace(method_eid);
		if("getEid".equals(method_eid)){
			
			getEid(servlet,request,response);
			
		}
		if("eidCheck".equals(method_eid)){

			eidCheck(servlet,request,response);
			
		}
		if("getEidByList".equals(method_eid))
		{
			getEidByList(servlet,request,response);
		}
	}
	
	/**
	 * Expects jsonarr to be a JSON array of URLs and replies with a JSON array of the same length
	 * holding Utils.getEidForBackstage of each URL, in the same order. A missing, empty or
	 * zero-length array produces no body, and parse errors are only printed.
	 */
	private void getEidByList(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		String urls = request.getParameter("jsonarr");
		
		String[] eids = null;
		PrintWriter out = null;
		if(null!=urls && !"".equals(urls))
		{
			try {
				JSONArray jsonarr = new JSONArray(urls);
				if(null!=jsonarr && jsonarr.length()>0)
				{
					eids = new String[jsonarr.length()];
					for(int i=0;i<jsonarr.length();i++)
					{
						String url = jsonarr.get(i).toString();
						String eid = Utils.getEidForBackstage(url);
						eids[i] = eid;
					}
					jsonarr = new JSONArray(eids);
					String eidsjson = jsonarr.toString();
					response.setContentType("application/json");
					out = response.getWriter();
					out.write(eidsjson);
				}
			} catch (Exception e) {
				System.out.println("error:EidAction-->getEidByList ");
				e.printStackTrace();
			}
		}
		
	}


	/**
	 * Signs the current request: the canonical parameter string, followed by an & and a body part,
	 * is hashed with MD5 and returned as JSON under the key eid.
	 */
	private void getEid(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer  parasms = null;
		String encryptedStr = "";
		String eid = "";
		String paramValues = null; 
		PrintWriter out = null;
		String[] keys = null;
		BufferedReader in = null;
		HashMap<String, String> urlParam = null;
		String c_transModel = request.getParameter("c_transModel");
		if(c_transModel==null){
			c_transModel="";
		}

		try {
			// The raw query string is split by hand, so names and values stay URL-encoded exactly
			// as sent. Pairs without = are dropped, a later duplicate key replaces an earlier one,
			// a= gives an empty value, and for a=b=c only b is kept.
			String urlparamStr = request.getQueryString();
			if(null!=urlparamStr && !"".equals(urlparamStr))
			{
				urlParam = new HashMap<String, String>();
				if(urlparamStr.indexOf("&")!=-1)
				{
					String[] keyvalss = urlparamStr.split("&");					
					for(int i=0;i<keyvalss.length;i++){
						String keyvals = keyvalss[i];
						if(keyvals.indexOf("=")!=-1)
						{
							String[] keyval = keyvals.split("=");
							if(keyval.length==1)
							{
								urlParam.put(keyval[0], "");
							}
							else
							{
								urlParam.put(keyval[0], keyval[1]);
							}
						}
					}
				}
				else
				{
					if(urlparamStr.indexOf("=")!=-1)
					{
						String[] keyval = urlparamStr.split("=");
						if(keyval.length==1)
						{
							urlParam.put(keyval[0], "");
						}
						else
						{
							urlParam.put(keyval[0], keyval[1]);
						}
					}
				}
				
			}
			parasms = new StringBuffer();

			Iterator it = urlParam.keySet().iterator();
			// The array is sized for all keys, so each skipped control key leaves a trailing null
			// slot, which the null check in the next loop ignores.
			keys = new String[urlParam.keySet().size()];
			int i=0;

			while(it.hasNext())
			{
				String key = (String) it.next();
				// These keys are left out of the signature: the dispatch and transport keys, plus
				// any name containing pagecount or pageindex in any case, so paging does not
				// change the value.
				if("method_eid".equals(key) || "callback".equals(key)|| "c_transModel".equals(key) || "nocache".equals(key)||
						key.toLowerCase().indexOf("pagecount")!=-1 || key.toLowerCase().indexOf("pageindex")!=-1)
				{
					continue;
				}
				
				keys[i]=key;
				i++;
			}
			
			// Sorting makes the result independent of parameter order: b=2&a=1 and a=1&b=2 both
			// give a=1&b=2& before the secret.
			Utils.arrSortStringAsc(keys);

			
			for(int j=0;j<keys.length;j++)
			{
				String key = keys[j];
				if(null!=key && !"".equals(key) && !"null".equals(key) )
				{
				    paramValues = urlParam.get(key);
				    parasms.append(key + "=" + paramValues +"&");
				}
			}

			// With at least one parameter, the string already ends in &. With none, a leading & is
			// added instead.
			if(parasms.indexOf("&")!=-1)
			{
				parasms.append("secretKey=" + EntSys.getEid());
			}	
			else
			{
				parasms.append("&secretKey=" + EntSys.getEid());
			}

			
			// In old mode the raw body is appended line by line, and because readLine drops the
			// line breaks, a body of lines x and y contributes xy. Otherwise the XML of the oDoc
			// attribute is appended if it is present, leaving just the trailing & when it is
			// absent.
			if("old".equals(c_transModel))
			{
				String lineStr = null;
				in = new BufferedReader(new InputStreamReader(new BufferedInputStream(request.getInputStream())));
				parasms.append("&");
				while((lineStr = in.readLine())!=null )
				{
					parasms.append(lineStr);
				}
			}
			else
			{
				parasms.append("&");
				Document oDoc = (Document)request.getAttribute("oDoc");  
				if(oDoc!=null)
					parasms.append(oDoc.asXML());
			}


			encryptedStr = parasms.toString();
			eid = MD5.MD5Encode(encryptedStr);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("eid", eid);
			response.setContentType("application/json");
			out = response.getWriter();
			out.write(jsonObject.toString());	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputes the signature from the query string and replies with JSON result true only when
	 * it equals the eid parameter. The eid key itself is excluded from the string.
	 */
	private void eidCheck(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer  parasms = null;
		String encryptedStr = "";
		String eid = "";
		String paramValues = null; 
		HashMap<String, String> urlParam = null;
		String[] keys = null;
		String srcEid = "";
		PrintWriter out = null;
		try {
			srcEid = request.getParameter("eid");
			// A missing eid is replaced by a fixed placeholder so that srcEid.equals below is
			// never called on null.
			if(srcEid == null || "".equals(srcEid)){
				srcEid = "无";
			}
			String urlparamStr = request.getQueryString();
			if(null!=urlparamStr && !"".equals(urlparamStr))
			{
				urlParam = new HashMap<String, String>();
				if(urlparamStr.indexOf("&")!=-1)
				{
					String[] keyvalss = urlparamStr.split("&");					
					for(int i=0;i<keyvalss.length;i++){
						String keyvals = keyvalss[i];
						if(keyvals.indexOf("=")!=-1)
						{
							String[] keyval = keyvals.split("=");
							if(keyval.length==1)
							{
								urlParam.put(keyval[0], "");
							}
							else
							{
								urlParam.put(keyval[0], keyval[1]);
							}
						}
					}
				}
				else
				{
					if(urlparamStr.indexOf("=")!=-1)
					{
						String[] keyval = urlparamStr.split("=");
						if(keyval.length==1)
						{
							urlParam.put(keyval[0], "");
						}
						else
						{
							urlParam.put(keyval[0], keyval[1]);
						}
					}
				}

			}
			parasms = new StringBuffer();
			Iterator it = urlParam.keySet().iterator();
			keys = new String[urlParam.keySet().size()];
			int i=0;
			while(it.hasNext())
			{
				String key = (String) it.next();
				if("method_eid".equals(key) || "callback".equals(key)|| "c_transModel".equals(key) || "nocache".equals(key)||
						"eid".equals(key) || key.toLowerCase().indexOf("pagecount")!=-1 || key.toLowerCase().indexOf("pageindex")!=-1)
				{
					continue;
				}
				keys[i]=key;
				i++;
			}

			Utils.arrSortStringAsc(keys);

			for(int j=0;j<keys.length;j++)
			{
				String key = keys[j];
				if(null!=key && !"".equals(key) && !"null".equals(key) )
				{
					paramValues = urlParam.get(key);
					parasms.append(key + "=" + paramValues +"&");
				}
			}

			if(parasms.indexOf("&")!=-1)
			{
				// No body is appended here. The trailing & matches what getEid builds in its
				// default mode when no oDoc attribute is set, so for the same signed parameters
				// the two hashes agree in that case.
				parasms.append("secretKey=" + EntSys.getEid() + "&");
			}	
			else
			{
				parasms.append("&secretKey=" + EntSys.getEid() + "&");
			}
			encryptedStr = parasms.toString();
			eid = MD5.MD5Encode(encryptedStr);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", srcEid.equals(eid));
			response.setContentType("application/json");
			out = response.getWriter();
			out.write(jsonObject.toString());	
		} catch (Exception e) {
		}
}
	
}
