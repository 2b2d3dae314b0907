/*
 * Pairs one SiXin with lasttime and noreadcount text fields, and each getter returns what was set,
 * or null before any set.
 */
package com.welralor.woniu.model;

public class MsgUser extends BaseModel {

	private String lasttime;
	/**
	 * The unread count is held as text, so it must be parsed before any arithmetic.
	 */
	private String noreadcount;

	private SiXin sixin;

	public MsgUser() {
		super();
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getNoreadcount() {
		return noreadcount;
	}

	public void setNoreadcount(String noreadcount) {
		this.noreadcount = noreadcount;
	}

	public SiXin getSixin() {
		return sixin;
	}

	public void setSixin(SiXin sixin) {
		this.sixin = sixin;
	}
}
