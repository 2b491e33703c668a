package com.galrario.struct.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardHelper {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage dir, or the app's files dir without one; no trailing "/". */
    public static String getSDPath(Context context) {
        File dir = isSDCardAvailable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return dir.getAbsolutePath();
    }

    /** Saves bitmap as JPEG dirPath/fileName, making the dirs; false if that failed. */
    public static boolean saveBmpToSDCard(Bitmap bitmap, int quality, String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
