/*
 * Carries one message as text fields with get and set pairs, and embeds the sending user as a
 * FromUser. Each getter returns the last value set, or null before any set.
 */
package com.welralor.woniu.model;

public class SiXin extends BaseModel {
	
	private String wuid;
	private String uname;
	private String towuid;
	private String content;
	private String msgtype;
	/**
	 * These flag fields are text, so tests must use equals, because == compares references and can
	 * fail on equal strings.
	 */
	private String isread;
	private String isdel;
	private String tisdel;
	private String ispush;
	private String issending;
	/**
	 * The dateline is text rather than a parsed time, so if it is sorted as text, "9" comes after
	 * "10"; numeric values must be parsed before comparing.
	 */
	private String dateline;
	
	/**
	 * This object is kept separately from wuid and uname, and nothing here keeps the nested user
	 * in step with those two fields.
	 */
	private FromUser fromuser;

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getWuid() {
		return wuid;
	}

	public void setWuid(String wuid) {
		this.wuid = wuid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTowuid() {
		return towuid;
	}

	public void setTowuid(String towuid) {
		this.towuid = towuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getTisdel() {
		return tisdel;
	}

	public void setTisdel(String tisdel) {
		this.tisdel = tisdel;
	}

	public String getIspush() {
		return ispush;
	}

	public void setIspush(String ispush) {
		this.ispush = ispush;
	}

	public String getIssending() {
		return issending;
	}

	public void setIssending(String issending) {
		this.issending = issending;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public FromUser getFromuser() {
		return fromuser;
	}

	public void setFromuser(FromUser fromuser) {
		this.fromuser = fromuser;
	}

}
