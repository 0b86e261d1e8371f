/*
 * Collects a gift card's receiver name, email, amount and message, checks them, and sends them in
 * a cart update over the socket event "shoppingCart:updateById". On a successful reply it records
 * a gift card product in the local cart database and opens the cart screen. The buy button's
 * handler fills giftCardDTO before sending, and onSuccessListener reads that same field when the
 * reply comes back. A collapsing app bar decides when a second, pinned toolbar is shown.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.GiftCardDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.ShoppingCartUpdateDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;

import org.json.JSONObject;

/**
 * Implementing SuccessListener lets this activity pass itself to SocketAsyncInterfaceUtils.init,
 * so socket replies come back to onSuccessListener.
 */
public class GiftCardBuyActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener {

    private Activity mActivity;
    private Toolbar toolbarPin;
    private FloatingActionButton fabGiftCardBuy;
    /**
     * Stays null until the first valid buy tap. It is replaced on each valid tap and read again
     * when the reply arrives.
     */
    private GiftCardDTO.GiftCardDataPassDTO giftCardDTO;
    private AppBarLayout appbarView;
    private TextInputEditText etReceiverName, etReceiverEmail, etAmount, etMessage;
    private TextInputLayout textInputReceiverName, textInputReceiverEmail, textInputAmount, textInputMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Any exception during setup is only printed, and the activity stays open with whatever
        // was set up before it.
        try {
            mActivity = GiftCardBuyActivity.this;
            // Preferences are initialised before theme_type is read. When no theme is stored,
            // "theme_slide_navigation_view" is used.
            StoreSharedPreference.init(mActivity);
            // This runs before super.onCreate and setContentView, so any theme it applies is in
            // place when the layout is inflated.
            ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_buy_gift_card);

            ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_gift_card), false);
            // The pinned toolbar gets the same title and visibility flags as the main toolbar.
            ToolbarViewUtils.SetToolBarPin(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_gift_card), false);

            SocketAsyncInterfaceUtils.connectSocket();

            // This must run before the two listeners below, which use fabGiftCardBuy and
            // appbarView.
            setIDs();

            fabGiftCardBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog only appears once every check passes. It is hidden again
                    // in onSuccessListener.
                    if (validateData()) {
                        Utils.SetProgressDialog(mActivity, null, View.VISIBLE);
                        // The amount text is parsed to an int, so "50" becomes 50. That value is
                        // later used as the cart product's price.
                        giftCardDTO = new GiftCardDTO.GiftCardDataPassDTO(etReceiverName.getText().toString(),
                                etReceiverEmail.getText().toString(), Integer.parseInt(etAmount.getText().toString())
                                , etMessage.getText().toString());
                        callSocketAsyncUtils("shoppingCart:updateById");
                    }
                }
            });


            appbarView.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when the bar is fully expanded and grows more negative
                    // as it collapses. An offset of -100 hides the pinned toolbar, while -250 or
                    // -300 shows it.
                    toolbarPin.setVisibility(verticalOffset > -250 ? View.GONE : View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIDs() {

        textInputReceiverName = (TextInputLayout) findViewById(R.id.text_input_gift_card_receiver_name);
        textInputReceiverEmail = (TextInputLayout) findViewById(R.id.text_input_gift_card_receiver_email);
        textInputAmount = (TextInputLayout) findViewById(R.id.text_input_gift_card_amount);
        textInputMessage = (TextInputLayout) findViewById(R.id.text_input_gift_card_message);
        etReceiverName = (TextInputEditText) findViewById(R.id.et_gift_card_receiver_name);
        etReceiverEmail = (TextInputEditText) findViewById(R.id.et_gift_card_receiver_email);
        etAmount = (TextInputEditText) findViewById(R.id.et_gift_card_amount);
        etMessage = (TextInputEditText) findViewById(R.id.et_gift_card_message);
        fabGiftCardBuy = (FloatingActionButton) findViewById(R.id.fab_gift_card_buy);
        appbarView = (AppBarLayout) findViewById(R.id.appbar_buy_gift_card);
        toolbarPin = (Toolbar) findViewById(R.id.toolbar_pin);
    }

    private boolean validateData() {
        // The checks run in order: name, email present, email format, amount, then message.
        // Because && stops at the first false, only the first failing field is checked and marked.
        return Utils.validateForRequriedData(etReceiverName, textInputReceiverName) &&
                Utils.validateForRequriedData(etReceiverEmail, textInputReceiverEmail) &&
                Utils.validateEmailId(etReceiverEmail, textInputReceiverEmail) &&
                Utils.validateForRequriedData(etAmount, textInputAmount) &&
                Utils.validateForRequriedData(etMessage, textInputMessage);

    }

    /**
     * Builds the JSON payload for the given event and starts the socket request. Only
     * "shoppingCart:updateById" gets a body; any other name sends an empty JSONObject.
     */
    private void callSocketAsyncUtils(String eventName) {
        try {

            StoreSharedPreference.init(getApplicationContext());

            JSONObject jsonObject = new JSONObject();

            switch (eventName) {
                case "shoppingCart:updateById":
                    // The user id ("id") and cart id ("pref_cart_id") each fall back to "" when
                    // they are not stored. Both are wrapped together with the current giftCardDTO.
                    ShoppingCartUpdateDTO shoppingCartUpdateDTO = new ShoppingCartUpdateDTO(StoreSharedPreference.getString("id", ""),
                            StoreSharedPreference.getString("pref_cart_id", ""), giftCardDTO);
                    // Gson turns the DTO into a JSON string, which is then parsed into the
                    // JSONObject the socket call takes.
                    jsonObject = new JSONObject(new Gson().toJson(shoppingCartUpdateDTO));
                    break;
            }

            // Passing this as the listener sends the reply to onSuccessListener.
            SocketAsyncInterfaceUtils.init(mActivity, this, eventName, "",
                    false, false, "", jsonObject, null);
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean status, final String response, final String eventName, final String method, boolean isLazyLoad, boolean isInternetError) {

        try {
            // The reply is handled on the UI thread because it hides a dialog, shows a toast and
            // starts an activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The dialog is hidden only for the event this screen sends.
                    if (eventName.equals("shoppingCart:updateById")) {
                        Utils.SetProgressDialog(mActivity, null, View.GONE);
                    }
                    if (status) {
                        CartDataBase cartDataBase = new CartDataBase(getApplicationContext());
                        // The price is the amount the user typed, taken from giftCardDTO, so a 50
                        // entry becomes a product priced 50.
                        ProductDTO productDto = new ProductDTO(getString(R.string.label_e_gift_card_id), "1234", getString(R.string.label_e_gift_card),
                                "", "", giftCardDTO.getAmount(), giftCardDTO.getAmount(), 1, 1, "");

                        // If the cart already holds this gift card id with a quantity above zero,
                        // updateData is used; otherwise addData creates the entry.
                        if (cartDataBase.getAvailableQty(getString(R.string.label_e_gift_card_id)) > 0) {
                            cartDataBase.updateData(productDto);
                        } else {
                            cartDataBase.addData(productDto);
                        }
                        Utils.changeActivity(mActivity, CartActivity.class);
                    } else {
                        // On failure the user stays on this screen with the fields still filled
                        // in.
                        LogToastUtils.ShowToast(getString(R.string.message_gift_card_not_buy), Toast.LENGTH_SHORT);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
