/*
 * Runs HttpRequest against a JDK HttpServer on a free local port and checks both ends of each
 * request. It checks what a GET query and a multipart POST look like on the wire, and that replies
 * reach the TaskListener on the main thread under the task name they were sent with. It also
 * checks how BaseActivity's listener treats a server error, a refused connection, a plain-text
 * body and a JSON body. The handler records every request in seen and answers by path: 500 for
 * /fail, plain text for /text, and otherwise JSON echoing the path. A new server is started before
 * each test and stopped after it.
 */
package com.galrario.struct.http;

import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cyvevel.yilinli.activity.BaseActivity;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into base. A backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // ISO-8859-1 maps each byte to one char, so binary multipart content survives and
            // indexOf positions in the tests match byte positions.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String path = ex.getRequestURI().getPath();
            // The handler runs on server threads while the test thread reads the list.
            synchronized (seen) {
                // Each entry reads "METHOD rawQuery Content-Type", then a newline, then the body.
                // Tests pick entries by their leading method.
                seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                        + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
            }
            int status = path.endsWith("/fail") ? 500 : 200;
            byte[] reply = (path.endsWith("/text") ? "plain text" : "{\"path\":\"" + path + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // Gives the exact byte count as the length, so the client receives a fixed-length
            // body.
            ex.sendResponseHeaders(status, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records each reply with the task name it arrived under and the thread it arrived on. */
    static class Recorder extends TaskListener {
        final List<String> replies = new ArrayList<>();

        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onPreExecute(GenericTask task) {
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            // The task name is read when the reply arrives. The test renames the listener before
            // either reply comes back, so the expected names show that each request's own name is
            // set back on the listener before this call.
            replies.add(getTaskName() + " " + result.code + " " + result.obj + " " + main);
        }

        @Override
        public void onCancelled(GenericTask task) {
        }
    }

    @Test
    public void getAndMultipartPostArriveInOrderAndRepliesKeepTheirTaskName() throws Exception {
        Recorder listener = new Recorder();
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("mobile", "13800000000");
        params.add("nick", "张 三");
        // Adds a null value and a repeated key. The expected query below keeps both referrer
        // entries in order, with the null one as an empty value.
        params.add("referrer", null);
        params.add("referrer", "x");
        listener.setTaskName("first");
        new HttpRequest(base + "/get.json?", params, listener).sendGetRequest(RuntimeEnvironment.getApplication());

        File file = File.createTempFile("upload", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("IMAGEBYTES".getBytes(StandardCharsets.US_ASCII));
        }
        HttpRequestParamManager upload = new HttpRequestParamManager();
        // Adds a file part before the plain fileType field, so the order of the parts can be
        // checked.
        upload.add("uploadeFile", file.getPath(), "application/octet-stream", file.getPath());
        upload.add("fileType", "jpg");
        listener.setTaskName("second");
        new HttpRequest(base + "/post.json", upload, listener).sendPostRequest(RuntimeEnvironment.getApplication());

        // Replies may come back in either order, so they are matched with contains rather than by
        // index.
        idleUntil(() -> listener.replies.size() == 2);
        assertTrue(listener.replies.contains("first 0 {\"path\":\"/get.json\"} true"));
        assertTrue(listener.replies.contains("second 0 {\"path\":\"/post.json\"} true"));
        String get = seen.stream().filter(s -> s.startsWith("GET")).findFirst().get();
        // The URL already ends in '?', so the query starts with '&'. The space becomes '+' and the
        // non-ASCII characters become percent-encoded bytes.
        assertTrue(get, get.startsWith("GET &mobile=13800000000&nick=%E5%BC%A0+%E4%B8%89&referrer=&referrer=x "));
        String post = seen.stream().filter(s -> s.startsWith("POST")).findFirst().get();
        assertTrue(post, post.contains("multipart/form-data; boundary=" + HttpPostParamsUtil.BOUNDARY));
        // The file's bytes come after the start of the body and before the fileType field, so
        // parts are written in the order they were added.
        assertTrue(post, post.indexOf("IMAGEBYTES") > 0 && post.indexOf("IMAGEBYTES") < post.indexOf("fileType"));
    }

    /** A test screen: counts what reaches handleJson01. */
    public static class Screen extends BaseActivity {
        final List<String> handled = new ArrayList<>();

        @Override
        protected void handleJson01(String json) {
            handled.add(json);
        }

        void get(String url) {
            // Uses BaseActivity's own taskListener, so replies go through the screen's standard
            // handling.
            new HttpRequest(url, new HttpRequestParamManager(), taskListener).sendGetRequest(this);
        }
    }

    @Test
    public void failuresAreToldApartAndOnlyJsonReachesTheScreen() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        // A 500 reply should give the server-busy toast.
        screen.get(base + "/fail");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("亲，服务器忙不过来了，请稍后再试！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Opening and closing a socket yields a port with nothing listening, so the request is
        // refused and the network-error toast is expected.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        screen.get("http://127.0.0.1:" + port + "/x");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的网络堵车了，请检查后再试！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        screen.get(base + "/text");
        screen.get(base + "/ok");
        // Three requests reach the server: /fail, /text and /ok; the refused one never does. Only
        // the /ok JSON may reach handleJson01, and the text reply must raise no toast.
        idleUntil(() -> screen.handled.size() == 1 && seen.size() == 3);
        assertEquals("[{\"path\":\"/ok\"}]", screen.handled.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
