package com.velmemex.fishbone.ui.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.protocol.MessageSendStatus;
import backend.Backend;

/**
 * The messages part from the main screen: a message from a colleague arrives (sync notice, recent
 * sessions and message sync over HTTP) and shows in the messages tab; its chat opens with it, and a
 * reply goes out through the IM engine to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    /** The colleague from sends text to to, as the IM server stores a chat send. */
    static void receive(String from, String to, String text) {
        Backend b = Harness.backend();
        long version;
        synchronized (b.store) {
            version = b.store.nextVersion();
            Map<String, Object> msg = new LinkedHashMap<String, Object>();
            msg.put("message_id", "m" + version);
            msg.put("session_type", 10001L);
            msg.put("sender_id", from);
            msg.put("target_id", to);
            msg.put("message_type", 1L);
            msg.put("device_type", 1L);
            msg.put("message_content", text);
            msg.put("create_time", System.currentTimeMillis());
            msg.put("message_version", version);
            msg.put("version", version);
            msg.put("message_readed", 0L);
            msg.put("recver_unread_num", 1L);
            msg.put("receivers", new ArrayList<Object>(Arrays.asList(to)));
            msg.put("readers", new ArrayList<Object>());
            b.store.table("messages").add(msg);
        }
        b.im.notifySync(Arrays.asList(to), 10001, version);
    }

    static Map<String, Object> sent(String from, String to, String text) {
        Backend b = Harness.backend();
        synchronized (b.store) {
            List<Map<String, Object>> rows = b.store.table("messages");
            for (Map<String, Object> m : rows) {
                if (from.equals(m.get("sender_id")) && to.equals(m.get("target_id")) && String.valueOf(m.get("message_content")).endsWith(text)) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void receivedMessageListsAndChatReplies() {
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_msg));
        MsgListFragment list = (MsgListFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_LIST_FRAGMENT");
        ListView sessions = (ListView) list.getView().findViewById(R.id.msg_list);
        // the first sync after login settles before the colleague writes
        long settled = System.currentTimeMillis() + 2000;
        Harness.waitUntil(() -> System.currentTimeMillis() > settled, 5000);
        receive("u2", "u1", "下午三点开会");

        // the newest session comes first (other tests of this run may have left theirs)
        Harness.waitUntil(() -> sessions.getAdapter().getCount() > 0 && "下午三点开会".equals(((TextView) sessions.getAdapter()
                .getView(0, null, sessions).findViewById(R.id.msg_item_status)).getText().toString()), 20000);
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("李四", ((TextView) row.findViewById(R.id.msg_item_name)).getText().toString());
        assertEquals("下午三点开会", ((TextView) row.findViewById(R.id.msg_item_status)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.msg_item_time)).getText().toString());

        sessions.performItemClick(row, 0, 0);
        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT") != null, 5000);
        MsgFragment chat = (MsgFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT");
        Harness.waitUntil(() -> chat.getView() != null && chat.msgListAdapter.getCount() > 0
                && "下午三点开会".equals(chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1).getContent()), 10000);

        // opening the chat marks the message read on the server
        Map<String, Object> received = sent("u2", "u1", "下午三点开会");
        Harness.waitUntil(() -> {
            synchronized (Harness.backend().store) {
                return ((List<?>) received.get("readers")).contains("u1");
            }
        }, 10000);

        chat.msg_edit.setText("收到");
        Harness.click(chat.msg_send_button);
        Harness.waitUntil(() -> sent("u1", "u2", "收到") != null, 20000);
        IMMessage mine = chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1);
        Harness.waitUntil(() -> mine.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS, 10000);
        assertTrue(chat.msg_edit.getText().toString().isEmpty());
    }
}
