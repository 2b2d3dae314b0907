package com.welralor.woniu.model;

/**
 * A room of the depression-knowledge grid. pic is a full URL; newcount is a number as text.
 */
public class YiYuKnowledge {

	private String mid;
	private String title;
	private String pic;
	private String viewtime;
	private String newcount;

	public String getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getViewtime() {
		return viewtime;
	}

	public String getNewcount() {
		return newcount;
	}

	public void setNewcount(String newcount) {
		this.newcount = newcount;
	}
}
