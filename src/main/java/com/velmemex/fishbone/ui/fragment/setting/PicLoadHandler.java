/*
 * Drives the avatar screen's loading by message code: what 1 puts a loading view over the pager;
 * what 2 attaches the image adapter, makes a selection, shows the content and removes the loading
 * view; other codes are ignored.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velmemex.fishbone.R;

class PicLoadHandler implements Handler.Callback {

    final SettingPicFragment picFragment;

    PicLoadHandler(SettingPicFragment picFragment) {
        this.picFragment = picFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //加载条显示
            case 1:
                picFragment.showLoadingOnImageView(R.id.setting_pic_viewpager);
                break;
            //加载数据
            case 2:
                picFragment.picListView.setAdapter(picFragment.imageAdapter);
                // selectPic runs after setAdapter, so the list already has its adapter when the
                // selection is made.
                picFragment.selectPic(20);
                picFragment.contentView.setVisibility(View.VISIBLE);
                //关闭进度条
                picFragment.closeLoadingOnImageView(R.id.setting_pic_viewpager);
                break;
            default:
                break;
        }
        return true;
    }
}
