/*
 * Robolectric tests that drive the personal-centre screens and check what they show, which screens
 * they start, their toasts, and the rows they leave in the StubServer's JSON state. Each test logs
 * in through TestSupport, builds activities, clicks views, then follows the trail: a click records
 * a started intent, started() pops and checks it, and open() builds that screen from the same
 * intent so its extras arrive. Network work runs on GenericTask.POOL and posts back to the main
 * looper, so assertions wait with idleUntil or settle first. setUp resets server data before every
 * test; tearDown clears the location properties one test sets.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.click;
import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.logIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.cyvevel.yilinli.activity.*;
import com.cyvevel.yilinli.bean.ArticleBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.task.GenericTask;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** Issue 14: personal centre, avatar, profile, addresses, favourites, push, feedback, about, update, leaving (F1-F5, F7-F11). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /** The phone's contacts: one person, 赵六, with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Gives one row whatever the selection, projection or sort: URIs whose path starts with
         * /data/phones get a single number column, and every other URI gets id, display name and
         * has-number columns. So contacts/7 and the phones table both answer with the same person.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The platform's phone-number URI lives under the data table, so its path begins
            // /data/phones, while a picked contact's URI path begins /contacts.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // Each row array lines up with the columns chosen above; the id 7 is the same one the
            // tests append to the contact URIs they hand back as picked results.
            c.addRow(phones ? new Object[] {"13712345678"} : new Object[] {"7", "赵六", "1"});
            return c;
        }

        /**
         * onCreate returns true so the provider counts as started; the write methods do nothing
         * because the tests only read from it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Resetting the server and choosing the estate before each test means seeded members,
     * addresses and favourites start the same for every test, whatever an earlier test changed.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.chooseEstate();
    }

    /**
     * These properties are set by the contacts-and-location test; clearing them keeps later tests
     * in the same JVM from getting that location too.
     */
    @After
    public void tearDown() {
        for (String k : new String[] {"province", "city", "district"}) {
            System.clearProperty("stub.location." + k);
        }
    }

    /**
     * Only the newest toast is kept, so a test that waits for the same text twice must reset
     * ShadowToast in between or the old toast satisfies the wait at once.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The lookup root may be an Activity, a Dialog or a View; anything else fails the View cast.
     * The found view must be a TextView or a subclass such as EditText or Button, or the cast
     * throws.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Sets the text directly rather than through key events, which is enough for screens that read
     * the field on submit.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Waits until every request sent so far has come back and been handled. */
    private static void settle() {
        // The cast needs POOL to be a ThreadPoolExecutor; the wait ends only when no pool thread
        // is running a task and the main looper has nothing queued, so results posted back from a
        // request are handled too.
        idleUntil(() -> ((ThreadPoolExecutor) GenericTask.POOL).getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The screen started last, checked to be c. */
    private static Intent started(Class<?> c) {
        // getNextStartedActivity removes the intent from the queue, so each click must be matched
        // by exactly one call; if nothing was started, i is null and the next line throws.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** That screen, built with the intent it was started with. */
    private static <T extends Activity> T open(Class<T> c) {
        // setup runs create, start, resume and makes the screen visible, so loads done in those
        // callbacks have begun when this returns.
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    private static MainActivity personalTab() {
        // Every call builds a new MainActivity with state 2, so it picks up the current login;
        // with nobody logged in this start leads to the login screen, as the first test checks.
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("state", 2)).setup().get();
    }

    /** The screen that this personal-centre row opens. */
    private static <T extends Activity> T fromPersonal(int id, Class<T> c) {
        // The row is clicked on a freshly built personal tab, so it reflects the user logged in at
        // that moment.
        click(personalTab(), id);
        return open(c);
    }

    private static JsonArray table(String name) throws Exception {
        return StubServer.state().getAsJsonArray(name);
    }

    private static String field(String table, int i, String k) {
        try {
            // Any failure here, whether a missing table, row or key, is rethrown as an
            // AssertionError, which needs no throws clause, so field can be called inside the
            // lambdas given to idleUntil.
            return table(table).get(i).getAsJsonObject().get(k).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Checks row i of a stand-in table: key, value, key, value... */
    private static void assertRow(String table, int i, String... kv) {
        // kv holds pairs, so its length must be even or kv[j + 1] runs past the end; the key
        // doubles as the assertion message, e.g. ("isDefault", "1") fails with message isDefault.
        for (int j = 0; j < kv.length; j += 2) {
            assertEquals(kv[j], kv[j + 1], field(table, i, kv[j]));
        }
    }

    /** Picks a picture in the gallery that a's picture dialog opens. */
    private static void pickPicture(Activity a) throws Exception {
        // Presses the select button on the newest dialog, so the picture dialog opened by the
        // caller's click must still be the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 8x8 JPEG is written in the cache directory so the app has a file it can read and
        // upload, not just a URI.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The result goes to the activity that asked for it, with a file URI whose path the app
        // can open.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void personalCentreSendsToLoginThenShowsTheMemberAndOpensRows() {
        // Nobody is logged in yet, so this start is sent on to the login screen with type 2
        // instead of showing the member.
        personalTab();
        assertEquals(2, started(LoginActivity.class).getIntExtra("type", 0));
        logIn("13800000005"); // 陈静, not verified in 阳光花园
        MainActivity main = personalTab();
        assertEquals("陈静", text(main, R.id.personal_username_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_attesta_but).getVisibility());
        // The attestation button opens village selection, and each later click must be checked
        // right away because started consumes one intent per click.
        click(main, R.id.personal_attesta_but);
        started(HomeSelectVillageActivity.class);
        click(main, R.id.personal_address_rl);
        assertEquals(1, started(MineAddressActivity.class).getIntExtra("type", 0));
        click(main, R.id.personal_points_rl);
        // The points row only shows a toast and starts nothing, so the loop below still finds the
        // next intent in the queue for the next row.
        assertEquals("敬请期待", toast());
        int[] rows = {R.id.personal_info_rl, R.id.personal_collect_rl, R.id.fragment_title_right_but};
        Class<?>[] screens = {PersonalInfoActivity.class, MineCollectActivity.class, SettingActivity.class};
        // rows[i] pairs with screens[i]; the title's right-hand button is the one that opens
        // settings.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            started(screens[i]);
        }
    }

    @Test
    public void changeAvatarFromPersonalCentre() throws Exception {
        logIn("13800000002");
        MainActivity main = personalTab();
        click(main, R.id.personal_head_img);
        pickPicture(main);
        // The upload runs in the background, so the test waits for the success toast before
        // reading the stored avatar.
        idleUntil(() -> "更新成功".equals(toast()));
        String avatar = field("members", 0, "avatar");
        assertTrue(avatar, avatar.startsWith("upload/"));
        // The saved photo URL is the image host prefix joined to the relative upload path stored
        // on the member row.
        assertEquals("http://img.community.example/" + avatar, ProjectApplication.save.photoUrl);

        // External storage is set mounted before the camera path, which hands the camera a file to
        // write through EXTRA_OUTPUT.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(main, R.id.personal_head_img); // 拍照: the camera writes EXTRA_OUTPUT and answers RESULT_OK with no data
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
        Intent cam = shadowOf(main).getNextStartedActivityForResult().intent;
        // The test acts as the camera, writing a JPEG at the file path from EXTRA_OUTPUT before
        // answering.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(cam.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        // Without this reset the first upload's success toast is still the latest and the wait
        // below would end at once.
        ShadowToast.reset();
        shadowOf(main).receiveResult(cam, Activity.RESULT_OK, null);
        idleUntil(() -> "更新成功".equals(toast()));
        String photo = field("members", 0, "avatar");
        // A second upload gets its own path, so the avatar must both start with upload/ and differ
        // from the first.
        assertTrue(photo, photo.startsWith("upload/") && !photo.equals(avatar));
        assertEquals("http://img.community.example/" + photo, ProjectApplication.save.photoUrl);
    }

    @Test
    public void editMyProfile() throws Exception {
        logIn("13800000002");
        PersonalInfoActivity info = fromPersonal(R.id.personal_edit_content, PersonalInfoActivity.class);
        assertEquals("李娜", text(info, R.id.info_nickname_tv));
        type(info, R.id.info_nickname_tv, "");
        click(info, R.id.personal_info_submit);
        assertEquals("昵称不能为空", toast());
        click(info, R.id.info_birthday_rl);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Two passes: next year is in the future and must be refused, then 1990 is accepted.
        // Months are zero-based in DatePickerDialog, so month 4 day 20 shows as 1990-5-20.
        for (int year : new int[] {Calendar.getInstance().get(Calendar.YEAR) + 1, 1990}) {
            date.updateDate(year, 4, 20);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The date listener's work is posted to the main looper; idling runs it before the
            // toast and field are read.
            shadowOf(Looper.getMainLooper()).idle();
            if (year != 1990) {
                assertEquals("所选 日期不能大于今天日期,请重新选择", toast());
                // A refused date leaves the birthday field empty rather than keeping the future
                // value.
                assertEquals("", text(info, R.id.info_birthday_tv));
            }
        }
        assertEquals("1990-5-20", text(info, R.id.info_birthday_tv));
        click(info, R.id.info_sex_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_gener_man).performClick();
        assertEquals("男", text(info, R.id.info_sex_tv));
        // The contacts provider gives the picture step a content URI that has no file path, so the
        // picture step reports failure rather than uploading.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY); // its rows have no file path
        click(info, R.id.personal_info_head_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The contact URI is returned as if it were a picked image; its query answers with the
        // contact row, so no image path is found.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("操作失败", toast());
        click(info, R.id.personal_info_head_img);
        pickPicture(info);
        // The avatar upload must finish before submitting, or the stored avatar check below could
        // see the old value.
        settle();
        type(info, R.id.info_nickname_tv, "娜娜");
        type(info, R.id.info_signature_tv, "早睡早起");
        click(info, R.id.personal_info_submit);
        idleUntil(info::isFinishing);
        assertEquals("操作成功", toast());
        // sex is stored as 1 after choosing the man option, and the birthday keeps the form the
        // picker showed.
        assertRow("members", 0, "nick", "娜娜", "remarks", "早睡早起", "sex", "1", "birthday", "1990-5-20");
        String avatar = field("members", 0, "avatar");
        assertTrue(avatar, avatar.startsWith("upload/"));
        // loadUser reads the saved user back so the five fields, joined by spaces, can be compared
        // in one assertion.
        ProjectApplication.save.loadUser(info);
        assertEquals("娜娜 早睡早起 1 1990-5-20 http://img.community-app.example/" + avatar, String.join(" ", ProjectApplication.save.userName,
                ProjectApplication.save.sign, ProjectApplication.save.sex, ProjectApplication.save.birthday, ProjectApplication.save.photoUrl));
    }

    /** The address list as the personal centre's row opens it. */
    private static ActivityController<MineAddressActivity> addressList() {
        click(personalTab(), R.id.personal_address_rl);
        // The list is built from the intent the row started, keeping its extras, and the
        // controller is returned so tests can pause and resume it later.
        return Robolectric.buildActivity(MineAddressActivity.class, started(MineAddressActivity.class)).setup();
    }

    /** Back on the list, which reloads: waits for that many rows, gives row i. */
    private static View back(ActivityController<MineAddressActivity> list, int rows, int i) {
        // Pausing then resuming stands for coming back from the add or edit screen; the list
        // reloads, and the test waits for the exact row count before building row i with a null
        // convertView.
        ListView l = list.pause().resume().get().findViewById(R.id.address_list_view);
        idleUntil(() -> l.getAdapter().getCount() == rows);
        return l.getAdapter().getView(i, null, l);
    }

    private static String submit(AddressAddActivity a) {
        // Validation messages appear synchronously on click, so the latest toast right after it is
        // the check's answer.
        click(a, R.id.add_address_submit);
        return toast();
    }

    /** Drags a wheel of the region picker up by that many rows. */
    private static void drag(View wheel, int rows) {
        // The drag distance is rows × 40 dp in pixels: at density 1.0 a drag of 2 rows goes from y
        // 300 to 220.
        float y = 300, to = y - rows * 40 * wheel.getResources().getDisplayMetrics().density;
        // A full down, move, up sequence at the same time 0 lets the wheel treat it as one drag
        // and settle on a row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
    }

    @Test
    public void addAnAddressWithTheRegionWheelsAfterItsChecks() throws Exception {
        logIn("13800000002");
        ActivityController<MineAddressActivity> list = addressList();
        settle();
        // The error view shows because this member has no address yet.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.mine_address_error_rl).getVisibility());
        click(list.get(), R.id.address_add_but);
        AddressAddActivity add = open(AddressAddActivity.class);
        assertEquals("新增地址", text(add, R.id.title_text_content_tv));
        // Checks run in order: name, phone, city, detail; each submit stops at the first field
        // that fails.
        assertEquals("请填写收货人名称", submit(add));
        type(add, R.id.consignee_name_tv, "王五");
        assertEquals("请填写收货人电话", submit(add));
        // One number starts with 2 and the other has only ten digits; both must be refused with
        // the same message.
        for (String bad : new String[] {"23912345678", "1391234567"}) {
            type(add, R.id.consignee_phone_tv, bad);
            assertEquals("请输入正确的手机号", submit(add));
        }
        type(add, R.id.consignee_phone_tv, "13912345678");
        assertEquals("请填写收货人城市", submit(add));
        click(add, R.id.city_tv);
        Dialog region = ShadowDialog.getLatestDialog();
        drag(region.findViewById(R.id.province), 2); // 北京市, 上海市, 广东省
        // Only the province and county wheels move; the city wheel stays on its first row, which
        // gives the city in the text below.
        drag(region.findViewById(R.id.couny), 1);
        region.findViewById(R.id.title_right_tv).performClick();
        assertEquals("广东省广州市越秀区", text(add, R.id.city_tv));
        assertEquals("请填写详细地址", submit(add));
        type(add, R.id.address_detail_et, "解放路1号");
        click(add, R.id.add_address_submit);
        idleUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        // The first address is stored as default without touching the default switch.
        assertRow("addresses", 0, "name", "王五", "telephone", "13912345678", "provinceName", "广东省", "cityName", "广州市", "districtName", "越秀区",
                "address", "解放路1号", "isDefault", "1");

        String shown = "广东省广州市越秀区解放路1号";
        // Back on the list, the reload must show the one new row with name and full address.
        View row = back(list, 1, 0);
        assertEquals("王五 " + shown, text(row, R.id.address_username_tv) + " " + text(row, R.id.address_tv));
        MainActivity main = personalTab();
        // The personal tab and the repair form (type 0) load the default address in the
        // background, hence the waits.
        idleUntil(() -> shown.equals(text(main, R.id.presonal_address_content_tv)));
        AdviceAcitvtivity repair = Robolectric.buildActivity(AdviceAcitvtivity.class, new Intent().putExtra("type", 0)).setup().get();
        idleUntil(() -> shown.equals(text(repair, R.id.repair_address_tv)));
        assertEquals("王五 13912345678", text(repair, R.id.repair_name_tv) + " " + text(repair, R.id.repair_call_tv));
    }

    @Test
    public void addFromContactsAndLocationThenEditDeleteAndPick() throws Exception {
        // An address is seeded through the save call with the session logIn returns, so the list
        // starts with one default row.
        StubServer.get("api/api/address/save.json", "sessionId", logIn("13800000002"), "name", "王五", "mobile", "13912345678", "provinceName", "广东省",
                "cityName", "广州市", "districtName", "天河区", "address", "天河路1号", "isDefault", "1");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // These properties set the location the stub reports, which the location button fills into
        // the city field.
        System.setProperty("stub.location.province", "山东省");
        System.setProperty("stub.location.city", "潍坊市");
        System.setProperty("stub.location.district", "奎文区");
        ActivityController<MineAddressActivity> list = addressList();
        // Waits for the seeded row so the list has loaded before adding.
        back(list, 1, 0);
        click(list.get(), R.id.address_add_but);
        AddressAddActivity add = open(AddressAddActivity.class);
        click(add, R.id.select_contact_tv);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The contact URI ends in 7, so the provider's contact row and phone row fill the name and
        // phone fields.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("赵六 13712345678", text(add, R.id.consignee_name_tv) + " " + text(add, R.id.consignee_phone_tv));
        click(add, R.id.localtion_address_img);
        settle();
        assertEquals("山东省潍坊市奎文区", text(add, R.id.city_tv));
        click(add, R.id.set_nomal_address_sv); // not the default
        type(add, R.id.address_detail_et, "东风街1号");
        click(add, R.id.add_address_submit);
        idleUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        // The new address is stored after the seeded one and is not default, while the seeded row
        // keeps its default flag.
        assertEquals(2, table("addresses").size());
        assertRow("addresses", 1, "name", "赵六", "telephone", "13712345678", "provinceName", "山东省", "cityName", "潍坊市", "districtName", "奎文区",
                "address", "东风街1号", "isDefault", "0");
        assertRow("addresses", 0, "isDefault", "1");

        // Row 0 is the seeded address; its edit button opens the same add screen in edit mode,
        // prefilled.
        back(list, 2, 0).findViewById(R.id.address_item_edit_but).performClick();
        AddressAddActivity edit = open(AddressAddActivity.class);
        assertEquals("编辑地址 王五", text(edit, R.id.title_text_content_tv) + " " + text(edit, R.id.consignee_name_tv));
        type(edit, R.id.address_detail_et, "天河路2号");
        click(edit, R.id.add_address_submit);
        idleUntil(edit::isFinishing);
        assertEquals("编辑成功", toast());
        assertEquals(2, table("addresses").size());
        // An edit updates the row in place, so the count stays at two.
        assertRow("addresses", 0, "name", "王五", "address", "天河路2号");

        // Row 1 is the address added from contacts; deleting asks first, and only the ok button
        // sends the request.
        back(list, 2, 1).findViewById(R.id.address_item_delete_but).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否删除", text(ask, R.id.dialog_message));
        ask.findViewById(R.id.ok).performClick();
        ListView l = list.get().findViewById(R.id.address_list_view);
        // After a delete the list reloads by itself, without a pause and resume.
        idleUntil(() -> l.getAdapter().getCount() == 1);
        assertEquals(1, table("addresses").size());
        assertRow("addresses", 0, "name", "王五");

        AdviceAcitvtivity repair = Robolectric.buildActivity(AdviceAcitvtivity.class, new Intent().putExtra("type", 0)).setup().get();
        // From the repair form the address row opens the list as a picker, which returns the
        // choice instead of editing it.
        click(repair, R.id.repair_address_rl);
        MineAddressActivity picker = open(MineAddressActivity.class);
        ListView p = picker.findViewById(R.id.address_list_view);
        idleUntil(() -> p.getAdapter().getCount() == 1);
        // Clicking the only row finishes the picker and puts name, phone and the joined full
        // address in its result intent.
        p.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("王五 13912345678 广东省广州市天河区天河路2号", String.join(" ", picked.getStringExtra("name"), picked.getStringExtra("phone"), picked.getStringExtra("address")));
    }

    @Test
    public void myFavouritesInThreeTabsOpenWhatWasSaved() throws Exception {
        String session = logIn("13800000005"); // seed: 陈静 has post 1 among her favourites
        for (String t : new String[] {"1", "2"}) {
            // Saves favourite 2 under type 1 and favourite 1 under type 2; with the seeded post,
            // each of the three tabs holds one item.
            StubServer.get("api/api/memberfavorite/save.json", "sessionId", session, "typeId", t, "saveType", "1", "favoriteId", t.equals("1") ? "2" : "1");
        }
        MineCollectActivity c = fromPersonal(R.id.personal_collect_rl, MineCollectActivity.class);
        ListView list = c.findViewById(R.id.mine_collect_list_view);
        int[] tabs = {R.id.notice_tv, R.id.merchant_tv, R.id.article_tv};
        Intent[] opened = new Intent[3];
        // The first tab is shown on open; the other two are reached by clicking their titles.
        for (int t = 0; t < 3; t++) {
            if (t > 0) {
                click(c, tabs[t]);
            }
            // Header and footer views count in the adapter, so they are subtracted to count only
            // favourite rows.
            idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
            // Position and id 1 are passed for the single favourite row; the started intent is
            // taken at once so the next tab's click does not mix with it.
            list.performItemClick(null, 1, 1);
            opened[t] = shadowOf(c).getNextStartedActivity();
        }
        assertEquals(NotificationDetialActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("2", opened[0].getStringExtra("notificationID"));
        assertEquals(HairdressingDetailActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("洁美家政 0536-8001001", opened[1].getStringExtra("cateName") + " " + opened[1].getStringExtra("catePhone"));
        assertEquals(3, opened[1].getIntExtra("cateCallNum", 0));
        assertEquals(ArticleContentActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals("1", ((ArticleBean) opened[2].getSerializableExtra("article")).forumPostId);
    }

    private static int rows(ListView list) {
        // Adapter count minus header and footer views, e.g. 12 with one of each gives 10 data
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myFavouritesPageOnceAndStartAgainOnRefresh() throws Exception {
        String session = logIn("13800000005");
        for (int id = 1; id <= 11; id++) { // 11 notices: a page of 10 and one more
            StubServer.get("api/api/memberfavorite/save.json", "sessionId", session, "typeId", "1", "saveType", "1", "favoriteId", String.valueOf(id));
        }
        MineCollectActivity c = fromPersonal(R.id.personal_collect_rl, MineCollectActivity.class);
        ListView list = c.findViewById(R.id.mine_collect_list_view);
        // The first page holds ten of the eleven favourites.
        idleUntil(() -> rows(list) == 10);
        c.onLoadMore();
        idleUntil(() -> rows(list) == 11);
        c.onLoadMore(); // there is no more
        settle();
        assertEquals(11, rows(list));
        // Refresh starts again from the first page, so the eleventh row goes away and ten remain.
        c.onRefresh();
        settle();
        assertEquals(10, rows(list));
    }

    @Test
    public void pushSwitchIsReadAndSaved() throws Exception {
        logIn("13800000002");
        ToggleButton push = fromPersonal(R.id.fragment_title_right_but, SettingActivity.class).findViewById(R.id.setting_toggle_btn);
        // The switch is loaded from the member's saved push value; waiting for it and then
        // settling keeps that load from overriding the clicks below.
        idleUntil(push::isChecked);
        settle();
        push.performClick();
        // Each click saves the new state on the server, 0 when turned off and 1 when turned on.
        idleUntil(() -> field("members", 0, "push").equals("0"));
        push.performClick();
        idleUntil(() -> field("members", 0, "push").equals("1"));
        settle();
        // An error toast after the second save would show that the request failed even though the
        // field changed.
        assertNotEquals("提交数据出错啦", toast());
    }

    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        logIn("13800000002");
        click(fromPersonal(R.id.fragment_title_right_but, SettingActivity.class), R.id.setting_advice_rl);
        SettingAdviceActivity a = open(SettingAdviceActivity.class);
        click(a, R.id.setting_submit_but);
        assertEquals("意见建议内容不能为空", toast());
        // 501 copies of one character, made by replacing the nulls of a new char array, is one
        // over the 500 limit.
        type(a, R.id.setting_advice_content, new String(new char[501]).replace('\0', '好'));
        type(a, R.id.setting_phone_content, "13800000002");
        click(a, R.id.setting_submit_but);
        assertEquals("意见建议最多输入500字", toast());
        type(a, R.id.setting_advice_content, "电梯经常停运，请尽快维修");
        click(a, R.id.setting_submit_but);
        idleUntil(a::isFinishing);
        assertEquals("反馈成功啦", toast());
        // The suggestion row stores the member id, the text and the contact number as typed.
        assertRow("suggestions", 0, "memberId", "1", "content", "电梯经常停运，请尽快维修", "contact", "13800000002");
    }

    @Test
    public void aboutUsOpensTheAboutPage() {
        click(fromPersonal(R.id.fragment_title_right_but, SettingActivity.class), R.id.setting_about_rl);
        WebViewActivity w = open(WebViewActivity.class);
        assertEquals("关于我们", text(w, R.id.title_content_tv));
        // The about screen uses its own title and loads the about page into the WebView.
        assertEquals("http://web.example/support/app/about.html", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Waits for the installer that the finished download opens, and checks the file. */
    private static void installs(Activity a) {
        // peek leaves the intent in the queue, so the wait can look without consuming; it ends
        // once the next started screen is an ACTION_VIEW.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null && Intent.ACTION_VIEW.equals(shadowOf(a).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(a).getNextStartedActivity();
        // The install intent carries the package archive type and a file named update.apk with
        // content; deleting it keeps a later download from finding an old file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("update.apk", apk.getName());
        assertTrue(apk.length() > 0);
        apk.delete();
    }

    private static void serverVersion(String v) throws Exception {
        // Sets one field of the server's version table.
        StubServer.get("stub/set", "table", "version", "field", "version", "value", v);
    }

    /** Installs the app as version v. */
    private static void appVersion(String v) {
        // Changes the versionName the package manager reports for this app, so the next check
        // compares against v.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = v;
    }

    @Test
    public void updateCheckFromSettings() throws Exception {
        click(fromPersonal(R.id.fragment_title_right_but, SettingActivity.class), R.id.setting_version_rl);
        UpdateActivity u = open(UpdateActivity.class);
        // The server's seeded version is newer than the app's, so the button offers an update and
        // the text names that version.
        idleUntil(() -> "有版本可更新".equals(text(u, R.id.update_version_btn)));
        assertTrue(text(u, R.id.update_info).startsWith("系统更新:V2.0.0"));
        click(u, R.id.update_version_btn);
        installs(u);
        serverVersion("1.0"); // the app's own
        // A new screen checks again against the changed server version.
        UpdateActivity same = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        idleUntil(() -> "当前已是最新版本".equals(text(same, R.id.update_version_btn)));
        click(same, R.id.update_version_btn);
        assertEquals("当前已经是最新版本", toast());
        appVersion("1.9");
        // As strings 1.10 would sort below 1.9, but compared part by part as numbers the minor
        // part 10 beats 9, so an update is offered.
        serverVersion("1.10"); // the parts compare as numbers
        UpdateActivity newer = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        idleUntil(() -> "有版本可更新".equals(text(newer, R.id.update_version_btn)));
    }

    private static Dialog shownDialog() {
        // Returns null both when no dialog was ever shown and when the latest one is closed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void updateOfferedOnTheHomeTabOnlyForANewerVersion() throws Exception {
        serverVersion("1.0");
        // With the server on the app's own version, starting the home tab shows no offer.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(shownDialog());
        serverVersion("2.0.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> shownDialog() != null);
        Dialog offer = shownDialog();
        assertEquals("版本升级 现在更新", text(offer, R.id.dialog_title) + " " + text(offer, R.id.ok));
        offer.findViewById(R.id.ok).performClick();
        installs(main);
        appVersion("1.9");
        serverVersion("1.10"); // the parts compare as numbers
        // Points the download at a file the server does not have, so the download fails.
        StubServer.get("stub/set", "table", "version", "field", "downUrl", "value", "http://down.shop.example:8095/app/gone.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> shownDialog() != null);
        assertEquals("版本升级", text(shownDialog(), R.id.dialog_title));
        shownDialog().findViewById(R.id.ok).performClick();
        // Accepting the offer shows a progress dialog while downloading.
        assertTrue(shownDialog() instanceof ProgressDialog);
        idleUntil(() -> shownDialog() == null); // the download failed: its progress goes away
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = page.get();
        // Keys other than back return false and are left to the system.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", toast());
        // Waiting longer than the two-second window makes the next back press count as a first
        // press again.
        Thread.sleep(2200);
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        // Turns System.exit into a SecurityException so the test JVM keeps running;
        // checkPermission does nothing so the manager can be removed afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so a failure here cannot leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
        // The screen is finishing when exit is called, and exit is called with status 0.
        assertTrue(main.isFinishing());
        page.destroy();
        // After destroy, no MsgReceiver of the activity is still registered with the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof MainActivity.MsgReceiver));
    }
}
