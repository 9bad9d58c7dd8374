/*
 * Backs the member grid with a list of GroupMemberItem cells, drawn by type: 1 is a member, 2 is
 * plus, 3 is minus and 4 is the current user. The mode decides which trailing cells addItems
 * appends: 0 adds plus and minus, 1 adds plus, and other values add none. State is shared with
 * DiscussGrpInfoFragment through its mIsDeleteVisible flag, group id and chat type. The adapter
 * also holds the actions its click listeners call: opening a profile, deleting a member through
 * GroupManager, and opening the add-member screen.
 */
package com.velmemex.fishbone.ui.fragment.group;

import app.common.CommonUtils;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.user.UserInfoFragment;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

class GroupMemberAdapter extends BaseAdapter {

    /**
     * Members come first, followed by the trailing control cells. addItem and removeItem depend on
     * this order.
     */
    private LinkedList memberList = new LinkedList();
    private BaseActivity activity;
    private LayoutInflater mInflater;
    /**
     * In practice 0, 1 or 2, giving 2, 1 or 0 trailing control cells.
     */
    private int mode = 2;
    final DiscussGrpInfoFragment fragment;

    public GroupMemberAdapter(DiscussGrpInfoFragment frg, BaseActivity basAty, int groupAdapterMode) {
        fragment = frg;
        this.activity = basAty;
        this.mInflater = LayoutInflater.from(activity);
        this.mode = groupAdapterMode;
    }

    // 新成员插在末尾的加减按钮之前
    public void addItem(GroupMemberItem memberItem) {
        // For example, in mode 0 with five cells (three members, plus, minus), the new item goes
        // to index 3. The grid is refreshed even when the item is null.
        if (memberItem != null) {
            int size = getCount();
            if (this.mode == 0) {
                memberList.add(size - 2, memberItem);
            } else if (this.mode == 1) {
                memberList.add(size - 1, memberItem);
            } else {
                memberList.add(size, memberItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Plus cell built around an empty Person; only its type matters when the cell is drawn.
     */
    private void addPlaceholder() {
        memberList.add(new GroupMemberItem(fragment,
                new Person(), 2));
    }

    /**
     * Plus is added before minus, which leaves the minus cell last so removeItem can drop it with
     * pollLast.
     */
    private void addPlaceholders() {
        memberList.add(new GroupMemberItem(fragment,
                new Person(), 2));
        memberList.add(new GroupMemberItem(fragment,
                new Person(), 3));
    }

    /**
     * Meant to be called once per adapter: each call appends another set of control cells after
     * the new members.
     */
    public void addItems(LinkedList linkedList) {
        memberList.addAll(linkedList);

        switch (this.mode) {
        case 0:
            addPlaceholders();
            break;
        case 1:
            addPlaceholder();
            break;
        default:
            break;
        }

        notifyDataSetChanged();
    }

    /**
     * Views are recycled, so each branch sets the parts it relies on. Type 1 masks avatars of
     * contacts no longer in the group and shows the delete icon only in delete mode. Type 4 never
     * gets a mask or an icon. Types 2 and 3 clear the name and make the avatar background and
     * border transparent.
     */
    private void bindItem(MemberViewHolder viewHolder,
            GroupMemberItem memberInfo, int pos) {
        Resources r = fragment.getResources();
        switch (memberInfo.type) {
        case 1:
            CommonUtils
                    .setAvatar(viewHolder.avatar, memberInfo.contact);
            if (memberInfo.contact instanceof Contact) {
                Contact c = (Contact) memberInfo.contact;
                viewHolder.avatar.setAddLeaveMask(!c.isInGroup());
            }
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(memberInfo.contact.getName());
            if (fragment.mIsDeleteVisible) {
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
            break;
        case 2:
            viewHolder.avatar.setImageResource(R.drawable.plus);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.nameText.setText("");

            viewHolder.avatar.setBackgroundColor(
                    r.getColor(R.color.transparent));
            viewHolder.avatar.setBorderColor(
                    r.getColor(R.color.transparent));
            break;
        case 3:
            viewHolder.avatar.setImageResource(R.drawable.minus);
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.nameText.setText("");

            viewHolder.avatar.setBackgroundColor(
                    r.getColor(R.color.transparent));
            viewHolder.avatar.setBorderColor(
                    r.getColor(R.color.transparent));
            break;
        case 4:
            CommonUtils
                    .setAvatar(viewHolder.avatar, memberInfo.contact);
            viewHolder.avatar.setAddLeaveMask(false);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.nameText.setText(memberInfo.contact.getName());
            break;
        default:
            break;
        }
    }

    private void setItemClickListener(final View v, final int pos,
            MemberViewHolder holder) {
        v.setOnClickListener(new MemberItemClickListener(this, pos));
    }

    /**
     * In delete mode, sends the tapped member to GroupManager for removal; MemberOperateHandler
     * receives this adapter and the position. Otherwise it opens the member's profile, passing the
     * fragment's tag as "fragment_name".
     */
    final void onItemClick(int n) {
        if (fragment.mIsDeleteVisible) {
            ArrayList al = new ArrayList<Person>();
            al.add(((GroupMemberItem) memberList.get(n)).contact);
            fragment.showLoadingOperate(R.string.group_remove_menber);
            GroupManager.getInstance()
                    .deleteGroupMembers(fragment.mSessionType, fragment.mContactId, al,
                            new Handler(new MemberOperateHandler(this,
                                    n)));
        } else {
            // 跳转到个人主页面
            Bundle bundle = new Bundle();
            bundle.putString("uuid",
                    ((GroupMemberItem)memberList.get(n)).contact.getId());
            bundle.putString("fragment_name", fragment.getTag());
            activity.startFragment(UserInfoFragment.class,
                    "USER_INFO", true, bundle);
        }
    }

    /**
     * Same profile jump as onItemClick's non-delete branch, but it does nothing while delete mode
     * is on.
     */
    final void openUserInfo(int n) {
        if (!fragment.mIsDeleteVisible) {
            Bundle b = new Bundle();
            b.putString("uuid",
                    ((GroupMemberItem) memberList.get(n)).contact
                            .getId());
            b.putString("fragment_name", fragment.getTag());
            activity.startFragment(UserInfoFragment.class,
                    "USER_INFO", true, b);
        }
    }

    /**
     * Leaves delete mode and opens the add-member screen for this group id.
     */
    final void operateClickAdd() {
        if (fragment.mIsDeleteVisible) {
            fragment.mIsDeleteVisible = false;
        }
        Bundle b = new Bundle();
        b.putString("uuid", fragment.mContactId);
        activity.startFragment(DiscussGrpAddMemFragment.class,
                "DISCUS_GRP_ADD_MEM", true, b);
    }

    /**
     * Positions at or past the end are ignored. A type-4 cell is never removed.
     */
    final void removeItem(int n) {
        if (n < memberList.size()) {
            GroupMemberItem i = (GroupMemberItem) memberList.get(n);
            if (i.type != 4) {
                memberList.remove(n);
            }
            // Three items left means the current user plus the plus and minus buttons after the
            // removal. For example, creator + plus + minus loses the minus. The check runs even
            // when nothing was removed.
            if (this.mode == 0 && memberList.size() == 3) {
                // 只剩三项时移除末尾的减号按钮
                memberList.pollLast();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only flips the shared flag. Cells show the new icon state when they are next bound.
     */
    final void toggleDeleteMode() {
        fragment.mIsDeleteVisible = !fragment.mIsDeleteVisible;
    }

    @Override
    public int getCount() {
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever an earlier cell is inserted or
        // removed.
        return position;
    }

    public GroupMemberItem getItemAt(int n) {
        return (GroupMemberItem) memberList.get(n);
    }

    /**
     * Reuses a recycled row through the MemberViewHolder stored as its tag, then rebinds it. Fresh
     * click and long-click listeners carrying this position are installed each time, so a recycled
     * view never keeps an old position.
     */
    @Override
    public View getView(final int pos, View v, ViewGroup parent) {

        MemberViewHolder viewHolder;
        if (v == null) {
            viewHolder = new MemberViewHolder(this);

            v = mInflater.inflate(R.layout.fb_discuss_group_info_member_item,
                    parent, false);

            viewHolder.avatar = (CircleImageView) v.findViewById(R.id.group_info_item_avatar);
            viewHolder.icon = (ImageView) v.findViewById(R.id.group_info_item_icon);
            viewHolder.nameText = (TextView) v.findViewById(R.id.group_item_name);

            v.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) v.getTag();
        }
        bindItem(viewHolder, getItemAt(pos), pos);

        if (this.mode != -1) {
            setItemLongClickListener(v, pos);
        }
        setItemClickListener(v, pos, viewHolder);
        return v;
    }

    public void setItemLongClickListener(View v, int pos) {
        v.setOnLongClickListener(new MemberItemLongClickListener(this, pos));
    }

}
