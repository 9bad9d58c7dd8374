package com.velmemex.fishbone.ui.fragment.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ListView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgListFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.protocol.ChatTargetType;
import backend.Backend;

/**
 * A discussion group from the messages tab: two colleagues picked make a group on the IM server
 * (named after its first members) and its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static int indexOf(DiscussGrpCreateFragment create, String name) {
        for (int i = 0; i < create.adapter.getCount(); i++) {
            if (name.equals(create.adapter.getContact(i).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void twoColleaguesMakeGroupAndOpenItsChat() {
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_msg));
        MsgListFragment list = (MsgListFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_LIST_FRAGMENT");
        Harness.click(list.getView().findViewById(R.id.title_right_icon));
        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DISCUSS_GRP_CREATE") != null, 5000);
        DiscussGrpCreateFragment create = (DiscussGrpCreateFragment) main.getSupportFragmentManager().findFragmentByTag("DISCUSS_GRP_CREATE");
        Harness.waitUntil(() -> create.getView() != null && create.adapter != null && create.adapter.getCount() >= 3, 20000);

        ListView rows = (ListView) ((ViewGroup) create.getView().findViewById(R.id.lvPinnedHeader_contacts)).getChildAt(0);
        for (String name : new String[] {"李四", "王五"}) {
            int i = indexOf(create, name);
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        }
        assertEquals(2, create.userNameLayout.getSelectedPersonList().size());
        Harness.click(create.getView().findViewById(R.id.finish_textView));

        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT") != null, 20000);
        MsgFragment chat = (MsgFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT");
        assertEquals(ChatTargetType.GROUP_NORMAL, chat.getCurrentSessionType());
        Backend b = Harness.backend();
        Map<String, Object> group;
        synchronized (b.store) {
            group = b.store.find("groups", "uuid", chat.getCurrentContactUuid());
            assertNotNull(group);
            assertEquals(3, b.store.findAll("group_user_rels", "group_id", group.get("uuid")).size());
        }
    }
}
