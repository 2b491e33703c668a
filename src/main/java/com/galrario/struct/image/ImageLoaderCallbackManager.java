package com.galrario.struct.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The callbacks waiting for each image being loaded. Used on the main thread only.
 */
public class ImageLoaderCallbackManager {

    public interface ImageLoaderCallback {
        void refresh(String url, Bitmap bitmap);
    }

    private final HashMap<String, List<ImageLoaderCallback>> waiting = new HashMap<String, List<ImageLoaderCallback>>();

    /** Returns true for the first callback of key, whose load must then be started. */
    boolean add(String key, ImageLoaderCallback callback) {
        List<ImageLoaderCallback> list = waiting.get(key);
        boolean first = list == null;
        if (first) {
            list = new ArrayList<ImageLoaderCallback>();
            waiting.put(key, list);
        }
        list.add(callback);
        return first;
    }

    void callback(String key, String url, Bitmap bitmap) {
        for (ImageLoaderCallback callback : waiting.remove(key)) {
            callback.refresh(url, bitmap);
        }
    }
}
