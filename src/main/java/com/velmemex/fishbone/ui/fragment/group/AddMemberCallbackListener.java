/*
 * Relays picker events on the add-member screen to DiscussGrpAddMemFragment, keeping its adapter
 * and finish controls in step with the current selection.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.ui.libary.HelpWebViewClient;

class AddMemberCallbackListener implements HelpWebViewClient
{
    final DiscussGrpAddMemFragment fragment;

    AddMemberCallbackListener(DiscussGrpAddMemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPersonRemoved(String name)
    {
        fragment.hideKey();
        // The removed name is passed to selectByUuid, then the list is redrawn and its height
        // recalculated.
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
        fragment.filterContacts();
    }

    @Override
    public void onSelectionChanged()
    {
        // The count is read once, so the finish text, enabled state and empty view all use the
        // same value.
        int count = fragment.getUserCount();
        fragment.updateFinishText(count);
        fragment.setFinishEnabled(count);
        fragment.setEmptyViewVisible(count);
    }
}
