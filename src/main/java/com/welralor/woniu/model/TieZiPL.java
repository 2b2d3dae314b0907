/*
 * Holds one reply as text fields with get and set pairs. It links a sender object and an earlier
 * reply object, and keeps separate fid and oldfid strings. No method derives or checks a value.
 */
package com.welralor.woniu.model;

import java.io.Serializable;

public class TieZiPL  extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String plid;
	private String fid;
	/**
	 * The accessors for oldfid are named OldFid, so property-based mappers see the name oldFid
	 * while field-based ones see oldfid.
	 */
	private String oldfid;
	private String wuid;
	private String retouid;
	private String retouname;
	private String content;
	private String imglist;
	private String isyong;//是否点赞过
	/**
	 * The count is held as text. Incrementing it means parsing, adding one and setting it back,
	 * and parsing null throws NumberFormatException.
	 */
	private String ycount;//赞的个数
	private String dateline;
	private String isdel;
	
	/**
	 * Both nested objects are serialized with the reply, so their classes must be serializable
	 * whenever these fields are non-null.
	 */
	private TieZiPLSender tieZiPLSender;
	
	/**
	 * Nothing here ties oldTieZiPL to oldfid, so each must be set on its own.
	 */
	private OldTieZiPL oldTieZiPL;
	
	public OldTieZiPL getOldTieZiPL() {
		return oldTieZiPL;
	}

	public void setOldTieZiPL(OldTieZiPL oldTieZiPL) {
		this.oldTieZiPL = oldTieZiPL;
	}

	public TieZiPLSender getTieZiPLSender() {
		return tieZiPLSender;
	}

	public void setTieZiPLSender(TieZiPLSender tieZiPLSender) {
		this.tieZiPLSender = tieZiPLSender;
	}

	public String getPlid() {
		return plid;
	}

	public void setPlid(String plid) {
		this.plid = plid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getOldFid() {
		return oldfid;
	}

	public void setOldFid(String oldfid) {
		this.oldfid = oldfid;
	}

	
	public String getWuid() {
		return wuid;
	}

	public void setWuid(String wuid) {
		this.wuid = wuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRetouid() {
		return retouid;
	}

	public void setRetouid(String retouid) {
		this.retouid = retouid;
	}

	public String getRetouname() {
		return retouname;
	}

	public void setRetouname(String retouname) {
		this.retouname = retouname;
	}

	public String getIsYong() {
		return isyong;
	}

	public void setIsYong(String isyong) {
		this.isyong = isyong;
	}

	public String getYcount() {
		return ycount;
	}

	public void setYcount(String ycount) {
		this.ycount = ycount;
	}

	public String getImglist() {
		return imglist;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}


}
