/*
 * Holds one video entry as nine text fields with get and set pairs. Nothing is checked or derived,
 * so each getter returns the last value set, or null.
 */
package com.welralor.woniu.model;

public class StudyVideo extends BaseModel {
	private String mid;
	private String subject;
	private String content;
	private String pic;
	private String videopic;
	/**
	 * Like every field here, this is held as text, so the count must be parsed before any
	 * arithmetic.
	 */
	private String tjcount;
	/**
	 * The two URL fields are independent, and setting one never fills the other.
	 */
	private String viewurl;
	private String shareurl;
	private String dateline;
	
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getVideopic() {
		return videopic;
	}
	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTjcount() {
		return tjcount;
	}
	public void setTjcount(String tjcount) {
		this.tjcount = tjcount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getViewurl() {
		return viewurl;
	}
	public void setViewurl(String viewurl) {
		this.viewurl = viewurl;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
