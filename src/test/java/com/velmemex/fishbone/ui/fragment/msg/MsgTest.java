package com.velmemex.fishbone.ui.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.group.GroupTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.protocol.MessageSendStatus;
import backend.Backend;

/**
 * The messages part between two users: 张三 opens a chat with 李四 from the messages tab's "+",
 * writes in it and logs out (设置 → 退出登录); 李四 logs in, finds the message in the messages tab
 * and in its chat exactly as written, and replies.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    public static final String LISI = "13800000002";

    /** The fragment's view once the fragment with that tag shows. */
    public static View shown(MainActivity main, String tag) {
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        return main.findFragment(tag).getView();
    }

    /** Logs out through 设置 → 退出登录; the login screen opens. */
    public static LoginActivity logout(MainActivity main) {
        Harness.click(main.findViewById(R.id.tab_setting));
        Harness.click(shown(main, "SETTING_CENTER_FRAGMENT").findViewById(R.id.setting_unit_setting));
        View logout = shown(main, "SETTING_FRAGMENT").findViewById(R.id.btn_logout);
        shadowOf(main).clearNextStartedActivities();
        Harness.click(logout);
        return Harness.open(LoginActivity.class, Harness.nextStarted(main));
    }

    /** Logs out and logs in as user on the login screen that opens. */
    public static MainActivity switchUser(MainActivity main, String user) {
        LoginActivity login = logout(main);
        Harness.submitLogin(login, user, Harness.PASSWORD);
        return colleaguesShown(Harness.open(MainActivity.class, Harness.nextStarted(login)));
    }

    /** The user looks at the colleagues once the contacts tab lists them. */
    public static MainActivity colleaguesShown(MainActivity main) {
        Harness.click(main.findViewById(R.id.tab_contact));
        ListView staff = (ListView) ((ViewGroup) shown(main, "CONTACTS_FRAGMENT").findViewById(R.id.staff_layout_list)).getChildAt(0);
        Harness.waitUntil(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 4, 20000);
        return main;
    }

    /** Types text into the chat, sends it and waits until the server has it. */
    public static IMMessage send(MsgFragment chat, String text) {
        chat.msg_edit.setText(text);
        Harness.click(chat.msg_send_button);
        IMMessage mine = chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1);
        Harness.waitUntil(() -> mine.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS, 20000);
        return mine;
    }

    /** The messages tab's newest row, once it shows name and status. */
    public static View newestSession(MainActivity main, String name, String status) {
        Harness.click(main.findViewById(R.id.tab_msg));
        ListView sessions = (ListView) shown(main, "MSG_LIST_FRAGMENT").findViewById(R.id.msg_list);
        View[] row = new View[1];
        Harness.waitUntil(() -> sessions.getAdapter().getCount() > 0
                && name.equals(((TextView) (row[0] = sessions.getAdapter().getView(0, null, sessions)).findViewById(R.id.msg_item_name)).getText().toString())
                && status.equals(((TextView) row[0].findViewById(R.id.msg_item_status)).getText().toString()), 20000);
        return row[0];
    }

    /** Opens the chat of the messages tab's newest row and waits for its last message, text. */
    public static MsgFragment openNewest(MainActivity main, String text) {
        ListView sessions = (ListView) main.findFragment("MSG_LIST_FRAGMENT").getView().findViewById(R.id.msg_list);
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        shown(main, "MSG_FRAGMENT");
        MsgFragment chat = (MsgFragment) main.findFragment("MSG_FRAGMENT");
        Harness.waitUntil(() -> chat.msgListAdapter.getCount() > 0
                && text.equals(chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1).getContent()), 10000);
        return chat;
    }

    /** The text the chat's last bubble shows. */
    public static String lastBubble(MsgFragment chat) {
        View row = chat.msgListAdapter.getView(chat.msgListAdapter.getCount() - 1, null, chat.msg_list_view);
        return ((TextView) row.findViewById(R.id.adapter_im_grp_content_txt_receive)).getText().toString();
    }

    /** The words shown under v, top to bottom, joined by " | ". */
    public static String words(View v) {
        if (v instanceof TextView) {
            return v.isShown() ? ((TextView) v).getText().toString() : "";
        }
        String all = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String w = words(((ViewGroup) v).getChildAt(i));
            all = w.isEmpty() ? all : all.isEmpty() ? w : all + " | " + w;
        }
        return all;
    }

    /** Checks the words the newest dialog shows, then taps its button that reads button. */
    public static Dialog tap(String shown, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(shown, words(dialog.getWindow().getDecorView()));
        Harness.click(Harness.find(dialog.getWindow().getDecorView(), button));
        return dialog;
    }

    static Map<String, Object> stored(String id) {
        Backend b = Harness.backend();
        synchronized (b.store) {
            return b.store.find("messages", "message_id", id);
        }
    }

    @Test
    public void messagesReachTheOtherUserAsWritten() {
        MainActivity main = colleaguesShown(Harness.login());
        MsgFragment chat = GroupTest.makeGroup(main, "李四");
        send(chat, "你好");
        send(chat, "在吗");
        // written while the network is down, the message fails, shown below the one sent before it;
        // its status icon sends it again
        System.setProperty("fishbone.server", "http://127.0.0.1:1");
        chat.msg_edit.setText("周五*下午三点开会");
        Harness.click(chat.msg_send_button);
        IMMessage sent = chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1);
        assertEquals("周五*下午三点开会", sent.getContent());
        Harness.waitUntil(() -> sent.getSendStatus() == MessageSendStatus.MSG_SEND_FAIL, 10000);
        Harness.backend();
        View status = chat.msgListAdapter.getView(chat.msgListAdapter.getCount() - 1, null, chat.msg_list_view).findViewById(R.id.adapter_im_file_pri_status_icon);
        assertEquals(View.VISIBLE, status.getVisibility());
        Harness.click(status);
        tap("重发消息 | 确定重发这条消息吗？ | 取消 | 重发", "重发");
        Harness.waitUntil(() -> sent.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS, 20000);
        synchronized (Harness.backend().store) {
            assertEquals("周五*下午三点开会", stored(sent.getUuid()).get("message_content"));
        }

        MainActivity lisi = switchUser(main, LISI);
        View row = newestSession(lisi, "张三", "周五*下午三点开会");
        assertEquals("3", ((TextView) row.findViewById(R.id.msg_item_time)).getText().toString());
        // a long press on the row offers to remove it; 取消 (no listener of its caller) only closes
        assertTrue(((ListView) lisi.findFragment("MSG_LIST_FRAGMENT").getView().findViewById(R.id.msg_list)).getChildAt(0).performLongClick());
        assertFalse(tap("张三 | 删除该会话？聊天记录会保留 | 取消 | 确定", "取消").isShowing());
        MsgFragment received = openNewest(lisi, "周五*下午三点开会");
        // his device held nothing of the chat: it opens with all three, the oldest too
        Harness.waitUntil(() -> received.msgListAdapter.getCount() == 3, 10000);
        Harness.rowsOnScreen(received.msg_list_view, 1, "你好", "在吗", "周五*下午三点开会");
        // opening the chat marks the message read on the server
        Harness.waitUntil(() -> {
            synchronized (Harness.backend().store) {
                return ((List<?>) stored(sent.getUuid()).get("readers")).contains("u2");
            }
        }, 10000);
        IMMessage reply = send(received, "收到，3点见");
        assertTrue(received.msg_edit.getText().toString().isEmpty());
        synchronized (Harness.backend().store) {
            assertEquals("收到，3点见", stored(reply.getUuid()).get("message_content"));
        }

        MainActivity zhang = switchUser(lisi, Harness.USER);
        newestSession(zhang, "李四", "收到，3点见");
        assertEquals("收到，3点见", lastBubble(openNewest(zhang, "收到，3点见")));
    }
}
