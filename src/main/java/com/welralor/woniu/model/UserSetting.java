/*
 * Holds one user's settings as five text fields with get and set pairs, and nothing is checked or
 * derived.
 */
package com.welralor.woniu.model;

/**
 * @ClassName: UserSetting
 * @Description: 用户的基本隐私设置
 * 
 */
public class UserSetting extends BaseModel {
	private String wuid;
	private String nosx;
	private String viewme;
	private String liuliang;
	private String dateline;

	/**
	 * The accessors are named WUid, so property-based mappers see the name WUid while the field is
	 * wuid.
	 */
	public String getWUid() {
		return wuid;
	}

	public void setWUid(String wuid) {
		this.wuid = wuid;
	}

	public String getNosx() {
		return nosx;
	}

	public void setNosx(String nosx) {
		this.nosx = nosx;
	}

	public String getViewme() {
		return viewme;
	}

	public void setViewme(String viewme) {
		this.viewme = viewme;
	}

	public String getLiuliang() {
		return liuliang;
	}

	public void setLiuliang(String liuliang) {
		this.liuliang = liuliang;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
