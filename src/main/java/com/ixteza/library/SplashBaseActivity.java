/*
 * Runs the splash screen that starts a store app and decides which screen follows it. A subclass
 * calls setContentView and initializeView, and then onResume resets the shared store state, cleans
 * cached data after an app update and reloads the addon and module lists. It then sends the pass
 * phrase event over the socket. Each reply comes back through onSuccessListener, which may use the
 * cached store JSON or send "store:get:by-domain" and then "get:currency:rates". Each branch ends
 * in setRedirectionEvent, which opens the permission or main screen after one second. The static
 * fields carry the parsed store data and screen classes past this activity's finish.
 */
package com.ixteza.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixteza.library.database.PackageRestrictionDataBase;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.ConnectionDetector;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.Utils;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Subclasses must call setContentView and then initializeView before onResume runs, because
 * onResume reads mActivity, progressSplash and imgLauncher.
 */
public abstract class SplashBaseActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener {

    /**
     * Addon names read from PackageRestrictionDataBase on each resume; the "SUPERWALLET_ONLY"
     * entry changes how the currency symbol is stored.
     */
    public static ArrayList<String> addonStaticList = new ArrayList<>();
    /**
     * Module names read from PackageRestrictionDataBase on each resume, cleared first so entries
     * never pile up across resumes.
     */
    public static ArrayList<String> moduleStaticList = new ArrayList<>();
    public static ArrayList<StoreDTO.AppItemDTO> navigationItemList = new ArrayList<>();
    /**
     * Parsed store data, replaced by an empty StoreDTO on each resume and filled from the domain
     * reply or the cached JSON.
     */
    public static StoreDTO storeDTO;
    public static boolean isDataSet;
    public static StoreDTO.SettingsDTO.DisplaySettingDTO displaySettingDTO = new StoreDTO.SettingsDTO.DisplaySettingDTO();
    public static Socket mSocket;
    /**
     * Holds the raw reply of whatever event answered last, not only the domain event, since every
     * response sets it.
     */
    public static String responseDomainGetString = "";
    /**
     * Screen classes handed in through initializeView and kept static, so they outlive this
     * activity once it finishes.
     */
    public static Class PermissionClass, MainActivityClass, PaymentSuccessClass, CategoryDetailClass, CollectionDetailClass, ProductDetailsClass, ManufacturerBaseClass, RazorPayClass;
    //Activity used Global
    public Activity mActivity;
    public ImageView imgLauncher;
    public String currency = "";
    public ProgressBar progressSplash;

    public boolean isPassPhraseCall;

    @Override
    public void setContentView(int layoutResID) {
        // mActivity is set here because onResume and the socket calls use it; a subclass that
        // skips this method leaves it null.
        mActivity = this;

        // Preferences are set up first, since the theme name is read from them.
        StoreSharedPreference.init(mActivity);
        // The stored theme, or "theme_slide_navigation_view" when none is saved, is applied before
        // super.setContentView inflates the layout, so the views pick it up.
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Used to initialize all the UI
     *
     * @param imgLauncher           class variable of the imageView splash
     * @param progressSplash        object of progressbar
     * @param permissionActivity    class object for Permission Activity
     * @param mainActivity          class object for MainActivity Activity
     * @param paymentSuccessClass   class object for payment success activity
     * @param categoryDetailClass   class object for category details on category click
     * @param collectionDetailClass class object for collection details on collection click
     * @param manufacturerBaseClass class object for manufacturer activity
     */
    public void initializeView(ImageView imgLauncher, ProgressBar progressSplash, Class permissionActivity, Class mainActivity, Class paymentSuccessClass, Class categoryDetailClass, Class collectionDetailClass, Class manufacturerBaseClass) {
        // Keeps the splash views for onResume, which tints and shows the progress bar and sets the
        // logo.
        this.imgLauncher = imgLauncher;
        this.progressSplash = progressSplash;
        // These static fields are written on each call, so the last activity to call
        // initializeView decides where redirects and later navigation go.
        PermissionClass = permissionActivity;
        MainActivityClass = mainActivity;
        PaymentSuccessClass = paymentSuccessClass;
        CategoryDetailClass = categoryDetailClass;
        CollectionDetailClass = collectionDetailClass;
        ManufacturerBaseClass = manufacturerBaseClass;
        //for the newly installed application
        StoreSharedPreference.putInt("pref_product_component", 0);
        int getComponent = StoreSharedPreference.getInt("pref_product_component", 0);
    }

    /**
     * Used to initialize socket async task
     *
     * @param eventName emit socket name
     * @param data      emit passing data type
     */
    private void callSocketAsyncUtils(String eventName, String data) {
        try {
            // Preferences are set up again with the application context, because this can run from
            // a reply callback as well as from the activity.
            StoreSharedPreference.init(getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            // Configures SocketAsyncInterfaceUtils with this activity as the listener and an empty
            // JSON payload, then runs its task. The reply comes back through onSuccessListener,
            // tagged with eventName.
            SocketAsyncInterfaceUtils.init(mActivity, this, eventName, data, false, false, "", jsonObject, null);
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            // A failure here is only logged, so no reply arrives and the splash stays on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean status, final String response_string, final String response_event_name, final String response_method, boolean is_lazy_load, boolean is_internet_error) {
        try {
            // The body runs on the main thread, which the toasts, screen changes, finish calls and
            // the Handler in setRedirectionEvent rely on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StoreSharedPreference.init(getApplicationContext());
                    //responce string
                    responseDomainGetString = response_string;

                    // Only these three event names are handled; any other reply is stored in
                    // responseDomainGetString and otherwise ignored.
                    switch (response_event_name) {
                        case "store:get:by-domain":
                            try {
                                // This is a static guard, so only the first successful domain
                                // response after each resume is applied.
                                if (!isDataSet) {
                                    if (status) {
                                        // isDataSet is set only after parsing succeeds. If
                                        // setStoreData throws, the outer catch shows a toast and a
                                        // later domain reply can still be applied.
                                        storeDTO = LayoutViewUtils.setStoreData(mActivity, response_string, true);
                                        isDataSet = true;

                                        // In maintenance mode the cached store JSON is emptied, so
                                        // the next pass phrase reply falls through to a fresh
                                        // domain fetch, and the maintenance screen replaces this
                                        // one.
                                        if (StoreSharedPreference.getBoolean("pref_app_under_maintance", false)) {
                                            StoreSharedPreference.putString("pref_store_dto", "");
                                            Utils.changeActivity(mActivity, StoreUnderMaintenanceActivity.class);
                                            finish();
                                        } else {
                                            // Without settings data no currency can be set and no
                                            // redirect is scheduled, so the splash stays after the
                                            // toast.
                                            if (storeDTO.getmSettingsData() != null) {
                                                currency = storeDTO.getmSettingsData().getmCurrency();
                                                // The symbol and locale come from the store currency
                                                // code, for example "USD". A non-INR store then
                                                // waits for the rate reply before redirecting.
                                                StoreSharedPreference.putString("pref_currency_symbol", Utils.getCurrencySymbol(currency));
                                                StoreSharedPreference.putString("pref_currency_locale", "" + currency);

                                                if (currency.equals("INR")) {
                                                    // For INR the generic symbol is replaced by the
                                                    // app's own Rs string, and no rate request is
                                                    // needed, so the redirect is scheduled at once.
                                                    StoreSharedPreference.putString("pref_currency_symbol", getString(R.string.Rs));
                                                    setRedirectionEvent();
                                                } else
                                                    callSocketAsyncUtils("get:currency:rates", "");

                                                try {
                                                    // This runs after any redirect has been scheduled
                                                    // but within the one-second delay, so the suffix
                                                    // text it stores is in place before the next screen
                                                    // opens.
                                                    if (addonStaticList.contains("SUPERWALLET_ONLY")) {
                                                        StoreDTO.SettingsDTO.CurrencyOptionsSettingDTO currency_options_setting = storeDTO.getmSettingsData().getCurrencyOptionsSetting();
                                                        if (currency_options_setting.isAsSuffix())
                                                            StoreSharedPreference.putString("pref_currency_symbol", currency_options_setting.getCurrencyText());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else
                                                LogToastUtils.ServerConnectionToast(getApplicationContext(), Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        // A failed reply leaves isDataSet false, so a later
                                        // successful domain reply in the same resume can still be
                                        // applied.
                                        LogToastUtils.ServerConnectionToast(getApplicationContext(), Toast.LENGTH_SHORT);
                                    }
                                }
                            } catch (Exception e) {
                                LogToastUtils.ServerConnectionToast(getApplicationContext(), Toast.LENGTH_SHORT);
                                e.printStackTrace();
                            }
                            break;
                        case "get:currency:rates":
                            try {
                                // Rates are stored for the currency saved from the domain reply.
                                // If this throws, setRedirectionEvent is skipped and the splash
                                // stays.
                                LayoutViewUtils.getCurrencyRate(currency, response_string);
                                setRedirectionEvent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "set:passphrase":
                            // Answer to the pass phrase event sent in onResume. A cached store
                            // JSON is parsed and used directly; an empty cache, as left by the
                            // version cleanup or maintenance mode, triggers the domain request
                            // instead.
                            String storeJson = StoreSharedPreference.getString("pref_store_dto", "");
                            if (!storeJson.equals("")) {
                                storeDTO = LayoutViewUtils.setStoreData(SplashBaseActivity.this, storeJson, true);

                                LogToastUtils.ShowLog("EVENTS_SET_PASS_PHRASE storeDTO==" + storeDTO);
                                setRedirectionEvent();
                            } else
                                callSocketAsyncUtils("store:get:by-domain", "");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();
        try {

            // When the app is disabled, all of onResume is skipped, so nothing is fetched and no
            // redirect ever happens.
            if (!StoreSharedPreference.getBoolean("pref_app_disable", false)) {
                if (new ConnectionDetector(mActivity).isConnectingToInternet()) {
                    SocketAsyncInterfaceUtils.connectSocket();
                } else {
                    LogToastUtils.InternetConnectionToast(mActivity, Toast.LENGTH_SHORT);
                }

                // FLAG_TRANSLUCENT_STATUS needs API 19, which the KITKAT target annotation marks.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The static lists, storeDTO and its guard are reset on every resume so a repeat
                // visit does not duplicate entries and applies a fresh store reply.
                addonStaticList.clear();
                moduleStaticList.clear();
                storeDTO = new StoreDTO();
                isDataSet = false;

                // When the user is not logged in, a new random id replaces the stored one on every
                // resume.
                String domain = "";
                if (domain.equals("") && !StoreSharedPreference.getBoolean("LoginStatus", false))
                    StoreSharedPreference.putString("id", UUID.randomUUID().toString());

                //for clean database while update application --Start
                try {
                    // For example, with a stored code of 5 and an installed code of 6, the tables
                    // and cached strings below are cleared and 6 is stored. The next resume finds
                    // them equal and skips the cleanup.
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // A stored 0 means the first run, so the current code is recorded. A larger
                    // installed versionCode than the stored one triggers the cache and table
                    // cleanup below once, as the new code is recorded with it.
                    if (StoreSharedPreference.getInt("pref_version_code", 0) == 0) {
                        StoreSharedPreference.putInt("pref_version_code", versionCode);
                    } else {
                        if (StoreSharedPreference.getInt("pref_version_code", 0) < versionCode) {
                            PackageRestrictionDataBase mPackageRestrictionDataBase = new PackageRestrictionDataBase(getApplicationContext());
                            mPackageRestrictionDataBase.clearTables();
                            StoreSharedPreference.putInt("pref_version_code", versionCode);

                            // Emptying pref_store_dto makes the pass phrase reply fetch store data
                            // from the server instead of reusing JSON written by the previous
                            // version.
                            StoreSharedPreference.putString("pref_server_url", "https://api.shop-platform.example");
                            StoreSharedPreference.putString("pref_store_dto", "");
                            StoreSharedPreference.putString("pref_store_dto", "");
                            StoreSharedPreference.putString("pref_home_category", "");
                            StoreSharedPreference.putString("pref_new_ariival", "");
                            StoreSharedPreference.putString("pref_home_collection", "");
                            StoreSharedPreference.putString("pref_sale_on", "");
                            StoreSharedPreference.putString("pref_trending", "");
                            StoreSharedPreference.putString("pref_testimonial", "");

                            // The timestamp is reset to the cleanup time, alongside the emptied
                            // product, collection, category and manufacturer caches.
                            StoreSharedPreference.putLong("pref_time_stamp", System.currentTimeMillis());
                            StoreSharedPreference.putString("pref_product", "");
                            StoreSharedPreference.putString("pref_collection", "");
                            StoreSharedPreference.putString("pref_category", "");
                            StoreSharedPreference.putString("pref_manufacturer", "");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //for clean database while update application --end

                try {
                    // The lists are read after any clearTables call above, so they reflect the
                    // database as it stands after the cleanup.
                    PackageRestrictionDataBase mPackageRestrictionDataBase = new PackageRestrictionDataBase(getApplicationContext());
                    addonStaticList.addAll(mPackageRestrictionDataBase.getAddonData());
                    moduleStaticList.addAll(mPackageRestrictionDataBase.getModuleData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (new ConnectionDetector(mActivity).isConnectingToInternet()) {
                    try {
                        // The tint sits in its own try so a drawable failure still lets the bar
                        // show and the pass phrase event go out.
                        progressSplash.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.colorSmokeBlack), PorterDuff.Mode.SRC_IN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressSplash.setVisibility(View.VISIBLE);

                    isPassPhraseCall = true;
                    // The stored key is emptied before the pass phrase event is sent, and the
                    // reply comes back to onSuccessListener as "set:passphrase".
                    StoreSharedPreference.putString("pref_aes_key", "");
                    SocketAsyncInterfaceUtils.CallPassPharaseEvent(mActivity, this);
                } else {
                    // Offline, no event is sent and no redirect is scheduled, so the splash stays
                    // until a later resume finds a connection.
                    LogToastUtils.InternetConnectionToast(mActivity, Toast.LENGTH_SHORT);
                }

                try {
                    // Online with a stored logo URL, only a GIF is loaded, through Glide; any
                    // other type leaves the image view as laid out. Offline or with no URL, the
                    // bundled logo is used.
                    if (new ConnectionDetector(mActivity).isConnectingToInternet() && !StoreSharedPreference.getString("pref_image_logo", "").equals("")) {
                        String mime_tyep = Utils.getMimeType(StoreSharedPreference.getString("pref_image_logo", ""));
                        if (mime_tyep.equals("image/gif")) {
                            Glide.with(mActivity).load(StoreSharedPreference.getString("pref_image_logo", "")).asGif().into(imgLauncher);
                        }
                    } else {
                        imgLauncher.setImageResource(R.drawable.ic_splash_logo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure falls back to the bundled splash logo.
                    imgLauncher.setImageResource(R.drawable.ic_splash_logo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to redirect to other pages using intent, taking delay of 1 sec
     */
    private void setRedirectionEvent() {

        try {
            // The Handler is created on the main thread, since every caller runs inside the
            // runOnUiThread body, so the redirect runs there one second, 1000 ms, later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StoreSharedPreference.init(getApplicationContext());
                    Intent mIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // pref_first_time is set before the permission screen opens, so it shows
                        // at most once. For example, on a first launch on API 23 with no grant
                        // flag it opens PermissionClass, and later launches open
                        // MainActivityClass.
                        if (StoreSharedPreference.getString("pref_first_time", "").equals("") && !StoreSharedPreference.getBoolean("pref_permission_grant_status", false)) {
                            StoreSharedPreference.putString("pref_first_time", "pref_first_time_string");
                            mIntent = new Intent(getApplicationContext(), PermissionClass);
                            startActivity(mIntent);
                            finish();
                        } else {
                            mIntent = new Intent(getApplicationContext(), MainActivityClass);
                            startActivity(mIntent);
                            finish();
                        }
                    } else {
                        // Below API 23, permissions are granted at install, so the main screen
                        // always opens directly.
                        mIntent = new Intent(getApplicationContext(), MainActivityClass);
                        startActivity(mIntent);
                        finish();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
