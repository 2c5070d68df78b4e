/*
 * Stand-in for the ad carousel library's ADInfo (cn.androiddevelop.cycleviewpager.lib): one ad, its
 * image url, text, id and link.
 */
package cn.androiddevelop.cycleviewpager.lib;

public class ADInfo {
	private String id;
	private String url;
	private String content;
	private String link_url;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
