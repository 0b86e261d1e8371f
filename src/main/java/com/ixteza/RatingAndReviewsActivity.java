/*
 * Lists the ratings and reviews of one product. onCreate builds a request with the stored user id
 * under auth and the product_id extra as productId, sends it as rating:get:by:productId and starts
 * the async call. onSuccessListener parses the reply with Gson into review DTOs and sets a new
 * adapter on the vertical list. Nothing is shown before the reply arrives, and a failed reply
 * leaves the list empty.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteza.adapter.RatingAndReviewsListAdapter;
import com.ixteza.library.dto.RatingAndReviewsDTO;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;

import org.json.JSONObject;

import java.util.List;

/**
 * All the ratings and reviews of the product whose id it is given.
 */
public class RatingAndReviewsActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener {
    private RecyclerView recyclerViewReviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_and_reviews);
        // The linear layout manager has to be set before the list can lay out any rows.
        recyclerViewReviews = findViewById(R.id.recycle_view_reviews);
        LayoutManagerUtils.setLinerLayoutManager(this, recyclerViewReviews);
        try {
            JSONObject auth = new JSONObject();
            auth.put("userId", StoreSharedPreference.getString("id", ""));
            JSONObject json = new JSONObject();
            json.put("auth", auth);
            // If the extra is missing, the value is null; JSONObject.put with null removes the
            // key, so the request is sent without productId.
            json.put("productId", getIntent().getStringExtra("product_id"));
            SocketAsyncInterfaceUtils.init(this, this, "rating:get:by:productId", "", false, false, "", json, null);
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean responseStatus, final String responseString, String responseEventName, String eventParams, boolean isLazyLoad, boolean isInternetError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (responseStatus) {
                    // The TypeToken subclass keeps the generic List type, which Gson needs to
                    // build RatingAndReviewsDTO elements instead of plain maps.
                    List<RatingAndReviewsDTO> reviews = new Gson().fromJson(responseString, new TypeToken<List<RatingAndReviewsDTO>>() {
                    }.getType());
                    // Each successful reply sets a new adapter, replacing any earlier one.
                    recyclerViewReviews.setAdapter(new RatingAndReviewsListAdapter(RatingAndReviewsActivity.this, 2, reviews));
                }
            }
        });
    }
}
