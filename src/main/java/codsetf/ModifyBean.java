/*
 * Plain holder of six string properties, each with a getter and a setter. Nothing is converted or
 * checked, so any value, null included, is stored and returned exactly as given, and modifydate is
 * kept as text rather than as a date.
 */
package codsetf;

public class ModifyBean {
	private String content;
	private String gesnum;
	private String ismsg;
	private String modifydate;
	private String style;
	private String user;

	public String getGesnum() {
		return gesnum;
	}

	public String getIsmsg() {
		return ismsg;
	}

	public String getModifydate() {
		return modifydate;
	}

	public String getStyle() {
		return style;
	}

	public String getUser() {
		return user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setIsmsg(String ismsg) {
		this.ismsg = ismsg;
	}

	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
