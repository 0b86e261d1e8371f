/*
 * Shows a wishlist as a product list. onCreate binds an adapter to productList once, and onResume
 * fetches the list every time the screen returns, choosing the request by login state.
 * onSuccessListener refills that same list and notifies the adapter. A logged-in user's list comes
 * from wishlist:get using the stored wishlist id and is also saved on the device through
 * WishListUtils. A guest's list comes from solr:products:by:ids, using the product ids kept in the
 * local wishlist table.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixteza.adapter.ProductListAdapter;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.WishListDTO;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.WishListUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The wishlist: the products of the user's wishlist on the server (wishlist:get), which the device
 * also takes as its own; a guest's, the products of the device's list (solr:products:by:ids).
 */
public class WishListActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener {
    /**
     * The adapter holds this list object, so it is cleared and refilled in place; a new list
     * object would leave the adapter showing the old rows.
     */
    private final List<ProductDTO> productList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreSharedPreference.init(this);
        setContentView(R.layout.activity_list);
        ToolbarViewUtils.SetToolBar(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_wishlist), false);
        tvMessage = (TextView) findViewById(R.id.tv_list_message);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        LayoutManagerUtils.setLinerLayoutManager(this, recyclerView);
        // Built once with the empty list; rows appear after the first reply fills it.
        recyclerView.setAdapter(new ProductListAdapter(this, productList, 0));
    }

    /**
     * Asks each time the screen shows, so a wish changed on a product page is seen. A guest's wishes
     * live on the device alone, so a guest's list is fetched by the device's product ids.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", new JSONObject().put("userId", StoreSharedPreference.getString("id", "")));
            // LoginStatus false, including when it was never stored, means the user is a guest.
            if (!StoreSharedPreference.getBoolean("LoginStatus", false)) {
                jsonObject.put("filters", new JSONObject().put("forStore", true));
                // Example: a local table holding ids p1 and p2 sends productIds ["p1","p2"]; an
                // empty table sends an empty array.
                jsonObject.put("productIds", new JSONArray(new WishListDataBase(this).getProductIds()));
                SocketAsyncInterfaceUtils.init(this, this, "solr:products:by:ids", "", false, false, "", jsonObject, null);
            } else {
                jsonObject.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                SocketAsyncInterfaceUtils.init(this, this, "wishlist:get", "", false, false, "", jsonObject, null);
            }
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean isDataSuccess, final String response, String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed reply returns early and leaves the last list and message on screen.
                if (!isDataSuccess) {
                    return;
                }
                // Cleared before either parse, so a refill never adds to the items from the
                // previous visit.
                productList.clear();
                if (eventName.equals("solr:products:by:ids")) {
                    // The search reply wraps the products under a top-level response key. Gson
                    // first parses the whole reply to a JsonObject, then maps that element to
                    // ProductDTOs.
                    productList.addAll(new Gson().<List<ProductDTO>>fromJson(new Gson().fromJson(response, JsonObject.class).get("response"),
                            new TypeToken<List<ProductDTO>>() {
                            }.getType()));
                } else {
                    WishListDTO wishListDTO = new Gson().fromJson(response, WishListDTO.class);
                    WishListUtils.SettWishListDataFromAPI(WishListActivity.this, wishListDTO);
                    // A wishlist with no item list adds nothing, so the empty-wishlist message is
                    // shown.
                    if (wishListDTO.getmWishListItems() != null) {
                        productList.addAll(wishListDTO.getmWishListItems());
                    }
                }
                tvMessage.setText(productList.isEmpty() ? getString(R.string.message_no_wishlist) : "");
                // The adapter must be notified because its list was changed in place.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }
}
