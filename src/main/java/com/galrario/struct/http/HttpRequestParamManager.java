/*
 * Holds the ordered HttpRequestParam list that HttpRequest turns into a query string or a
 * multipart body. The two-argument add makes a plain field with no file type.
 */
package com.galrario.struct.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters in the order added; a key may repeat.
 */
public class HttpRequestParamManager {
    private final List<HttpRequestParam> params = new ArrayList<HttpRequestParam>();

    public void add(String key, String value) {
        add(key, value, null, null);
    }

    public void add(String key, String value, String fileType, String filePath) {
        params.add(new HttpRequestParam(key, value, fileType, filePath));
    }

    public int size() {
        return params.size();
    }

    public HttpRequestParam getParam(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size().
        return params.get(i);
    }
}
