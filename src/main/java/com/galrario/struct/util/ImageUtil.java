/*
 * Bitmap helpers: rounded corners are handed to ImageDisplay.toRoundCorner, and sized decoding
 * reads the bounds first, then decodes once with a power-of-two sample.
 */
package com.galrario.struct.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galrario.struct.image.ImageDisplay;

public class ImageUtil {

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        return ImageDisplay.toRoundCorner(bitmap, (int) radius);
    }

    /**
     * Decodes filePath halving its size until it fits maxWidth x maxHeight; null if it is no image.
     */
    public static Bitmap getSizedBitmap(int maxWidth, int maxHeight, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // A 4000x3000 file with a 1000x1000 limit tries 1, 2, then 4, where 1000x750 fits; integer
        // division decides each test.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
