/*
 * One row of the department picker, a plain name and uuid holder. Its checked flag is set by
 * DeptListAdapter's tap loop and is read when drawing the row's check mark.
 */
package com.velmemex.fishbone.ui.adapter;

/**
 * 部门选择列表的一行.
 */
public class DeptListItem {
	final DeptListAdapter adapter;
	private String name;
	private String uuid;
	private boolean checked;

	public DeptListItem(DeptListAdapter adapter) {
		this.adapter = adapter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
