package com.ixteza.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.WebViewActivity;
import com.ixteza.library.adapter.SortListAdapter;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.database.ImageDataBase;
import com.ixteza.library.database.PackageRestrictionDataBase;
import com.ixteza.library.dto.GuestUserDTO;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.SliderRegex;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the store document and the currency rates into the preferences and static state that the
 * screens read.
 */
public class LayoutViewUtils {
    private static final List<Target> sNavigationIconTargets = new ArrayList<>();

    /**
     * Parses the store document (the server's reply or its cached copy) and writes what the
     * screens read from it: the cache, the store id, logo, maintenance flag, theme, colours,
     * display settings, whether purchase is allowed, drawer items, addons and modules.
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
            StoreSharedPreference.putString("pref_domain", store.optString("domain"));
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
            // The grocery rows' Add and quantity buttons show where the store allows purchase.
            StoreSharedPreference.putBoolean("pref_allow_purchase", storeDTO.getmSettingsData() != null && storeDTO.getmSettingsData().getmStore() != null
                    && storeDTO.getmSettingsData().getmStore().isAllowPurchase());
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
     * The store's custom colours, or the app's own: the toolbar's, the accent (the button colour,
     * which the bottom bar and highlights use), and white text on both.
     */
    private static void setStoreColors(Activity activity, StoreDTO.CustomDTO customDTO) {
        int colorToolbar = ContextCompat.getColor(activity, R.color.colorPrimary);
        int colorButton = ContextCompat.getColor(activity, R.color.colorAccent);
        if (customDTO != null && customDTO.isUseCustomColors() && customDTO.getCustomColorsDTO() != null) {
            colorToolbar = Color.parseColor(customDTO.getCustomColorsDTO().getToolbarColor());
            colorButton = Color.parseColor(customDTO.getCustomColorsDTO().getButtonColor());
        }
        int colorWhite = ContextCompat.getColor(activity, R.color.colorWhite);
        StoreSharedPreference.putInt("pref_color_toolbar_string", colorToolbar);
        StoreSharedPreference.putInt("pref_color_accent_string", colorButton);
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

    /**
     * Stores a store-defined drawer item's icon in ImageDataBase under the item's text. Picasso
     * hands the icon over at once when it holds it in memory, otherwise once it has loaded; the
     * targets are kept here meanwhile, as Picasso holds them only weakly.
     */
    public static void SaveNavigationIcon(final Activity activity, final String text, MediaFileDTO icon) {
        if (icon == null || icon.getmMediaUrl() == null || icon.getmMediaUrl().isEmpty()) {
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                new ImageDataBase(activity).addImage(text, bitmap);
                sNavigationIconTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                sNavigationIconTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        sNavigationIconTargets.add(target);
        CloudinaryImageSetUtils.LoadImage(activity, icon.getmMediaUrl(), target);
    }

    /**
     * Fills the drawer's header: the logged-in customer's name (or the login prompt) and the
     * store's logo. A tap opens profileClass when logged in, the login screen otherwise.
     */
    public static void setHeaderData(final Activity activity, LinearLayout llHeaderProfile, TextView tvProfileName, ImageView imgStoreIcon, final Class profileClass) {
        StoreSharedPreference.init(activity);
        final boolean isLogin = StoreSharedPreference.getBoolean("LoginStatus", false);
        GuestUserDTO customer = isLogin ? new GuestUserDataBase(activity).getData(StoreSharedPreference.getString("id", "")) : null;
        tvProfileName.setText(customer != null ? customer.getmUserFirstName() + " " + customer.getmUserLastName() : activity.getString(R.string.label_login_signup_caps));
        String logo = StoreSharedPreference.getString("pref_image_logo", "");
        if (logo.isEmpty()) {
            imgStoreIcon.setImageResource(R.drawable.ic_splash_logo);
        } else {
            CloudinaryImageSetUtils.LoadImage(activity, logo, imgStoreIcon);
        }
        llHeaderProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin) {
                    Utils.changeActivity(activity, profileClass);
                } else {
                    Utils.RedirectToLogin(activity, 0);
                }
            }
        });
    }

    /**
     * Opens the link of the store-defined drawer item with this text: an external link in the web
     * view, a link to the store's own pages on its screen.
     */
    public static void setViewFromAppLinks(Activity activity, String text) {
        for (StoreDTO.AppItemDTO appItemDTO : SplashBaseActivity.navigationItemList) {
            if (appItemDTO.getText().equals(text)) {
                if (appItemDTO.isHasExternalLink()) {
                    Utils.changeActivity(activity, new Intent(activity, WebViewActivity.class).putExtra("slider_url", appItemDTO.getLink()));
                } else {
                    openStoreLink(activity, appItemDTO.getLink());
                }
                return;
            }
        }
    }

    /**
     * Opens the screen of a link to one of the store's own pages, as SliderRegex reads it: the
     * product, category or brand list in the main screen, or one product, category, brand or
     * collection. Any other link opens in the web view.
     */
    public static void openStoreLink(Activity activity, String link) {
        Intent intent;
        try {
            HashMap<String, String> module = SliderRegex.getModuleData(StoreSharedPreference.getString("pref_domain", ""), link);
            String id = module.get("slider_module_id");
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // A link that fits no pattern has no module, and the switch throws into the web view.
            switch (module.get("slider_module")) {
                case "slider_products":
                    Bundle bundle = new Bundle();
                    bundle.putString("product_type", "product_type_product");
                    Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.ProductListFragment, fragmentManager, bundle, "");
                    return;
                case "slider_categories":
                    Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.CategoryBaseListFragment, fragmentManager, null, "");
                    return;
                case "slider_manufacturer":
                    Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.ManufacturerListFragment, fragmentManager, null, "");
                    return;
                case "slider_single_products":
                    ProductDTO productDTO = new ProductDTO();
                    productDTO.setmProductId(id);
                    productDTO.setpId(id);
                    intent = new Intent(activity, SplashBaseActivity.ProductDetailsClass).putExtra("product_data", productDTO);
                    break;
                case "slider_single_manufacturer":
                    intent = new Intent(activity, SplashBaseActivity.ManufacturerBaseClass).putExtra("manufacturer_slug", id)
                            .putExtra("manufacturer_type", "manufacturer_type_slider");
                    break;
                case "slider_single_category":
                    intent = new Intent(activity, SplashBaseActivity.CategoryDetailClass).putExtra("category_slug", id)
                            .putExtra("category_type", "category_type_slider");
                    break;
                case "slider_single_collections":
                    intent = new Intent(activity, SplashBaseActivity.CollectionDetailClass).putExtra("collection_id", id)
                            .putExtra("collection_type", "collection_type_slider");
                    break;
                default:
                    intent = new Intent(activity, WebViewActivity.class).putExtra("slider_url", link);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent(activity, WebViewActivity.class).putExtra("slider_url", link);
        }
        Utils.changeActivity(activity, intent);
    }

    /**
     * Fills the screen's filter and sort bar: the filter button opens filterClass when the reply
     * has facets, the sort button a list of sort orders that goes to clickListener.
     */
    public static void SetFilterShortLayout(final Activity activity, JSONObject filters, final SortListAdapter.SortViewHolder.ClickListener clickListener, final Class filterClass) {
        LayoutRipple lrFilter = activity.findViewById(R.id.lr_filter);
        LayoutRipple lrSort = activity.findViewById(R.id.lr_sort);
        lrFilter.setVisibility(SplashBaseActivity.displaySettingDTO.showFacetInProducts && filters.length() > 0 ? View.VISIBLE : View.GONE);
        lrSort.setVisibility(SplashBaseActivity.displaySettingDTO.showSortingOptions ? View.VISIBLE : View.GONE);
        lrFilter.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                activity.startActivity(new Intent(activity, filterClass));
                Utils.setActivityTransitionAnimation(activity);
            }
        });
        lrSort.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                RecyclerView recyclerView = new RecyclerView(activity);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.label_sort_by).setView(recyclerView).create();
                recyclerView.setAdapter(new SortListAdapter(activity, clickListener, dialog));
                dialog.show();
            }
        });
    }

    /**
     * The products of a reply's "response" list, one card for each variant on sale (sale price
     * under list price), added to productList.
     */
    public static List<ProductDTO> getProductVariantData(String response, List<ProductDTO> productList) {
        try {
            JSONArray products = new JSONObject(response).getJSONArray("response");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                JSONArray variants = product.getJSONArray("variants");
                for (int j = 0; j < variants.length(); j++) {
                    JSONObject variant = variants.getJSONObject(j);
                    if (variant.getDouble("salePrice") < variant.getDouble("listPrice")) {
                        JSONObject card = new JSONObject(product.toString());
                        card.remove("variants");
                        card.put("pId", product.getString("_id"));
                        card.put("_id", variant.getString("_id"));
                        card.put("variantId", variant.getString("_id"));
                        card.put("variantName", variant.getString("name"));
                        card.put("salePrice", variant.getDouble("salePrice"));
                        card.put("listPrice", variant.getDouble("listPrice"));
                        card.put("quantity", variant.optInt("quantity"));
                        productList.add(new Gson().fromJson(card.toString(), ProductDTO.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Shows the sale price, and when it is below the list price, the struck-through list price
     * and the discount; prices are in the chosen currency.
     */
    public static void setPriceDetails(Activity activity, float salePrice, float listPrice, android.widget.TextView tvSalePrice, android.widget.TextView tvListPrice, android.widget.TextView tvDiscount) {
        String currency = StoreSharedPreference.getString("pref_currency_symbol", "");
        float rate = Float.parseFloat(StoreSharedPreference.getString("pref_currency_rate", "1.0"));
        tvSalePrice.setText(currency + " " + Utils.PriceFormat(salePrice * rate));
        boolean isOnSale = listPrice > salePrice;
        tvListPrice.setVisibility(isOnSale ? View.VISIBLE : View.GONE);
        tvDiscount.setVisibility(isOnSale ? View.VISIBLE : View.GONE);
        tvListPrice.setText(currency + " " + Utils.PriceFormat(listPrice * rate));
        tvListPrice.setPaintFlags(tvListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvDiscount.setText(Math.round(100 * (1 - salePrice / listPrice)) + "% off");
    }

    /** The values of "Group|Value" variation entries, comma separated; null without a variation. */
    public static String SetVariantDataFromVariation(String[] variation) {
        if (variation == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String entry : variation) {
            values.add(entry.split(Pattern.quote("|"))[1]);
        }
        return TextUtils.join(", ", values);
    }

    /**
     * Shows products in a horizontal row; the row is hidden when there are none.
     */
    public static void setProductHorizontalView(Activity activity, List<ProductDTO> productList, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean isFixedSize, LinearLayout llProductBottomLayout) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(isFixedSize);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(productList != null && productList.size() > 0 ? View.VISIBLE : View.GONE);
        if (llProductBottomLayout != null) {
            llProductBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the customer of a customer:get reply (LoginSignUpUtils.saveCustomer), then goes on to
     * checkOutClass when the customer has an address, else to addressAddEditClass to add one.
     * isEditAddress is false from the cart; nothing here reads it.
     */
    public static void setCustomerAddressInDataBase(Activity activity, String customerJson, boolean isEditAddress, Class checkOutClass, Class addressAddEditClass) throws JSONException {
        boolean hasAddress = LoginSignUpUtils.saveCustomer(activity, customerJson);
        Utils.changeActivity(activity, hasAddress ? checkOutClass : addressAddEditClass);
    }
}
