/*
 * Robolectric tests that drive the provider screens against StubServer's JSON state. They cover
 * dialling the property office or a provider, going from service categories to a provider's detail
 * page, reading and posting comments, and favouriting and unfavouriting. Each test builds
 * activities, clicks their views and polls with idleUntil until the asynchronous replies land. It
 * then checks adapters, toasts, started intents or the server tables. The shared helpers work
 * together: provider builds the detail-page intent, row looks records up in the server tables,
 * calls polls a provider's call counter, and call confirms the showing call dialog and checks the
 * dialler intent it starts.
 */
package com.cyvevel.yilinli;

import static android.os.Looper.getMainLooper;
import static com.cyvevel.yilinli.HomeJobsTest.next;
import static com.cyvevel.yilinli.HomeJobsTest.assertOpens;
import static com.cyvevel.yilinli.HomeJobsTest.rows;
import static com.cyvevel.yilinli.HomeJobsTest.text;
import static com.cyvevel.yilinli.TestSupport.chooseEstate;
import static com.cyvevel.yilinli.TestSupport.freshServer;
import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.*;
import com.galrario.struct.ProjectApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Jobs B6-B9: phone calls, finding a provider, its comments and favourite. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {

    @Before
    public void setUp() throws Exception {
        // The server is reset first, so seed values such as the provider's callNum of 3 and its
        // single comment hold at the start of every test. The estate is then chosen against that
        // fresh state.
        freshServer();
        chooseEstate();
    }

    /** The provider 洁美家政 as HairdressingActivity opens it (checked in b7). */
    static Intent provider() {
        // These extras match what HairdressingActivity sends for its first row, as b7 checks.
        // cateCallNum is the only int extra, which is why b7 reads it with getIntExtra outside its
        // string loop.
        return new Intent().putExtra("id", "1").putExtra("name", "保洁").putExtra("cateName", "洁美家政")
                .putExtra("catePhone", "0536-8001001").putExtra("cateCallNum", 3).putExtra("isCollect", "2");
    }

    /**
     * Linear scan of one top-level array in StubServer.state(), comparing each entry's key as a
     * string. The first match wins, and null comes back when no entry matches. An entry without
     * the key throws from getAsString instead of being skipped.
     */
    static JsonObject row(String table, String key, String id) throws Exception {
        for (com.google.gson.JsonElement e : StubServer.state().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Waits until the stand-in has counted n calls to 洁美家政. */
    static void calls(int n) {
        idleUntil(() -> {
            try {
                // row declares a checked exception, so it is wrapped here and rethrown as an
                // AssertionError, which fails the test instead of letting the poll go on.
                return row("details", "categoryDetailId", "1").get("callNum").getAsInt() == n;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Presses 呼叫 in the call dialog that is showing and returns the dialler intent. */
    static Intent call(Activity a, String number) {
        // Relies on the caller having just opened the call dialog, because the latest dialog is
        // whichever was shown last.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(number, ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.ok).performClick();
        // The dialler intent is the activity started by pressing ok. ACTION_CALL, not ACTION_DIAL,
        // is what the screens are expected to send.
        Intent dial = next(a);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        return dial;
    }

    @Test
    public void b6_callThePropertyOfficeOrAProviderAndCountIt() throws Exception {
        MainPropertyActivity p = Robolectric.buildActivity(MainPropertyActivity.class).setup().get();
        p.findViewById(R.id.perporty_tel_rl).performClick();
        assertEquals("tel:0536-8881234", call(p, "0536-8881234").getDataString());
        // The blank number is written with saveUser before the second MainPropertyActivity is
        // built, so that activity has no number and shows a toast instead of a dialog.
        ProjectApplication.save.propertyPhone = "";
        ProjectApplication.save.saveUser(p);
        Robolectric.buildActivity(MainPropertyActivity.class).setup().get().findViewById(R.id.perporty_tel_rl).performClick();
        assertEquals("暂未提供电话", ShadowToast.getTextOfLatestToast());

        HairdressingActivity list = Robolectric.buildActivity(HairdressingActivity.class,
                new Intent().putExtra("categoryId", "11").putExtra("typename", "保洁")).setup().get();
        AdapterView<?> lv = list.findViewById(R.id.hairdressing_list_view);
        // Category 11 holds three providers in the seed data.
        idleUntil(() -> rows(lv).getCount() == 3);
        rows(lv).getView(1, null, lv).findViewById(R.id.hairdress_item_call_img).performClick();
        ShadowDialog.getLatestDialog().cancel(); // a tap outside: the next call shows its own number
        shadowOf(getMainLooper()).idle();
        // Worked count: the seed callNum is 3. Row 1's cancelled dialog counts nothing for
        // provider 1, and confirming row 0 raises it to 4, which calls(4) waits for. The detail
        // page's call below makes 5.
        rows(lv).getView(0, null, lv).findViewById(R.id.hairdress_item_call_img).performClick();
        assertEquals("tel:0536-8001001", call(list, "0536-8001001").getDataString());
        calls(4);

        Activity detail = Robolectric.buildActivity(HairdressingDetailActivity.class, provider()).setup().get();
        detail.findViewById(R.id.call_but).performClick();
        assertEquals("tel:0536-8001001", call(detail, "0536-8001001").getDataString());
        calls(5);
    }

    @Test
    public void b7_findAProviderFromTheServiceCategories() {
        LifeServiceActivity life = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        AdapterView<?> sections = life.findViewById(R.id.life_service_list);
        // The adapter is checked for null first because the sections list has none until the
        // categories reply arrives. Two sections are expected.
        idleUntil(() -> sections.getAdapter() != null && rows(sections).getCount() == 2);
        View first = rows(sections).getView(0, null, sections);
        assertEquals("家政服务", text(first, R.id.life_item_title_tv));
        AdapterView<?> grid = first.findViewById(R.id.life_item_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.life_item_rl).performClick();
        Intent cat = next(life);
        assertEquals(HairdressingActivity.class.getName(), cat.getComponent().getClassName());
        assertEquals("11", cat.getStringExtra("categoryId"));
        assertEquals("保洁", cat.getStringExtra("typename"));

        HairdressingActivity list = Robolectric.buildActivity(HairdressingActivity.class, cat).setup().get();
        AdapterView<?> lv = list.findViewById(R.id.hairdressing_list_view);
        idleUntil(() -> rows(lv).getCount() == 3);
        assertEquals("洁美家政", text(rows(lv).getView(0, null, lv), R.id.hairdress_item_title_tv));
        // List position 1 gives the extras of 洁美家政, which adapter row 0 shows, so list positions
        // run one ahead of adapter rows here.
        lv.performItemClick(null, 1, 0);
        Intent one = next(list);
        assertEquals(HairdressingDetailActivity.class.getName(), one.getComponent().getClassName());
        Intent want = provider();
        // cateCallNum is left out of this loop because it is an int extra. getStringExtra would
        // return null for it.
        for (String k : new String[]{"id", "name", "cateName", "catePhone", "isCollect"}) {
            assertEquals(k, want.getStringExtra(k), one.getStringExtra(k));
        }
        assertEquals(3, one.getIntExtra("cateCallNum", 0));
        assertEquals("专业保洁十年", one.getStringExtra("des"));
        // Position 3, which is adapter row 2, opens a web page rather than a detail page, with the
        // address and title checked below.
        lv.performItemClick(null, 3, 2);
        Intent web = next(list);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/support/app/about.html", web.getStringExtra("address"));
        assertEquals("家政预约", web.getStringExtra("title"));
    }

    @Test
    public void b8_readAndWriteCommentsOnAProvider() throws Exception {
        ActivityController<HairdressingDetailActivity> page = Robolectric.buildActivity(HairdressingDetailActivity.class, provider()).setup();
        HairdressingDetailActivity guest = page.get();
        AdapterView<?> lv = guest.findViewById(R.id.hairdress_detail_list_view);
        idleUntil(() -> rows(lv).getCount() == 1);
        assertEquals("打扫得很干净", text(rows(lv).getView(0, null, lv), R.id.comment_content_tv));
        assertEquals("评论(共1条)", text(lv, R.id.hairdressing_detail_count));
        // The seed has only one comment, so load-more finds nothing. It shows the last-comment
        // toast and leaves the footer hint unchanged.
        lv.findViewById(R.id.xlistview_footer_content).performClick(); // load more: there is no more
        assertEquals("最后一条评论", ShadowToast.getTextOfLatestToast());
        assertEquals("查看更多", text(lv, R.id.xlistview_footer_hint_textview));
        // With nobody logged in, the comment button leads to LoginActivity instead of opening the
        // input panel.
        guest.findViewById(R.id.commend_but).performClick();
        assertOpens(guest, LoginActivity.class);
        page.pause().resume(); // back from the login screen: the comment once, not twice
        // The reload after resume is finished once the loading dialog is GONE. Only then does the
        // count of 1 show the comment was not appended a second time.
        idleUntil(() -> guest.loadingDialog.getVisibility() == View.GONE);
        assertEquals(1, rows(lv).getCount());

        logIn("13800000002");
        HairdressingDetailActivity d = Robolectric.buildActivity(HairdressingDetailActivity.class, provider()).setup().get();
        AdapterView<?> mine = d.findViewById(R.id.hairdress_detail_list_view);
        idleUntil(() -> rows(mine).getCount() == 1);
        d.findViewById(R.id.commend_but).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.hairdress_send_content).getVisibility());
        // An empty submit is refused on the client with a toast before anything is sent.
        d.findViewById(R.id.hairdress_commnet_submit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.hairdress_comment_text)).setText("服务很周到");
        d.findViewById(R.id.hairdress_commnet_submit).performClick();
        // Both conditions are waited for together, because the toast can appear before the list
        // has reloaded.
        idleUntil(() -> "提交评论成功".equals(ShadowToast.getTextOfLatestToast()) && rows(mine).getCount() == 2);
        assertEquals("服务很周到", text(rows(mine).getView(0, null, mine), R.id.comment_content_tv));
        assertEquals(View.GONE, d.findViewById(R.id.hairdress_send_content).getVisibility());
        JsonObject c = row("comments", "content", "服务很周到");
        // memberId is the logged-in member and targetId is the provider id "1" from provider().
        assertEquals("1", c.get("memberId").getAsString());
        assertEquals("1", c.get("targetId").getAsString());
    }

    @Test
    public void b9_favouriteAndUnfavouriteAProvider() throws Exception {
        logIn("13800000002");
        HairdressingDetailActivity d = Robolectric.buildActivity(HairdressingDetailActivity.class, provider()).setup().get();
        idleUntil(() -> rows(d.findViewById(R.id.hairdress_detail_list_view)).getCount() == 1);
        // The same title button toggles: the first press favourites, and the press on the same
        // activity below unfavourites.
        d.findViewById(R.id.title_right_but).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        MineCollectActivity mine = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        // merchant_tv switches MineCollectActivity to the tab that lists favourited providers.
        mine.findViewById(R.id.merchant_tv).performClick();
        AdapterView<?> lv = mine.findViewById(R.id.mine_collect_list_view);
        idleUntil(() -> rows(lv).getCount() == 1);
        assertEquals("洁美家政", text(rows(lv).getView(0, null, lv), R.id.collect_name_tv));

        d.findViewById(R.id.title_right_but).performClick();
        idleUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // A substring search over the serialised favourites array. It passes only if no entry
        // anywhere has typeId "2", and it relies on Gson's compact output with no spaces around
        // the colon.
        assertTrue(StubServer.state().getAsJsonArray("favorites").toString().indexOf("\"typeId\":\"2\"") < 0);
    }
}
