/*
 * Shows the image at a URL in an ImageView by trying three tiers in turn: the in-memory LruCache
 * keyed by URL, a file in the app cache directory, then a network fetch through HttpUtils_2. A
 * fetched image is decoded, shown, cached in memory and written to disk after deleteFile trims the
 * directory. Disk hits refresh the file's modification time, which is the age deleteFile sorts by.
 */
package com.cyvevel.yilinli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvevel.yilinli.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadImg {
    // the decoded images kept in memory, the least recently used dropped past an eighth of the heap
    private static LruCache<String, Bitmap> mapImg = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes entries in bytes so the limit counts bitmap memory rather than entries.
            return value.getByteCount();
        }
    };

    public static void downloadImg(final Context context, final String strUrl, final ImageView imgv) {

        if (mapImg.get(strUrl) != null) {
            imgv.setImageBitmap(mapImg.get(strUrl));
        } else {
            // 从本地获取对应的图片
            final File imgFile = getImgFile(context, strUrl);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgv.setImageBitmap(bitmap);
                // decodeFile returns null for an unreadable file, and LruCache.put rejects null
                // values, hence the guard.
                if (bitmap != null) mapImg.put(strUrl, bitmap);
                // Counts as a fresh use for deleteFile's oldest-first pass, so this file survives
                // longer.
                imgFile.setLastModified(System.currentTimeMillis());
            } else {
                // Passing true sends the fetch to HttpUtils_2's three-thread pool; both callbacks
                // below arrive through its Handler.
                HttpUtils_2.getNetDataGet(strUrl, true, new HttpUtils_2.OnRequestListener() {
                    @Override
                    public void successed(byte[] result) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                        imgv.setImageBitmap(bitmap);
                        if (bitmap != null) mapImg.put(strUrl, bitmap);
                        // 删除多余的图片
                        deleteFile(context);
                        // 保存的图片
                        File imgFileSave = getImgFile(context, strUrl);
                        FileOutputStream fos = null;
                        try {
                            // The write comes after deleteFile, so that trim pass never counts or
                            // deletes this new file; an existing file of the same name is
                            // overwritten.
                            fos = new FileOutputStream(imgFileSave);
                            fos.write(result);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    // Nothing is cached on failure, so the next call for this URL tries the
                    // network again.
                    @Override
                    public void failed(String errorMsg) {
                        // 设置默认的图片
                        imgv.setImageResource(R.drawable.icon);
                    }
                });
            }
        }
    }

    private static File getImgFile(Context context, String strUrl) {

        // 根据网络的路径,去本地读取图片
        String imgName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File imgFile = new File(context.getCacheDir(), imgName);
        return imgFile;

    }

    private static void deleteFile(Context context) {
        File cacheDir = context.getCacheDir();
        File[] files = cacheDir.listFiles();
        long totalLen = 0;
        for (File file : files) {
            totalLen += file.length();
        }
        // Trims only when every file in the cache directory together exceeds 5,242,880 bytes (5
        // MB); e.g. seven files totalling 6 MB are sorted oldest first and the oldest three (7 /
        // 2) are deleted.
        if (totalLen > 1024 * 1024 * 5) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return Long.compare(lhs.lastModified(), rhs.lastModified());
                }
            });
            // 删除,
            for (int i = 0; i < files.length / 2; i++) {
                files[i].delete();
            }
        }
    }
}
