/*
 * Robolectric tests for logging in by phone and SMS code, completing a new member's profile with a
 * picked picture, binding a flat through pick lists or the owner-phone check, logging out, and
 * registering the push token. Every test runs after freshServer and chooseEstate. Results are
 * checked in the app's "com.cyvevel.yilinli" SharedPreferences and in the server data from
 * StubServer.state(). Helpers find list rows by the text any TextView inside them shows, so pick
 * lists are driven by value and not by position.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.click;
import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.logIn;
import static com.cyvevel.yilinli.TestSupport.smsCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.CityVillageListActivity;
import com.cyvevel.yilinli.activity.HomeSelectVillageActivity;
import com.cyvevel.yilinli.activity.IdentityVerificaActivity;
import com.cyvevel.yilinli.activity.LoginActivity;
import com.cyvevel.yilinli.activity.LoginPerfectActivity;
import com.cyvevel.yilinli.activity.MainActivity;
import com.cyvevel.yilinli.activity.SettingActivity;
import com.cyvevel.yilinli.activity.WebViewActivity;
import com.galrario.struct.ProjectApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** Jobs A3-A6 (log in, complete the profile, bind a flat, log out) and the push token, issue 8. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.chooseEstate();
    }

    @Test
    public void logInWithPhoneAndSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.login_phone_et), code = login.findViewById(R.id.login_auth_cord_et);
        Button getCode = login.findViewById(R.id.login_auth_cord_but);
        CheckBox agree = login.findViewById(R.id.login_select_agreement_cb);
        // With an empty phone the code button only toasts and stays enabled.
        getCode.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        // Clearing the recorded toasts stops the next assert from passing on this identical
        // earlier message.
        ShadowToast.reset();
        click(login, R.id.login_but);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        click(login, R.id.login_but);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // The agreement link opens its page in WebViewActivity, with the page address and title as
        // extras.
        click(login, R.id.login_agreement_link_tv);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.site.example/support/app/agree.html", web.getStringExtra("address"));
        assertEquals("注册协议", web.getStringExtra("title"));

        getCode.performClick();
        // A valid phone disables the code button as soon as it is tapped.
        assertFalse(getCode.isEnabled());
        // The code exists only once the server has handled the request, so the test waits for it
        // before reading it.
        idleUntil(() -> smsCode("13800000002") != null);
        String sms = smsCode("13800000002");
        // A wrong code is made sure to differ from the one sent: "4321" if the real code is
        // "1234", otherwise "1234".
        code.setText(sms.equals("1234") ? "4321" : "1234");
        click(login, R.id.login_but);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        code.setText(sms);
        // Even with the right code, an unchecked agreement box blocks the login with a toast.
        agree.setChecked(false);
        click(login, R.id.login_but);
        assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);
        click(login, R.id.login_but);
        idleUntil(login::isFinishing);
        TestSupport.stopCountdown(login);

        // A successful login finishes the screen with result code 2222.
        assertEquals(2222, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity()); // nick and avatar set: no profile screen
        SharedPreferences sp = prefs();
        // The server's sessions object maps the saved SESSION_ID to member id "1".
        assertEquals("1", StubServer.state().getAsJsonObject("sessions").get(sp.getString("SESSION_ID", "")).getAsString());
        // These are the key and value pairs the login reply leaves in preferences. The key doubles
        // as the assert message, so a failure names the key.
        String[][] saved = {{"USERID", "1"}, {"USERNAME", "李娜"}, {"TEL", "13800000002"}, {"PHOTOURL", "http://img.community.example/seed/a1.png"},
                {"SEX", "2"}, {"BIRTHDAY", "1985-06-01"}, {"SIGN", "热爱生活"}, {"POINTS", "120"}, {"STATUS", "2"}, {"CLIENTID", "c1"},
                {"OWNERID", "2"}, {"INFO1", "阳光花园"}, {"INFO2", "1"}, {"INFO3", "1"}, {"INFO4", "1"}, {"INFO5", "102"}};
        for (String[] kv : saved) {
            assertEquals(kv[0], kv[1], sp.getString(kv[0], null));
        }
    }

    @Test
    public void completeProfileWithPickedPicture() throws Exception {
        logIn("13900000001");
        // The profile screen is started from the application and not from an activity, so the
        // application's shadow holds the intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginPerfectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", next.getStringExtra("phone"));
        LoginPerfectActivity perfect = Robolectric.buildActivity(LoginPerfectActivity.class, next).setup().get();

        // The private uploadState is read by reflection. The values seen here are 0 when nothing
        // is pending and 2 once the upload's reply has been handled.
        java.lang.reflect.Field state = LoginPerfectActivity.class.getDeclaredField("uploadState");
        state.setAccessible(true);
        // External storage is reported as mounted so the camera choice goes ahead and starts an
        // activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(perfect, R.id.head_img_rl);
        perfect.dialogForPic.findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
        Intent camera = shadowOf(perfect).getNextStartedActivity();
        shadowOf(perfect).receiveResult(camera, Activity.RESULT_CANCELED, null); // closed without a photo
        assertEquals(0, state.getInt(perfect)); // nothing to upload

        click(perfect, R.id.head_img_rl);
        perfect.dialogForPic.findViewById(R.id.dialog_get_pic_btn_select).performClick();
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked picture is written under the emulated external storage's DCIM/Camera folder.
        File jpg = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.jpg"); // the gallery's pick
        jpg.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        click(perfect, R.id.login_perfect_submit_but); // before the upload's reply
        assertEquals("正在上传头像,请稍候再提交", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> {
            try {
                return state.getInt(perfect) == 2; // the upload's reply was handled
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked IllegalAccessException, so it is rethrown as
                // an AssertionError.
                throw new AssertionError(e);
            }
        });

        ((EditText) perfect.findViewById(R.id.editText1)).setText("小王");
        click(perfect, R.id.login_perfect_submit_but);
        idleUntil(perfect::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject m = member("13900000001");
        assertEquals("小王", m.get("nick").getAsString());
        String path = m.get("avatar").getAsString();
        // The server stores the avatar as an upload/ path ending in .jpg. The bytes served back
        // for that path equal the picked file byte for byte.
        assertTrue(path, path.startsWith("upload/") && path.endsWith(".jpg"));
        try (InputStream in = new URL("http://127.0.0.1:8095/" + path).openStream()) {
            assertArrayEquals(Files.readAllBytes(jpg.toPath()), in.readAllBytes());
        }
        assertEquals("小王", prefs().getString("USERNAME", null));
        // After the profile is saved, PHOTOURL is the stored path under the img.app.example host.
        assertEquals("http://img.app.example/" + path, prefs().getString("PHOTOURL", null));

        // Logging in again starts no profile screen, since nick and avatar are now set. The login
        // reply stores the same path under the img.community.example host.
        logIn("13900000001");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("小王", prefs().getString("USERNAME", null));
        assertEquals("http://img.community.example/" + path, prefs().getString("PHOTOURL", null));
    }

    @Test
    public void bindMyFlat() throws Exception {
        logIn("13800000005");
        // Member 13800000005 starts with STATUS "0" and becomes "2" once the flat is bound.
        assertEquals("0", prefs().getString("STATUS", null));
        MainActivity main = personalTab().get();
        click(main, R.id.personal_attesta_but);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSelectVillageActivity.class.getName(), next.getComponent().getClassName());
        HomeSelectVillageActivity select = Robolectric.buildActivity(HomeSelectVillageActivity.class, next).setup().get();

        // The four pick lists are filled in order: issue, building, unit, then room.
        pick(select, R.id.period_number_tv, "2");
        pick(select, R.id.floor_number_tv, "5");
        pick(select, R.id.unit_number_tv, "1");
        pick(select, R.id.home_number_tv, "1101");
        // Picking the room asks for its owner, and submit waits until ownerId "5" has been saved.
        idleUntil(() -> "5".equals(ProjectApplication.save.ownerId)); // owner of the room came back
        click(select, R.id.select_village_submit_but);
        idleUntil(select::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", prefs().getString("STATUS", null));
        assertRoom("阳光花园", "2", "5", "1", "1101");
        // The binding is stored as a verification record with member 2, estate 1, owner 5 and
        // status "2".
        assertTrue(StubServer.state().getAsJsonArray("verifications").toString()
                .contains("{\"memberId\":\"2\",\"subdistrictId\":\"1\",\"ownerId\":\"5\",\"status\":\"2\"}"));

        // picking the estate again asks member/verifysubdistrict.json, which reports the binding
        Intent i = new Intent().putExtra("cityid", "1").putExtra("cityname", "潍坊市");
        CityVillageListActivity villages = Robolectric.buildActivity(CityVillageListActivity.class, i).setup().get();
        ListView list = villages.findViewById(R.id.village_listview);
        // Rows come from a reply, so the test waits until some row shows the estate's name.
        idleUntil(() -> row(list, "阳光花园") >= 0);
        int r = row(list, "阳光花园");
        list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
        idleUntil(villages::isFinishing);
        assertEquals("2", prefs().getString("STATUS", null));
        assertRoom("阳光花园", "2", "5", "1", "1101");

        // A fresh login reports the binding too, so status, owner and room survive it.
        logIn("13800000005");
        assertEquals("2", prefs().getString("STATUS", null));
        assertEquals("5", prefs().getString("OWNERID", null));
        assertRoom("阳光花园", "2", "5", "1", "1101");
    }

    @Test
    public void identityVerificaRefusesAWrongOwnerPhoneAndBindsTheRightOne() throws Exception {
        logIn("13800000005");
        Intent room = new Intent(RuntimeEnvironment.getApplication(), IdentityVerificaActivity.class).putExtra("phone", "13800000001")
                .putExtra("issueNo", "1").putExtra("buildingNo", "1").putExtra("unitNo", "1").putExtra("roomNo", "101");
        IdentityVerificaActivity wrong = Robolectric.buildActivity(IdentityVerificaActivity.class, room).setup().get();
        // The screen shows the owner's phone up to its last four digits, "1380000", and the member
        // types the remaining four.
        assertEquals("1380000", ((TextView) wrong.findViewById(R.id.user_phone_forward_tv)).getText().toString());
        ((EditText) wrong.findViewById(R.id.user_phone_back_et)).setText("9999");
        click(wrong, R.id.submit_but);
        idleUntil(wrong::isFinishing);
        // A wrong ending toasts and closes the screen, and no verification is stored for member 2.
        assertEquals("手机号与业主信息不符", ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.state().getAsJsonArray("verifications").toString().contains("\"memberId\":\"2\""));

        IdentityVerificaActivity right = Robolectric.buildActivity(IdentityVerificaActivity.class, room).setup().get();
        ((EditText) right.findViewById(R.id.user_phone_back_et)).setText("01"); // malformed first, then the right one on the same screen
        click(right, R.id.submit_but);
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        ((EditText) right.findViewById(R.id.user_phone_back_et)).setText("0001");
        click(right, R.id.submit_but);
        idleUntil(right::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // The right ending "0001" completes the owner phone 13800000001 and binds member 2 to
        // owner 1.
        assertTrue(StubServer.state().getAsJsonArray("verifications").toString()
                .contains("{\"memberId\":\"2\",\"subdistrictId\":\"1\",\"ownerId\":\"1\",\"status\":\"2\"}"));
    }

    @Test
    public void logOutAndBeAskedToLogInAgain() throws Exception {
        logIn("13800000002");
        ActivityController<MainActivity> c = personalTab();
        MainActivity main = c.get();
        // The title's right button on the personal tab opens SettingActivity, whose logout entry
        // shows only when a member is logged in.
        click(main, R.id.fragment_title_right_but);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        View logout = setting.findViewById(R.id.setting_login_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertTrue(setting.isFinishing());
        SharedPreferences sp = prefs();
        // Logout clears each of these keys to "" and does not remove them, so getString gives ""
        // and not the null default.
        for (String k : new String[]{"SESSION_ID", "USERID", "USERNAME", "TEL", "PHOTOURL", "STATUS", "INFO2"}) {
            assertEquals(k, "", sp.getString(k, null));
        }
        assertEquals("1", sp.getString("VILLAGE_ID", null)); // the chosen estate stays

        c.pause().resume(); // back on 个人中心, which needs a login
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The login screen is started with type 2 when it comes from the personal tab.
        assertEquals(2, again.getIntExtra("type", 0));
    }

    @Test
    public void pushTokenIsSentAtLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // registers with the push service
        // The app saves the token under "token" in the "xg_stub" preferences and copies it to
        // TOKEN_ID. The login then sends it, and the server keeps it as the member's androidId.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("xg_stub", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(token);
        assertEquals(token, prefs().getString("TOKEN_ID", null));
        logIn("13800000002");
        assertEquals(token, member("13800000002").get("androidId").getAsString());
    }

    private static SharedPreferences prefs() {
        // These are the app's own preferences, which hold the session, the user fields and the
        // chosen estate.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.cyvevel.yilinli", Context.MODE_PRIVATE);
    }

    private static JsonObject member(String mobile) throws Exception {
        // Members are matched by mobile, and an AssertionError is thrown when no member has that
        // mobile.
        for (JsonElement e : StubServer.state().getAsJsonArray("members")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + mobile);
    }

    private static void assertRoom(String... info) {
        // Each value is checked against INFO1, INFO2 and onward in argument order, so arguments
        // must follow estate, issue, building, unit and room.
        for (int i = 0; i < info.length; i++) {
            assertEquals("INFO" + (i + 1), info[i], prefs().getString("INFO" + (i + 1), null));
        }
    }

    /** MainActivity opened on 个人中心 (tab 2), as after a login. */
    private static ActivityController<MainActivity> personalTab() {
        // The "state" extra 2 opens the personal tab. Clearing the queue afterwards drops whatever
        // setup started, so next-intent checks see only the test's own clicks.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("state", 2)).setup();
        shadowOf(c.get()).clearNextStartedActivities();
        return c;
    }

    /** Opens a pick list of the flat screen, waits for its rows and taps the one showing value. */
    private static void pick(HomeSelectVillageActivity a, int field, String value) {
        // Clicking the field opens its list in spinner_list_view. The list fills from a reply,
        // then the chosen value must appear in the field.
        click(a, field);
        idleUntil(() -> row(a.spinner_list_view, value) >= 0);
        int r = row(a.spinner_list_view, value);
        a.spinner_list_view.performItemClick(null, r, r);
        assertEquals(value, ((TextView) a.findViewById(field)).getText().toString());
    }

    /** The position of the list row showing text, or -1. */
    private static int row(ListView list, String text) {
        ListAdapter ad = list.getAdapter();
        // A list with no adapter yet gives -1, the same as no match, so idleUntil can poll this
        // from the start.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (shows(ad.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View v, String text) {
        // A TextView, buttons included, is compared and never searched further. Any other
        // ViewGroup is searched depth first until one descendant shows the text.
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
