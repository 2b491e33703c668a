/*
 * Shows short toasts, either in the platform's default look or with a custom view built from
 * R.layout.toast.
 */
package com.galrario.struct.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevel.yilinli.R;

public class ToastUtils {

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The app's own toast look (layout toast). */
    public static void showToastShortNew(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The inflated layout must hold a TextView with id toast_tv; this view then replaces the
        // toast's default one before show.
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        ((TextView) view.findViewById(R.id.toast_tv)).setText(msg);
        toast.setView(view);
        toast.show();
    }
}
