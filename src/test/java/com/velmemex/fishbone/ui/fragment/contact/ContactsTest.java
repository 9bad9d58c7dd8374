/*
 * Walks the contacts tab against the test backend that Harness.login starts. Both tests open the
 * tab, find ContactsFragment by its tag and wait until its adapter holds the four synced people
 * before touching anything. The first test goes from the staff list to a profile, then to its
 * contact dialog, its phone call and the chat. The second uses the same list for search and the
 * letter bar, then the join-request bar, and then reaches the user picker from the post bar's
 * new-post form. Screens are found by fragment tag, and each step waits for the next fragment to
 * exist before reading its views.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import static com.velmemex.fishbone.Harness.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;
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
        // Up to 20 s is allowed here because the staff list only fills after the organisation sync
        // answers; four is the number of people the backend serves to this login.
        Harness.waitUntil(() -> contacts.contactAdapter != null && contacts.contactAdapter.getContacts().size() == 4, 20000);

        // The adapter's list is raw, so each item is cast to Person to read its name; lisi stays
        // -1 if nobody matches, which the assert below turns into a failure.
        List persons = contacts.contactAdapter.getContacts();
        int lisi = -1;
        for (int i = 0; i < persons.size(); i++) {
            if ("李四".equals(((Person) persons.get(i)).getName())) {
                lisi = i;
            }
        }
        assertTrue(lisi >= 0);
        // The ListView is the first child of the staff_layout_list container, not the container
        // itself, so item clicks are sent to that child.
        ListView list = (ListView) ((ViewGroup) contacts.getView().findViewById(R.id.staff_layout_list)).getChildAt(0);
        // A freshly built row view for the same position is passed in, and the id is set equal to
        // the position; the fragment's listener gets both.
        list.performItemClick(list.getAdapter().getView(lisi, null, list), lisi, lisi);

        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("USER_INFO") != null, 5000);
        UserInfoFragment info = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("USER_INFO");
        Harness.waitUntil(() -> info != null && info.getView() != null, 5000);
        assertEquals("李四", ((TextView) info.getView().findViewById(R.id.contact_real_name_view)).getText().toString());
        // The profile shows the name and mobile of the tapped person, so a wrong row index shows
        // up here as a different name or number.
        assertEquals("13800000002", ((TextView) info.getView().findViewById(R.id.contact_phone_view)).getText().toString());
        // 联系方式 lists both numbers: 确定 (no listener of its caller) closes it, a number calls it
        Harness.click(info.getView().findViewById(R.id.contact_layout));
        // Tapping 确定 must leave the dialog closed, since it has no listener of its own.
        assertFalse(MsgTest.tap("联系方式 | 010-88880003 | 13800000002 | 确定", "确定").isShowing());
        // The dialog is opened a second time because the first tap on 确定 closed it.
        Harness.click(info.getView().findViewById(R.id.contact_layout));
        MsgTest.tap("联系方式 | 010-88880003 | 13800000002 | 确定", "13800000002");
        // Tapping the number starts a dial activity whose data is the tel: URI built from that
        // number.
        assertEquals("tel:13800000002", shadowOf(main).getNextStartedActivity().getData().toString());

        Harness.click(info.getView().findViewById(R.id.chat_layout));
        Harness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT") != null, 5000);
        MsgFragment chat = (MsgFragment) main.getSupportFragmentManager().findFragmentByTag("MSG_FRAGMENT");
        // The chat is keyed by the colleague's uuid, which is u2 for 李四 in the backend's data.
        assertEquals("u2", chat.getCurrentContactUuid());
    }

    /**
     * Returns the first position whose Person has exactly this name, or -1 when none does.
     */
    private static int indexOf(List persons, String name) {
        for (int i = 0; i < persons.size(); i++) {
            if (name.equals(((Person) persons.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void searchLetterBarJoinRequestsAndUserPicker() {
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_contact));
        Harness.waitUntil(() -> main.findFragment("CONTACTS_FRAGMENT") != null, 5000);
        ContactsFragment contacts = (ContactsFragment) main.findFragment("CONTACTS_FRAGMENT");
        // Same wait as the first test, so the four people are loaded before the search changes the
        // list.
        Harness.waitUntil(() -> contacts.contactAdapter != null && contacts.contactAdapter.getContacts().size() == 4, 20000);

        // search by name, then all again
        EditText search = (EditText) contacts.getView().findViewById(R.id.staff_layout_search);
        search.setText("李");
        // Search filters the adapter itself: "李" leaves one person, and clearing the text brings
        // all four back.
        Harness.waitUntil(() -> contacts.contactAdapter.getContacts().size() == 1, 5000);
        assertEquals("李四", ((Person) contacts.contactAdapter.getContacts().get(0)).getName());
        search.setText("");
        Harness.waitUntil(() -> contacts.contactAdapter.getContacts().size() == 4, 5000);

        // the letter W on the A-Z bar selects 王五
        View bar = contacts.getView().findViewById(R.id.staff_layout_sidebar);
        assertTrue(bar.getHeight() > 0);
        // The bar's height is split into 27 equal slots and y aims at the middle of the slot that
        // starts at 23/27 of the height; with a 270 px bar, y = 235.
        float y = bar.getHeight() * 23.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        ListView list = (ListView) ((ViewGroup) contacts.getView().findViewById(R.id.staff_layout_list)).getChildAt(0);
        // Touching a letter moves the list's selection to that person's position in the adapter,
        // which indexOf reads from the adapter's current contacts.
        assertEquals(indexOf(contacts.contactAdapter.getContacts(), "王五"), list.getSelectedItemPosition());

        // the company's manager sees the join-request bar; it opens the requests
        View requests = contacts.getView().findViewById(R.id.staff_layout_bottom_reqeust);
        // The bar is VISIBLE only for this login, which manages the company.
        assertEquals(View.VISIBLE, requests.getVisibility());
        Harness.click(requests);
        Harness.waitUntil(() -> main.findFragment("USER_REGIST_CHECK_MEM") != null, 5000);
        // Closing the requests screen at once returns to the contacts tab before the apps tab is
        // opened.
        main.getSupportFragmentManager().popBackStackImmediate();

        // the contact picker: the post bar's new post picks 李四 to follow it
        Harness.click(main.findViewById(R.id.tab_mine));
        String title = main.getString(R.string.app_post_bar);
        Harness.waitUntil(() -> find(main.getWindow().getDecorView(), title) != null, 5000);
        View tile = find(main.getWindow().getDecorView(), title);
        // find returns the title's TextView, while the click listener sits on an ancestor, so the
        // loop climbs until it reaches a view that has one.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        Harness.click(tile);
        Harness.waitUntil(() -> main.findFragment("POST_BAR") != null && main.findFragment("POST_BAR").getView() != null, 5000);
        Harness.click(main.findFragment("POST_BAR").getView().findViewById(R.id.pbf_iv_create_button));
        Harness.waitUntil(() -> main.findFragment("POST_CREATE") != null && main.findFragment("POST_CREATE").getView() != null, 5000);
        View create = main.findFragment("POST_CREATE").getView();
        Harness.click(create.findViewById(R.id.title_add_concren_user_tx));
        Harness.waitUntil(() -> main.findFragment("POST_CREATE_ADD_CONCERNERS") != null && main.findFragment("POST_CREATE_ADD_CONCERNERS").getView() != null, 5000);
        AddUserFragment picker = (AddUserFragment) main.findFragment("POST_CREATE_ADD_CONCERNERS");
        ListView rows = (ListView) ((ViewGroup) picker.getView().findViewById(R.id.contact_list)).getChildAt(0);
        int lisi = 0;
        // This loop has no bound; it relies on 李四 being in the picker's adapter.
        while (!"李四".equals(picker.contactAdapter.getContact(lisi).getName())) {
            lisi++;
        }
        rows.performItemClick(rows.getAdapter().getView(lisi, null, rows), lisi, lisi);
        Harness.click(picker.getView().findViewById(R.id.add_user_done));
        Harness.waitUntil(() -> main.findFragment("POST_CREATE_ADD_CONCERNERS") == null, 5000);
        // After done, the picker is popped and the form's row reads the picked name.
        assertEquals("李四", ((TextView) create.findViewById(R.id.title_add_concren_user_tx)).getText().toString());
    }
}
