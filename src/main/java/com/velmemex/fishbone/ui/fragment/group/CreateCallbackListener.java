/*
 * Relays picker events on the create-group screen to DiscussGrpCreateFragment; unlike the
 * add-member version, it passes the typed text on to filterContacts and does not call hideKey when
 * a person is removed.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.libary.HelpWebViewClient;

class CreateCallbackListener implements HelpWebViewClient
{
    final DiscussGrpCreateFragment fragment;

    CreateCallbackListener(DiscussGrpCreateFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPersonRemoved(String name)
    {
        fragment.adapter.selectByUuid(name);
        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.updateListHeight();
    }

    @Override
    public void onTextChanged(String s)
    {
        if (s == null)
        {
            return;
        }
        fragment.filterContacts(s);
    }

    @Override
    public void onSelectionChanged()
    {
        // The count is read once, so the finish text, enabled state and empty view all agree.
        int count = fragment.getUserCount();
        fragment.updateFinishText(count);
        fragment.setFinishEnabled(count);
        fragment.setEmptyViewVisible(count);
    }
}
