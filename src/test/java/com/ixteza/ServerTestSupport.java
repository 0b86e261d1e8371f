package com.ixteza;

import android.os.Looper;

import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.stubs.server.StoreServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the replacement store server on fresh data for one test, with the app pointed at it.
 */
public abstract class ServerTestSupport {
    protected File dataDir;
    protected StoreServer server;

    /** Copies the bundled data; a test may change files in dataDir before startServer. */
    protected File freshData() throws Exception {
        dataDir = StoreServer.freshData();
        return dataDir;
    }

    protected void editData(String fileName, String from, String to) throws Exception {
        File file = new File(dataDir, fileName);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (!text.contains(from)) {
            fail(fileName + " has no " + from);
        }
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    protected void startServer() throws Exception {
        if (dataDir == null) {
            freshData();
        }
        server = StoreServer.start(0, dataDir);
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        StoreSharedPreference.putString("pref_server_url", server.getUrl());
    }

    /** Runs the main looper (socket replies post to it) until the condition holds, for 60 s at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (holds(condition)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /** A screen read between two of its states (e.g. a list being reloaded) does not hold yet. */
    private static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return condition.call();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            StoreFrontApplication.getSocket().off();
            StoreFrontApplication.getSocket().close();
            server.stop();
        }
    }
}
