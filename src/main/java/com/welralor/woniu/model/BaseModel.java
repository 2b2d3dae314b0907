package com.welralor.woniu.model;

import java.io.Serializable;

/**
 * Common superclass of the models. id is the xUtils primary key and where a JSON "id" lands.
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
