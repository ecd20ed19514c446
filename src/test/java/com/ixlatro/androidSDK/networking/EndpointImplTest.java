/*
 * Robolectric tests of EndpointImpl against a local echo server. The echo server returns each
 * request's method, query, X-Key header and body as the response text, so each assertion shows
 * where the request put its header and parameters. Requests run on a single background thread and
 * their callbacks come back through a main-looper Handler. Each test waits on a Result before
 * issuing the next request. The second test covers an HTTP error status and a refused connection.
 */
package com.ixlatro.androidSDK.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;

import com.ixlatro.androidSDK.SdkHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class EndpointImplTest {

    @Rule
    public SdkHost host = new SdkHost();

    private HttpServer echo;
    private String url;
    /**
     * A single-thread executor runs the network work, and the Handler on the main looper is where
     * callbacks are delivered. The test checks the main-looper thread on the GET result below.
     */
    private final Endpoints endpoints = new EndpointImpl(Executors.newSingleThreadExecutor(), new Handler(Looper.getMainLooper()));

    /** Answers every request with its method, query, header and body; /fail answers 500. */
    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the URL.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            // The fields are joined by single spaces, and a missing query or header prints as
            // "null". For example, a POST with no query, header k1 and body q=a+b& gives "POST
            // null k1 q=a+b&".
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("X-Key") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Only the path /fail gets status 500, and the body is echoed the same way, so a
            // failure still carries readable text.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        echo.start();
        url = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    /** Records which callback ran, on which thread, with what. */
    private static class Result implements EndpointCallback {
        String outcome;
        ApiResponse response;
        Thread thread;

        @Override
        public void onSuccess(ApiResponse apiResponse) {
            outcome = "success";
            response = apiResponse;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(ApiResponse apiResponse) {
            outcome = "failure";
            response = apiResponse;
            thread = Thread.currentThread();
        }
    }

    /**
     * Blocks through the host rule until either callback has set outcome, then returns the same
     * Result for chained checks.
     */
    private Result await(Result result) {
        host.await(() -> result.outcome != null);
        return result;
    }

    @Test
    public void fourVerbsReachTheServerAndAnswerOnTheMainThread() {
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Key", "k1");
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "a b");

        Result get = new Result();
        // For GET and DELETE the parameters land in the query after the URL's trailing "?". The
        // space is encoded as "+" and a trailing "&" follows the last pair. The body is empty, yet
        // the expected text has no trailing space, so the response must reach the callback without
        // it.
        endpoints.get(url + "/items?", header, params, get);
        assertEquals("GET q=a+b& k1", await(get).response.getResponse());
        assertEquals(200, get.response.getResponseCode());
        assertSame(Looper.getMainLooper().getThread(), get.thread);

        Result post = new Result();
        endpoints.post(url + "/items", header, params, post);
        // For POST and PUT the same parameters travel in the body, which is why the query prints
        // as null.
        assertEquals("POST null k1 q=a+b&", await(post).response.getResponse());

        Result put = new Result();
        // A null header map sends no X-Key, so the echo prints "null" in its place rather than the
        // request failing.
        endpoints.put(url + "/items", null, params, put);
        assertEquals("PUT null null q=a+b&", await(put).response.getResponse());

        Result delete = new Result();
        endpoints.delete(url + "/items?", header, params, delete);
        assertEquals("DELETE q=a+b& k1", await(delete).response.getResponse());
        assertEquals("success", delete.outcome);
    }

    @Test
    public void errorStatusAndRefusedConnectionFail() {
        Result error = new Result();
        // Null header and parameter maps are accepted. The 500 status goes to onFailure while the
        // response text and code are still filled in.
        endpoints.post(url + "/fail", null, null, error);
        assertEquals("failure", await(error).outcome);
        assertEquals(500, error.response.getResponseCode());
        assertEquals("POST null null", error.response.getResponse());

        // With the server stopped, the connection is refused. The failure then carries
        // HttpResponseCode.DEFAULT, because there is no HTTP status to report.
        echo.stop(0);
        Result refused = new Result();
        endpoints.get(url + "/items", null, null, refused);
        assertEquals("failure", await(refused).outcome);
        assertEquals(HttpResponseCode.DEFAULT, refused.response.getResponseCode());
    }
}
