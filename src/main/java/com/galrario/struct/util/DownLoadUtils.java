/*
 * Fetches a URL over HttpURLConnection and streams the body into a file on the calling thread. It
 * tells the listener set by SetOnDownloadListener about the connection, each chunk, and then
 * completion or failure.
 */
package com.galrario.struct.util;

import com.galrario.struct.task.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on the calling thread, reporting to the listener; an error is reported and
 * thrown.
 */
public class DownLoadUtils {
    /**
     * Used without a null check, so it must be set before download is called.
     */
    private OnDownloadListener listener;

    public void SetOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public void download(String url, String savePath) throws IOException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            // HttpURLConnection gives -1 here when the server sends no length.
            listener.onDownloadConnect(conn.getContentLength());
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            int total = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
                // Reports the running total, not the chunk: reads of 8192, 8192 and 100 bytes
                // report 8192, 16384 and 16484.
                listener.onDownloadUpdate(total);
            }
            out.close();
            in.close();
            listener.onDownloadComplete(file);
        } catch (IOException e) {
            // A non-200 reply lands here too, through the IOException thrown above.
            listener.onDownloadError(e);
            throw e;
        }
    }
}
