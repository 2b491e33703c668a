/*
 * Walks the app like a user, from the launcher's LoadingActivity through the guide, the city list
 * and the estate list, printing each screen. show waits for a screen's replies and prints its
 * title, its visible texts and any new dialog. next waits until the current screen starts another
 * activity and builds that activity from the Intent. click and tap print and perform the user's
 * action before next is called. The city and estate come from system properties, defaulting to 潍坊市
 * and 阳光花园.
 */
package com.cyvevel.yilinli;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The start (see README): the app in Robolectric with the backend stand-in, from the launcher through
 * the screens it opens to the home tab, printing what each screen shows. Not a test: run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dcity=青岛市 -Destate=海景苑]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Captured when the class loads, before start redirects System.out, so the walk's own lines
     * still reach the console.
     */
    private static final PrintStream OUT = System.out;
    /**
     * The last dialog printed, so a dialog that getLatestDialog keeps returning on later screens
     * is printed only once.
     */
    private static Dialog shown;

    @Test
    public void start() throws Exception {
        System.setOut(new PrintStream(OutputStream.nullOutputStream(), true, "UTF-8")); // the app's own logging
        StubServer.start();
        OUT.println("application " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity screen = show(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        // Advances the main looper's clock by 2 seconds so a delayed step on the loading screen
        // can start the guide.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = show(next(screen));                                          // the guide
        ViewPager pager = screen.findViewById(R.id.loading_viewpager);
        OUT.println("  > swipe to the last of " + pager.getAdapter().getCount() + " pages");
        // help_but is clicked only after moving to the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        screen = show(next(click(screen, screen.findViewById(R.id.help_but)))); // the city list
        screen = show(next(tap(screen, R.id.city_list, System.getProperty("city", "潍坊市"))));
        screen = show(next(tap(screen, R.id.village_listview, System.getProperty("estate", "阳光花园"))));
    }

    private static Activity next(Activity from) throws ClassNotFoundException {
        // peek leaves the Intent in place so the wait can poll; getNextStartedActivity then
        // consumes it.
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Activity click(Activity a, View v) {
        OUT.println("  > click " + texts(v));
        v.performClick();
        return a;
    }

    private static Activity tap(Activity a, int listId, String text) {
        ListView list = a.findViewById(listId);
        TestSupport.idleUntil(() -> row(list, text) >= 0);
        OUT.println("  > tap " + text);
        int p = row(list, text);
        // row returns an adapter position; subtracting the first visible position turns it into a
        // child index for the clicked view.
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
        return a;
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found and -1 is
     * returned.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** Prints the screen's class, title and visible texts (and a dialog over it) once its replies are in. */
    private static Activity show(Activity a) throws InterruptedException {
        // About 2 seconds of real time, draining the main looper after each 100 ms, so replies
        // posted from other threads get handled.
        for (int i = 0; i < 20; i++) { // lets the requests a screen sends on opening come back
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View title = a.findViewById(R.id.title_content_tv) != null ? a.findViewById(R.id.title_content_tv)
                : a.findViewById(R.id.fragment_title_content_tv);
        OUT.println("\n== " + a.getClass().getSimpleName() + " | " + (title != null ? ((TextView) title).getText() : a.getTitle()));
        OUT.println("   " + texts(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d != shown) {
            shown = d;
            OUT.println("   dialog: " + texts(d.getWindow().getDecorView()));
        }
        return a;
    }

    private static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        // Hidden views, and laid-out views of zero height, are skipped along with their children.
        // A view not yet laid out still counts.
        if (!v.isShown() || v.isLaidOut() && v.getHeight() == 0) {
            return all;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in brackets, so empty input fields still show what
            // they ask for.
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.isEmpty()) {
                all.add(s);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }
}
