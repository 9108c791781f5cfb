/*
 * A serializable JavaBean that carries one editable row of courier-provider settings. It has a
 * no-argument constructor with setters, and a full constructor that fills every field at once. The
 * values are held exactly as given, with no validation, trimming or defaults.
 */
package trade.baseinfo;

import java.io.Serializable;

/**
 * 快递服务商设置行可编辑的JavaBean
 * */
public class ExpressSettingBean implements Serializable{
	
		/**
		 * Every field, including the sequence number and postal code, is a String. No field is
		 * required, and each stays null until it is set.
		 */
		private String seqno;				//快递服务商设置序号
		private String expressname;			//快递服务商名称		
	    private String expressadd;			//快递服务商公司地址
		private String pos;					//快递服务商公司邮编
		private String conman;				//主要联系人
		private String conmbl;				//主要联系人手机
		private String contel;				//主要联系人固话
		private String tratel;				//公司客服电话
		private String eml;					//公司电子邮件
		private String web;					//公司网址
		private String remark;				//快递服务商说明
		private String rmbbank;				//快递服务商人民币开户行名称
		private String rmbaccount;			//快递服务商人民币银行账号
		private String bankds;				//快递服务商美元开户行名称
		private String accountds;			//快递服务商美元银行账号
		
		/**
		 * Leaves every field null. This form is for frameworks or callers that build the bean
		 * first and then fill it through the setters.
		 */
		public ExpressSettingBean()
		{
			
		}
		public String getRmbbank() {
			return rmbbank;
		}
		public void setRmbbank(String rmbbank) {
			this.rmbbank = rmbbank;
		}
		public String getRmbaccount() {
			return rmbaccount;
		}
		public void setRmbaccount(String rmbaccount) {
			this.rmbaccount = rmbaccount;
		}
		public String getConman() {
			return conman;
		}
		public void setConman(String conman) {
			this.conman = conman;
		}
		public String getConmbl() {
			return conmbl;
		}
		public void setConmbl(String conmbl) {
			this.conmbl = conmbl;
		}
		public String getContel() {
			return contel;
		}
		public void setContel(String contel) {
			this.contel = contel;
		}
		public String getEml() {
			return eml;
		}
		public void setEml(String eml) {
			this.eml = eml;
		}
		public String getExpressadd() {
			return expressadd;
		}
		public void setExpressadd(String expressadd) {
			this.expressadd = expressadd;
		}
		public String getExpressname() {
			return expressname;
		}
		public void setExpressname(String expressname) {
			this.expressname = expressname;
		}
		public String getPos() {
			return pos;
		}
		public void setPos(String pos) {
			this.pos = pos;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getSeqno() {
			return seqno;
		}
		public void setSeqno(String seqno) {
			this.seqno = seqno;
		}
		public String getTratel() {
			return tratel;
		}
		public void setTratel(String tratel) {
			this.tratel = tratel;
		}
		public String getWeb() {
			return web;
		}
		public void setWeb(String web) {
			this.web = web;
		}		
		/**
		 * The dollar bank name and account pair with rmbbank and rmbaccount, following the same
		 * get/set pattern.
		 */
		public String getBankds() {
			return bankds;
		}
		public void setBankds(String bankds) {
			this.bankds = bankds;
		}
		public String getAccountds() {
			return accountds;
		}
		public void setAccountds(String accountds) {
			this.accountds = accountds;
		}
		/**
		 * The arguments are positional and all are Strings, so swapping two of them still compiles
		 * and stores the values in the wrong fields. Their order matches the field declarations.
		 */
		public ExpressSettingBean(String seqno,String expressname,String expressadd,String pos,String conman,String conmbl,String contel,String tratel,String eml,String web,String remark,String rmbbank,String rmbaccount,String bankds,String accountds)
		{
			this.seqno=seqno;
			this.expressname=expressname;
			this.expressadd=expressadd;
			this.pos=pos;
			this.conman=conman;
			this.conmbl=conmbl;
			this.contel=contel;
			this.tratel=tratel;
			this.eml=eml;
			this.web=web;
			this.remark=remark;
			this.rmbbank=rmbbank;
			this.rmbaccount=rmbaccount;
			this.bankds=bankds;
			this.accountds=accountds;
		}
	}
