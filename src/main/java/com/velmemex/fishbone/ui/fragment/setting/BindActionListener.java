/*
 * Click handler that opens SettingBindCheckFragment under the tag SETTING_BIND_CHECK_FRAGMENT,
 * with a freshly built argument Bundle.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.View;

/**
 * 打开验证页面, 绑定类型照旧, 并告诉它本页面的标签以便结果回到本页面.
 */
class BindActionListener implements View.OnClickListener {

	final SettingBindFragment fragment;

	BindActionListener(SettingBindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Bundle own = fragment.getArguments();
		Bundle bundle = new Bundle();
		// BIND_KEY is copied from this fragment's arguments, and 32 is used both when there are no
		// arguments and when the key is absent.
		bundle.putInt("BIND_KEY", own == null ? 32 : own.getInt("BIND_KEY", 32));
		bundle.putString("fragment_name", fragment.getTag());
		fragment.baseActivity.addFragment(SettingBindCheckFragment.class,
				"SETTING_BIND_CHECK_FRAGMENT", true, bundle);
	}
}
