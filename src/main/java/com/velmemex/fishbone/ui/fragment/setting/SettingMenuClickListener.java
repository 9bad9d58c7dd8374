/*
 * One click listener shared by the rows of the settings menu, which picks its action by the
 * clicked view's id: three rows open their own settings fragments, the update row calls
 * checkAppUpdate on the settings fragment, and the back icon pops that fragment.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

import com.velmemex.fishbone.R;

class SettingMenuClickListener implements View.OnClickListener {

    final SettingFragment settingFragment;

    SettingMenuClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // There is no default branch, so a click from any other view id does nothing.
        switch (viewId) {
            //消息推送设置
            case R.id.setting_menu_push_rl:
                settingFragment.baseActivity.startFragment(SettingPushFragment.class, "SETTING_PUSH_FRAGMENT", true, null);
                break;
            //语音提醒设置
            case R.id.setting_menu_voice_rl:
                settingFragment.baseActivity.startFragment(SettingVoiceFragment.class, "SETTING_VOICE_FRAGMENT", true, null);
                break;
            //清空缓存
            case R.id.setting_menu_clear_rl:
                settingFragment.baseActivity.startFragment(SettingClearFragment.class, "SETTING_CLEAR_FRAGMENT", true, null);
                break;
            //关于
            case R.id.setting_menu_update_rl:
                // This row checks for updates without opening a new screen.
                settingFragment.checkAppUpdate();
                break;
            //返回
            case R.id.setting_menu_back_iv:
                settingFragment.popSelf();
                break;
        }
    }
}
