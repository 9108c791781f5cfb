/*
 * Holds one feedback entry of a sample posting bill as plain strings. writeFeedback in
 * PostSampleSesBean reads contact, content, explanation and time from these beans. It numbers the
 * stored rows by their position in the vector and turns a blank time into null.
 */
package postsample;

public class FeedBackBean {
	private String conman;
	private String content;
	private String explain;
	private String fbtime;
	private String postsamplenum;

	public void setConman(String conman) {
		this.conman = conman;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setFbtime(String fbtime) {
		this.fbtime = fbtime;
	}

	public void setPostsamplenum(String postsamplenum) {
		this.postsamplenum = postsamplenum;
	}

	public String getConman() {
		return conman;
	}

	public String getContent() {
		return content;
	}

	public String getExplain() {
		return explain;
	}

	public String getFbtime() {
		return fbtime;
	}
}
