package com.velmemex.fishbone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velmemex.fishbone.ui.GuideViewActivity;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.ui.LogoActivity;
import com.velmemex.fishbone.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the test run): runs the program from its launcher against the
 * backend replacement, logs in as the test user 13800000001 / 123456, visits the main screen's
 * tabs, opens the HR app over the apps tab and writes a PNG of each screen it reaches under
 * target/screens/.
 *
 * <pre>mvn -B -ntp test -Dtest=StartTour</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

    @Test
    public void tour() throws Exception {
        if (System.getProperty("fishbone.server") == null) {
            // no server given (-Dfishbone.server=...): the backend replacement runs in-process
            Harness.backend();
        }
        // The first activity of the run starts slowly (Robolectric loads); the splash only stays
        // half a second, so it is shot on a second start.
        Harness.nextStarted(Robolectric.buildActivity(LogoActivity.class).setup().get());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shoot(logo, "01-logo");

        // Nobody has logged in on this device yet: the guide comes first.
        GuideViewActivity guide = Harness.open(GuideViewActivity.class, Harness.nextStarted(logo));
        View start = Harness.guideStartButton(guide);
        shoot(guide, "01-guide");
        Harness.click(start);
        LoginActivity login = Harness.open(LoginActivity.class, Harness.nextStarted(guide));
        shoot(login, "02-login");
        Harness.submitLogin(login, Harness.USER, Harness.PASSWORD);
        MainActivity main = Harness.open(MainActivity.class, Harness.nextStarted(login));
        Harness.waitUntil(() -> true, 2000);
        shoot(main, "03-main-messages");

        int[] tabs = {R.id.tab_contact, R.id.tab_work, R.id.tab_mine, R.id.tab_setting};
        String[] names = {"04-main-contacts", "05-main-work", "06-main-apps", "07-main-settings"};
        for (int i = 0; i < tabs.length; i++) {
            Harness.click(main.findViewById(tabs[i]));
            Harness.waitUntil(() -> true, 2000);
            shoot(main, names[i]);
        }

        // A screen opened over a tab hides it: the HR tile's screen over the apps tab.
        Harness.click(main.findViewById(R.id.tab_mine));
        android.widget.ListView groups = (android.widget.ListView) main.findFragment("APP_FRAGMENT").getView()
                .findViewById(R.id.app_listv);
        android.widget.GridView grid = (android.widget.GridView) groups.getAdapter().getView(1, null, groups)
                .findViewById(R.id.gridReminder);
        Harness.click(grid.getAdapter().getView(1, null, grid));
        Harness.waitUntil(() -> true, 2000);
        shoot(main, "08-apps-hr");
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    private static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
