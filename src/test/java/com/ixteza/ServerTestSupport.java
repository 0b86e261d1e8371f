package com.ixteza;

import android.content.Intent;
import android.os.Looper;

import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.stubs.server.StoreServer;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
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

    /**
     * Runs the main looper (socket replies post to it) until the condition has held and, as a user
     * waits for a screen to finish loading, no request of the app's is out, for 60 s at most.
     * The app's socket layer runs one request at a time: a tap while a screen's own request is
     * out would take that reply for its own. A request is out while a reply handler is on the
     * socket; a chain sends its next request just after a reply, so the quiet is seen three times.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        boolean held = false;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            held = held || holds(condition);
            quiet = held && !requestOut() ? quiet + 1 : 0;
            if (quiet == 3) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    @SuppressWarnings("unchecked")
    private boolean requestOut() throws Exception {
        if (server == null) {
            return false;
        }
        Socket socket = StoreFrontApplication.getSocket();
        Field callbacks = Emitter.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        return ((Map<String, ?>) callbacks.get(socket)).keySet().stream().anyMatch(event -> event.endsWith(":success") && socket.hasListeners(event));
    }

    /** Adds each product from its page, opened as a search suggestion opens it; the last page's cart icon opens the cart. */
    protected ActivityController<CartActivity> cartFromProductPages(String... productIds) throws Exception {
        StoreSharedPreference.putString("pref_store_dto", new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()), StandardCharsets.UTF_8));
        ProductDetailsActivity details = null;
        for (int i = 0; i < productIds.length; i++) {
            ProductDTO product = new ProductDTO();
            product.setpId(productIds[i]);
            final ProductDetailsActivity page = details = Robolectric.buildActivity(ProductDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("product_data", product)).setup().get();
            waitFor(() -> page.tvProductName.getText().length() > 0);
            page.lrProductAddToCart.performClick();
            final CartDataBase cart = new CartDataBase(page);
            final int lines = i + 1;
            waitFor(() -> cart.getData().size() == lines && cart.getData().stream().allMatch(line -> cart.getItemId(line.get_id()) != null));
        }
        details.lrToolbarCart.performClick();
        Intent cart = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(CartActivity.class, cart).setup();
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
