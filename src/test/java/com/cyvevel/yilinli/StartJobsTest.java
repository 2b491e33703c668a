/*
 * Drives the app's screens under Robolectric as a first-time user: the loading screen leads to
 * help, then the city list, the estate list and main, and a later launch goes straight to main. A
 * second test checks estate search by pinyin initials. next() follows the intent a screen has just
 * started and builds the target screen with that intent. tap() and row() find list rows by the
 * text of any TextView inside them. TestSupport.idleUntil waits for server replies that arrive on
 * worker threads.
 */
package com.cyvevel.yilinli;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.CityListActivity;
import com.cyvevel.yilinli.activity.CityVillageListActivity;
import com.cyvevel.yilinli.activity.HelpActivity;
import com.cyvevel.yilinli.activity.LoadingActivity;
import com.cyvevel.yilinli.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the seed data.
        TestSupport.freshServer();
    }

    /** Starts the screen that from started last, checking that it is of class c. */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names checks the intent's explicit component, so a wrong target screen
        // fails here before it is built.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // Building with the intent hands the screen its extras, which the estate step reads back
        // through getIntent(). setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Waits for list to show a row with text and taps that row. */
    private static void tap(ListView list, String text) {
        // Rows come from a server reply delivered through the main looper, so the list can be
        // empty at first. The position is looked up again after the wait.
        TestSupport.idleUntil(() -> row(list, text) >= 0);
        int p = row(list, text);
        // Clicks with a freshly built row view and passes p as the row id as well as the position;
        // the list's item-click listener runs at once.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    /**
     * Returns the first position whose row contains a TextView reading exactly text, or -1. Every
     * row view is built anew with no recycled view, so the scan works on a list that has not been
     * laid out.
     */
    private static int row(ListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (hasText(list.getAdapter().getView(p, null, list), text)) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Depth-first search: a TextView, including subclasses such as buttons, is a leaf compared in
     * full; a ViewGroup is searched child by child; any other view gives false.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Activity launch() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Runs every main-looper task due within two seconds of simulated time, giving the loading
        // screen time to start the next screen and finish itself. The assertion checks that it
        // did.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(loading.isFinishing());
        return loading;
    }

    @Test
    public void firstStartGuidesToCityAndEstateThenHomeAndSecondStartGoesToMain() {
        // No estate has been saved yet, so loading leads to the help pages.
        HelpActivity help = next(launch(), HelpActivity.class);
        View go = help.findViewById(R.id.help_but);
        ViewPager pager = help.findViewById(R.id.loading_viewpager);
        assertEquals(View.GONE, go.getVisibility());
        // The button to go on stays hidden until the last page, index count − 1, is shown.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();

        CityListActivity cities = next(help, CityListActivity.class);
        assertEquals("选择城市", ((TextView) cities.findViewById(R.id.title_content_tv)).getText().toString());
        tap(cities.findViewById(R.id.city_list), "潍坊市");

        CityVillageListActivity estates = next(cities, CityVillageListActivity.class);
        Intent extras = estates.getIntent();
        // City id 1 here and estate id 2 checked below come from the seed data the server was
        // reset to.
        assertEquals("1", extras.getStringExtra("cityid"));
        assertEquals("潍坊市", extras.getStringExtra("cityname"));
        ListView rows = estates.findViewById(R.id.village_listview);
        tap(rows, "金色家园");
        assertEquals(row(rows, "金色家园"), row(rows, "426.5KM")); // from where the location stand-in puts the user

        MainActivity main = next(estates, MainActivity.class);
        // The title lives in a fragment that is attached only after queued main-looper work runs,
        // so findViewById is polled until it finds it.
        TestSupport.idleUntil(() -> main.findViewById(R.id.fragment_title_content_tv) != null);
        assertEquals("金色家园", ((TextView) main.findViewById(R.id.fragment_title_content_tv)).getText().toString());
        assertEquals("2", com.galrario.struct.ProjectApplication.save.village_id);

        // The choice saved earlier in this same test persists, so a second launch goes straight to
        // main without the help pages or lists.
        next(launch(), MainActivity.class);
    }

    @Test
    public void estateSearchFindsAnEstateByItsPinyinInitials() {
        Intent intent = new Intent().putExtra("cityid", "1").putExtra("cityname", "潍坊市");
        CityVillageListActivity estates = Robolectric.buildActivity(CityVillageListActivity.class, intent).setup().get();
        ListView list = estates.findViewById(R.id.village_listview);
        // Waits for the unfiltered list first, so the filter acts on loaded rows. jsjy is the
        // initials of jin se jia yuan.
        TestSupport.idleUntil(() -> row(list, "阳光花园") >= 0);
        ((EditText) estates.findViewById(R.id.village_search)).setText("jsjy");
        // Checked without idling the looper, so the filter is expected to change the adapter
        // during setText itself.
        assertEquals(-1, row(list, "阳光花园"));
        assertTrue(row(list, "金色家园") >= 0);
    }
}
