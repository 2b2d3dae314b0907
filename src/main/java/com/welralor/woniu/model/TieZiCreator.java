package com.welralor.woniu.model;

import java.io.Serializable;

/**
 * Short user summary (author of a post, sender of a comment or message).
 */
public class TieZiCreator extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String name;
	private String wuid;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWuid() {
		return wuid;
	}

	public void setWuid(String wuid) {
		this.wuid = wuid;
	}
}
