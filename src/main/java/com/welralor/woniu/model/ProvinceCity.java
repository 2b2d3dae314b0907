package com.welralor.woniu.model;

/**
 * A row of the province or city list; selected marks the chosen row.
 */
public class ProvinceCity {

	private String title;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
