package com.galrario.struct.util;

import android.app.Dialog;
import android.content.Context;

import com.cyvevel.yilinli.R;

/**
 * A spinner shown over the screen while it waits.
 */
public class LoadingProgressDialog extends Dialog {
    public LoadingProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomDialog);
        setCancelable(cancelable);
        setContentView(R.layout.loading_progress_dialog);
    }
}
