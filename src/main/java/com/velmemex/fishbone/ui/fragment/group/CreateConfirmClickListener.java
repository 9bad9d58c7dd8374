/*
 * Confirm action for group creation: the number of selected people decides between opening a
 * private chat and creating a group.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;

import java.util.List;

import app.protocol.ChatTargetType;

class CreateConfirmClickListener implements View.OnClickListener
{
    final DiscussGrpCreateFragment fragment;

    CreateConfirmClickListener(DiscussGrpCreateFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        List<Person> personList = fragment.userNameLayout.getSelectedPersonList();
        int personCount = personList.size();
        // Exactly one person opens a private chat with that person in MsgFragment instead of
        // making a one-member group; the bundle carries this fragment's tag and IS_REMOVE true.
        if (personCount == 1)
        {
            Bundle bundle = new Bundle();
            bundle.putString("uuid", personList.get(0).getUuid());
            bundle.putString("fragment_name", fragment.getTag());
            bundle.putBoolean("IS_REMOVE", true);
            bundle.putInt("type", ChatTargetType.PRIVATE_NORMAL.getInt());
            fragment.baseActivity.showFragment(MsgFragment.class, "MSG_FRAGMENT", true, bundle);
        }
        else if (personCount >= 2)
        {
            // Two or more people go to createGroup; with none selected the click does nothing.
            fragment.createGroup(personList);
        }
    }
}
