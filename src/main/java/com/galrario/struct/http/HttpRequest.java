/*
 * Sends one request through a GenericTask and passes its TaskResult to the listener. The
 * connectivity check runs when send is called, and the HTTP exchange runs in the task's
 * doInBackground. The same parameters go into the URL query for GET or into the multipart body for
 * POST.
 */
package com.galrario.struct.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.MyDebug;
import com.galrario.struct.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * One request to the server: GET with the params in the query, or POST as multipart/form-data.
 * The listener gets code 0 with the body as a String, else an error code of
 * ExceptionHanlder.handleTaskResult: 5 offline, 6 cannot connect, 7 other I/O error, -3 HTTP
 * 401/403, -1 other HTTP status.
 */
public class HttpRequest {
    /**
     * The fields never change, so one HttpRequest can be sent again with the same url, params and
     * listener.
     */
    private final String url;
    private final HttpRequestParamManager params;
    private final TaskListener listener;

    public HttpRequest(String url, HttpRequestParamManager params, TaskListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void sendGetRequest(Context c) {
        send(c, UrlUtil.constructUrl(url, UrlUtil.parameters2String(params)), false);
    }

    public void sendPostRequest(Context c) {
        send(c, url, true);
    }

    private void send(Context c, final String u, final boolean post) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as online; the check is made once, before the task starts.
        final boolean online = cm == null || cm.getActiveNetworkInfo() != null;
        new GenericTask() {
            @Override
            protected TaskResult doInBackground() {
                // Offline skips the connection and yields code 5 with no body.
                return online ? request(u, post) : new TaskResult(5, null);
            }
        }.execute(listener);
    }

    private TaskResult request(String u, boolean post) {
        MyDebug.i("HttpRequest", u);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(u).openConnection();
            // 15 s to connect and 30 s for each blocking read, not for the whole transfer.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                // Output must be enabled before getOutputStream. The body is written and closed
                // before getResponseCode sends the request.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + HttpPostParamsUtil.BOUNDARY);
                OutputStream out = conn.getOutputStream();
                HttpPostParamsUtil.paramsToUpload(out, params);
                out.close();
            }
            int status = conn.getResponseCode();
            // 401 and 403 are checked before the general status check, so they get their own code.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                return new TaskResult(ExceptionHanlder.client_error, null);
            }
            // Any other status, even 201 or 204, counts as an error.
            if (status != HttpURLConnection.HTTP_OK) {
                return new TaskResult(ExceptionHanlder.SYSTEM_ERROR, null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole body is held in memory and decoded as UTF-8, whatever charset the response
            // names.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return new TaskResult(ExceptionHanlder.RESPONSE_OK, body.toString("UTF-8"));
        } catch (ConnectException | UnknownHostException e) {
            return new TaskResult(6, null);
        } catch (IOException e) {
            return new TaskResult(7, null);
        } finally {
            // Runs on every path, including the early returns for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
