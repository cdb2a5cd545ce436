package com.obranix.mengbao.tagview.widget;

/**
 * 标签列表里的一项：id（调用方的序号）、名称、是否选中。
 */
public class TagItem {
	private int id;
	private String name;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
