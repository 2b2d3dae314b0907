package com.welralor.woniu.model;

/**
 * One timeline row of my pictures: piclist is a JSON array string of image keys.
 */
public class MyAllPic {

	private String timeline;
	private String piclist;

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getPiclist() {
		return piclist;
	}

	public void setPiclist(String piclist) {
		this.piclist = piclist;
	}
}
