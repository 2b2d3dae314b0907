package com.welralor.woniu.model;

import java.io.Serializable;

/**
 * My relation to a group (CaoDui); filled by hand from the JSON "me" object (id, class).
 */
public class MeRelationCaoDui implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rid;
	private String relation;

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
