/*
 * Switches the bottom picture panel against the soft keyboard. It always shows the text box and
 * hides the voice send button first, and ends by setting the chat input state to false.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

import com.velmemex.fishbone.R;

/**
 * 图片功能面板与键盘的切换点击事件
 */
class FaceToggleClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    FaceToggleClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.msg_edit.requestFocus();
        fragment.msg_edit.setVisibility(View.VISIBLE);
        fragment.msg_voice_send_button.setVisibility(View.GONE);

        // Panel open: hide it, bring the keyboard back, and reset both buttons to their pop icons.
        if (fragment.msg_pic_layout.getVisibility() == View.VISIBLE) {
            fragment.msg_pic_layout.setVisibility(View.GONE);
            fragment.setShowKey();
            fragment.msg_face_add.setImageResource(R.drawable.chat_face_pop_shoe);
            fragment.msg_picture_add.setImageResource(R.drawable.chat_function_pop_shoe);
        } else {
            // Panel closed: hide the keyboard now, and 200 ms later ShowPicLayoutTask shows the
            // panel and hides the face panel. Meanwhile the picture button shows a keyboard icon.
            fragment.setHideKey(true);
            fragment.msg_picture_add.setImageResource(R.drawable.chat_function_keyboard);
            fragment.msg_face_add.setImageResource(R.drawable.chat_face_pop_shoe);
            new ShowPicLayoutTask(FaceToggleClickListener.this, 200);
        }
        fragment.setChatInputState(false);
    }
}
