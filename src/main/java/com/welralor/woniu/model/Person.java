/*
 * Stores a user's public profile as strings on top of BaseModel's int id. The wuid field is
 * exposed as getWUid/setWUid, with that capitalization, and jieshao as getJieShao/setJieShao.
 */
package com.welralor.woniu.model;

import java.io.Serializable;

/**
 * Public profile of a user; User adds the account fields.
 */
public class Person extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These field names also serve as stored column names for User rows, so renaming a field here
	 * changes the column that is read and written.
	 */
	private String wuid;
	private String name;
	private String gender;
	private String avatar;
	private String province;
	private String city;
	private String jieshao;//个人介绍

	public String getWUid() {
		return wuid;
	}

	public void setWUid(String wuid) {
		this.wuid = wuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getJieShao() {
		return jieshao;
	}

	public void setJieShao(String jieshao) {
		this.jieshao = jieshao;
	}
}
