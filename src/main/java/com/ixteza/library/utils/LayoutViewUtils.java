package com.ixteza.library.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.PackageRestrictionDataBase;
import com.ixteza.library.dto.StoreDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store document and the currency rates into the preferences and static state that the
 * screens read.
 */
public class LayoutViewUtils {

    /**
     * Parses the store document (the server's reply or its cached copy) and writes what the
     * screens read from it: the cache, the store id, logo, maintenance flag, theme, colours,
     * display settings, drawer items, addons and modules.
     */
    public static StoreDTO setStoreData(Activity activity, String storeJson, boolean isCacheStore) {
        StoreSharedPreference.init(activity);
        StoreDTO storeDTO = new Gson().fromJson(storeJson, StoreDTO.class);
        try {
            JSONObject store = new JSONObject(storeJson);
            if (isCacheStore) {
                StoreSharedPreference.putString("pref_store_dto", storeJson);
            }
            StoreSharedPreference.putString("pref_store_id", store.optString("_id"));
            JSONObject logo = store.optJSONObject("logo");
            StoreSharedPreference.putString("pref_image_logo", logo != null ? logo.optString("url") : "");
            StoreSharedPreference.putBoolean("pref_app_under_maintance", storeDTO.getWebSiteDTO() != null && storeDTO.getWebSiteDTO().isDown());

            JSONObject theme = store.optJSONObject("theme");
            if (theme != null) {
                StoreSharedPreference.putString("theme_type", theme.optString("appLayout", "theme_slide_navigation_view"));
                StoreSharedPreference.putInt("pref_app_theme", "/grocery".equals(theme.optString("directory")) ? 1 : 0);
            }
            setStoreColors(activity, storeDTO.getmCustomData());

            if (storeDTO.getmSettingsData() != null && storeDTO.getmSettingsData().getmDisplay() != null) {
                SplashBaseActivity.displaySettingDTO = storeDTO.getmSettingsData().getmDisplay();
            }
            SplashBaseActivity.navigationItemList.clear();
            JSONArray navigation = store.optJSONArray("navigation");
            if (navigation != null) {
                List<StoreDTO.AppItemDTO> items = new Gson().fromJson(navigation.toString(), new TypeToken<List<StoreDTO.AppItemDTO>>() {
                }.getType());
                SplashBaseActivity.navigationItemList.addAll(items);
            }

            List<String> addons = getStringList(store.optJSONArray("addons"));
            List<String> modules = getStringList(store.optJSONArray("modules"));
            PackageRestrictionDataBase packageRestrictionDataBase = new PackageRestrictionDataBase(activity.getApplicationContext());
            packageRestrictionDataBase.clearTables();
            packageRestrictionDataBase.addAddonData(addons);
            packageRestrictionDataBase.addModuleData(modules);
            SplashBaseActivity.addonStaticList.clear();
            SplashBaseActivity.addonStaticList.addAll(addons);
            SplashBaseActivity.moduleStaticList.clear();
            SplashBaseActivity.moduleStaticList.addAll(modules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeDTO;
    }

    /**
     * The store's custom colours, or the app's own: accent (toolbar), button, and white text on
     * both.
     */
    private static void setStoreColors(Activity activity, StoreDTO.CustomDTO customDTO) {
        int colorAccent = ContextCompat.getColor(activity, R.color.colorAccent);
        int colorButton = ContextCompat.getColor(activity, R.color.colorPrimary);
        if (customDTO != null && customDTO.isUseCustomColors() && customDTO.getCustomColorsDTO() != null) {
            colorAccent = Color.parseColor(customDTO.getCustomColorsDTO().getToolbarColor());
            colorButton = Color.parseColor(customDTO.getCustomColorsDTO().getButtonColor());
        }
        int colorWhite = ContextCompat.getColor(activity, R.color.colorWhite);
        StoreSharedPreference.putInt("pref_color_accent_string", colorAccent);
        StoreSharedPreference.putInt("pref_color_button_string", colorButton);
        StoreSharedPreference.putInt("pref_color_text_string", colorWhite);
        StoreSharedPreference.putInt("pref_button_text_color", colorWhite);
    }

    private static List<String> getStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Keeps the rates reply for the currency picker, and the rate of the given currency.
     */
    public static void getCurrencyRate(String currency, String ratesJson) {
        StoreSharedPreference.putString("pref_currency_response", ratesJson);
        try {
            JSONObject rates = new JSONObject(ratesJson).getJSONObject("rates");
            StoreSharedPreference.putString("pref_currency_rate", "" + rates.optDouble(currency, 1.0));
        } catch (Exception e) {
            StoreSharedPreference.putString("pref_currency_rate", "1.0");
        }
    }
}
