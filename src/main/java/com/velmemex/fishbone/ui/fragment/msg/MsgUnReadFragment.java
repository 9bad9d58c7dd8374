/*
 * Shows which members have and have not read one group message. onViewCreated reads the message
 * id, chat id and session type from the arguments, shows a loading view and asks
 * ChatMessageManager for the read record. showRecord then closes the loading view, turns the
 * unread and read user ids into names and fills two lists and a count line.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 群消息的阅读情况: 哪些成员还没读, 哪些已读
 */
public class MsgUnReadFragment extends BaseFragment {
    String msgId;
    String chatObjId;
    int sessionType;
    TextView countText;
    ListView unreadList;
    ListView readList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_unread, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // All three arguments are expected. Without a bundle this throws, and a missing
        // session_type reads as 0.
        msgId = args.getString("msg_id");
        chatObjId = args.getString("msg_chat_obj_id");
        sessionType = args.getInt("session_type");
        view.findViewById(R.id.msg_unread_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelf();
            }
        });
        countText = (TextView) view.findViewById(R.id.msg_unread_count);
        unreadList = (ListView) view.findViewById(R.id.msg_unread_list);
        readList = (ListView) view.findViewById(R.id.msg_read_list);
        // The loading view stays up until showRecord closes it.
        showLoadingOperate(R.string.do_earger);
        ChatMessageManager.getInstance().fetchUnreadRecord(chatObjId, msgId, sessionType, new Handler(new UnreadRecordCallback(this)));
    }

    /**
     * Shows the reply {result, list:[{message_id, unread:[user id], read:[user id]}]}.
     */
    final void showRecord(JSONObject reply) {
        closeLoadingOperate();
        // A null reply or a non-zero result shows only the failure text, and the lists stay empty.
        if (reply == null || reply.getIntValue("result") != 0) {
            countText.setText(R.string.msg_send_fail);
            return;
        }
        JSONArray list = reply.getJSONArray("list");
        // Only the first record is used. A missing or empty list gives an empty record, so both
        // lists come out empty and the count shows 0 and 0.
        JSONObject record = list == null || list.isEmpty() ? new JSONObject() : list.getJSONObject(0);
        List<String> unread = names(record.getJSONArray("unread"));
        List<String> read = names(record.getJSONArray("read"));
        // The count string takes the unread size first, then the read size: 3 unread and 5 read
        // fill it in that order.
        countText.setText(getString(R.string.msg_unread_count, unread.size(), read.size()));
        unreadList.setAdapter(new ArrayAdapter<String>(baseActivity, R.layout.msg_unread_list_item, R.id.msg_unread_item_name, unread));
        readList.setAdapter(new ArrayAdapter<String>(baseActivity, R.layout.msg_unread_list_item, R.id.msg_unread_item_name, read));
    }

    /**
     * Resolves each id with getOrCreatePerson and keeps the names in the order of the ids; a null
     * array gives an empty list.
     */
    private List<String> names(JSONArray ids) {
        List<String> names = new ArrayList<String>();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                names.add(ContactManager.getInstance().getOrCreatePerson(ids.getString(i)).getName());
            }
        }
        return names;
    }
}
