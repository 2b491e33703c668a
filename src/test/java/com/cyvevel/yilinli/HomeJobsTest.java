/*
 * Robolectric tests for the home screen: banner clicks, the service grid for guests, for members
 * and offline, pinning services from the more-services list, the paged notice list with its detail
 * page, and the property hub. Every test runs after freshServer and then chooseEstate. Most checks
 * read the next started intent from an activity's shadow and compare its target class. Each click
 * is read once right after it, because the shadow queues intents and a skipped read would shift
 * later ones. offline() clears the active network on the ConnectivityManager shadow so that
 * screens built afterwards see no network.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.chooseEstate;
import static com.cyvevel.yilinli.TestSupport.freshServer;
import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.*;
import com.cyvevel.yilinli.fragment.HomeFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Jobs B1-B5: home banners, home menu, more services, notices, property hub. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        freshServer();
        chooseEstate();
    }

    static Intent next(Activity a) {
        // Robolectric removes the intent from the shadow's queue as it returns it, and gives null
        // when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Activity a, Class<?> screen) {
        Intent i = next(a);
        // A missing intent compares as null, so the failure names the expected class and does not
        // end in a NullPointerException.
        assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
    }

    static ListAdapter rows(AdapterView<?> list) {
        // A list with header views hands back a HeaderViewListAdapter. Unwrapping it makes
        // positions and counts refer to data rows only.
        ListAdapter a = (ListAdapter) list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static HomeFragment home(MainActivity main) {
        // This returns null unless MainActivity added the fragment under the tag "home", and
        // callers would then fail on their first field access.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    static void offline() {
        // A null active NetworkInfo is what screens built after this call see as having no
        // connection.
        shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void b1_bannerOpensShopWhenLoggedInElseLoginOrThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // Two pager children are expected. The adapter count below confirms that only two banners
        // were bound at all.
        idleUntil(() -> home.activity_viewpager.getChildCount() == 2);
        assertEquals(2, home.activity_viewpager.getAdapter().getCount()); // the expired banner is left out
        // As a guest, the first banner sends the user to log in, while the second opens its page
        // in WebViewActivity with the address and title as extras.
        home.activity_viewpager.getChildAt(0).performClick();
        assertOpens(main, LoginActivity.class);
        home.activity_viewpager.getChildAt(1).performClick();
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/support/app/about.html", web.getStringExtra("address"));
        assertEquals("关于邻里", web.getStringExtra("title"));

        // After login the first banner opens the shop. Its URL carries subdistrictId 1, the
        // session id that logIn returned and typeSource=Android.
        String sid = logIn("13800000002");
        home.activity_viewpager.getChildAt(0).performClick();
        Intent shop = next(main);
        assertEquals(WebViewShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://weixin.shop.example:8095/weixin/mobile/shop/list?subdistrictId=1&sessionId=" + sid
                + "&typeSource=Android", shop.getStringExtra("address"));
    }

    @Test
    public void b2_homeMenuOpensEachServiceItsCacheAndUnknownTypes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.home_list_view);
        idleUntil(() -> grid.getAdapter().getCount() == 8);
        assertEquals("更多", text(grid.getAdapter().getView(7, null, grid), R.id.home_list_item_content_tv));
        // guest[i] is the screen expected from grid position i. Positions 0, 3 and 7 open their
        // own screens, and every other position asks for a login.
        Class<?>[] guest = {NotificationActivity.class, LoginActivity.class, LoginActivity.class, LifeServiceActivity.class,
                LoginActivity.class, LoginActivity.class, LoginActivity.class, SelectHomeItemActivity.class};
        for (int i = 0; i < 8; i++) {
            // A null view is passed. Position i doubles as the item id, and each click's intent is
            // consumed before the next click.
            grid.performItemClick(null, i, i);
            assertOpens(main, guest[i]);
        }
        // For a guest the repair shortcut on the home screen also leads to LoginActivity.
        main.findViewById(R.id.home_tenement_fix_ll).performClick();
        assertOpens(main, LoginActivity.class);

        offline(); // the cached menu still shows
        // These counts are asserted right after setup without idleUntil, so the cached menu must
        // already be bound while the activity is being built.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> cached = again.findViewById(R.id.home_list_view);
        assertEquals(8, cached.getAdapter().getCount());
        assertEquals("停车缴费", text(cached.getAdapter().getView(6, null, cached), R.id.home_list_item_content_tv));
    }

    @Test
    public void b2_firstStartOfflineOffersMoreServices() {
        // This runs before any MainActivity has loaded the menu, so no cache exists and the grid
        // falls back to the single 更多 item.
        offline(); // nothing cached yet and no reply: 更多 alone
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.home_list_view);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertOpens(main, SelectHomeItemActivity.class);
    }

    @Test
    public void b2_loggedInMenuOpensTheMemberScreensUrlsAndRejectsUnknownTypes() throws Exception {
        logIn("13800000002");
        // stub/set updates one field of one row: services 10 and 11 are marked used, and service
        // 10 gets the type "miniapp". With that, the member grid reaches ten items.
        StubServer.get("stub/set", "table", "services", "key", "id", "id", "11", "field", "isUsed", "value", "1");
        StubServer.get("stub/set", "table", "services", "key", "id", "id", "10", "field", "isUsed", "value", "1");
        StubServer.get("stub/set", "table", "services", "key", "id", "id", "10", "field", "type", "value", "miniapp");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.home_list_view);
        idleUntil(() -> grid.getAdapter().getCount() == 10);
        Class<?>[] member = {NotificationActivity.class, FeesListsActivity.class, AdviceAcitvtivity.class, LifeServiceActivity.class,
                MineVoucheActivity.class, ShopOrder.class, ParkingFeesListsActivity.class};
        for (int i = 0; i < member.length; i++) {
            grid.performItemClick(null, i, i);
            Intent in = next(main);
            assertEquals(member[i].getName(), in.getComponent().getClassName());
            // The same AdviceAcitvtivity serves several entries and is told apart by the type
            // extra, 0 here. The parking list gets the string type "tingche".
            if (i == 2) assertEquals(0, in.getIntExtra("type", -1));
            if (i == 6) assertEquals("tingche", in.getStringExtra("type"));
        }
        // Position 7 only toasts 暂未开放, and next(main) returning null proves that no screen was
        // started.
        grid.performItemClick(null, 7, 7);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(main));
        grid.performItemClick(null, 8, 8);
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The express page URL carries the logged-in member's mobile as a query parameter.
        assertEquals("http://web.example/support/app/express.html?mobile=13800000002", web.getStringExtra("address"));
        assertEquals("快递查询", web.getStringExtra("title"));
        // For a member the repair shortcut starts nothing and switches MainActivity's TabHost to
        // tab 1.
        main.findViewById(R.id.home_tenement_fix_ll).performClick();
        assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    static ImageView pin(AdapterView<?> list, int i) {
        // The row is built anew, so its pin icon reflects the adapter's current state.
        return list.getAdapter().getView(i, null, list).findViewById(R.id.select_home_left_state);
    }

    static int icon(AdapterView<?> list, int i) {
        // The resource id the pin's drawable was created from tells which icon is shown.
        return shadowOf(pin(list, i).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void b3_pinAndUnpinServicesOnTheHomeMenu() throws Exception {
        SelectHomeItemActivity more = Robolectric.buildActivity(SelectHomeItemActivity.class).setup().get();
        AdapterView<?> list = more.findViewById(R.id.select_home_item_list);
        idleUntil(() -> list.getAdapter().getCount() == 11);
        // A guest tapping a pin only gets the login toast.
        pin(list, 6).performClick();
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());

        logIn("13800000002");
        more = Robolectric.buildActivity(SelectHomeItemActivity.class).setup().get();
        AdapterView<?> mine = more.findViewById(R.id.select_home_item_list);
        idleUntil(() -> mine.getAdapter().getCount() == 11);
        assertEquals("缴费记录", text(mine.getAdapter().getView(6, null, mine), R.id.select_home_tv));
        // Here home_select_icon_on marks a service that is not on the home menu and icon_off one
        // that is. Pinning row 6 turns the icon from on to off, and unpinning row 0 turns it from
        // off to on.
        assertEquals(R.drawable.home_select_icon_on, icon(mine, 6));
        pin(mine, 6).performClick(); // pin 缴费记录
        idleUntil(() -> icon(mine, 6) == R.drawable.home_select_icon_off);
        pin(mine, 0).performClick(); // unpin 通知公告
        idleUntil(() -> icon(mine, 0) == R.drawable.home_select_icon_on);
        // The first member row keeps a per-member map from service id to "1" (pinned) or "0"
        // (unpinned). 缴费记录 is service "7" and 通知公告 is service "1".
        JsonObject kept = StubServer.state().getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonObject("services");
        assertEquals("1", kept.get("7").getAsString());
        assertEquals("0", kept.get("1").getAsString());
        // Tapping the row itself, not its pin, opens the service's screen.
        mine.performItemClick(null, 6, 6);
        assertOpens(more, PersonalFeesActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.home_list_view);
        // The grid still holds eight items after one pin and one unpin. With 通知公告 gone, 物业缴费 moves
        // to position 0 and 缴费记录 appears at 5.
        idleUntil(() -> grid.getAdapter().getCount() == 8);
        assertEquals("物业缴费", text(grid.getAdapter().getView(0, null, grid), R.id.home_list_item_content_tv));
        assertEquals("缴费记录", text(grid.getAdapter().getView(5, null, grid), R.id.home_list_item_content_tv));
    }

    @Test
    public void b4_noticesPageOpenOneAndStayCached() {
        ActivityController<NotificationActivity> page = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity notices = page.get();
        AdapterView<?> list = notices.findViewById(R.id.notiac_list_view);
        // The first page holds 15 notices. One more load adds the single remaining notice, and a
        // third load finds nothing and toasts instead of requesting again.
        idleUntil(() -> rows(list).getCount() == 15);
        notices.onLoadMore();
        idleUntil(() -> rows(list).getCount() == 16);
        notices.onLoadMore();
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        // Position 0 is the list header, so position 1 is the first data row, the notice whose id
        // "16" is passed to the detail screen.
        list.performItemClick(null, 1, 0);
        Intent open = next(notices);
        assertEquals(NotificationDetialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("16", open.getStringExtra("notificationID"));

        Activity detail = Robolectric.buildActivity(NotificationDetialActivity.class, open).setup().get();
        // The detail fields are filled from a reply, so the test waits until the title is no
        // longer empty.
        idleUntil(() -> !text(detail, R.id.notiac_detail_title_tv).isEmpty());
        assertEquals("泳池开放通知", text(detail, R.id.notiac_detail_title_tv));
        assertEquals("会所泳池5月1日起开放。", text(detail, R.id.notiac_detail_content_tv));
        assertEquals("2016-04-05 09:00:00", text(detail, R.id.notiac_detail_time_tv));
        page.pause().resume(); // back from the notice: page 1 again, no notice twice
        idleUntil(() -> rows(list).getCount() == 15);

        offline();
        // Offline, the new screen shows the cached first page at once, without a wait.
        NotificationActivity cached = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(15, rows(cached.findViewById(R.id.notiac_list_view)).getCount());
    }

    @Test
    public void b5_propertyHubShowsTheFlatAndOpensEachRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home notice shortcut opens the property hub, and the same intent is reused below for
        // both a guest and a member.
        main.findViewById(R.id.home_notification_ll).performClick();
        Intent hub = next(main);
        assertEquals(MainPropertyActivity.class.getName(), hub.getComponent().getClassName());
        MainPropertyActivity guest = Robolectric.buildActivity(MainPropertyActivity.class, hub).setup().get();
        // With no login, the hub shows its no-data panel. The fees row asks for a login, while the
        // notices row opens directly.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.property_no_data_rl).getVisibility());
        guest.findViewById(R.id.property_money_rl).performClick();
        assertOpens(guest, LoginActivity.class);
        guest.findViewById(R.id.property_notice_rl).performClick();
        assertOpens(guest, NotificationActivity.class);

        logIn("13800000002");
        // After logIn the hub is built again from the same intent and shows the member's estate,
        // room and property phone.
        MainPropertyActivity p = Robolectric.buildActivity(MainPropertyActivity.class, hub).setup().get();
        assertEquals(View.VISIBLE, p.findViewById(R.id.property_data_rl).getVisibility());
        assertEquals("阳光花园", text(p, R.id.property_main_village_tv));
        assertEquals("1号楼1单元102号", text(p, R.id.property_main_room_tv));
        assertEquals("0536-8881234", text(p, R.id.property_main_phone_tv));
        // rows and opens are parallel arrays, so a row i must line up with screen i in both.
        int[] rows = {R.id.property_edit_content, R.id.property_money_rl, R.id.property_repair_rl, R.id.property_notice_rl, R.id.personal_order_rl};
        Class<?>[] opens = {HomeSelectVillageActivity.class, FeesListsActivity.class, AdviceAcitvtivity.class, NotificationActivity.class, AdviceAcitvtivity.class};
        for (int i = 0; i < rows.length; i++) {
            p.findViewById(rows[i]).performClick();
            Intent in = next(p);
            assertEquals(opens[i].getName(), in.getComponent().getClassName());
            // The repair row (i == 2) opens AdviceAcitvtivity with type 0, and the order row with
            // type 1.
            if (opens[i] == AdviceAcitvtivity.class) assertEquals(i == 2 ? 0 : 1, in.getIntExtra("type", -1));
        }
    }
}
