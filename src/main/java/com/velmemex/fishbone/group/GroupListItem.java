/*
 * Group entry for list display that adds an avatar URL and returns a different drawable in place
 * of the default group icon.
 */
package com.velmemex.fishbone.group;

import com.velmemex.fishbone.R;

public class GroupListItem extends GroupBase{
    private String avatarUrl;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
    @Override
    public int getIconResId(){
        return R.drawable.group_person_bg;
    }
}
