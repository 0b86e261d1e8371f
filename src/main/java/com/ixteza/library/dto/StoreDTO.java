/*
 * Describes a store's configuration as parsed by Gson from JSON: each @SerializedName gives the
 * JSON key a field is filled from, and the nested static classes mirror nested JSON objects. Data
 * flows down from the root store object into custom pages, settings, theme and website, and from
 * custom pages into sliders, slides and slide attributes. Most getters return the parsed value
 * unchanged, so an absent object key surfaces as null and an absent boolean as false.
 * AppStringDTO's getters take an Activity and fall back to the app's string resources when the
 * server text is missing. HomeSlider carries no JSON keys and is filled through its constructor
 * and setters.
 */
package com.ixteza.library.dto;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;
import com.ixteza.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the store JSON; every object field starts null and stays null when its key is absent, so
 * callers must null-check what these getters return.
 */
public class StoreDTO {

    @SerializedName("coverImage")
    MediaFileDTO coverImage;

    @SerializedName("description")
    String description;

    @SerializedName("custom")
    CustomDTO mCustomData;

    @SerializedName("settings")
    SettingsDTO mSettingsData;

    @SerializedName("theme")
    ThemeDTO mTheme;

    /**
     * Filled from the top-level "website" key; SettingsDTO has its own field of the same type read
     * from "website" inside "settings", and the two are separate objects.
     */
    @SerializedName("website")
    SettingsDTO.WebSiteDTO webSiteDTO;

    public String getDescription() {
        return description;
    }

    public CustomDTO getmCustomData() {
        return mCustomData;
    }

    public SettingsDTO getmSettingsData() {
        return mSettingsData;
    }

    public ThemeDTO getmTheme() {
        return mTheme;
    }

    public SettingsDTO.WebSiteDTO getWebSiteDTO() {
        return webSiteDTO;
    }

    public MediaFileDTO getCoverImage() {
        return coverImage;
    }

    /**
     * Parsed from the "custom" object; the colors, the flag and the pages are independent keys,
     * and nothing here ties one to another.
     */
    public static class CustomDTO {

        @SerializedName("colors")
        CustomColorsDTO customColorsDTO;

        /**
         * Primitive, so a missing "useCustomColors" reads false even when "colors" is present.
         */
        @SerializedName("useCustomColors")
        boolean useCustomColors;

        /**
         * Starts as an empty list, so JSON without "pages" yields an empty list rather than null;
         * an explicit JSON null would still replace it with null.
         */
        @SerializedName("pages")
        List<CustomPagesDTO> customPagesDTO = new ArrayList<>();

        public boolean isUseCustomColors() {
            return useCustomColors;
        }

        public List<CustomPagesDTO> getCustomPagesDTO() {
            return customPagesDTO;
        }

        public CustomColorsDTO getCustomColorsDTO() {
            return customColorsDTO;
        }


        /**
         * One entry of "pages"; its sliders list also starts empty, so a page with no "sliders"
         * key yields an empty list.
         */
        public static class CustomPagesDTO {

            @SerializedName("sliders")
            List<SliderDTO> mListStoreSlider = new ArrayList<>();

            public List<SliderDTO> getmListStoreSlider() {
                return mListStoreSlider;
            }
        }

        //holds the information about custom colors used for display
        public static class CustomColorsDTO {

            /**
             * The JSON key primaryColor lands in colorButton and primaryBg lands in colorToolbar;
             * the getters are named after these fields, not after the keys.
             */
            @SerializedName("primaryColor")
            String colorButton;

            @SerializedName("primaryBg")
            String colorToolbar;

            public String getToolbarColor() {
                return colorToolbar;
            }

            public String getButtonColor() {
                return colorButton;
            }

            /**
             * Replaces the parsed primaryColor value after deserialization; getButtonColor returns
             * the new value from then on.
             */
            public void setButtonColor(String color) {
                colorButton = color;
            }
        }
    }

    /**
     * A text and link pair with an optional icon; the constructor sets only text and link, so an
     * item built in code has hasExternalLink false and icon null.
     */
    public static class AppItemDTO {

        @SerializedName("text")
        String text;

        @SerializedName("link")
        String link;

        public AppItemDTO(String text, String link) {
            this.text = text;
            this.link = link;
        }

        @SerializedName("hasExternalLink")
        boolean hasExternalLink;

        @SerializedName("icon")
        MediaFileDTO icon;

        public String getText() {
            return text;
        }

        public boolean isHasExternalLink() {
            return hasExternalLink;
        }

        public String getLink() {
            return link;
        }

        public MediaFileDTO getIcon() {
            return icon;
        }
    }

    /**
     * Wraps the single "directory" string of the "theme" object; null when that key is absent.
     */
    public static class ThemeDTO {
        @SerializedName("directory")
        String directory;

        public String getDirectory() {
            return directory;
        }
    }

    /**
     * Settings object; each nested DTO maps one sub-key and is null when that key is missing,
     * while booleans inside them read false.
     */
    public static class SettingsDTO {

        @SerializedName("currencyOptions")
        CurrencyOptionsSettingDTO currencyOptionsSetting;

        @SerializedName("collectionSettings")
        CollectionSettingDTO mCollectionSettingData;

        @SerializedName("currency")
        String mCurrency;

        @SerializedName("display")
        DisplaySettingDTO mDisplay;

        @SerializedName("payment")
        PaymentSettingDTO mPayment;

        @SerializedName("socialShare")
        SocialShareDTO mSocialShareData;

        @SerializedName("store")
        StoreSettingDTO mStore;

        /**
         * Stays null, not an empty array, when "trendingSearch" is absent.
         */
        @SerializedName("trendingSearch")
        String[] trendingSearch;

        @SerializedName("wallet")
        public WalletDTO walletDTO;

        /**
         * Read as a plain string; it starts as "" so an absent key makes getAndroidAppStrings
         * return "", though an explicit JSON null would still set it to null.
         */
        @SerializedName("androidAppStrings")
        public String androidAppStrings = "";

        @SerializedName("website")
        WebSiteDTO webSiteDTO;

        public String getAndroidAppStrings() {
            return androidAppStrings;
        }

        /**
         * Display switches read directly through public fields; each is a primitive boolean, so
         * any key missing from the JSON reads as false.
         */
        public static class DisplaySettingDTO {
            @SerializedName("showSortingOptions")
            public boolean showSortingOptions;

            @SerializedName("showFacetInProducts")
            public boolean showFacetInProducts;

            @SerializedName("showPriceFilter")
            public boolean showPriceFilter;

            @SerializedName("showProductRating")
            public boolean showProductRating;

            @SerializedName("requireLoginToViewProducts")
            public boolean requireLoginToViewProducts;

            @SerializedName("redirectToProductPage")
            public boolean redirectToProductPage;

            @SerializedName("showProductSKU")
            public boolean showProductSKU;

            @SerializedName("showProductPrice")
            public boolean showProductPrice;

            @SerializedName("showProductDescription")
            public boolean showProductDescription;

            @SerializedName("showInstantBuyButton")
            public boolean showInstantBuyButton;
        }

        public CurrencyOptionsSettingDTO getCurrencyOptionsSetting() {
            return currencyOptionsSetting;
        }

        public String getmCurrency() {
            return mCurrency;
        }

        public DisplaySettingDTO getmDisplay() {
            return mDisplay;
        }

        public PaymentSettingDTO getmPayment() {
            return mPayment;
        }

        public StoreSettingDTO getmStore() {
            return mStore;
        }


        public CollectionSettingDTO getmCollectionSettingData() {
            return mCollectionSettingData;
        }


        public WalletDTO getWalletDTO() {
            return walletDTO;
        }

        public SocialShareDTO getmSocialShareData() {
            return mSocialShareData;
        }

        public WebSiteDTO getWebSiteDTO() {
            return webSiteDTO;
        }

        public String[] getTrendingSearch() {
            return trendingSearch;
        }

        /**
         * Web site state; isDown and useStatic read false when their keys are absent.
         */
        public static class WebSiteDTO {
            @SerializedName("app")
            String app;

            @SerializedName("isDown")
            boolean isDown;

            @SerializedName("useStatic")
            boolean useStatic;

            public boolean isUseStatic() {
                return useStatic;
            }

            public boolean isDown() {
                return isDown;
            }

            public String getApp() {
                // Maps a missing app value to "", e.g. JSON {"isDown":true} gives getApp() equal
                // to "" and isDown() true.
                return app != null ? app : "";
            }
        }

        /**
         * One object per network; each getter returns null when that network's key is missing.
         */
        public static class SocialShareDTO {
            @SerializedName("facebook")
            FacebookDTO facebookDTO;

            @SerializedName("twitter")
            TwitterDTO TwitterDTO;

            /**
             * The page link and twitterLinkEnabled are separate keys, so a link can be present
             * while the flag reads false.
             */
            public static class TwitterDTO {
                @SerializedName("twitterLinkEnabled")
                boolean twitterLinkEnabled;

                @SerializedName("twitterShare")
                boolean twitterShare;

                @SerializedName("twitterPageLink")
                String twitterPageLink;

                public String getTwitterPageLink() {
                    return twitterPageLink;
                }

                public boolean isTwitterLinkEnabled() {
                    return twitterLinkEnabled;
                }
            }

            /**
             * Same shape as TwitterDTO: facebookPageLink and facebookLinkEnabled are parsed
             * independently.
             */
            public static class FacebookDTO {
                @SerializedName("facebookLinkEnabled")
                boolean facebookLinkEnabled;

                @SerializedName("facebookShare")
                boolean facebookShare;

                @SerializedName("facebookPageLink")
                String facebookPageLink;

                public String getFacebookPageLink() {
                    return facebookPageLink;
                }

                public boolean isFacebookLinkEnabled() {
                    return facebookLinkEnabled;
                }


            }

            public FacebookDTO getFacebookDTO() {
                return facebookDTO;
            }

            public TwitterDTO getTwitterDTO() {
                return TwitterDTO;
            }
        }

        /**
         * allowPurchase is false unless the server sends true, since a missing key leaves the
         * primitive at its default.
         */
        public static class StoreSettingDTO {
            @SerializedName("allowPurchase")
            boolean allowPurchase;

            public boolean isAllowPurchase() {
                return allowPurchase;
            }
        }


        /**
         * Holds only the wallet "name", read through the public field.
         */
        public static class WalletDTO {
            @SerializedName("name")
            public String name;
        }

        /**
         * currencyText and asSuffix are separate keys; asSuffix reads false when absent and
         * currencyText null.
         */
        public static class CurrencyOptionsSettingDTO {
            @SerializedName("asSuffix")
            boolean asSuffix;

            @SerializedName("currencyText")
            String currencyText;

            public String getCurrencyText() {
                return currencyText;
            }

            public boolean isAsSuffix() {
                return asSuffix;
            }
        }

        /**
         * methods is an object of per-method flags and defaultMethod a plain string; the two are
         * parsed independently.
         */
        public static class PaymentSettingDTO {
            @SerializedName("methods")
            PaymentMethodsDTO methods;

            @SerializedName("defaultMethod")
            String defaultMethod;

            public PaymentMethodsDTO getMethods() {
                return methods;
            }

            public static class PaymentMethodsDTO {
                @SerializedName("credit-debit-card")
                boolean creditDebitCard;

                @SerializedName("cash-on-delivery")
                boolean cashOnDelivery;

                @SerializedName("freecharge")
                boolean freecharge;

                @SerializedName("paytm")
                boolean paytm;

                @SerializedName("pay-in-store")
                boolean payInStore;

                @SerializedName("net-banking")
                boolean netBanking;

                @SerializedName("paisa-pay")
                boolean paisaPay;

                public boolean isCashOnDelivery() {
                    return cashOnDelivery;
                }

                public boolean isCreditDebitCard() {
                    return creditDebitCard;
                }

                public boolean isNetBanking() {
                    return netBanking;
                }

                public boolean isPaytm() {
                    return paytm;
                }
            }
        }

        /**
         * Each collection is a VisibilityDTO; a missing collection gives null rather than a
         * disabled entry, so check for null before calling ismIsEnable.
         */
        public static class CollectionSettingDTO {
            @SerializedName("newArrivals")
            VisibilityDTO mNewArrivals;

            @SerializedName("onSaleProducts")
            VisibilityDTO mOnSaleProducts;

            @SerializedName("trending")
            VisibilityDTO mTrendingProducts;

            /**
             * mName comes from "name" and mIsEnable from "isEnable", which reads false when
             * absent.
             */
            public static class VisibilityDTO {
                @SerializedName("name")
                String mName;

                @SerializedName("isEnable")
                boolean mIsEnable;

                public String getmName() {
                    return mName;
                }

                public boolean ismIsEnable() {
                    return mIsEnable;
                }
            }

            public VisibilityDTO getmNewArrivals() {
                return mNewArrivals;
            }

            public VisibilityDTO getmOnSaleProducts() {
                return mOnSaleProducts;
            }

            public VisibilityDTO getmTrendingProducts() {
                return mTrendingProducts;
            }
        }
    }

    /**
     * Server texts for buttons and navigation; each getter takes an Activity only to read a string
     * resource when the server value is unusable.
     */
    public static class AppStringDTO {

        @SerializedName("buttonsArray")
        public ButtonsArray buttonsArray;

        @SerializedName("navigationArray")
        public NavigationArray navigationArray;

        /**
         * Here the fallback is null-only: an empty string from the server is returned as is,
         * unlike ButtonsArray, which also treats "" as missing.
         */
        public static class NavigationArray {

            @SerializedName("Home")
            public String Home;
            @SerializedName("Categories")
            public String Categories;
            @SerializedName("Products")
            public String Products;
            @SerializedName("Collections")
            public String Collections;
            @SerializedName("Notification")
            public String Notification;
            @SerializedName("MyOrders")
            public String MyOrders;
            /**
             * Key and field keep the spelling Whishlist, so the JSON must use exactly that key for
             * the server text to be picked up.
             */
            @SerializedName("Whishlist")
            public String Whishlist;
            @SerializedName("ShoppingCart")
            public String ShoppingCart;
            @SerializedName("Chat")
            public String Chat;
            @SerializedName("MyAccount")
            public String MyAccount;
            @SerializedName("Brands")
            public String Brands;
            @SerializedName("Wallet")
            public String Wallet;
            @SerializedName("SignUp")
            public String SignUp;
            @SerializedName("Login")
            public String Login;

            public String getSignUp(Activity activity) {
                // With SignUp null this returns activity.getString(R.string.label_signup); with
                // SignUp "" it returns "".
                return SignUp != null ? SignUp : activity.getString(R.string.label_signup);
            }

            public String getLogin(Activity activity) {
                return Login != null ? Login : activity.getString(R.string.label_login_signup_caps);
            }

            public String getWallet(Activity activity) {
                return Wallet != null ? Wallet : activity.getString(R.string.label_payment_title_wallet);
            }

            public String getBrands(Activity activity) {
                return Brands != null ? Brands : activity.getString(R.string.label_menu_brand);
            }

            public String getMyAccount(Activity activity) {
                return MyAccount != null ? MyAccount : activity.getString(R.string.label_menu_account);
            }

            public String getChat(Activity activity) {
                return Chat != null ? Chat : activity.getString(R.string.label_menu_chats);
            }

            public String getWhishlist(Activity activity) {
                return Whishlist != null ? Whishlist : activity.getString(R.string.label_menu_wishlist);
            }

            public String getShoppingCart(Activity activity) {
                return ShoppingCart != null ? ShoppingCart : activity.getString(R.string.label_menu_my_cart);
            }

            public String getMyOrders(Activity activity) {
                return MyOrders != null ? MyOrders : activity.getString(R.string.label_menu_my_order);
            }

            public String getNotification(Activity activity) {
                return Notification != null ? Notification : activity.getString(R.string.label_menu_notification);
            }

            public String getCollections(Activity activity) {
                return Collections != null ? Collections : activity.getString(R.string.label_menu_collection);
            }

            public String getProducts(Activity activity) {
                return Products != null ? Products : activity.getString(R.string.label_menu_Product);
            }

            public String getCategories(Activity activity) {
                return Categories != null ? Categories : activity.getString(R.string.label_menu_categories);
            }

            public String getHome(Activity activity) {
                return Home != null ? Home : activity.getString(R.string.label_menu_home);
            }
        }

        /**
         * Each getter uses the server text only when it is non-null and non-empty; otherwise it
         * returns the matching string resource.
         */
        public static class ButtonsArray {

            @SerializedName("AddToCart")
            public String AddToCart;

            @SerializedName("BuyNow")
            public String BuyNow;

            @SerializedName("GetAQuote")
            public String GetAQuote;

            /**
             * Starts as "", which getLoginPrompt treats like a missing value, so an absent key
             * falls back to R.string.prompt_login_email_number.
             */
            @SerializedName("LoginPrompt")
            public String LoginPrompt = "";

            @SerializedName("PlaceOrder")
            public String PlaceOrder;

            public String getLoginPrompt(Activity activity) {
                return LoginPrompt != null && !LoginPrompt.equals("") ? LoginPrompt : activity.getString(R.string.prompt_login_email_number);
            }

            public String getAddToCart(Activity activity) {
                // AddToCart null or "" both yield the label_single_product_add_to_cart resource,
                // while "Add" is returned unchanged.
                return AddToCart != null && !AddToCart.equals("") ? AddToCart : activity.getString(R.string.label_single_product_add_to_cart);
            }

            public String getBuyNow(Activity activity) {
                return BuyNow != null && !BuyNow.equals("") ? BuyNow : activity.getString(R.string.label_single_product_buy_now);
            }

            public String getGetAQuote(Activity activity) {
                return GetAQuote != null && !GetAQuote.equals("") ? GetAQuote : activity.getString(R.string.title_activity_get_quotes);
            }

            public String getPlaceOrder(Activity activity) {
                return PlaceOrder != null && !PlaceOrder.equals("") ? PlaceOrder : activity.getString(R.string.label_cart_place_order);
            }
        }


    }

    /**
     * One entry of a custom page's "sliders": the "slider" object goes into mCustomData, and
     * isActive reads false if missing.
     */
    public static class SliderDTO {
        @SerializedName("slider")
        SlidDTO mCustomData;

        @SerializedName("isActive")
        boolean isActive;

        public SlidDTO getmCustomData() {
            return mCustomData;
        }

        /**
         * Replaces the slider content after parsing; getmCustomData returns whatever was set last,
         * including null.
         */
        public void setmCustomData(SlidDTO mCustomData) {
            this.mCustomData = mCustomData;
        }

        public boolean isActive() {
            return isActive;
        }

        /**
         * The path from the root is custom.pages[i].sliders[j].slider, whose "id" and "slides"
         * keys fill this object.
         */
        public static class SlidDTO {
            @SerializedName("id")
            SliderIdDTO sliderIdDTO;

            /**
             * Starts empty, so a slider without "slides" yields an empty list rather than null.
             */
            @SerializedName("slides")
            List<SlideDTO> mListSlide = new ArrayList<>();

            /**
             * The "id" key holds an object, not a plain value; sliderId and name are read from
             * inside it.
             */
            public static class SliderIdDTO {
                @SerializedName("sliderId")
                String sliderId;

                @SerializedName("name")
                String name;

                public String getSliderId() {
                    return sliderId;
                }

                public String getName() {
                    return name;
                }
            }

            public SliderIdDTO getSliderIdDTO() {
                return sliderIdDTO;
            }

            public List<SlideDTO> getmListSlide() {
                return mListSlide;
            }

            public static class SlideDTO {

                @SerializedName("image")
                MediaFileDTO mediaFileDTO;

                /**
                 * No initializer, so a slide without "attributes" gives a null list, unlike the
                 * sliders and slides lists, which start empty.
                 */
                @SerializedName("attributes")
                List<SliderAttributeDTO> sliderAttributeDTO;

                /**
                 * Reads 0 when "priority" is absent.
                 */
                @SerializedName("priority")
                int priority = 0;

                @SerializedName("color")
                String color;

                /**
                 * Builds a slide in code with priority 0 and color null, so getColor then returns
                 * "".
                 */
                public SlideDTO(MediaFileDTO mediaFileDTO, List<SliderAttributeDTO> sliderAttributeDTO) {
                    this.mediaFileDTO = mediaFileDTO;
                    this.sliderAttributeDTO = sliderAttributeDTO;
                }

                public MediaFileDTO getMediaFileDTO() {
                    return mediaFileDTO;
                }

                public int getPriority() {
                    return priority;
                }

                public List<SliderAttributeDTO> getSliderAttributeDTO() {
                    return sliderAttributeDTO;
                }

                public String getColor() {
                    // Maps a missing color to "", so callers can test isEmpty() instead of
                    // comparing with null.
                    return color == null ? "" : color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                /**
                 * Each attribute carries a type string alongside its text, link and color.
                 */
                public static class SliderAttributeDTO {
                    @SerializedName("type")
                    String mAttributeType;

                    @SerializedName("text")
                    String mAttributeText;

                    @SerializedName("link")
                    String mAttributeLink;

                    @SerializedName("color")
                    String mAttributeColor;

                    /**
                     * Fills only type and text; link and color stay null for attributes built in
                     * code.
                     */
                    public SliderAttributeDTO(String mAttributeType, String mAttributeText) {
                        this.mAttributeType = mAttributeType;
                        this.mAttributeText = mAttributeText;
                    }

                    public String getmAttributeType() {
                        return mAttributeType;
                    }

                    public String getmAttributeText() {
                        return mAttributeText;
                    }

                    public String getmAttributeLink() {
                        return mAttributeLink;
                    }

                    public String getmAttributeColor() {
                        return mAttributeColor;
                    }
                }
            }
        }
    }

    public static class HomeSlider {

        String mSliderUrl;

        String mTitleText;

        String mSubTitleText;

        String mButtonText;

        String mTitleColor;

        String mSubTitleColor;

        String mSliderColor;

        String mSlideColor;

        String mButtonLink;

        String mYearColor;

        String mYearText;

        String mButtonColor;

        String mTitleLink;

        String mSubTitleLink;

        String mVideoText;

        String mVideoColor;

        String mVideoLink;

        int mPriority = 0;


        public HomeSlider(String url) {
            this.mSliderUrl = url;
        }

        public String getmSliderUrl() {
            return mSliderUrl;
        }

        public String getmTitleText() {
            return mTitleText;
        }

        public void setmTitleText(String mTitleText) {
            this.mTitleText = mTitleText;
        }

        public String getmSubTitleText() {
            return mSubTitleText;
        }

        public void setmSubTitleText(String mSubTitleText) {
            this.mSubTitleText = mSubTitleText;
        }

        public String getmButtonText() {
            return mButtonText;
        }

        public void setmButtonText(String mButtonText) {
            this.mButtonText = mButtonText;
        }

        public String getmTitleColor() {
            return mTitleColor;
        }

        public void setmTitleColor(String mTitleColor) {
            this.mTitleColor = mTitleColor;
        }

        public String getmSubTitleColor() {
            return mSubTitleColor;
        }

        public void setmSubTitleColor(String mSubTitleColor) {
            this.mSubTitleColor = mSubTitleColor;
        }

        public void setmPriority(int mPriority) {
            this.mPriority = mPriority;
        }

        public int getmPriority() {
            return mPriority;
        }

        public String getmButtonColor() {
            return mButtonColor;
        }

        public void setmButtonColor(String mButtonColor) {
            this.mButtonColor = mButtonColor;
        }

        public void setmTitleLink(String mTitleLink) {
            this.mTitleLink = mTitleLink;
        }

        public void setmSubTitleLink(String mSubTitleLink) {
            this.mSubTitleLink = mSubTitleLink;
        }

        public String getmButtonLink() {
            return mButtonLink;
        }

        public void setmButtonLink(String mButtonLink) {
            this.mButtonLink = mButtonLink;
        }

        public String getmSliderColor() {
            return mSliderColor;
        }

        public void setmSliderColor(String mSliderColor) {
            this.mSliderColor = mSliderColor;
        }

        public String getmYearText() {
            return mYearText;
        }

        public void setmYearText(String mYearText) {
            this.mYearText = mYearText;
        }

        public String getmYearColor() {
            return mYearColor;
        }

        public void setmYearColor(String mYearColor) {
            this.mYearColor = mYearColor;
        }

        public void setmVideoText(String mVideoText) {
            this.mVideoText = mVideoText;
        }

        public void setmVideoColor(String mVideoColor) {
            this.mVideoColor = mVideoColor;
        }

        public String getmVideoLink() {
            return mVideoLink;
        }

        public void setmVideoLink(String mVideoLink) {
            this.mVideoLink = mVideoLink;
        }

        public String getmSlideColor() {
            return mSlideColor;
        }

        public void setmSlideColor(String mSlideColor) {
            this.mSlideColor = mSlideColor;
        }
    }
}
