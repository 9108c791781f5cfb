/*
 * Carries one receipt plan line as seven String fields that have setters but no getters. A
 * reflective reader such as SaleConSesBean.fields can still turn each field into the column c_
 * plus its lowercased name, so seqno becomes c_seqno.
 */
package salecontract;

public class PlanGatherBean {
	private String contractnum;
	private String gathertype;
	private String planamt;
	private String plandate;
	private String remark;
	private String remindstatus;
	private String seqno;

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setGathertype(String gathertype) {
		this.gathertype = gathertype;
	}

	public void setPlanamt(String planamt) {
		this.planamt = planamt;
	}

	public void setPlandate(String plandate) {
		this.plandate = plandate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemindstatus(String remindstatus) {
		this.remindstatus = remindstatus;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
}
