package com.velmemex.fishbone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.GuideViewActivity;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.ui.LogoActivity;
import com.velmemex.fishbone.ui.MainActivity;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.ClickUtils;
import backend.Backend;

/**
 * Test harness: the backend replacement (once per JVM, on a free loopback port, named by the
 * "fishbone.server" setting), waiting on the main looper, and the way from the launcher through
 * the login screen to the main screen, and a request sent over the local socket as a screen sends it.
 */
public final class Harness {
    public static final String USER = "13800000001";
    public static final String PASSWORD = "123456";

    private static Backend backend;

    /** Activities opened by the harness and not yet destroyed. */
    private static final List<ActivityController<?>> live = new ArrayList<ActivityController<?>>();

    private Harness() {
    }

    /** Starts the backend replacement once and points the app at it. */
    public static synchronized Backend backend() {
        if (backend == null) {
            wipeDeviceData();
            backend = Backend.start(0, "stubs/backend/seed.json");
        }
        System.setProperty("fishbone.server", "http://127.0.0.1:" + backend.port());
        return backend;
    }

    /**
     * A new backend (one per JVM) starts with a new device: the program's files and databases kept
     * under ANDROID_DATA by earlier test classes and runs (their message versions, sessions and
     * unread counts belong to another backend) are removed before the program first runs.
     */
    private static void wipeDeviceData() {
        String data = System.getenv("ANDROID_DATA");
        if (data == null) {
            return;
        }
        java.nio.file.Path app = java.nio.file.Paths.get(data, "data", "com.velmemex.fishbone");
        if (!java.nio.file.Files.exists(app)) {
            return;
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(app)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (and its clock, so delayed tasks come due) and sleeps a little until
     * the condition holds; fails after three times ms of real time (room for slower machines).
     */
    public static void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + 3 * ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + 3 * ms + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks a view as a user would: some time after the last click (the screens drop a second
     * click within 500 ms, app.util.ClickUtils).
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /**
     * Taps view where it stands, as a finger would: its form or list is first scrolled to bring it
     * into sight, then a touch at its centre goes down through its window's views, so it reaches
     * view only when view is shown there, on the screen, and not 0 px high.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        if (!view.isShown() || view.getHeight() == 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("can't be tapped: " + view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity that from starts next (waits up to 10 s). */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /**
     * Opens the given activity from an intent that another activity started; the activities that
     * have finished meanwhile are stopped and destroyed, as Android does.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + ", started " + intent.getComponent());
        }
        return start(Robolectric.buildActivity(type, intent));
    }

    /** A new start of the program: no session yet (LoginManager's state unknown), no screen shown. */
    private static void resetSession() {
        LoginManager.setLoginState(LoginState.LOGIN_UNKNOWN);
        BaseActivity.foregroundCount = 0;
        // Robolectric turns the clock back for each test: a click time kept from the last test
        // would make the first taps of this one count as double clicks (app.util.ClickUtils).
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    private static <T extends Activity> T start(ActivityController<T> controller) {
        ActivityController<?> top = live.isEmpty() ? null : live.get(live.size() - 1);
        if (top != null) {
            top.pause();
        }
        controller.setup();
        if (top != null) {
            top.stop();
        }
        for (ActivityController<?> c : new ArrayList<ActivityController<?>>(live)) {
            if (c.get().isFinishing()) {
                c.destroy();
                live.remove(c);
            }
        }
        live.add(controller);
        return controller.get();
    }

    /**
     * From the launcher (no stored token) to the login screen (a LoginActivity); on a device where
     * nobody has logged in yet, through the guide and its start button.
     */
    public static LoginActivity launchToLogin() {
        backend();
        live.clear();
        resetSession();
        Activity logo = start(Robolectric.buildActivity(LogoActivity.class));
        Intent next = nextStarted(logo);
        if (GuideViewActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity guide = open(GuideViewActivity.class, next);
            click(guideStartButton(guide));
            next = nextStarted(guide);
        }
        return open(LoginActivity.class, next);
    }

    /** The guide's start button: turns to the last page and returns the one button shown there. */
    public static View guideStartButton(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        waitUntil(() -> pager.getCurrentItem() == last, 5000);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_page_start_button);
            if (button.getVisibility() == View.VISIBLE) {
                if (shown != null) {
                    throw new AssertionError("more than one start button shown");
                }
                shown = button;
            }
        }
        if (shown == null) {
            throw new AssertionError("no start button shown");
        }
        return shown;
    }

    /** Fills in the login form and presses the login button. */
    public static void submitLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.login_button));
    }

    /** From the launcher through the login screen (as the test user) to the main screen (a MainActivity). */
    public static MainActivity login() {
        Activity login = launchToLogin();
        submitLogin(login, USER, PASSWORD);
        return open(MainActivity.class, nextStarted(login));
    }

    /** Sends code with body over the local socket, as a screen does; returns the answer that reaches its Handler. */
    public static JSONObject request(ActionCode code, JSONObject body) {
        JSONObject[] answer = new JSONObject[1];
        ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(Looper.getMainLooper(), msg -> {
            answer[0] = (JSONObject) msg.obj;
            return true;
        }));
        waitUntil(() -> answer[0] != null, 8000);
        return answer[0];
    }

    /**
     * Scrolls list to its row at position (its header rows counted) and waits until that row and
     * the next ones are laid out, each showing its text and starting on the screen inside the list.
     */
    public static void rowsOnScreen(ListView list, int position, String... texts) {
        list.setSelection(position);
        waitUntil(() -> {
            int[] at = new int[2];
            list.getLocationOnScreen(at);
            int bottom = Math.min(at[1] + list.getHeight(), list.getRootView().getHeight());
            for (int i = 0; i < texts.length; i++) {
                View row = list.getChildAt(position + i - list.getFirstVisiblePosition());
                int[] r = new int[2];
                if (row == null || find(row, texts[i]) == null) {
                    return false;
                }
                row.getLocationOnScreen(r);
                if (r[1] < at[1] || r[1] >= bottom) {
                    return false;
                }
            }
            return list.isShown();
        }, 5000);
    }

    /** The shown TextView under v whose text is text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A content provider of the device for a test to stand in for: holds nothing, answers nothing. */
    public static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
