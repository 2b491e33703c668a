package com.cyvevel.yilinli;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.LoginActivity;
import com.cyvevel.yilinli.utils.Save;
import com.galrario.struct.ProjectApplication;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Helpers for the tests: the backend stand-in, waiting for replies, and a logged-in user in an estate. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per JVM) and puts its state back to the seed data. */
    public static void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Lets the main looper run until done holds (replies come back from worker threads). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code that the stand-in sent to mobile, or null. */
    public static String smsCode(String mobile) {
        try {
            return StubServer.state().getAsJsonObject("codes").has(mobile)
                    ? StubServer.state().getAsJsonObject("codes").get(mobile).getAsString() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the seed data's first estate (阳光花园 in 潍坊市) as CityVillageListActivity saves it. */
    public static Activity chooseEstate() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Save save = ProjectApplication.save;
        save.loadUser(a);
        save.city_id = "1";
        save.city_name = "潍坊市";
        save.village_id = "1";
        save.village_name = "阳光花园";
        save.isopen = "1";
        save.propertyPhone = "0536-8881234";
        save.saveUser(a);
        save.saveFirstOpen(a);
        return a;
    }

    /** Logs mobile in through LoginActivity, the way a user does, and returns the saved session. */
    public static String logIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(mobile);
        login.findViewById(R.id.login_auth_cord_but).performClick();
        idleUntil(() -> smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.login_auth_cord_et)).setText(smsCode(mobile));
        login.findViewById(R.id.login_but).performClick();
        idleUntil(login::isFinishing);
        stopCountdown(login);
        return ProjectApplication.save.sessionId;
    }

    /** Ends the login screen's 60 s code countdown, whose Timer would otherwise tick into later tests. */
    public static void stopCountdown(LoginActivity login) {
        try {
            Field timer = LoginActivity.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(login)).cancel();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text that the view id shows in a. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view id in a. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
