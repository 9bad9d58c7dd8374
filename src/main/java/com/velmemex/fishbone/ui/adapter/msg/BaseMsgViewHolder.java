/*
 * Holds the views shared by every chat message row and sends taps on them to the owning adapter.
 * onClick chooses an adapter action from the id of the tapped view and passes the row's current
 * position. It also passes this holder when the adapter needs the row's views. A long press
 * anywhere on the row opens the item menu.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.libary.CircleImageView;

class BaseMsgViewHolder extends ItemViewHolder {
    int type;
    CircleImageView avatar;
    TextView nicknameText;
    ImageView statusIcon;
    TextView nameText;
    TextView timeText;
    /**
     * The adapter that owns this row; every click handler here delegates to it instead of acting
     * locally.
     */
    final MsgListAdapter2 adapter;

    public BaseMsgViewHolder(MsgListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A view id not listed below falls through with no action.
        switch (view.getId()){
            case R.id.adapter_im_grp_icon:
               adapter.openUserInfo(getPosition() );

                break;

            case R.id.adapter_im_file_main_layout:
                adapter.handleItemClick(getPosition(), this);
                break;

            case R.id.txt_msg_audio:
                adapter.toggleVoicePlay(getPosition(),this);
                break;

            case R.id.adapter_im_grp_file_from:
                adapter.openUnreadList(getPosition());
                break;

            // a failed message's status icon offers to send it again
            case R.id.adapter_im_file_pri_status_icon:
            case R.id.adapter_im_file_status_icon:
                adapter.showDeleteDialog(getPosition(), this);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.showItemMenuAt(getPosition());
        // Returning true marks the long press as handled, so Android does not also deliver a
        // normal click for the same touch.
        return true;
    }



}
