/*
 * Checks app start from the splash screen against the store server, as well as the permission
 * screen it leads to. nextScreen waits, while driving the looper, for the first screen an activity
 * starts. The splash tests edit store.json before startServer and check the next screen, the
 * preferences and the statics the splash fills. One test checks an upgrade across two launches
 * with version codes. The offline and permission tests start no server, so waitFor there skips the
 * socket check.
 */
package com.ixteza;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.StoreUnderMaintenanceActivity;
import com.ixteza.library.utils.StoreSharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Most tests start the server on fresh data, and some first edit store.json so the splash sees a
 * changed store.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestSupport {

    private Intent nextScreen(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first started intent, which
        // getNextStartedActivity removes from the queue.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunReachesThePermissionScreen() throws Exception {
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextScreen(splash);

        assertEquals(PermissionGetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash has loaded the store into its statics and preferences: INR maps to ₹, and the
        // add-on and module lists are filled.
        assertEquals("INR", SplashBaseActivity.storeDTO.getmSettingsData().getmCurrency());
        assertEquals("₹", StoreSharedPreference.getString("pref_currency_symbol", ""));
        assertTrue(SplashBaseActivity.addonStaticList.contains("WISHLIST"));
        assertTrue(SplashBaseActivity.moduleStaticList.contains("PRODUCTS"));
    }

    @Test
    public void storeInMaintenanceOpensTheMaintenanceScreen() throws Exception {
        freshData();
        // A store marked down sends the splash to the maintenance screen and clears the stored
        // StoreDTO.
        editData("store.json", "\"isDown\": false", "\"isDown\": true");
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextScreen(splash);

        assertEquals(StoreUnderMaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", StoreSharedPreference.getString("pref_store_dto", "x"));
    }

    @Test
    public void nonRupeeStoreTakesTheCurrencyRatesBeforeTheRedirect() throws Exception {
        freshData();
        // With a store currency other than INR, the splash also fetches rates before moving on and
        // stores the symbol, the rate and the whole rates response.
        editData("store.json", "\"currency\": \"INR\"", "\"currency\": \"USD\"");
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextScreen(splash);

        assertEquals(PermissionGetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("$", StoreSharedPreference.getString("pref_currency_symbol", ""));
        // The rate is parsed from its stored string and compared within 1e-9.
        assertEquals(0.012, Double.parseDouble(StoreSharedPreference.getString("pref_currency_rate", "")), 1e-9);
        assertTrue(new JSONObject(StoreSharedPreference.getString("pref_currency_response", "")).getJSONObject("rates").has("EUR"));
    }

    @Test
    public void storeWithoutSettingsIsToldAndNotOpened() throws Exception {
        freshData();
        // Renaming the key leaves the store without settings, so the splash shows the connection
        // error and starts no screen.
        editData("store.json", "\"settings\": {", "\"oldSettings\": {");
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(() -> splash.getString(R.string.error_server_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anUpgradeClearsTheCachesAtItsFirstLaunchOnly() throws Exception {
        startServer();
        // Version 1 has run; version 2 is installed over it.
        StoreSharedPreference.putInt("pref_version_code", 1);
        // The package's installed version code becomes 2, above the stored 1, so this launch
        // counts as the first run of an upgrade.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        StoreSharedPreference.putString("pref_home_category", "version 1 rows");
        // Once the splash has handed on, the cached home rows are cleared to an empty string.
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("", StoreSharedPreference.getString("pref_home_category", "x"));

        // The main screen has cached its rows again; the next launch keeps them.
        StoreSharedPreference.putString("pref_home_category", "version 2 rows");
        // This launch has the same version code as the one before, so the cache set in between is
        // kept.
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("version 2 rows", StoreSharedPreference.getString("pref_home_category", ""));
    }

    @Test
    public void offlineShowsTheNoInternetToast() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows its toast during setup and starts nothing; no
        // server is needed.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(splash.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void permissionScreenSkipOpensTheMainScreenAndNextAsksForThePermissions() throws Exception {
        // As the splash hands it on.
        SplashBaseActivity.MainActivityClass = MainActivity.class;
        PermissionGetActivity permission = Robolectric.buildActivity(PermissionGetActivity.class).setup().get();

        permission.findViewById(R.id.lr_permission_skip).performClick();
        // Skip starts the main screen but keeps the permission screen open.
        assertEquals(MainActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertFalse(permission.isFinishing());

        permission.findViewById(R.id.lr_permission_next).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // Next requests these three permissions in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, request.requestedPermissions);

        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(StoreSharedPreference.getBoolean("pref_permission_grant_status", false));
        assertEquals(MainActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }
}
