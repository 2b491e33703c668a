/*
 * Binds remote images to ImageViews through the shared ImageLoader in ProjectApplication, creating
 * it on demand if startup has not. Each display method tags the view with the URL and asks the
 * loader for the bitmap with a callback. It then shows either the bitmap returned at once or a
 * default resource. The callback sets a bitmap only if the path it reports equals the view's
 * current tag, so a view retagged for a newer URL is not overwritten. The class also has bitmap
 * helpers: rounded-corner clipping, MD5-named cache paths, stepwise JPEG quality compression, and
 * saving a loaded image to storage.
 */
package com.galrario.struct.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.ImageUtil;
import com.galrario.struct.util.SDCardHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageDisplay {
    /**
     * An empty or null url returns at once, so the view keeps whatever it showed before and the
     * default image is not applied; the loader's width slot gets -1 here, 1000 in displayLarge and
     * maxWidth in the overload below.
     */
    public static void display(ImageView imageView, String url, String path, int defImageSource) {
        if (!TextUtils.isEmpty(url)) {
            if (ProjectApplication.imageLoader == null)
                ProjectApplication.imageLoader = new ImageLoader();
            // The tag must be set before get so the callback's tag check can match this URL.
            imageView.setTag(url);
            Bitmap bm = ProjectApplication.imageLoader.get(path, url, true, -1,
                    createImageViewCallback(imageView, url));
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageResource(defImageSource);
            }
        }
    }

    /**
     * (大图1000)
     *
     * @param imageView
     * @param url
     * @param path
     * @param defImageSource
     */
    public static void displayLarge(ImageView imageView, String url, String path, int defImageSource) {
        if (!TextUtils.isEmpty(url)) {
            if (ProjectApplication.imageLoader == null)
                ProjectApplication.imageLoader = new ImageLoader();
            imageView.setTag(url);
            Bitmap bm = ProjectApplication.imageLoader.get(path, url, true, 1000,
                    createImageViewCallback(imageView, url));
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageResource(defImageSource);
            }
        }
    }

    /**
     * 设置图片按url和path 最大宽度为maxWidth的图片
     *
     * @param imageView
     * @param url
     * @param path
     * @param defImageSource
     * @param maxWidth
     */
    public static void display(ImageView imageView, String url, String path, int defImageSource, int maxWidth) {
        if (!TextUtils.isEmpty(url)) {
            if (ProjectApplication.imageLoader == null)
                ProjectApplication.imageLoader = new ImageLoader();
            imageView.setTag(url);
            Bitmap bm = ProjectApplication.imageLoader.get(path, url, true, maxWidth,
                    createImageViewCallback(imageView, url));
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageResource(defImageSource);
            }
        }
    }

    /**
     * 根据URL获取对应大小的缓存图片
     *
     * @param url
     * @param path
     * @param minWidth
     */
    public static Bitmap getBitMapByUrl(String url, String path, int minWidth) {
        // An empty url returns null without touching the loader; minWidth goes into the same
        // argument slot the display methods use for their width value.
        Bitmap bm = null;
        if (!TextUtils.isEmpty(url)) {
            if (ProjectApplication.imageLoader == null)
                ProjectApplication.imageLoader = new ImageLoader();
            bm = ProjectApplication.imageLoader.get(path, url, true, minWidth);
        }
        return bm;
    }

    /**
     * 显示图片，不做圆角处理
     *
     * @param imageView
     * @param url
     * @param path
     * @param defImageSource
     */
    public static void displayWithRound(ImageView imageView, String url, String path, int defImageSource) {
        // Runs the same steps as the first display overload; no corner rounding is applied,
        // whatever the name suggests.
        if (!TextUtils.isEmpty(url)) {
            if (ProjectApplication.imageLoader == null)
                ProjectApplication.imageLoader = new ImageLoader();
            imageView.setTag(url);
            Bitmap bm = ProjectApplication.imageLoader.get(path, url, true, -1,
                    createImageViewCallback(imageView, url));
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageResource(defImageSource);
            }
        }
    }

    /**
     * 带圆角的显示图片，保存正方形样式
     *
     * @param imageView
     * @param url
     * @param path
     * @param defImageSource
     * @param pixels         的弧度
     */
    public static void displayWithRound(ImageView imageView, String url, String path, int defImageSource, int pixels) {
        if (!TextUtils.isEmpty(url)) {
            if (ProjectApplication.imageLoader == null)
                ProjectApplication.imageLoader = new ImageLoader();
            imageView.setTag(url);
            Bitmap bm = ProjectApplication.imageLoader.get(path, url, true, -1,
                    createImageViewCallback(imageView, url));
            // Only the bitmap returned at once is rounded; a bitmap delivered later through the
            // callback is set as loaded, with square corners.
            if (null != bm) {
                bm = toRoundCorner(bm, pixels);
            }
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageResource(defImageSource);
            }
        }
    }

    /**
     * 把原图片剪成圆角图片，(多出来的区域)会以透明的形式填充
     *
     * @param bitmap 原图片
     * @param pixels 的弧度
     * @return 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // Draws an opaque rounded rectangle on a transparent ARGB_8888 canvas of the same size,
        // then draws the source with SRC_IN so only pixels inside the rectangle remain and the
        // corners turn transparent. pixels is both the x and y radius, so a 100x100 image with
        // pixels 10 loses a 10-pixel arc at each corner. The paint color only shapes the mask and
        // never shows in the output.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static String getLocalPathByUrl(String url) {
        String fileName = "";
        try {
            // Hex-encodes the MD5 digest one nibble at a time, giving 32 lowercase characters; the
            // & 0xf masks drop sign extension, so byte 0xA3 (-93) becomes "a" then "3".
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : mDigest.digest()) {
                builder.append(Integer.toHexString((b >> 4) & 0xf));
                builder.append(Integer.toHexString(b & 0xf));
            }
            fileName = builder.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ProjectApplication.CACHE_DIR + File.separator + fileName;
    }

    public static Bitmap compressImage(Bitmap image, int size) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Re-encodes as JPEG, lowering quality by 10 from 100 until the size in whole KB, after
        // integer division, is at most size; it clamps at 0 and stops when a round's KB count
        // equals the last. Example with size 50: 180 KB, then 120 at 90, 70 at 80, 45 at 70, and
        // those bytes are decoded.
        int options = 100;
        int tPreByte = 0;

        while (baos.toByteArray().length / 1024 > size) {

            if (tPreByte == baos.toByteArray().length / 1024) {
                break;
            }
            tPreByte = baos.toByteArray().length / 1024;
            options -= 10;
            baos.reset();

            if (options < 0) {
                options = 0;
            }

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }

    private static Bitmap comp(Bitmap image, int size) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The 1024 KB check uses integer division, so a 1,049,599-byte encode counts as 1024 and
        // is not reduced.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出

            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读入图片尺寸
        newOpts.inJustDecodeBounds = true;
        // The bounds-only decode returns null and only fills outWidth and outHeight; inSampleSize
        // ends up 1, so the second decode is at full resolution.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置采样率

        // A fresh stream is needed because the bounds decode already consumed the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //再进行质量压缩
        return compressImage(bitmap, size);
    }

    /**
     * Runs the same steps as comp, exposed publicly: quality 100, falling back to 50 above 1024
     * KB, a full-size decode, then compressImage.
     */
    public static Bitmap compByPiles(Bitmap image, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读入图片尺寸
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置采样率

        // Rebuilt from the same bytes because the bounds-only decode above consumed the first
        // stream.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //再进行质量压缩
        return compressImage(bitmap, size);
    }

    public static Bitmap displayBitmap(ImageView imageView, String url, String path, int defImageSource) {
        Bitmap bm = null;
        // Unlike the other methods, it does not tag the view and does not set the returned bitmap
        // on it; the callback updates the view only if the caller has already tagged it with the
        // path the loader reports.
        if (!TextUtils.isEmpty(url) && ProjectApplication.imageLoader == null) ProjectApplication.imageLoader = new ImageLoader();
        bm = ProjectApplication.imageLoader.get(path, url, true, -1, createImageViewCallback(imageView, url));
        return bm;
    }

    public static void displayChatUserImage(ImageView imageView, String url, String path, int defImageSource) {
        if (TextUtils.isEmpty(url))
            return;
        if (ProjectApplication.imageLoader == null)
            ProjectApplication.imageLoader = new ImageLoader();
        imageView.setTag(url);
        Bitmap bm = ProjectApplication.imageLoader.get(path, url, true, -1, createImageViewCallback(imageView, url));
        if (bm != null) {
            // Only the bitmap returned at once goes through ImageUtil.getRoundedCornerBitmap with
            // 10.0F; one delivered later through the callback is shown as loaded.
            bm = ImageUtil.getRoundedCornerBitmap(bm, 10.0F);
            imageView.setImageBitmap(bm);
        } else {
            imageView.setImageResource(defImageSource);
        }
    }

    private static ImageLoaderCallbackManager.ImageLoaderCallback createImageViewCallback(final ImageView imageView, final String url) {
        return new ImageLoaderCallbackManager.ImageLoaderCallback() {
            @Override
            public void refresh(String filepath, Bitmap bitmap) {
                if (bitmap != null) {
                    if (imageView != null) {
                        // The tag is cleared after a match, so a second delivery for the same path
                        // is ignored; filepath must be non-null whenever bitmap is.
                        if (filepath.equals(String.valueOf(imageView.getTag()))) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag("");
                        }
                    }
                }
            }
        };
    }

    public static void save(String localPath, String url, final String path, final String name) {
        if (ProjectApplication.imageLoader == null)
            ProjectApplication.imageLoader = new ImageLoader();
        // localPath fills the loader's path slot; a bitmap available at once is written
        // immediately at quality 100, otherwise the save callback writes it when it arrives.
        Bitmap bitmap = ProjectApplication.imageLoader.get(localPath, url, true, -1, createSaveCallback(url, path, name));
        if (bitmap != null) {
            SDCardHelper.saveBmpToSDCard(bitmap, 100, path, name);
        }
    }

    private static ImageLoaderCallbackManager.ImageLoaderCallback createSaveCallback(final String url, final String path, final String name) {
        return new ImageLoaderCallbackManager.ImageLoaderCallback() {
            @Override
            public void refresh(String filepath, Bitmap bitmap) {
                // Uses only the path and name captured at creation; the reported filepath and the
                // captured url play no part in where the file goes.
                if (bitmap != null) {
                    SDCardHelper.saveBmpToSDCard(bitmap, 100, path, name);
                }
            }
        };
    }
}
