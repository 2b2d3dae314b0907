package com.welralor.woniu.model;

/**
 * A Baidu pass-through push; tstype is "sixin" or "notice".
 */
public class BaiDuPushMessage {

	private String tstype;
	private String title;
	private String description;

	public String getTstype() {
		return tstype;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
