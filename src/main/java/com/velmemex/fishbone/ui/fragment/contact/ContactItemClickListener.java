/*
 * Opens the user-info screen for a tapped contact. The row position indexes the adapter's current
 * contact list, so it follows whatever search filter refreshList last applied. That person's uuid
 * goes into a bundle under "uuid", and UserInfoFragment is shown with the tag USER_INFO.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.fragment.user.UserInfoFragment;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsFragment fragment;

    ContactItemClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 点击了某行
        String uuid = ((Person)fragment.contactAdapter.getContacts().get(position)).getUuid();
        // 打开用户详情页面
        Bundle userInfoBundle = new Bundle();
        userInfoBundle.putString("uuid", uuid);
        fragment.baseActivity.showFragment(UserInfoFragment.class, "USER_INFO", true, userInfoBundle);// 跳转到用户信息页面
    }
}
