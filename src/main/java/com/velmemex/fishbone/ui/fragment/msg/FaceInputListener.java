/*
 * Turns picks from the face panel into edits of the message box: -1 acts as a delete key, and 0 to
 * 140 insert a face image whose markup tag goes into the text.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

import com.velmemex.fishbone.ui.adapter.OnNumberSelectedListener;
import com.velmemex.fishbone.ui.libary.FaceImageRegistry;

class FaceInputListener implements OnNumberSelectedListener {
    final MsgInputHolder owner;

    FaceInputListener(MsgInputHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onNumberSelected(int number) {

        // A delete removes a whole face tag when one ends right at the cursor; otherwise it
        // removes a single character, and an empty box is left alone.
        if (number == -1) {
            String face = owner.fragment.msg_edit.getText().toString();
            if (!StringUtils.isEmpty(face)) {
                // 获取光标所在的位置。
                int cursorindex = owner.fragment.msg_edit.getSelectionStart();

                // 一个表情标签的长度为30
                int index = cursorindex - 30;
                // The index >= 0 check keeps substring in range: a cursor at 12 gives index -18,
                // so one character is deleted. The tag format is exactly 30 characters, e.g. the
                // tag for face 000.
                if (index >= 0 && face.substring(index, cursorindex)
                        .matches("<img src=\"faceimages/\\[[0-9]{3}\\]\" />")) {
                    // 说明上一个字符串是一个表情。 删除这个表情。
                    owner.fragment.deleteText(owner.fragment.msg_edit,
                            30);
                } else {
                    owner.fragment.deleteText(owner.fragment.msg_edit, 1);
                }

            }
        } else if (number >= 0
                && number < 141) {
            // Pads the number to three digits, e.g. 7 becomes "007". The same string is used both
            // for the image lookup and inside the tag, which keeps every tag 30 characters long.
            DecimalFormat df = new DecimalFormat("000");
            int picResId = FaceImageRegistry.getInstance().getResourceId(
                    df.format(number));

            owner.fragment.addPic(owner.fragment.msg_edit, picResId,
                    "<img src=\"faceimages/[" 
                            + df.format(number)
                            + "]\" />");
        }

    }
}
