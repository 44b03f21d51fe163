package com.zenvobex.mobile.agms;


import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenvobex.mobile.constant.ServerUrl;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.server.AgmsServer;

import static org.junit.Assert.fail;

/** The stand-in server for a test class, and waiting for the app's calls to it to come back. */
public final class Server {
    private Server() {
    }

    /**
     * Starts a server on the shipped data and points the app at it; call from @BeforeClass. Its
     * latest readings stay at this hour, so the screens and the test see the same values.
     */
    public static AgmsServer start() throws Exception {
        // Whole hours since the epoch, e.g. 7200000 ms gives hour 2.
        System.setProperty("agms.hour", String.valueOf(System.currentTimeMillis() / 3600000));
        // Port 0 lets the system pick a free port, so servers of different test classes never
        // clash.
        AgmsServer server = AgmsServer.start(new File("stubs/server/data.json"), 0);
        // Set before any screen starts, because the app reads this property once when it comes up.
        System.setProperty("agms.server", server.url());
        return server;
    }

    /** The shipped data, to change for a test. */
    public static JsonObject data() throws Exception {
        return new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The shipped data with one more department, 交通局, that has no users yet. */
    public static JsonObject withAnEmptyDepartment() throws Exception {
        JsonObject data = data();
        data.getAsJsonArray("departments").add(new JsonParser().parse("{\"id\": \"dep4\", \"name\": \"交通局\"}"));
        return data;
    }

    /**
     * Starts another server on DATA and points the app at it, as its agms.server would (the app is
     * already up when a test body runs, so the property is read too early).
     */
    public static AgmsServer start(JsonObject data) throws Exception {
        // A temporary copy, so the shipped data file is never changed by a test.
        File file = File.createTempFile("agms", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        AgmsServer server = AgmsServer.start(file, 0);
        // A static field: it keeps pointing here for later tests in the same process until
        // something sets it again.
        ServerUrl.BASE_URL = server.url();
        return server;
    }

    /** A server in trouble: every call gets STATUS and BODY. */
    public static HttpServer answering(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same answer.
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not characters; each Chinese character takes three.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An address where nothing answers, as when the network is gone. */
    public static String unreachable() throws Exception {
        // The port was just freed by stopping the server, so connections to it are refused rather
        // than answered.
        HttpServer gone = answering(200, "");
        gone.stop(0);
        return url(gone);
    }

    /** Signs in as the data's user from the launcher screen and returns the main screen. */
    public static Activity signIn() throws Exception {
        final Activity login = Screen.launch();
        ((EditText) login.findViewById(R.id.edit_use)).setText("admin");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.button).performClick();
        // The login screen finishing is the sign that it has started the main screen.
        await(login::isFinishing);
        return Screen.next(login);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies handed to the main thread only run when the looper is idled; the sleep below
            // gives the background calls time.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // fail throws, which is what ends the loop when time runs out.
            if (System.currentTimeMillis() > end) {
                fail("the screen never got there");
            }
            Thread.sleep(20);
        }
    }
}
