package com.galrario.struct.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvevel.yilinli.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Util {

    /** Starts cls sliding in from the right. */
    public static void openActivityR2L(Activity activity, Class<?> cls) {
        openActivity(activity, cls);
        activity.overridePendingTransition(R.anim.mv_close_r2l, R.anim.mv_open_r2l);
    }

    public static void openActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** The app's versionName, "0" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares version names part by part as numbers, so "1.10" is after "1.9"; a missing part counts as 0. */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < x.length || i < y.length; i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** date (yyyy-MM-dd) plus days, as yyyy-MM-dd. */
    public static String addDate(String date, int days) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    /** A mainland China mobile number: 11 digits starting with 1. */
    public static boolean patternPhoneNumber(String phone) {
        return phone.matches("1\\d{10}");
    }
}
