package com.welralor.woniu.model;

/**
 * The signed-in user, stored in the xUtils table User. Field names are the column names, those of
 * Person included; rows are looked up by wuid.
 */
public class User extends Person {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String email;
	private String status;
	private String dateline;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
