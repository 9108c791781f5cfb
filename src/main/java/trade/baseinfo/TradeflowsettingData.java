/*
 * A serializable value row held by TradeflowsettingBean. It has eight String fields with plain
 * getters and setters, and every field is null until set. The fixed serialVersionUID keeps the
 * serialized form stable across recompiles.
 */
package trade.baseinfo;

import java.io.Serializable;

public class TradeflowsettingData implements Serializable{
	private static final long serialVersionUID = 2697216552024061498L;
	
	/**
	 * The fields are package-private, so code in trade.baseinfo can read or write them directly
	 * without going through the setters.
	 */
	String flowcode;
	String tacheseqno;
	String tachename;
	String appterm;
	String appman;
	String prompt;
	String flownum;
	String boxflag;
	
	public String getBoxflag() {
		return boxflag;
	}
	public void setBoxflag(String boxflag) {
		this.boxflag = boxflag;
	}
	public String getFlownum() {
		return flownum;
	}
	public void setFlownum(String flownum) {
		this.flownum = flownum;
	}
	public String getAppman() {
		return appman;
	}
	public void setAppman(String appman) {
		this.appman = appman;
	}
	public String getAppterm() {
		return appterm;
	}
	public void setAppterm(String appterm) {
		this.appterm = appterm;
	}
	public String getFlowcode() {
		return flowcode;
	}
	public void setFlowcode(String flowcode) {
		this.flowcode = flowcode;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public String getTachename() {
		return tachename;
	}
	public void setTachename(String tachename) {
		this.tachename = tachename;
	}
	public String getTacheseqno() {
		return tacheseqno;
	}
	public void setTacheseqno(String tacheseqno) {
		this.tacheseqno = tacheseqno;
	}
}
