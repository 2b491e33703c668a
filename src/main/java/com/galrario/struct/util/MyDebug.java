/*
 * Writes info logs only while Common.IsDebug is true.
 */
package com.galrario.struct.util;

import android.util.Log;

import com.cyvevel.yilinli.Common;

public class MyDebug {
    public static void i(String tag, String msg) {
        if (Common.IsDebug) {
            Log.i(tag, msg);
        }
    }
}
