/*
 * Plain value row for the role list. The uuid and name are fixed at construction, and only the
 * checked flag changes; it starts out false.
 */
package com.velmemex.fishbone.ui.adapter;

/**
 * 角色列表的一项; 列表最后一项是文件管理员标记, 不是角色.
 */
public class UserRoleItem {
	private String uuid;
	private String name;
	private boolean checked;

	public UserRoleItem(String uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
