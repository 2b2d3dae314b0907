/*
 * Holds one basket's fields as text on top of BaseModel's int id. kid, count and dateline are
 * strings, so callers parse them before comparing or counting.
 */
package com.welralor.woniu.model;

/**
 * 草筐: a user's basket of saved posts (NetUtil binds it with json2GrassBasket).
 */
public class Kuang extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * kid is a string field separate from the inherited int id, and nothing in this class ties the
	 * two together.
	 */
	private String kid;
	private String wuid;
	private String title;
	private String icon;
	private String description;
	private String count;
	private String dateline;

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getWuid() {
		return wuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCount() {
		return count;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
