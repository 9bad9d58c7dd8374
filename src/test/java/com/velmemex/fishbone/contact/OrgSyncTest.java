package com.velmemex.fishbone.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.organization.OrgChangeType;
import com.velmemex.fishbone.organization.OrgUpdateEvent;
import com.velmemex.fishbone.organization.OrganizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiUrls;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.OrgOperation;
import de.greenrobot.event.EventBus;

/**
 * The organisation sync after login: the company list, the org snapshot by md5 through the local
 * socket and OrgRequest to the backend replacement, the org database, and the contacts that
 * ContactManager then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgSyncTest {

    /** Counts the reloads that ContactManager posts after each stored org reply. */
    public static class ReloadCounter {
        final AtomicInteger reloads = new AtomicInteger();

        public void onEvent(OrgUpdateEvent event) {
            if (event.id() == OrgChangeType.PERSONS_RELOAD) {
                reloads.incrementAndGet();
            }
        }
    }

    private final ReloadCounter counter = new ReloadCounter();

    @Before
    public void setUp() {
        Harness.backend();
        EventBus.getDefault().register(counter);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(counter);
    }

    /** The logged-in user changes the own name on the server, as the settings screen does. */
    private void rename(String name) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        JSONObject body = new JSONObject();
        body.put("nick_name", name);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_UPDATE_USER_INFO_REQ, body,
                new Handler(Looper.getMainLooper(), msg -> {
                    reply.set((JSONObject) msg.obj);
                    return true;
                }));
        Harness.waitUntil(() -> reply.get() != null, 10000);
        assertEquals(0, reply.get().getIntValue("result"));
    }

    /** Logs in through the action socket (retrying until the local action client is up). */
    private void login() {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply.set((JSONObject) msg.obj);
            return true;
        });
        JSONObject body = new JSONObject();
        body.put("identify", Harness.USER);
        body.put("password", Harness.PASSWORD);
        for (int attempt = 0; attempt < 50; attempt++) {
            reply.set(null);
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_LOGIN_REQ, body, handler);
            Harness.waitUntil(() -> reply.get() != null, 10000);
            if (reply.get().getIntValue("result") == 0) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("login failed: " + reply.get());
    }

    private static List<String> names(List persons) {
        List<String> names = new ArrayList<String>();
        for (Object p : persons) {
            names.add(((Person) p).getName());
        }
        return names;
    }

    @Test
    public void syncStoresOrgAndAppliesChangedTablesToTheSameContacts() {
        login();
        Contact me = new Contact();
        me.setUuid(ApiUrls.userId);
        ContactManager.getInstance().setCurrentUser(me);

        OrganizationManager.getInstance().requestOrgSync();
        Harness.waitUntil(() -> counter.reloads.get() == 1, 20000);

        // The company became the root, and the snapshot's tables are stored.
        assertEquals("c1", ApiUrls.companyId);
        assertEquals("鱼骨科技", OrganizationManager.getInstance().getRootDepartment().getName());
        assertEquals(3, OrganizationManager.getInstance().getDepartments().size());
        assertEquals(4, DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaPerson).size());

        // The logged-in user is the same object, now filled from the database, and is listed.
        assertSame(me, ContactManager.getInstance().getCurrentUser());
        assertEquals("张三", me.getName());
        assertEquals(4, ContactManager.getInstance().getActivePersonsSorted().size());
        assertFalse(names(ContactManager.getInstance().getPersonsExcluding(me.getUuid())).contains("张三"));
        assertEquals(2, me.getSubordinates().size());
        assertTrue(names(OrganizationManager.getInstance().getDepartmentMembers("d2")).contains("李四"));

        // The next sync sends the stored md5 values: only the changed users table comes back,
        // and it updates the same contact objects; the unchanged tables stay as stored.
        rename("张三丰");
        try {
            OrganizationManager.getInstance().requestOrgSync();
            Harness.waitUntil(() -> counter.reloads.get() == 2, 20000);
            assertSame(me, ContactManager.getInstance().getCurrentUser());
            assertEquals("张三丰", me.getName());
            assertEquals(3, OrganizationManager.getInstance().getDepartments().size());
            assertEquals(4, ContactManager.getInstance().getActivePersonsSorted().size());
        } finally {
            rename("张三");
        }
    }

    @Test
    public void personFetchThatFailedOfflineIsFetchedAgainOnline() {
        login();
        ContactManager.getInstance().clear();
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            ContactManager.getInstance().getOrCreatePerson("u2");
            // the failed fetch is over, so a later one may start
            Harness.waitUntil(() -> !ContactManager.getInstance().pendingUuids.contains("u2"), 5000);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        Harness.waitUntil(() -> "李四".equals(ContactManager.getInstance().getOrCreatePerson("u2").getName()), 10000);
        // both fetches have their reply, so their threads end
        Harness.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PersonFetchThread && t.isAlive()), 5000);
    }
}
