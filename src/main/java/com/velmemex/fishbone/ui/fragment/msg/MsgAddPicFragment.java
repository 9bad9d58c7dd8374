package com.velmemex.fishbone.ui.fragment.msg;

import com.velmemex.fishbone.im.ImageCompressTask;
import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;

import java.util.ArrayList;

/**
 * 聊天里从相册选图: 在预览里选中的图片 (handleSelectedPics) 压缩后作为图片消息发到当前聊天,
 * 然后关闭本界面; 不作为附件交回。
 */
public class MsgAddPicFragment extends PictureSelectFragment {

    public void handleSelectedPics(ArrayList<String> picturesList) {
        new ImageCompressTask(this, picturesList).execute();
    }

    @Override
    public void updatePicList(ArrayList<String> pictures) {
        // the selected pictures were already taken by handleSelectedPics
    }
}
