/*
 * Extends TieZi with one extra text field, read and written through getDuiName and setDuiName.
 */
package com.welralor.woniu.model;

public class MyTieZi extends TieZi {
	private static final long serialVersionUID = 1L;

	private String duiname;
	
	public String getDuiName() {
		return duiname;
	}

	public void setDuiName(String duiname) {
		this.duiname = duiname;
	}
}
