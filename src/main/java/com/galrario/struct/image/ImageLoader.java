package com.galrario.struct.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.galrario.struct.task.GenericTask;
import com.galrario.struct.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images by url: a memory cache, then a file in the cache dir named as
 * ImageDisplay.getLocalPathByUrl names it, then the network. A bitmap not in memory comes later
 * through the callback, on the main thread, with the url asked for. maxWidth > 0 scales the image
 * down to about that width.
 */
public class ImageLoader {

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ImageLoaderCallbackManager callbacks = new ImageLoaderCallbackManager();

    public Bitmap get(String cacheDir, String url, boolean useDisk, int maxWidth) {
        return memory.get(maxWidth + url);
    }

    public Bitmap get(final String cacheDir, final String url, boolean useDisk, final int maxWidth,
                      ImageLoaderCallbackManager.ImageLoaderCallback callback) {
        final String key = maxWidth + url;
        Bitmap bitmap = memory.get(key);
        if (bitmap == null && callbacks.add(key, callback)) {
            final Handler main = new Handler(Looper.getMainLooper());
            GenericTask.POOL.execute(() -> {
                final Bitmap loaded = load(cacheDir, url, maxWidth);
                main.post(() -> {
                    if (loaded != null) {
                        memory.put(key, loaded);
                    }
                    callbacks.callback(key, url, loaded);
                });
            });
        }
        return bitmap;
    }

    private Bitmap load(String cacheDir, String url, int maxWidth) {
        File file = new File(cacheDir, new File(ImageDisplay.getLocalPathByUrl(url)).getName());
        if (!file.exists()) {
            // Written under a name of this thread, so a half-written file is never read.
            File part = new File(file.getPath() + "." + Thread.currentThread().getId());
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                part.renameTo(file);
            } catch (IOException e) {
                part.delete();
                return null;
            }
        }
        return ImageUtil.getSizedBitmap(maxWidth > 0 ? maxWidth : Integer.MAX_VALUE, Integer.MAX_VALUE,
                file.getPath());
    }
}
