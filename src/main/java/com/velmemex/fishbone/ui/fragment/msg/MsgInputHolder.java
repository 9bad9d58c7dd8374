/*
 * Click handler for the face button. It always switches back to text input. If the face panel is
 * open, it closes it and shows the keyboard. Otherwise it hides the keyboard, closes the picture
 * panel and opens a new face pager.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.NumberPagerAdapter;

/**
 * The face button toggles the face panel and the keyboard; picked faces go to FaceInputListener.
 */
class MsgInputHolder implements View.OnClickListener {
    final MsgFragment fragment;

    MsgInputHolder(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Voice mode is left first, so the panel always opens over the text input.
        fragment.msg_edit.setVisibility(View.VISIBLE);
        fragment.msg_voice_send_button.setVisibility(View.GONE);
        if (fragment.msg_face_layout.getVisibility() == View.VISIBLE) {
            fragment.hideFaceLayout();
            fragment.setShowKey();
        } else {
            fragment.setHideKey(true);
            fragment.msg_pic_layout.setVisibility(View.GONE);
            fragment.msg_face_add.setImageResource(R.drawable.chat_function_keyboard);
            fragment.msg_picture_add.setImageResource(R.drawable.chat_function_pop_shoe);
            // A new pager adapter is built on every open, with a FaceInputListener bound to this
            // holder.
            fragment.msg_face_viewpager.setAdapter(new NumberPagerAdapter(fragment.getActivity(), new FaceInputListener(this)));
            fragment.msg_face_viewpager.setVisibility(View.VISIBLE);
            fragment.msg_face_layout.setVisibility(View.VISIBLE);
        }
        // Text mode is stored for this chat in both branches.
        fragment.setChatInputState(false);
    }
}
