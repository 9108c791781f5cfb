/*
 * Dispatches communication requests by the "method" parameter. "sendMsg" and "callPhone" fill the
 * shared param map with a type code, optional content and session or request values. They then
 * build a handler through a factory class looked up in factoryMap, record it via SaveCommTrack and
 * print its result. The Emay branches call EmayClient directly: one sends a message and reports
 * success or failure as text, the other only registers. Any exception, including an unknown
 * method, surfaces as a ServletException carrying its message.
 */
package belvemex.ecp;

import common.utils.Utils;

import ecp.comm.IFactory;
import ecp.comm.MsgFactory;
import ecp.comm.SaveCommTrack;
import ecp.comm.TelFactory;

import emay.EmayClient;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EntCommCall extends EntCrmAction {
	/**
	 * Maps the method names to factory classes; each is instantiated by reflection per request, so
	 * a factory needs an accessible no-argument constructor.
	 */
	private static Map<String, Class<? extends IFactory>> factoryMap;
	/**
	 * Collects handler inputs across the private setters; keys are overwritten on each call but
	 * never removed.
	 */
	private Map<String, String> param;
	
	static{
		factoryMap = new HashMap<String, Class<? extends IFactory>>();
		factoryMap.put("sendMsg", MsgFactory.class);
	    factoryMap.put("callPhone", TelFactory.class);
	}
	
	public EntCommCall()
	{
		param = new HashMap<String, String>();
	}
	
	// 前台servlet就绪调用
	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException
	{
		try
		{
			String method=Utils.nullToSpace(request.getParameter("method"));
			if("sendMsg".equals(method)){
				sendMsg(request);
				this.commonSetter(request);
				// The type-specific setter runs before commonSetter, and both finish before the
				// handler is built, so createHandlerObject sees a fully populated map.
				IFactory factory=factoryMap.get(method).newInstance();
				this.processAction(factory, response);
			}else if("callPhone".equals(method)){
				callPhone(request);
				this.commonSetter(request);
				IFactory factory=factoryMap.get(method).newInstance();
				this.processAction(factory, response);
			}else if("RegistExEmay".equals(method)){
				RegistExEmay(request, response);
			}else if("sendMsgEmay".equals(method)){
				int i=sendMsgEmay(request, response);
				// EmayClient reports 0 for success; any other code prints the failure text.
				if(i==0){
					response.getWriter().print("成功");
				}
				else{
					response.getWriter().print("失败");
				}
			}else{
				throw new Exception("没有匹配的方法");
			}
		}catch (Exception ex) {
			throw new javax.servlet.ServletException("----Error: EntCommCall .execute():初始化失败!---" + ex.getMessage());
		}
	}
	
	private void commonSetter(HttpServletRequest request){
		param.put("asp_cod", Utils.nullToSpace(String.valueOf(request.getSession().getAttribute("asp_cod"))));
		param.put("account", Utils.nullToSpace(String.valueOf(request.getSession().getAttribute("usr_id"))));
		param.put("phone1", Utils.nullToSpace(request.getParameter("replayNum")));
		param.put("phone2", Utils.nullToSpace(request.getParameter("targetNum")));
	}
	
	private void callPhone(HttpServletRequest request){
		param.put("type", "P");
	}
	
	private void sendMsg(HttpServletRequest request){
		param.put("content", Utils.nullToSpace(request.getParameter("content")));
		param.put("type", "S");
	}
	
	private void processAction(IFactory factory,HttpServletResponse response) throws Exception{
		SaveCommTrack saveHistory=new SaveCommTrack(factory.createHandlerObject(param));
		saveHistory.notifyAction();
		response.getWriter().print(saveHistory.getResult());
	}
	
	private int sendMsgEmay(HttpServletRequest request,HttpServletResponse response) throws javax.servlet.ServletException, IOException{
		String content=request.getParameter("content");
		String phone=request.getParameter("targetNum");
		int i=EmayClient.sendMsgEmay(content, phone);
		return i;
	}
	
	private void RegistExEmay(HttpServletRequest request,HttpServletResponse response) throws javax.servlet.ServletException, IOException{
		EmayClient.RegistExEmay();
	}

}
