package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.IMAddPictureAsyncTask;

import java.util.ArrayList;

public class MsgAddPicFragment extends PictureFragment {

    @Override
    public void saveResultArgs(Bundle bundle) {
        // The key "fragment_name" holds this fragment's tag.
        bundle.putInt("WHICH", 20);
        bundle.putString("fragment_name", getTag());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The confirm text is set before super.onActivityCreated runs.
        setConfirmText(R.string.postcreate_item_msg_add_pic);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPicturesSelected(ArrayList picturesList) {
        new IMAddPictureAsyncTask(this, picturesList).execute();
    }
}
