/*
 * Drives the app under Robolectric against an in-process backend to check discussion groups from
 * creation to dissolution. makeGroup walks the messages tab's create screen: it finds contacts by
 * name through indexOf, clicks them and taps finish, then returns the opened chat fragment for the
 * tests to continue with. The tests compare what the screens show with rows in the backend's
 * store, and each store read in this file holds the store's monitor, directly or through field.
 * Several tests change the logged-in account with MsgTest.switchUser to see one group from another
 * member's device, so each step relies on the server state the earlier steps left.
 */
package com.velmemex.fishbone.ui.fragment.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.IMSyncManager;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgListFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.protocol.ChatTargetType;
import backend.Backend;

/**
 * A discussion group from the messages tab: two colleagues picked make a group on the IM server
 * (named after its first members) and its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Searches the create screen's adapter for the first contact whose name equals name exactly.
     * The caller uses the returned index both in the row list's adapter and in performItemClick,
     * so that adapter's rows must line up with this one.
     */
    private static int indexOf(DiscussGrpCreateFragment create, String name) {
        for (int i = 0; i < create.adapter.getCount(); i++) {
            if (name.equals(create.adapter.getContact(i).getName())) {
                return i;
            }
        }
        // Failing with the name puts the missing contact in the test report, instead of returning
        // -1 and failing later on an odd index.
        throw new AssertionError(name);
    }

    /**
     * From the messages tab's "+" the colleagues are picked: one opens a chat with that colleague,
     * more make a group and open its chat.
     */
    public static MsgFragment makeGroup(MainActivity main, String... names) {
        // Fragments and the contact list load asynchronously, so each step waits on a condition
        // with a timeout before it goes on; the "发起讨论组" entry is searched for in the list
        // fragment's view only after the messages tab is shown.
        Harness.click(main.findViewById(R.id.tab_msg));
        MsgListFragment list = (MsgListFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_LIST_FRAGMENT");
        Harness.waitUntil(() -> Harness.find(list.getView(), "发起讨论组") != null, 5000);
        Harness.tap(Harness.find(list.getView(), "发起讨论组"));
        // The create screen is fetched by its DISCUSS_GRP_CREATE tag only after the wait, because
        // a lookup before it is attached would return null.
        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DISCUSS_GRP_CREATE") != null, 5000);
        DiscussGrpCreateFragment create = (DiscussGrpCreateFragment) main.getSupportFragmentManager().findFragmentByTag("DISCUSS_GRP_CREATE");
        // indexOf needs the adapter to exist, and the wait also expects at least three entries in
        // it; with a shorter contact list this wait times out after 20 s.
        Harness.waitUntil(() -> create.getView() != null && create.adapter != null && create.adapter.getCount() >= 3, 20000);
        // nobody picked yet: above the list the screen asks for a pick; the field that names the group says so
        // (the name bar's field searches), and no bare square stands beside it
        assertNotNull(Harness.find(create.getView(), "选择联系人"));
        assertEquals("群名称", ((TextView) create.getView().findViewById(R.id.contact_search)).getHint().toString());
        assertFalse(create.getView().findViewById(R.id.contact_cleanText).isShown());

        // The pinned-header container's first child is the ListView that receives the clicks. Each
        // row view is built fresh with getView and passed to performItemClick, which invokes the
        // fragment's item listener as a tap would.
        ListView rows = (ListView) ((ViewGroup) create.getView().findViewById(R.id.lvPinnedHeader_contacts)).getChildAt(0);
        for (String name : names) {
            int i = indexOf(create, name);
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        }
        // Both checks run before finish, so that a pick which did not register fails here and not
        // later as a missing chat.
        assertEquals(names.length, create.userNameLayout.getSelectedPersonList().size());
        assertNull(Harness.find(create.getView(), "选择联系人"));
        Harness.click(create.getView().findViewById(R.id.finish_textView));

        // The wait allows up to 20 s for the server round trip that creates the group before the
        // chat fragment has a view.
        Harness.waitUntil(() -> main.findFragment("MSG_FRAGMENT") != null && main.findFragment("MSG_FRAGMENT").getView() != null, 20000);
        MsgFragment chat = (MsgFragment) main.findFragment("MSG_FRAGMENT");
        // the chat stays open when the create screen under it goes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(chat, main.findFragment("MSG_FRAGMENT"));
        assertTrue(chat.isVisible());
        assertFalse(create.isAdded());
        return chat;
    }

    @Test
    public void twoColleaguesMakeGroupAndOpenItsChat() {
        // The contacts must be fetched by the IM sync before makeGroup, so that the group's
        // creation does not race the session sync that follows the login.
        MainActivity main = Harness.login();
        // the chat sync that follows the login has its recent sessions before the group is made
        Harness.waitUntil(IMSyncManager.getInstance()::isContactFetched, 10000);
        MsgFragment chat = makeGroup(main, "李四", "王五");
        // GROUP_NORMAL confirms that picking two names created a group rather than a single chat.
        assertEquals(ChatTargetType.GROUP_NORMAL, chat.getCurrentSessionType());
        Backend b = Harness.backend();
        Map<String, Object> group;
        // The store is read under its own monitor, as every store read in this file is. The group
        // row is found by the chat's contact uuid, and three relations are expected: the two
        // picked contacts plus the creator.
        synchronized (b.store) {
            group = b.store.find("groups", "uuid", chat.getCurrentContactUuid());
            assertNotNull(group);
            assertEquals(3, b.store.findAll("group_user_rels", "group_id", group.get("uuid")).size());
        }

        // out of its chat, the creator finds the group in the messages tab by its tip, in his own form
        Harness.click(chat.getView().findViewById(R.id.msg_back));
        // The chat must be gone before newestSession runs, so that the list fragment shows when
        // the group's session row is looked for. That row's title joins the members' names, and
        // its tip is the invitation in the creator's wording.
        Harness.waitUntil(() -> main.findFragment("MSG_FRAGMENT") == null, 5000);
        View tip = MsgTest.newestSession(main, "李四、王五、张三", "李四、王五、张三：您邀请李四、王五加入了群聊");
        ((ListView) main.findFragment("MSG_LIST_FRAGMENT").getView().findViewById(R.id.msg_list)).performItemClick(tip, 0, 0);

        // (read receipts, job 4) a message to the group shows who has not read it yet
        Harness.waitUntil(() -> main.findFragment("MSG_FRAGMENT") != null && main.findFragment("MSG_FRAGMENT").getView() != null, 5000);
        // The view is fetched again because opening the session from the list creates a new
        // MSG_FRAGMENT.
        View view = main.findFragment("MSG_FRAGMENT").getView();
        ((EditText) view.findViewById(R.id.msg_edit)).setText("大家好");
        Harness.click(view.findViewById(R.id.msg_send_button));
        // The status text on the last row is polled only once a message that targets the group has
        // reached the server's messages table.
        Harness.waitUntil(() -> {
            synchronized (b.store) {
                return b.store.find("messages", "target_id", group.get("uuid")) != null;
            }
        }, 20000);
        ListView rows = (ListView) view.findViewById(R.id.msg_list_view);
        // The one-element array lets the lambda keep the row view it built last, so that the view
        // which showed "2人未读" can be clicked afterwards. Each poll rebuilds the last row with
        // getView, so it reflects the adapter's current data.
        View[] status = new View[1];
        Harness.waitUntil(() -> "2人未读".equals(((TextView) (status[0] = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)
                .findViewById(R.id.adapter_im_grp_file_from))).getText().toString()), 10000);
        // Clicking the status opens FRAGMENT_MSG_2_UNREAD, whose unread list must reach two
        // entries, matching the "2人未读" count.
        Harness.click(status[0]);
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_MSG_2_UNREAD") != null && main.findFragment("FRAGMENT_MSG_2_UNREAD").getView() != null, 5000);
        ListView unread = (ListView) main.findFragment("FRAGMENT_MSG_2_UNREAD").getView().findViewById(R.id.msg_unread_list);
        Harness.waitUntil(() -> unread.getAdapter() != null && unread.getAdapter().getCount() == 2, 10000);
    }

    @Test
    public void newGroupOpensWithItsTipAndTextsOnAMembersDevice() {
        // the test user makes a group with 李四 and 王五 and writes twice in its chat
        MainActivity main = Harness.login();
        // The group and both texts are created from the test user's account, so the member's
        // device knows nothing of them until it syncs after the switch.
        MsgFragment chat = makeGroup(main, "李四", "王五");
        MsgTest.send(chat, "大家好");
        MsgTest.send(chat, "周五聚餐");
        // 李四's device holds nothing of the group: its chat opens with the tip and both texts
        MainActivity lisi = MsgTest.switchUser(main, MsgTest.LISI);
        MsgTest.newestSession(lisi, "李四、王五、张三", "张三：周五聚餐");
        ListView shown = (ListView) MsgTest.openNewest(lisi, "周五聚餐").getView().findViewById(R.id.msg_list_view);
        // The adapter is a HeaderViewListAdapter. Counting its wrapped adapter leaves header views
        // out, so 3 means the tip plus the two texts.
        Harness.waitUntil(() -> ((HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter().getCount() == 3, 10000);
        // The three texts must be on screen in this order, starting at list position 1.
        Harness.rowsOnScreen(shown, 1, "张三邀请您、王五加入了群聊", "大家好", "周五聚餐");
        // the tip's text stands in the tip line, not in the time line above it
        assertEquals(R.id.adapter_im_grp_tip_txt, Harness.find(shown, "张三邀请您、王五加入了群聊").getId());
    }

    /** The member cell of the group info grid: a person by name, or the "+" (2) or "−" (3) cell. */
    private static View cell(DiscussGrpInfoFragment info, String name, int type) {
        // Returns a fresh view for the first item of the requested type. The contact name is
        // compared only when name is non-null, so a null name picks the first "+" or "−" cell, and
        // item.contact is never read for it.
        GridView grid = (GridView) info.getView().findViewById(R.id.dis_grp_info_grid_view);
        GroupMemberAdapter adapter = (GroupMemberAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            GroupMemberItem item = adapter.getItemAt(i);
            if (item.type == type && (name == null || name.equals(item.contact.getName()))) {
                return adapter.getView(i, null, grid);
            }
        }
        // The message carries both the name and the type, so a missing cell is identified in the
        // report.
        throw new AssertionError(name + " " + type);
    }

    /**
     * Returns one column of the first row whose key column equals value, or null when no row
     * matches. Because of that null, waitUntil polls can compare with "expected".equals(...)
     * without a null check.
     */
    private static Object field(String table, String key, Object value, String field) {
        Backend b = Harness.backend();
        synchronized (b.store) {
            Map<String, Object> row = b.store.find(table, key, value);
            return row == null ? null : row.get(field);
        }
    }

    @Test
    public void groupInfoRenamesMutesChangesMembersAndDissolves() {
        MainActivity main = Harness.login();
        MsgFragment chat = makeGroup(main, "李四", "王五");
        // The group uuid is kept because the settings and relation rows below are keyed by it.
        String gid = chat.getCurrentContactUuid();
        Harness.tap(Harness.find(chat.getView(), "群信息"));
        Harness.waitUntil(() -> main.findFragment("DISCUSS_GRP_INFO") != null && main.findFragment("DISCUSS_GRP_INFO").getView() != null, 5000);
        DiscussGrpInfoFragment info = (DiscussGrpInfoFragment) main.findFragment("DISCUSS_GRP_INFO");
        Harness.waitUntil(() -> ((GridView) info.getView().findViewById(R.id.dis_grp_info_grid_view)).getAdapter() != null, 10000);

        // rename
        Harness.click(info.getView().findViewById(R.id.dis_grp_info_name_layout));
        info.et.setText("项目组");
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        // The test waits on the store first and then on the label, so it checks both that the
        // rename reached the server and that the info screen shows it.
        Harness.waitUntil(() -> "项目组".equals(field("groups", "uuid", gid, "name")), 10000);
        Harness.waitUntil(() -> "项目组".equals(((TextView) info.getView().findViewById(R.id.dis_grp_info_group_name)).getText().toString()), 10000);

        // mute
        Harness.click(info.getView().findViewById(R.id.dis_grp_info_switch));
        // Settings rows are keyed by group uuid + "/" + user id, here u1. The flag is compared
        // with Long.valueOf(1), since an Integer 1 would never equal a stored Long.
        Harness.waitUntil(() -> Long.valueOf(1).equals(field("group_settings", "key", gid + "/u1", "no_disturb")), 10000);

        // remove 王五 ("−" then the person), then add him back through "+"
        Harness.click(cell(info, null, 3));
        // The "−" cell (type 3) is clicked first and then the member's cell of type 1. Removal is
        // expected to keep the relation keyed gid + "/u3" and set its delete flag to 1; re-adding
        // through "+" is expected to set it back to 0.
        Harness.click(cell(info, "王五", 1));
        Harness.waitUntil(() -> Long.valueOf(1).equals(field("group_user_rels", "key", gid + "/u3", "delete")), 10000);
        // The "+" cell (type 2) opens the add-member screen under the DISCUS_GRP_ADD_MEM tag,
        // whose contact list loads before a pick is possible.
        Harness.click(cell(info, null, 2));
        Harness.waitUntil(() -> main.findFragment("DISCUS_GRP_ADD_MEM") != null && main.findFragment("DISCUS_GRP_ADD_MEM").getView() != null, 5000);
        DiscussGrpAddMemFragment add = (DiscussGrpAddMemFragment) main.findFragment("DISCUS_GRP_ADD_MEM");
        Harness.waitUntil(() -> add.adapter != null && add.adapter.getCount() > 0, 10000);
        ListView rows = (ListView) ((ViewGroup) add.getView().findViewById(R.id.lvPinnedHeader_contacts)).getChildAt(0);
        // Unlike indexOf, this loop keeps the last matching index and leaves -1 when no contact
        // matches.
        int at = -1;
        for (int i = 0; i < add.adapter.getCount(); i++) {
            at = "王五".equals(add.adapter.getContact(i).getName()) ? i : at;
        }
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        Harness.click(add.getView().findViewById(R.id.finish_textView));
        Harness.waitUntil(() -> Long.valueOf(0).equals(field("group_user_rels", "key", gid + "/u3", "delete")), 10000);
        // The add screen must close after finish, so that the info screen is on top again for the
        // dissolve button.
        Harness.waitUntil(() -> main.findFragment("DISCUS_GRP_ADD_MEM") == null, 5000);

        // the creator dissolves the group
        Harness.click(info.getView().findViewById(R.id.dis_grp_info_delete_btn));
        // Dissolving asks for confirmation first. The group row is expected to stay in the store
        // with delete set to 1, and the info screen is expected to close.
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> Long.valueOf(1).equals(field("groups", "uuid", gid, "delete")), 10000);
        Harness.waitUntil(() -> main.findFragment("DISCUSS_GRP_INFO") == null, 10000);
    }

    @Test
    public void memberLeavesColleaguesGroup() {
        // 李四 makes a group with the test user and 王五: before anyone writes, its tip brings it to
        // the messages tabs; 李四 opens it there and writes in it
        MainActivity lisi = MsgTest.switchUser(Harness.login(), MsgTest.LISI);
        // The group is created from the second account, and gid is read from its chat before the
        // switch, for the relation key checked later.
        String gid = makeGroup(lisi, "张三", "王五").getCurrentContactUuid();
        MainActivity zhang = MsgTest.switchUser(lisi, Harness.USER);
        // The tip alone must bring the group to the top of each member's messages tab. The wording
        // differs by side: "李四邀请您…" for a member and "您邀请…" for the creator.
        MsgTest.newestSession(zhang, "张三、王五、李四", "张三、王五、李四：李四邀请您、王五加入了群聊");
        MainActivity writer = MsgTest.switchUser(zhang, MsgTest.LISI);
        View made = MsgTest.newestSession(writer, "张三、王五、李四", "张三、王五、李四：您邀请张三、王五加入了群聊");
        ((ListView) writer.findFragment("MSG_LIST_FRAGMENT").getView().findViewById(R.id.msg_list)).performItemClick(made, 0, 0);
        MsgTest.shown(writer, "MSG_FRAGMENT");
        // The creator writes the message here so that the test user later reads it; the read
        // receipts at the end depend on that.
        MsgTest.send((MsgFragment) writer.findFragment("MSG_FRAGMENT"), "周六去爬山");
        MainActivity main = MsgTest.switchUser(writer, Harness.USER);
        MsgTest.newestSession(main, "张三、王五、李四", "李四：周六去爬山");
        MsgFragment chat = MsgTest.openNewest(main, "周六去爬山");
        assertEquals("周六去爬山", MsgTest.lastBubble(chat));
        // The message id is taken from the store by its content, so that the deleted_by check
        // below targets this message.
        String sent = (String) field("messages", "message_content", "周六去爬山", "message_id");

        // a member's group info clears the history (on the server and in the chat) and leaves the group
        Harness.click(main.findFragment("MSG_FRAGMENT").getView().findViewById(R.id.msg_find_user));
        Harness.waitUntil(() -> main.findFragment("DISCUSS_GRP_INFO") != null && main.findFragment("DISCUSS_GRP_INFO").getView() != null, 5000);
        View info = main.findFragment("DISCUSS_GRP_INFO").getView();
        Harness.waitUntil(() -> ((GridView) info.findViewById(R.id.dis_grp_info_grid_view)).getAdapter() != null, 10000);
        // Clearing the history is confirmed through the dialog's right button. The server is
        // expected to record the clearing user in deleted_by rather than drop the message; the
        // value is compared as its string form, "[u1]".
        Harness.click(info.findViewById(R.id.dis_grp_in_delete_text));
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> "[u1]".equals(String.valueOf(field("messages", "message_id", sent, "deleted_by"))), 10000);
        ListView messages = (ListView) chat.getView().findViewById(R.id.msg_list_view);
        // The chat opened earlier must then show no rows. Counting the wrapped adapter leaves the
        // list's header views out.
        Harness.waitUntil(() -> ((HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter().getCount() == 0, 5000);
        Harness.click(info.findViewById(R.id.dis_grp_info_delete_btn));
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        // Leaving marks the test user's relation, keyed gid + "/u1", as deleted, and the info
        // screen must then close.
        Harness.waitUntil(() -> Long.valueOf(1).equals(field("group_user_rels", "key", gid + "/u1", "delete")), 10000);
        Harness.waitUntil(() -> main.findFragment("DISCUSS_GRP_INFO") == null, 10000);

        // back as 李四, his group info (the group list synced at login) no longer lists 张三
        MainActivity again = MsgTest.switchUser(main, MsgTest.LISI);
        // The session still ends with the creator's text, which is how openNewest finds the group
        // again on this account.
        MsgTest.newestSession(again, "张三、王五、李四", "李四：周六去爬山");
        MsgFragment mine = MsgTest.openNewest(again, "周六去爬山");
        Harness.click(mine.getView().findViewById(R.id.msg_find_user));
        Harness.waitUntil(() -> again.findFragment("DISCUSS_GRP_INFO") != null && again.findFragment("DISCUSS_GRP_INFO").getView() != null, 5000);
        DiscussGrpInfoFragment members = (DiscussGrpInfoFragment) again.findFragment("DISCUSS_GRP_INFO");
        GridView grid = (GridView) members.getView().findViewById(R.id.dis_grp_info_grid_view);
        Harness.waitUntil(() -> grid.getAdapter() != null, 10000);
        // Only items of types 1 and 4 have their contact read; the "+" (2) and "−" (3) cells are
        // skipped. The names stay in grid order for the list comparison.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            GroupMemberItem item = ((GroupMemberAdapter) grid.getAdapter()).getItemAt(i);
            if (item.type == 1 || item.type == 4) {
                names.add(item.contact.getName());
            }
        }
        assertEquals(Arrays.asList("李四", "王五"), names);
        // Popping the info screen returns to the chat, whose last row is read next.
        again.getSupportFragmentManager().popBackStackImmediate();

        // (read receipts) the message shows one reader and one not yet
        ListView rows = (ListView) mine.getView().findViewById(R.id.msg_list_view);
        View[] status = new View[1];
        // One unread is expected: the user who left had opened the chat before leaving, and the
        // remaining member never did. The read list below still names the member who left.
        Harness.waitUntil(() -> "1人未读".equals(((TextView) (status[0] = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)
                .findViewById(R.id.adapter_im_grp_file_from))).getText().toString()), 10000);
        Harness.click(status[0]);
        View record = MsgTest.shown(again, "FRAGMENT_MSG_2_UNREAD");
        ListView notRead = (ListView) record.findViewById(R.id.msg_unread_list);
        ListView read = (ListView) record.findViewById(R.id.msg_read_list);
        Harness.waitUntil(() -> notRead.getAdapter() != null && read.getAdapter() != null, 10000);
        assertEquals(1, notRead.getAdapter().getCount());
        assertEquals("王五", notRead.getAdapter().getItem(0));
        assertEquals(1, read.getAdapter().getCount());
        assertEquals("张三", read.getAdapter().getItem(0));
        // The test ends on the Harness.USER account, after starting from the second account.
        MsgTest.switchUser(again, Harness.USER);
    }
}
