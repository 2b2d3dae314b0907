/*
 * Carries the quoted text, its image list, its type and the quoted author's name and avatar. name
 * and avatar have setters but no getters in this class.
 */
package com.welralor.woniu.model;

import java.io.Serializable;

/**
 * The earlier comment (or original post) a comment quotes.
 */
public class OldTieZiPL implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String imglist;
	private String type;
	private String name;
	private String avatar;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImglist() {
		return imglist;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
