/*
 * Opens the product page for p01 as a search suggestion does, passing a ProductDTO that carries
 * only the product id. It then checks that the page loads the name and variant from the server,
 * and that Add to cart stores the line on the device. The test also checks that the server holds a
 * new cart with the same line id and variant, and that the cart's id is kept in the preferences.
 */
package com.ixteza;

import android.content.Intent;

import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The product page against the replacement server, started as a search suggestion starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends ServerTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void addToCartCreatesTheCartAddsTheLineAndKeepsItOnTheDevice() throws Exception {
        // freshData has not been called, so startServer copies the bundled data itself.
        startServer();
        // addonStaticList is static and cleared so that add-ons left by another test do not change
        // the page.
        SplashBaseActivity.addonStaticList.clear();
        StoreSharedPreference.putString("pref_aes_key", "key");
        // The page reads the store from pref_store_dto, so store.json is stored there as the
        // splash would store it.
        StoreSharedPreference.putString("pref_store_dto", new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()), StandardCharsets.UTF_8));
        ProductDTO product = new ProductDTO();
        product.setpId("p01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("product_data", product);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The page fills its name from the server; M is the variant shown first.
        waitFor(() -> "Cotton Shirt".equals(details.tvProductName.getText().toString()));
        assertEquals("M", details.tvProductVariantName.getText().toString());

        details.lrProductAddToCart.performClick();
        CartDataBase cart = new CartDataBase(details);
        // The device line gets an item id only after the server has added the line, so this waits
        // for the round trip.
        waitFor(() -> cart.getItemId("p01v1") != null);
        assertEquals(1, cart.getAvailableQty("p01v1"));
        Map<String, Object> serverCart = ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0);
        // The cart id kept in the preferences has to match the cart the server created.
        assertEquals(StoreSharedPreference.getString("pref_cart_id", ""), serverCart.get("_id"));
        Map<String, Object> line = ((List<Map<String, Object>>) serverCart.get("items")).get(0);
        // The device stores the server's line _id as the item id of variant p01v1.
        assertEquals(cart.getItemId("p01v1"), line.get("_id"));
        assertEquals("p01v1", ((Map<String, Object>) line.get("item")).get("variantId"));
    }
}
