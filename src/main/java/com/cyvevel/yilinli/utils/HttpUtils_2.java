/*
 * Runs HTTP GET and POST requests off the calling thread with Apache HttpClient and reports each
 * result to an OnRequestListener. A 200 response has its whole body read into a byte array and
 * handed to successed; any other status, or an exception while executing or reading, leads to
 * failed with a fixed message. Both callbacks are posted through the shared static handler, so
 * they run on that handler's thread rather than the worker. GET requests marked as bitmaps share a
 * three-thread pool, while other GETs and every POST get a fresh thread.
 */
package com.cyvevel.yilinli.utils;

import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils_2 {
    /**
     * Created during class initialization without a Looper argument, so it binds to the thread
     * that first loads this class; that thread must have a Looper, and every listener callback
     * runs there.
     */
    static Handler handler = new Handler();
    /**
     * Caps bitmap downloads at three at once; extra tasks wait in the pool's queue.
     */
    private static ExecutorService eService = Executors.newFixedThreadPool(3);

    public static void getNetDataGet(final String strUrl, boolean isRequestBitmap,
            final OnRequestListener listener) {

        if (isRequestBitmap) {
            eService.execute(new Runnable() {// 线程管理
                @Override
                public void run() {
                    getData(strUrl, listener);
                }
            });
        } else {
            // Non-bitmap requests are not pooled, so each one starts its own thread.
            new Thread() {
                public void run() {
                    super.run();
                    getData(strUrl, listener);
                };
            }.start();
        }
    }

    private static void getData(final String strUrl, final OnRequestListener listener) {
        boolean isSuccessed = false;
        HttpClient client = new DefaultHttpClient();// 构造浏览器
        HttpGet get = new HttpGet(strUrl);
        try {

            final HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only exactly 200 counts; e.g. 204 or 404 leaves isSuccessed false, and the finally
            // block reports failure.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                // 从entity获取注入流
                final byte[] resultData = EntityUtils.toByteArray(entity);
                // Set before leaving the try so the finally block does not also post a failure for
                // this request.
                isSuccessed = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.successed(resultData);
                    }
                });
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!isSuccessed) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.failed("不好意思！，请求失败");
                    }
                });
            }
        }
    }

    public static void getNetDataPost(final String strUrl, final List<NameValuePair> params,
            final OnRequestListener listener) {

        new Thread() {
            public void run() {
                super.run();

                boolean isSuccessed = false;
                HttpClient client = new DefaultHttpClient();// 构造浏览器
                HttpPost post = new HttpPost(strUrl);
                try {
                    if (params != null) {
                        // Null params sends the POST with no body; otherwise the pairs are
                        // form-urlencoded as the entity.
                        post.setEntity(new UrlEncodedFormEntity(params));
                    }
                    final HttpResponse response = client.execute(post);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();

                        // 从entity获取注入流

                        final byte[] resultData = EntityUtils.toByteArray(entity);

                        isSuccessed = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                listener.successed(resultData);
                            }
                        });

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (!isSuccessed) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.failed("不好意思！，请求失败");
                            }
                        });
                    }
                }

            };

        }.start();

    }

    /**
     * Both methods are called on the handler's thread, not the worker thread that did the request.
     */
    public interface OnRequestListener {
        public void failed(String errorMsg);

        public void successed(byte[] returnResult);
    }
}
