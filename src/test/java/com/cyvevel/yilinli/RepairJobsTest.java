/*
 * Robolectric tests for reporting a repair, sending a suggestion, and the member's repair,
 * suggestion and complaint lists, all run against StubServer. AdviceAcitvtivity is reached through
 * MainPropertyActivity's rows via open. It is filled through real view events: activity results
 * for the contact and the gallery, a shadowed AudioRecord for the voice note, and touch drags on
 * the time wheels. What the server stored is then read back with newestRepair. saveAddress and
 * submit seed data straight through StubServer.get, while texts and groups read screens back. The
 * paging tests add 20 entries, so a first page of 20 leaves exactly one for load-more.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.AdviceAcitvtivity;
import com.cyvevel.yilinli.activity.AdviceInfoActivity;
import com.cyvevel.yilinli.activity.MainPropertyActivity;
import com.cyvevel.yilinli.activity.MineAddressActivity;
import com.cyvevel.yilinli.activity.PersonalComplainActivity;
import com.cyvevel.yilinli.activity.PersonalRepairActivity;
import com.cyvevel.yilinli.activity.ShowImgActivity;
import com.cyvevel.yilinli.utils.WeekToDay;
import com.galrario.struct.ProjectApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;

import stub.server.StubServer;

/** Jobs C1-C4: report a repair, ask or suggest, my repairs and suggestions, my complaints. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.chooseEstate();
        // Logging in comes after the reset, since saveAddress and submit send the sessionId it
        // leaves in ProjectApplication.save.
        TestSupport.logIn("13800000002");
    }

    @Test
    public void reportRepairWithPhotosVoiceContactAndVisitTime() throws Exception {
        saveAddress("王五", "13900000001", "2号楼301");
        saveAddress("李娜", "13800000002", "1号楼1单元102"); // the newest is the default
        AdviceAcitvtivity a = open(R.id.property_repair_rl, 0);
        assertEquals("在线报修", text(a, R.id.title_content_tv));
        // The name fills in only after the default-address reply, so it is polled for, not read at
        // once.
        idleUntil(() -> "李娜".equals(text(a, R.id.repair_name_tv)));

        // the contact picked in MineAddressActivity
        a.findViewById(R.id.repair_address_rl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // MineAddressActivity is built from the very intent AdviceAcitvtivity started for a
        // result, so it runs in pick mode and sets a result intent.
        MineAddressActivity m = Robolectric.buildActivity(MineAddressActivity.class, pick.intent).setup().get();
        AdapterView<?> rows = m.findViewById(R.id.address_list_view);
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        // Position 0 is 王五, the address saved first, although the default shown above was the
        // later one.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Hands MineAddressActivity's result back to the repair screen as the answer to that same
        // request.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("王五", text(a, R.id.repair_name_tv));
        assertEquals("13900000001", text(a, R.id.repair_call_tv));

        // two photos from the gallery, each uploaded at once
        for (int i = 0; i < 2; i++) {
            // Each pass opens the picture-source dialog, chooses the gallery and answers with a
            // JPEG made by photo. It then waits for the upload's loading dialog to hide before the
            // next pass starts.
            a.findViewById(R.id.repair_detail_img4).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
            shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(a, i))));
            idleUntil(() -> a.loadingDialog.getVisibility() == View.GONE);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.repair_detail_img2).getVisibility());

        // a voice note held to record, from the device's microphone (a 440 Hz tone at 16 kHz)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every read fills n samples of a sine wave with amplitude 8000 at 440 Hz, assuming 16000
        // samples a second. The phase restarts at zero on each read. Sleeping n/16 ms paces the
        // data near real time, so 1600 samples take 100 ms. An interrupt returns 0 samples.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] b, int off, int n, boolean blocking) {
                for (int i = 0; i < n; i++) {
                    b[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
                }
                try {
                    Thread.sleep(n / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return n;
            }
        });
        View record = a.findViewById(R.id.repair_record_but);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
        File raw = new File(Environment.getExternalStorageDirectory(), "AppFiles/audo.raw");
        // 16-bit samples at 16000 a second come to 32000 bytes, so this waits for roughly one
        // second of audio.
        idleUntil(() -> raw.length() > 32000); // about a second
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音结束", ShadowToast.getTextOfLatestToast());
        assertEquals("播放语音", ((TextView) record).getText().toString());
        idleUntil(() -> {
            try {
                // The voice path is read reflectively from the field named repair_voicepath, since
                // no view shows whether the upload has finished.
                java.lang.reflect.Field f = AdviceAcitvtivity.class.getDeclaredField("repair_voicepath");
                f.setAccessible(true);
                return !"".equals(f.get(a)); // the upload's reply has come back
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        // the visit time: the last day and the last slot of the two wheels
        a.findViewById(R.id.select_time_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The province wheel holds the days and the city wheel holds the time slots. Each is
        // dragged to its last item.
        drag(picker.findViewById(R.id.province));
        drag(picker.findViewById(R.id.city));
        picker.findViewById(R.id.title_right_tv).performClick();
        // Index 6 of WeekToDay.week_date_list is the seventh day, the same day as
        // LocalDate.now().plusDays(6) in the stored times checked below.
        assertEquals("上门时间:" + WeekToDay.week_date_list.get(6).region_name + "  20:00-22:00", text(a, R.id.repair_time_tv));

        ((EditText) a.findViewById(R.id.repair_detial_et)).setText("卫生间灯不亮");
        a.findViewById(R.id.repair_submit_but).performClick();
        idleUntil(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit finishes this screen and opens the member's repair list.
        assertEquals(PersonalRepairActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        JsonObject r = newestRepair();
        assertEquals("卫生间灯不亮", r.get("description").getAsString());
        assertEquals("1", r.get("type").getAsString());
        assertEquals("王五", r.get("memberName").getAsString());
        assertEquals("13900000001", r.get("mobile").getAsString());
        assertEquals("2", r.get("ownerId").getAsString());
        // The 20:00-22:00 slot is split into a start time and an end time on the same picked date.
        assertEquals(LocalDate.now().plusDays(6) + " 20:00", r.get("startServiceTime").getAsString()); // the last day and slot picked
        assertEquals(LocalDate.now().plusDays(6) + " 22:00", r.get("endServiceTime").getAsString());
        JsonArray pics = r.getAsJsonArray("repairPictureVOList");
        assertEquals(2, pics.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(pics.get(i).getAsJsonObject().get("pictureUrl").getAsString().endsWith(".jpg"));
        }
        String voice = r.get("voiceUrl").getAsString();
        assertTrue(voice, voice.endsWith(".mp3"));
        byte[] b;
        try (InputStream in = new URL("http://127.0.0.1:8095/" + voice).openStream()) {
            b = in.readAllBytes();
        }
        // Accepts an ID3 tag or an MP3 frame sync, which is eleven set bits: 0xFF followed by a
        // byte whose top three bits are set. The 1000-byte floor rules out an empty or stub file.
        assertTrue("MP3 frame sync or ID3 tag", b.length > 1000
                && (b[0] == 'I' && b[1] == 'D' && b[2] == '3' || (b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0));
    }

    @Test
    public void repairChecksDescriptionThenContact() throws Exception {
        AdviceAcitvtivity a = open(R.id.property_repair_rl, 0);
        // Waiting for the loading dialog lets the default-address request finish and find nothing
        // before submit is pressed.
        idleUntil(() -> a.loadingDialog.getVisibility() == View.GONE); // no default address
        a.findViewById(R.id.repair_submit_but).performClick();
        assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.repair_detial_et)).setText("门锁坏了");
        a.findViewById(R.id.repair_submit_but).performClick();
        // The description is checked before the contact, and each refusal happens before any
        // request. The repairs table keeps its two seed entries.
        assertEquals("请输入地址信息", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServer.state().getAsJsonArray("repairs").size());
    }

    @Test
    public void askOrSuggestSendsTypeTwoAndOpensSuggestionTab() throws Exception {
        saveAddress("李娜", "13800000002", "1号楼1单元102");
        // The personal_order_rl row opens the same screen with type 1, titled for suggestions and
        // without the visit-time row.
        AdviceAcitvtivity a = open(R.id.personal_order_rl, 1);
        assertEquals("咨询建议", text(a, R.id.title_content_tv));
        assertEquals(View.GONE, a.findViewById(R.id.select_time_rl).getVisibility());
        idleUntil(() -> "李娜".equals(text(a, R.id.repair_name_tv)));
        ((EditText) a.findViewById(R.id.repair_detial_et)).setText("希望增加快递柜");
        a.findViewById(R.id.repair_submit_but).performClick();
        idleUntil(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject r = newestRepair();
        assertEquals("希望增加快递柜", r.get("description").getAsString());
        // The screen's type 1 is stored as repair type "2".
        assertEquals("2", r.get("type").getAsString());

        Intent next = shadowOf(a).getNextStartedActivity();
        // from=1 makes PersonalRepairActivity open on the suggestion tab, which shows the new and
        // seeded suggestions but not the seeded repair.
        assertEquals(1, next.getIntExtra("from", 0));
        PersonalRepairActivity list = Robolectric.buildActivity(PersonalRepairActivity.class, next).setup().get();
        idleUntil(() -> texts(list.findViewById(R.id.repair_check_listview)).contains("希望增加快递柜"));
        assertTrue(texts(list.findViewById(R.id.repair_check_listview)).contains("建议增加夜间照明"));
        assertFalse(texts(list.findViewById(R.id.repair_check_listview)).contains("厨房水管漏水"));
    }

    @Test
    public void myRepairsAndOneRepairsProgress() {
        // Without a from extra the list opens on the repairs tab.
        PersonalRepairActivity list = Robolectric.buildActivity(PersonalRepairActivity.class).setup().get();
        AdapterView<?> rows = list.findViewById(R.id.repair_check_listview);
        idleUntil(() -> texts(rows).contains("厨房水管漏水"));
        assertFalse(texts(rows).contains("建议增加夜间照明"));
        rows.performItemClick(rows.getChildAt(1), 1, 0); // row 0 is the pull-to-refresh header
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("repairId"));
        assertEquals("1", detail.getStringExtra("type"));

        AdviceInfoActivity info = Robolectric.buildActivity(AdviceInfoActivity.class, detail).setup().get();
        idleUntil(() -> "厨房水管漏水".equals(text(info, R.id.advice_info_textview)));
        assertEquals("报修详情", text(info, R.id.title_content_tv));
        // The address shown is the estate name followed by the stored address.
        assertEquals("阳光花园1期1号楼1单元102", text(info, R.id.advice_info_address_tv));
        // The progress steps are listed newest first, from repaired back to submitted, with the
        // newest step's time beside it.
        assertEquals("维修完成", text(info, R.id.repair_info_state_step1));
        assertEquals("2016-03-02 16:30:00", text(info, R.id.repair_info_state_step1_time));
        assertEquals("正在维修中", text(info, R.id.repair_info_state_step2));
        assertEquals("已提交维修", text(info, R.id.repair_info_state_step3));
        // The seeded repair has one picture, so only the first image slot is visible. Tapping it
        // opens ShowImgActivity with that picture's URL.
        assertEquals(View.VISIBLE, info.findViewById(R.id.advice_info_img1).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.advice_info_img2).getVisibility());
        info.findViewById(R.id.advice_info_img1).performClick();
        Intent img = shadowOf(info).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), img.getComponent().getClassName());
        assertEquals("http://img.community.example/seed/r1.png", img.getStringExtra("picurl"));

        list.findViewById(R.id.repair_notice_tv).performClick(); // the suggestion tab
        idleUntil(() -> texts(rows).contains("建议增加夜间照明"));
        assertFalse(texts(rows).contains("厨房水管漏水"));
    }

    @Test
    public void myComplaintsWithTheirProgress() {
        // The complaint list shows the suggestion entries: the seeded suggestion appears here with
        // its state and time.
        PersonalComplainActivity c = Robolectric.buildActivity(PersonalComplainActivity.class).setup().get();
        ExpandableListView list = c.findViewById(R.id.complain_check_listview);
        idleUntil(() -> texts(list).contains("建议增加夜间照明"));
        assertTrue(texts(list).contains("处理中"));
        assertTrue(texts(list).contains("2016-03-05 10:00:00"));
        // Expanding a group shows its progress replies, which arrive asynchronously, hence the
        // poll.
        list.expandGroup(0);
        idleUntil(() -> texts(list).contains("物业客服:已转物业经理"));
        assertTrue(texts(list).contains(" 已提交"));
    }

    @Test
    public void myRepairsPageOnThenStartAgainOnReturnAndOnTheOtherTab() throws Exception {
        submit("1", 20); // with the seed's one: a page of 20 and one more
        ActivityController<PersonalRepairActivity> page = Robolectric.buildActivity(PersonalRepairActivity.class).setup();
        PersonalRepairActivity list = page.get();
        AdapterView<?> rows = list.findViewById(R.id.repair_check_listview);
        View loading = list.findViewById(R.id.repair_title_loding_pb);
        idleUntil(() -> HomeJobsTest.rows(rows).getCount() == 20);
        // onLoadMore is called directly to request page 2, which holds the one repair past the
        // first 20.
        list.onLoadMore();
        idleUntil(() -> HomeJobsTest.rows(rows).getCount() == 21);
        page.pause().resume(); // back from a repair: page 1 again, no repair twice
        idleUntil(() -> loading.getVisibility() == View.GONE);
        // 20, not 21, shows the list was cleared and started from page 1 again instead of
        // appending.
        assertEquals(20, HomeJobsTest.rows(rows).getCount());
        list.onLoadMore();
        idleUntil(() -> HomeJobsTest.rows(rows).getCount() == 21);
        list.findViewById(R.id.repair_notice_tv).performClick(); // the suggestions from their first page
        idleUntil(() -> loading.getVisibility() == View.GONE);
        // Only repairs were added, so the suggestion tab shows just the one seeded suggestion.
        assertEquals(1, HomeJobsTest.rows(rows).getCount());
    }

    @Test
    public void myComplaintsStartAgainFromTheFirstPageOnReturn() throws Exception {
        // Type "2" entries feed the complaint list: with the seeded one, that makes 21.
        submit("2", 20);
        ActivityController<PersonalComplainActivity> page = Robolectric.buildActivity(PersonalComplainActivity.class).setup();
        ExpandableListView list = page.get().findViewById(R.id.complain_check_listview);
        idleUntil(() -> groups(list) == 20);
        page.get().onLoadMore();
        idleUntil(() -> groups(list) == 21);
        page.pause().resume();
        // Waiting for any count other than 21 and then asserting 20 makes a wrong reload fail at
        // once rather than time out.
        idleUntil(() -> groups(list) != 21);
        assertEquals(20, groups(list));
    }

    // ---- helpers

    /** n more repairs (type "1") or suggestions ("2") of the logged-in member, as AdviceAcitvtivity sends them. */
    private static void submit(String type, int n) throws Exception {
        // Descriptions are numbered from 1, each sent with the current session, one request per
        // entry.
        for (int i = 1; i <= n; i++) {
            StubServer.get("api/api/repair/submit_v2.json", "sessionId", ProjectApplication.save.sessionId, "type", type,
                    "description", "第" + i + "条", "subdistrictId", "1");
        }
    }

    private static int groups(ExpandableListView list) {
        // A null adapter counts as 0 groups, so polling can begin before the first reply has set
        // one.
        return list.getExpandableListAdapter() == null ? 0 : list.getExpandableListAdapter().getGroupCount();
    }

    /** MainPropertyActivity's row click, then the screen it starts (AdviceAcitvtivity with that type). */
    private static AdviceAcitvtivity open(int row, int type) {
        // Checks that the row click starts AdviceAcitvtivity with the expected type extra, then
        // builds that screen from the same intent.
        MainPropertyActivity main = Robolectric.buildActivity(MainPropertyActivity.class).setup().get();
        main.findViewById(row).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(AdviceAcitvtivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("type", -1));
        return Robolectric.buildActivity(AdviceAcitvtivity.class, i).setup().get();
    }

    /** An address saved earlier (address/save.json as AddressAddActivity sends it). */
    private static void saveAddress(String name, String mobile, String address) throws Exception {
        StubServer.get("api/api/address/save.json", "sessionId", ProjectApplication.save.sessionId, "name", name,
                "mobile", mobile, "provinceName", "山东省", "cityName", "潍坊市", "districtName", "奎文区", "address", address);
    }

    private static JsonObject newestRepair() throws Exception {
        JsonArray rs = StubServer.state().getAsJsonArray("repairs");
        // The newest entry is the last one in the array. An empty repairs table would throw here.
        return rs.get(rs.size() - 1).getAsJsonObject();
    }

    private static File photo(Activity a, int i) throws Exception {
        // Writes a small 40×40 bitmap as a real JPEG at quality 90 into the external cache
        // directory, which gives the gallery result a readable file.
        File f = new File(a.getExternalCacheDir(), "photo" + i + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Drags a picker wheel all the way up: its last item is selected. */
    private static void drag(View wheel) {
        // Pressing at y=5000 and moving to 0 drags 5000 px upward, far past the wheel's length, so
        // it stops on the last item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
    }

    /** The texts of every TextView shown in v, one a line. */
    private static String texts(View v) {
        // A TextView ends the recursion with its text and a newline. Visibility is not checked, so
        // text in GONE views is still collected.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Only attached children are visited, so adapter rows that are not laid out contribute
            // nothing.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
