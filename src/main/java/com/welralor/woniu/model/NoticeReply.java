/*
 * Holds one message-box entry as plain strings plus two nested objects, the sender and the source
 * post. Only nrid, dateline, isread, fromuser and frominfo have setters; the remaining fields have
 * getters alone, so they are filled by some other means than calls shown here.
 */
package com.welralor.woniu.model;

/**
 * One notice or reply of the message box. isread is "0"/"1"; fromuser and frominfo are set by
 * the caller from the nested JSON objects.
 */
public class NoticeReply {

	private String nrid;
	private String content;
	private String dateline;
	/**
	 * The read flag is text, so checks compare strings rather than parse a number.
	 */
	private String isread;
	private String type;
	private String msgtype;
	private String goid;
	private String fromid;
	private String imglist;

	/**
	 * Stays null until setFromuser is called, and nothing in this class fills it; readers should
	 * expect null.
	 */
	private FromUser fromuser;
	private FromInfo frominfo;

	public String getNrid() {
		return nrid;
	}

	public void setNrid(String nrid) {
		this.nrid = nrid;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getType() {
		return type;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getGoid() {
		return goid;
	}

	public String getFromid() {
		return fromid;
	}

	public String getImglist() {
		return imglist;
	}

	public FromUser getFromuser() {
		return fromuser;
	}

	public void setFromuser(FromUser fromuser) {
		this.fromuser = fromuser;
	}

	public FromInfo getFrominfo() {
		return frominfo;
	}

	public void setFrominfo(FromInfo frominfo) {
		this.frominfo = frominfo;
	}
}
