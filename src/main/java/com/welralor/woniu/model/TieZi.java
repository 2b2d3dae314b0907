/*
 * Holds one post as text fields with get and set pairs and an embedded TieZiCreator, and MyTieZi
 * extends it with one extra name field. Nothing here derives a value, so counts and flags stay
 * exactly as set. The cname is stored apart from cid, and nothing keeps the two in step.
 */
package com.welralor.woniu.model;

import java.io.Serializable;

public class TieZi extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String tid;
	private String cid;
	private String cname;
	private String wuid;
	private String type;
	private String title;
	private String content;
	/**
	 * The fields viewnum, plcount and zcount are text. Adding to a count means parsing it,
	 * changing it and setting it back, and Integer.parseInt throws NumberFormatException on null.
	 */
	private String viewnum;
	private String plcount;
	private String isdel;
	private String zcount;

	private String dateline;

	private String viewurl;
	private String shareurl;
	/**
	 * The imglist is a single string, not a list, and no method here splits it into separate
	 * items.
	 */
	private String imglist;
	private String zhiding;
	private String isjing;
	/**
	 * The accessors for iszan are named IsZan, while isjing and issc keep lower-case names.
	 * Property-based mappers therefore see the names isZan, isjing and issc.
	 */
	private String iszan;
	private String issc;
	/**
	 * The lasttime and lastuid fields are set independently of dateline and wuid, and nothing here
	 * updates them together.
	 */
	private String lasttime;
	private String lastuid;
	
	/**
	 * Serializing a TieZi also writes this nested creator, so its class must be serializable
	 * whenever the field is set.
	 */
	private TieZiCreator tiezicreator;
	
	public void setTieZiCreator(TieZiCreator tiezicreator){
	 this.tiezicreator=tiezicreator;
	}
	public TieZiCreator getTieZiCreator(){
	  return this.tiezicreator;
	}
	
	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTid() {
		return this.tid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return this.cid;
	}
	
	
	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setWuid(String wuid) {
		this.wuid = wuid;
	}

	public String getWuid() {
		return this.wuid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}

	public String getViewnum() {
		return this.viewnum;
	}

	public void setPlcount(String plcount) {
		this.plcount = plcount;
	}

	public String getPlcount() {
		return this.plcount;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getIsdel() {
		return this.isdel;
	}

	public void setZcount(String zcount) {
		this.zcount = zcount;
	}

	public String getZcount() {
		return this.zcount;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return this.dateline;
	}

	public String getViewurl() {
		return viewurl;
	}

	public void setViewurl(String viewurl) {
		this.viewurl = viewurl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}

	public String getImglist() {
		return this.imglist;
	}

	public void setZhiding(String zhiding) {
		this.zhiding = zhiding;
	}

	public String getZhiding() {
		return this.zhiding;
	}

	public void setIsjing(String isjing) {
		this.isjing = isjing;
	}
	
	public String getIsZan() {
		return iszan;
	}

	public void setIsZan(String iszan) {
		this.iszan = iszan;
	}

	public void setIssc(String issc) {
		this.issc = issc;
	}

	public String getIssc() {
		return this.issc;
	}
	
	public String getIsjing() {
		return this.isjing;
	}
	public void setLasttime(String lasttime){
	  this.lasttime=lasttime;
	}
	public String getLasttime(){
	  return this.lasttime;
	}
	
	public void setLastuid(String lastuid){
	  this.lastuid=lastuid;
	}
	public String getLastuid(){
	  return this.lastuid;
	}


}
