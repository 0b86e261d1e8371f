/*
 * Checks LayoutViewUtils.setStoreData and getCurrencyRate by what they leave behind in
 * StoreSharedPreference, in the static SplashBaseActivity settings and lists, and in
 * PackageRestrictionDataBase. A StoreUnderMaintenanceActivity is set up first in each test and
 * used as the context. STORE is a single store JSON object holding every field the assertions read
 * back.
 */
package com.ixteza.library.utils;

import android.app.Activity;
import android.graphics.Color;

import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.StoreUnderMaintenanceActivity;
import com.ixteza.library.database.PackageRestrictionDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutViewUtilsTest {
    /**
     * The fields map as follows: _id to pref_store_id, logo.url to pref_image_logo, website.isDown
     * to the maintenance flag, theme.appLayout to theme_type, primaryBg to the toolbar colour,
     * primaryColor to the accent and button colours, and addons and modules to the package table.
     */
    private static final String STORE = "{\"_id\":\"s1\",\"logo\":{\"url\":\"http://img/logo.gif\"},"
            + "\"settings\":{\"currency\":\"INR\",\"display\":{\"requireLoginToViewProducts\":true}},"
            + "\"theme\":{\"directory\":\"/grocery\",\"appLayout\":\"theme_bottom_navigation_view\"},"
            + "\"website\":{\"isDown\":true},\"custom\":{\"useCustomColors\":true,\"colors\":{\"primaryColor\":\"#112233\",\"primaryBg\":\"#445566\"}},"
            + "\"addons\":[\"WISHLIST\"],\"modules\":[\"PRODUCTS\",\"CHAT\"],"
            + "\"navigation\":[{\"text\":\"Offers\",\"link\":\"/offers\"}]}";

    @Test
    public void setStoreDataWritesWhatTheScreensRead() {
        Activity activity = Robolectric.setupActivity(StoreUnderMaintenanceActivity.class);

        LayoutViewUtils.setStoreData(activity, STORE, true);

        assertEquals(STORE, StoreSharedPreference.getString("pref_store_dto", ""));
        assertEquals("s1", StoreSharedPreference.getString("pref_store_id", ""));
        assertEquals("http://img/logo.gif", StoreSharedPreference.getString("pref_image_logo", ""));
        assertTrue(StoreSharedPreference.getBoolean("pref_app_under_maintance", false));
        assertEquals("theme_bottom_navigation_view", StoreSharedPreference.getString("theme_type", ""));
        assertEquals(1, StoreSharedPreference.getInt("pref_app_theme", 0));
        assertEquals(Color.parseColor("#445566"), StoreSharedPreference.getInt("pref_color_toolbar_string", 0));
        assertEquals(Color.parseColor("#112233"), StoreSharedPreference.getInt("pref_color_accent_string", 0));
        assertEquals(Color.parseColor("#112233"), StoreSharedPreference.getInt("pref_color_button_string", 0));
        assertTrue(SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts);
        // Navigation entries land in the static SplashBaseActivity.navigationItemList, readable
        // without preferences.
        assertEquals("Offers", SplashBaseActivity.navigationItemList.get(0).getText());
        PackageRestrictionDataBase dataBase = new PackageRestrictionDataBase(activity);
        assertEquals(Arrays.asList("WISHLIST"), dataBase.getAddonData());
        assertEquals(Arrays.asList("PRODUCTS", "CHAT"), dataBase.getModuleData());
        // Modules are kept twice: in the table and in the static moduleStaticList, in the same
        // order.
        assertEquals(Arrays.asList("PRODUCTS", "CHAT"), SplashBaseActivity.moduleStaticList);

        // With false, the stored raw JSON stays STORE, while the values derived from it are
        // recomputed from the new JSON: with no isDown the maintenance flag becomes false, and
        // with no addons the addon table becomes empty.
        LayoutViewUtils.setStoreData(activity, "{\"settings\":{\"currency\":\"INR\"}}", false);
        assertEquals(STORE, StoreSharedPreference.getString("pref_store_dto", ""));
        assertFalse(StoreSharedPreference.getBoolean("pref_app_under_maintance", true));
        assertTrue(new PackageRestrictionDataBase(activity).getAddonData().isEmpty());
    }

    @Test
    public void currencyRateFallsBackToOneOnAnErrorReply() {
        Robolectric.setupActivity(StoreUnderMaintenanceActivity.class);

        // A reply whose rates contain the code stores that rate as text, "0.5".
        LayoutViewUtils.getCurrencyRate("USD", "{\"rates\":{\"USD\":0.5}}");
        assertEquals("0.5", StoreSharedPreference.getString("pref_currency_rate", ""));

        // A reply without rates stores "1.0" as the rate and keeps the raw reply in
        // pref_currency_response.
        LayoutViewUtils.getCurrencyRate("USD", "{\"message\":\"down\"}");
        assertEquals("1.0", StoreSharedPreference.getString("pref_currency_rate", ""));
        assertEquals("{\"message\":\"down\"}", StoreSharedPreference.getString("pref_currency_response", ""));
    }
}
