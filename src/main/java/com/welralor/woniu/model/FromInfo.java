package com.welralor.woniu.model;

/**
 * The post a notice comes from.
 */
public class FromInfo {

	private String fid;
	private String title;

	public String getFid() {
		return fid;
	}

	public String getTitle() {
		return title;
	}
}
