package com.velmemex.fishbone.ui.fragment.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.fragment.user.UserInfoFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contacts tab: the organisation synced from the server lists the staff; a colleague's
 * profile opens from the list, and its chat button opens the chat with that colleague.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void staffListOpensProfileAndChat() {
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_contact));
        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT") != null, 5000);
        ContactsFragment contacts = (ContactsFragment) main.getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
        Harness.waitUntil(() -> contacts.contactAdapter != null && contacts.contactAdapter.getContacts().size() == 4, 20000);

        List persons = contacts.contactAdapter.getContacts();
        int lisi = -1;
        for (int i = 0; i < persons.size(); i++) {
            if ("李四".equals(((Person) persons.get(i)).getName())) {
                lisi = i;
            }
        }
        assertTrue(lisi >= 0);
        ListView list = (ListView) ((ViewGroup) contacts.getView().findViewById(R.id.staff_layout_list)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(lisi, null, list), lisi, lisi);

        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("USER_INFO") != null, 5000);
        UserInfoFragment info = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("USER_INFO");
        Harness.waitUntil(() -> info != null && info.getView() != null, 5000);
        assertEquals("李四", ((TextView) info.getView().findViewById(R.id.contact_real_name_view)).getText().toString());
        assertEquals("13800000002", ((TextView) info.getView().findViewById(R.id.contact_phone_view)).getText().toString());

        Harness.click(info.getView().findViewById(R.id.chat_layout));
        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT") != null, 5000);
        MsgFragment chat = (MsgFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT");
        assertEquals("u2", chat.getCurrentContactUuid());
    }
}
