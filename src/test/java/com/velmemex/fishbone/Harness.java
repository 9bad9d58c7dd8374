package com.velmemex.fishbone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.ui.LogoActivity;
import com.velmemex.fishbone.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/**
 * Test harness: the backend replacement (once per JVM, on a free loopback port, named by the
 * "fishbone.server" setting), waiting on the main looper, and the way from the launcher through
 * the login screen to the main screen.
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
            backend = Backend.start(0, "stubs/backend/seed.json");
        }
        System.setProperty("fishbone.server", "http://127.0.0.1:" + backend.port());
        return backend;
    }

    /**
     * Runs the main looper (and its clock, so delayed tasks come due) and sleeps a little until
     * the condition holds; fails after ms milliseconds of real time.
     */
    public static void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /** From the launcher (no stored token) to the login screen. */
    public static LoginActivity launchToLogin() {
        backend();
        live.clear();
        BaseActivity.foregroundCount = 0;
        LoginManager.setLoginState(LoginState.LOGIN_UNKNOWN);
        LogoActivity logo = start(Robolectric.buildActivity(LogoActivity.class));
        return open(LoginActivity.class, nextStarted(logo));
    }

    /** Fills in the login form and presses the login button. */
    public static void submitLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** From the launcher through the login screen (as the test user) to the main screen. */
    public static MainActivity login() {
        LoginActivity login = launchToLogin();
        submitLogin(login, USER, PASSWORD);
        return open(MainActivity.class, nextStarted(login));
    }
}
