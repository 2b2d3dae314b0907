/*
 * Holds one record as plain text fields with get and set pairs, plus a nested MeRelationCaoDui
 * object. No method checks, converts or derives a value, so each getter returns what was last set,
 * or null before any set.
 */
package com.welralor.woniu.model;

import java.io.Serializable;

public class CaoDui extends BaseModel implements Serializable{

	/**
	 * With this fixed version, older serialized forms still read after fields are added, with the
	 * new fields left null. Changing a field's type breaks reading.
	 */
	private static final long serialVersionUID = 1L;
	
	private String cid;
	private String name;
	private String icon;
	private String cwuid;
	private String type;
	private String placetxt;//地区
	private String content;
	/**
	 * Both counts are text, so arithmetic needs parsing first, and Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String count;
	private String fcount;
	private String isdel;
	private String updeatetime;
	private String dateline;
	private String isjoin;//是否加入
    /**
     * This object is written out along with the record when serialized, so its class must be
     * serializable whenever the field is non-null.
     */
    private MeRelationCaoDui meRelationCaoDui;	
	public void setMeRelationCaoDui(MeRelationCaoDui meRelationCaoDui){
      this.meRelationCaoDui=meRelationCaoDui;
	  
	}

	public MeRelationCaoDui getMeRelationCaoDui(){
	   
	  return this.meRelationCaoDui;
	} 
	
	
	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return this.cid;
	}

	public void setCwuid(String cwuid) {
		this.cwuid = cwuid;
	}

	public String getCwuid() {
		return this.cwuid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public String getPlacetxt() {
		return placetxt;
	}

	public void setPlacetxt(String placetxt) {
		this.placetxt = placetxt;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return this.count;
	}

	public void setFCount(String fcount) {
		this.fcount = fcount;
	}

	public String getFCount() {
		return this.fcount;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getIsdel() {
		return this.isdel;
	}

	/**
	 * The accessors use the name UpdateTime while the field is updeatetime, and FCount likewise
	 * stands for fcount. Mappers that bind by field and mappers that bind by property therefore
	 * see different names.
	 */
	public void setUpdateTime(String updatetime) {
		this.updeatetime = updatetime;
	}

	public String getUpdateTime() {
		return this.updeatetime;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return this.dateline;
	}

	public void setIsJoin(String isjoin) {
		this.isjoin = isjoin;
	}

	public String getIsJoin() {
		return this.isjoin;
	}

}
