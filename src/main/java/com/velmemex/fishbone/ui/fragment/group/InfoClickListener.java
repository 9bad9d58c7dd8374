/*
 * Shared click listener for the group info screen: it dispatches on the clicked view's id to the
 * fragment's delete-and-exit, clear-record, back and rename actions.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;

import com.velmemex.fishbone.R;

class InfoClickListener implements View.OnClickListener
{
    final DiscussGrpInfoFragment fragment;

    InfoClickListener(DiscussGrpInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Ids not listed fall to default and are ignored, so this listener can be set on any view.
        switch (v.getId())
        {
            case R.id.dis_grp_info_delete_btn:
                fragment.delAndExitBtnClick();
                break;
            case R.id.dis_grp_in_delete_text:
                // 清空聊天记录
                fragment.operateDelRecord();
                break;
            case R.id.fixed_head_back:
                fragment.popSelf();
                break;
            case R.id.dis_grp_info_name_layout:
                fragment.operateModifyGrpName();
                break;
            default:
                break;
        }
    }

}
