/*
 * Adds an icon URL to the base entity; the two-argument constructor sets uuid and name through the
 * base setters.
 */
package com.velmemex.fishbone.contact;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;

/************************************************************************************************
 * 应用实体：应用通知、系统消息的发送者
 ***************************************************************************************************/
public class AppInfo extends BaseEntity {
	private String iconUrl;

	public AppInfo() {
		super();
	}

	public AppInfo(String uuid, String name) {
		super();
		setUuid(uuid);
		setName(name);
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Returns the URL from setIconUrl; null until that is called.
	 */
	public String getAvatarUrl() {
		return iconUrl;
	}

	public static int getDefaultIcon() {
		return R.drawable.default_app_icon;
	}
}
