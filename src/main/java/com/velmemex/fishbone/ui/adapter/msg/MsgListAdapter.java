package com.velmemex.fishbone.ui.adapter.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.AppInfo;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.RecentSessionRecord;
import com.velmemex.fishbone.ui.libary.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.protocol.ChatTargetType;
import app.protocol.MessageSendStatus;
import app.protocol.MessageType;
import app.util.DateUtil;

/**
 * Adapter for the recent-session list. Every element of items is cast to RecentSessionRecord, so
 * setData must only be given such records.
 */
public class MsgListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List items;

    public MsgListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList();

        mContext = context;
    }

    /**
     * Failed and unfinished sends get a leading icon on the status line. Any other status sets
     * null, which clears the icon a recycled row may still carry.
     */
    private void setStatusIcon(TextView tv, MessageSendStatus status) {
        mContext.getResources().getDrawable(R.drawable.ic_msg_send_unfinished);
        Drawable drawable;
        switch (status) {//set sending icon
            case MSG_SEND_FAIL:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_send_fail);
                break;
            case MSG_SEND_UNFINISHED:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_send_unfinished);
                break;
            default:
                drawable = null;
                break;
        }

        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Builds the row's time label. When DateUtil.isSameYear accepts the date: same day and same
     * hour:minute gives "刚刚", the same hour gives the minute gap, and otherwise "H:mm". One day
     * back gives "昨天 H:mm", and other days give month and day. Dates it rejects show yyyy/MM/dd.
     */
    private String formatTime(IMMessage message) {
        Date messageDate = message.getDate();
        Date now = new Date(System.currentTimeMillis());
        if (DateUtil.isSameYear(messageDate)) {
            int tHour = DateUtil.getHour(messageDate);
            int tMinute = DateUtil.getMinute(messageDate);

            int hour = DateUtil.getHour(now);
            int minute = DateUtil.getMinute(now);

            long dayDiff = DateUtil.getDayDiff(now, messageDate);
            // Only dayDiff 0 reaches the clock checks below. Any other nonzero value, negative
            // included, shows month and day.
            if (dayDiff == 1) {

                return "昨天 " + DateUtil.format(messageDate, "H:mm");
            } else if (dayDiff != 0) {
                return DateUtil.format(messageDate, "M月d日");
            }

            if (hour == tHour && minute == tMinute) {
                return "刚刚";
            }

            // Only the hour is compared, so the gap is the absolute minute difference, e.g. 10:42
            // against 10:35 gives "7分钟前".
            if (hour == tHour) {

                return Math.abs(minute - tMinute) + "分钟前";
            }
            return DateUtil.format(messageDate, "H:mm");
        } else {
            return DateUtil.format(messageDate, "yyyy/MM/dd");
        }
    }

    /**
     * Removes at most the first record whose session type and target id match, ignoring case in
     * the id. It notifies even when nothing matched. id must not be null, since equalsIgnoreCase
     * is called on it.
     */
    public void removeMessage(ChatTargetType stype,String id){
        for (int i=0;i<items.size();++i){
            RecentSessionRecord session=(RecentSessionRecord)items.get(i);
            IMMessage imsg=session.getSession();
            ChatTargetType type=imsg.getSessionType();
            if(type==stype && id.equalsIgnoreCase(imsg.getTarget().getId()) ){
                // Stops right after removing, so the loop never continues over the shifted
                // indices.
                items.remove(i);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the target of the matching record with a fresh lookup, so the row picks up the
     * current name and avatar. The record keeps its position in the list.
     */
    public void refreshItem(RecentSessionRecord RecentSessionRecord){
        IMMessage imsg=RecentSessionRecord.getSession();
        String id=imsg.getTarget().getId();
        for (int i=0;i<items.size();++i){
            RecentSessionRecord session=(RecentSessionRecord)items.get(i);
            IMMessage existMsg=session.getSession();
            ChatTargetType type=existMsg.getSessionType();
            if(type==imsg.getSessionType()){
                // Every type other than PRIVATE_NORMAL is looked up through GroupManager, keyed by
                // both id and type.
                if(type!=ChatTargetType.PRIVATE_NORMAL){
                    String tid=((GroupBase)existMsg.getTarget()).getId();
                    if(id.equalsIgnoreCase(tid) ){
                        existMsg.setTarget(GroupManager.getInstance().getGroup(tid,type));
                        break;
                    }
                }else{
                    String tid=((Person)existMsg.getTarget()).getId();
                    if(id.equalsIgnoreCase(tid) ){
                        existMsg.setTarget(ContactManager.getInstance().getOrCreatePerson(tid));
                        break;
                    }
                }

            }
        }

        notifyDataSetChanged();
    }


    public RecentSessionRecord getItemAt(int position) {
        return (RecentSessionRecord) items.get(position);
    }

    /**
     * Matches by session type and target id, not by instance, so any record with the same key is
     * removed.
     */
    public void removeItem( RecentSessionRecord msg) {
        IMMessage imsg=msg.getSession();
        removeMessage(imsg.getSessionType(),imsg.getTarget().getId());
    }

    @Override
    public int getCount() {
        return items == null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The position doubles as the id, so ids shift after setData or a removal.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder;
        if (convertView == null) {
            holder = new MsgViewHolder(this);
            convertView = inflater.inflate(R.layout.item_msg_list, parent, false);
            holder.statusView = (TextView) convertView.findViewById(R.id.msg_item_status);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.msg_item_head);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_item_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.msg_item_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.msg_item_content);
            holder.iconView = (ImageView) convertView.findViewById(R.id.msg_item_icon);

            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }

        RecentSessionRecord RecentSessionRecord = getItemAt(position);
        IMMessage message = RecentSessionRecord.getSession();

        ChatTargetType stype=message.getSessionType();
        if(stype==ChatTargetType.GROUP_NORMAL || stype==ChatTargetType.GROUP_DEPT) {
            GroupBase group= (GroupBase) message.getTarget();
            // A group record without a target is returned before any of the row's views are set.
            if(group==null){
                return convertView;
            }
            String headIcon = group.getHeadIcon();
            // A valid URL loads remotely into a cache file named after the URL, with the group's
            // built-in icon as the placeholder. Anything else shows the built-in icon directly.
            if (headIcon != null && URLUtil.isValidUrl(headIcon)) {
                String savePath = CachePaths.getHeadIcoDir() + CommonUtils.getFileNameFromUrl(headIcon);
                Bitmap defaultIcon = BitmapFactory.decodeResource(mContext.getResources(), group.getIconResId());
                holder.avatarView.load(headIcon, savePath, defaultIcon);
            } else {
                holder.avatarView.setImageResource(group.getIconResId());
            }

            holder.nameView.setText(group.getName());
            BaseEntity sender=message.getSender();
            String senderName =(sender!=null)?sender.getName():"";
            // The sender name and a full-width colon are added only when the name is non-empty.
            if(!TextUtils.isEmpty(senderName)){
                holder.statusView.setText(senderName+"："+message.getDisplayText());
            }else{
                holder.statusView.setText(message.getDisplayText());
            }

            // Visibility is set in every branch because rows are recycled.
            if (group.isMuted()){
                holder.iconView.setVisibility(View.VISIBLE);
            }else{
                holder.iconView.setVisibility(View.GONE);
            }
        }else if(stype==ChatTargetType.PRIVATE_NORMAL){
            holder.iconView.setVisibility(View.GONE);
            Person person = (Person)message.getTarget();

            CommonUtils.loadAvatar(holder.avatarView,person);
            holder.nameView.setText(person.getName());
            holder.statusView.setText(message.getDisplayText());
        }else if (stype==ChatTargetType.MIME_NORMAL){
            holder.iconView.setVisibility(View.GONE);
            AppInfo app=(AppInfo)message.getTarget();
            holder.avatarView.setImageResource(AppInfo.getDefaultIcon());

            holder.nameView.setText(app.getName());
            String plainContent="";

            // Text messages show their raw content. Other MIME content is parsed as JSON with
            // "head" and "body" objects: head text "Notice" and body title "Report" give
            // "[Notice]Report".
            if (message.getMessageType().getInt()==MessageType.MESSAGE_TYPE_TEXT.getInt()){
                plainContent+=message.getContent();
            }else{ // format mime text
                JSONObject cobj= JSONObject.parseObject(message.getContent());
                JSONObject head=cobj.getJSONObject("head");
                JSONObject body=cobj.getJSONObject("body");
                if(head.containsKey("text")){
                    plainContent+="["+head.get("text")+"]";
                }
                if(body.containsKey("title")){
                    plainContent+=body.getString("title");
                }
            }

            holder.statusView.setText(plainContent);
        }

        // The unread count goes into timeView and is hidden at zero. The time label goes into
        // contentView below.
        if (RecentSessionRecord.getMsgNum() > 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText("" + RecentSessionRecord.getMsgNum());
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        holder.contentView.setText(formatTime(message));// last msg time
        setStatusIcon(holder.statusView, message.getSendStatus());

        return convertView;
    }

    /**
     * Copies the given elements into the adapter's own list, so adding to or removing from the
     * caller's list later has no effect. null leaves the list empty.
     */
    public void setData(List data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }

        notifyDataSetChanged();
    }
}
