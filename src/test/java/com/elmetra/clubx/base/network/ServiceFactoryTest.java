/*
 * Points the app at a local JDK HttpServer through the system property clubx.api.url and calls
 * UserModel.balance with a token and device id stored in SPaction. The handler answers every path
 * with 403 and a JSON error body, but records headers and path only for /bean/balance. The test
 * pumps the main looper until onFailure fires, then checks the Authorization, X-Device-Id and
 * X-Unique-Id headers and that the error's code and detail were parsed from the body. stopServer
 * shuts the server down and clears the property after each test.
 */
package com.elmetra.clubx.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.Balance;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A model call against a local server: the request carries the stored token and device ids, and a
 * 4xx error body reaches the callback as an Error.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    private HttpServer server;
    private Headers requestHeaders;
    private String requestPath;
    /**
     * Set by the callback when it runs on the main looper.
     */
    private Error error;

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests do not reach this stopped server.
        System.clearProperty("clubx.api.url");
    }

    @Test
    public void requestCarriesTokenAndIdsAndErrorBodyReachesCallback() throws Exception {
        // Port 0 lets the system choose a free port, read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // the app's start-up also asks for its city/industry cache: keep the balance request
                if (exchange.getRequestURI().getPath().equals("/bean/balance")) {
                    requestHeaders = exchange.getRequestHeaders();
                    requestPath = exchange.getRequestURI().getPath();
                }
                byte[] body = "{\"code\": \"x\", \"detail\": \"y\"}".getBytes("utf-8");
                // Every path gets 403 with this body, including the start-up requests.
                exchange.sendResponseHeaders(403, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Must be set before the model call, which uses this as the API base URL.
        System.setProperty("clubx.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // the refresh flow stores the token only in SPaction
        SPaction.getInstance().save("user_token", "tok-1");
        // Stored before the call so the request can carry it as X-Device-Id.
        SPaction.getInstance().save("x_device_id", "dev-1");

        new UserModel().balance(new DataCallback<Balance>() {
            @Override
            public void onFailure(Error e) {
                error = e;
            }
        });
        // Waits at most 200 × 25 ms = 5 s; if no error arrives, the assertions below fail.
        for (int i = 0; i < 200 && error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/bean/balance", requestPath);
        // The token saved in SPaction must reach the request as a Bearer header.
        assertEquals("Bearer tok-1", requestHeaders.getFirst("Authorization"));
        assertEquals("dev-1", requestHeaders.getFirst("X-Device-Id"));
        String uniqueId = requestHeaders.getFirst("X-Unique-Id");
        // The unique id is not set by the test; it must be non-empty and match what was stored
        // under x_uniqueid.
        assertFalse(uniqueId.isEmpty());
        assertEquals(uniqueId, SPaction.getInstance().getString("x_uniqueid"));
        // "x" and "y" are the code and detail from the 403 body.
        assertEquals("x", error.getCode());
        assertEquals("y", error.getDetail());
    }
}
