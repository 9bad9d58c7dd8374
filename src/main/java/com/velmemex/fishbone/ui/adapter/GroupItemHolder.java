/*
 * Handles clicks in a department settings row. The position recorded at bind time picks the
 * GroupEntry. A click on the manage icon asks the org structure fragment to delete that
 * department. Any other view id opens the department info fragment for the entry's uuid.
 */
package com.velmemex.fishbone.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.setting.SettingDeptInfoFragment;
import com.velmemex.fishbone.ui.fragment.setting.SettingOrgStructureManageFragment;

class GroupItemHolder extends ItemViewHolder {
    final GroupListAdapter owner;
    TextView titleText;
    ImageView manageButton;

    public GroupItemHolder(GroupListAdapter owner, View rowView) {
        super(rowView);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivGroupManage) {
            GroupEntry entry = owner.getEntry(getPosition());
            // The fragment is looked up by tag; if it is absent or of another type, the click does
            // nothing.
            Fragment fragment = owner.activity.findFragment("SETTING_ORGSTRUCTURE_MANAGE");
            if (fragment instanceof SettingOrgStructureManageFragment) {
                SettingOrgStructureManageFragment setting = (SettingOrgStructureManageFragment) fragment;
                setting.deleteDepartment(entry.getUuid(), entry.getName());
            }
        } else {
            GroupEntry entry = owner.getEntry(getPosition());
            Bundle data = new Bundle();
            data.putBoolean("type", false);
            data.putString("uuid", entry.getUuid());
            owner.activity.startFragment(SettingDeptInfoFragment.class, "SETTING_DEPTI_NFO", true, data);
        }
    }
}
