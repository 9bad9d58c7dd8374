/*
 * Drives the attachment area under a comment box through views looked up in the given root: a
 * toggle button, a count badge, and a panel holding a horizontal list. The AdjunctAdapter holds
 * the attachments. Callers change its data, then call refresh so the list and the badge match. The
 * list must exist in the layout, because the adapter is attached in the constructor. The many
 * same-meaning methods (expand/showPanel, collapse/closeAdjunct/hidePanel,
 * refreshLayout/updatePanel/refresh) just forward to one another.
 */
package com.velmemex.fishbone.ui.libary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;

import java.util.ArrayList;

/**
 * The attachments of a comment being written, under a comment box: a toggle button with the
 * number of attachments (comment_adjunct_button, comment_adjunct_num) and the panel with their
 * list (comment_adjunct_panel, comment_adjunct_list), all looked up in the screen's view.
 */
public class CommentAdjunctView {
    private final AdjunctAdapter adapter;
    private final View panel;
    private final HorizontalListView listView;
    private final View attachButton;
    private final TextView numView;

    public CommentAdjunctView(BaseActivity activity, View root) {
        // The adapter is the only store of attachments here. refresh and clear read and reset it.
        this.adapter = new AdjunctAdapter(activity, null);
        this.panel = root.findViewById(R.id.comment_adjunct_panel);
        this.listView = (HorizontalListView) root.findViewById(R.id.comment_adjunct_list);
        this.attachButton = root.findViewById(R.id.comment_adjunct_button);
        this.numView = (TextView) root.findViewById(R.id.comment_adjunct_num);
        this.listView.setAdapter(adapter);
    }

    public AdjunctAdapter getAdapter() {
        return adapter;
    }

    /**
     * Taps on list items go to the caller's listener. This class has no click logic of its own.
     */
    public void setOnAdjunctClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnToggleClickListener(View.OnClickListener listener) {
        attachButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnAdjunctClickListener(listener);
    }

    public void setOnToggleListener(View.OnClickListener listener) {
        setOnToggleClickListener(listener);
    }

    /**
     * The number shows only while there are attachments.
     */
    public void setAdjunctNum(int num) {
        // The text is set even for 0, but the badge is then hidden. With 3 attachments it shows
        // "3".
        numView.setText(String.valueOf(num));
        numView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the list's visibility. The panel is shown separately through showPanel.
     */
    public void showAdjunctList() {
        listView.setVisibility(View.VISIBLE);
    }

    public void hideAdjunctList() {
        listView.setVisibility(View.GONE);
    }

    public void showAttachButton() {
        attachButton.setVisibility(View.VISIBLE);
    }

    public void hideAttachButton() {
        attachButton.setVisibility(View.GONE);
    }

    public void showPanel() {
        panel.setVisibility(View.VISIBLE);
    }

    public void expand() {
        showPanel();
    }

    public void hidePanel() {
        panel.setVisibility(View.GONE);
    }

    public void collapse() {
        hidePanel();
    }

    public void closeAdjunct() {
        hidePanel();
    }

    /**
     * Hides only the toggle button. The panel and the list keep their visibility.
     */
    public void hideAdjunct() {
        hideAttachButton();
    }

    /**
     * Only VISIBLE counts as showing. INVISIBLE and GONE both make isCollapsed true.
     */
    public boolean isPanelVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelShowing() {
        return isPanelVisible();
    }

    public boolean isCollapsed() {
        return !isPanelVisible();
    }

    /**
     * Redraws the list and the number after attachments were added or removed.
     */
    public void refresh() {
        // The count is read from the adapter after notifying it, so the badge matches what the
        // list shows.
        adapter.notifyDataSetChanged();
        setAdjunctNum(adapter.getCount());
    }

    public void refreshLayout() {
        refresh();
    }

    public void updatePanel() {
        refresh();
    }

    /**
     * Drops every attachment and closes the panel.
     */
    public void resetPanel() {
        // Clears first, so the badge is hidden before the panel closes.
        clear();
        hidePanel();
    }

    public void clear() {
        // Gives the adapter a new empty list rather than emptying its old one, then hides the
        // badge through the count of 0.
        adapter.setAdjuncts(new ArrayList());
        setAdjunctNum(0);
    }
}
