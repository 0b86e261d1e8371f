/*
 * Lets the customer type a search and shows live suggestions from the server or, while the box is
 * empty, the recent searches. Every text change updates the adapter's query. It then either
 * refills the list from recentSearchProductList or sends a search:suggestions request, whose reply
 * arrives in onSuccessListener. The search action adds the text to the recent searches, stores it
 * and a searching flag in the preferences, and closes the screen. onPause writes the recent
 * searches back as JSON.
 */
package com.ixteza.library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteza.library.adapter.SearchSuggestionListAdapter;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.SearchSuggestionDTO;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screen: suggestions for the typed text (products, categories, brands, titles), or
 * the recent searches while nothing is typed. The search action searches for the typed text.
 */
public class SearchActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener {
    /**
     * Static, so it holds the box of the most recently created search screen.
     */
    public static EditText etSearchingText;
    /**
     * Loaded from pref_recent_search in onCreate, oldest first; a search made again is appended a
     * second time rather than merged.
     */
    public static List<ProductDTO> recentSearchProductList = new ArrayList<>();
    /**
     * Filled in onPause with one JSON object per recent search.
     */
    public static String[] productStringArray;
    public List<SearchSuggestionDTO> suggestionList = new ArrayList<>();
    public SearchSuggestionListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StoreSharedPreference.init(this);
        StoreSharedPreference.putBoolean("pref_redirect_product", SplashBaseActivity.displaySettingDTO.redirectToProductPage);
        etSearchingText = findViewById(R.id.et_search);
        RecyclerView recyclerView = findViewById(R.id.rv_search_suggestion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchSuggestionListAdapter(this, suggestionList);
        recyclerView.setAdapter(mAdapter);
        // A missing setting gives the default "[]", which is an empty list.
        recentSearchProductList = new Gson().fromJson(StoreSharedPreference.getString("pref_recent_search", "[]"), new TypeToken<List<ProductDTO>>() {
        }.getType());
        setRecentSearch();

        etSearchingText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // The adapter gets the query on every change, including an empty one, before the
                // list is refilled.
                mAdapter.setQueryData(text);
                if (text.isEmpty()) {
                    setRecentSearch();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("text", text);
                    SocketAsyncInterfaceUtils.init(SearchActivity.this, SearchActivity.this, "search:suggestions", "", false, false, "*", jsonObject, null);
                    new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        etSearchingText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = etSearchingText.getText().toString().trim();
                // Returning false for other actions or for an empty box leaves the event to the
                // default handling, so nothing is saved.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || text.isEmpty())
                    return false;
                // A typed search is kept as a ProductDTO built from the text, the same type the
                // recent list is stored in.
                recentSearchProductList.add(new ProductDTO(text));
                StoreSharedPreference.putBoolean("pref_searching_perform", true);
                StoreSharedPreference.putString("pref_search_string", text);
                // A typed search starts without a filter an earlier suggestion set.
                StoreSharedPreference.putBoolean("apply_filter_data", false);
                FilterBaseActivity.filterSelectedList.clear();
                finish();
                Utils.setActivityBackAnimation(SearchActivity.this);
                return true;
            }
        });
    }

    /**
     * The recent searches, newest first, as title suggestions.
     */
    private void setRecentSearch() {
        suggestionList.clear();
        // Walks from the last index down so the newest search comes first, each entry with type 4:
        // e.g. recent [a, b] shows b, then a.
        for (int i = recentSearchProductList.size() - 1; i >= 0; i--)
            suggestionList.add(new SearchSuggestionDTO(recentSearchProductList.get(i).getmProductName(), 4));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessListener(final boolean isDataSuccess, final String response, String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        // Failed replies and replies to other events are ignored.
        if (!isDataSuccess || !eventName.equals("search:suggestions"))
            return;
        // The list and adapter are changed on the UI thread, where RecyclerView adapters must be
        // updated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the box was cleared while the request was in flight, the reply is dropped
                    // so it does not replace the recent searches.
                    if (etSearchingText.getText().toString().trim().isEmpty())
                        return;
                    // The suggestions are the array under the reply's response key; a parse
                    // failure leaves the list as it was.
                    List<SearchSuggestionDTO> suggestions = new Gson().fromJson(new JSONObject(response).getJSONArray("response").toString(), new TypeToken<List<SearchSuggestionDTO>>() {
                    }.getType());
                    suggestionList.clear();
                    suggestionList.addAll(suggestions);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the recent searches, in the same form as the suggestion list writes them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Arrays.toString joins the JSON objects as "[a, b]", a JSON array that the Gson read in
        // onCreate can parse; an empty list gives "[]".
        productStringArray = new String[recentSearchProductList.size()];
        for (int i = 0; i < productStringArray.length; i++)
            productStringArray[i] = new Gson().toJson(recentSearchProductList.get(i));
        StoreSharedPreference.putString("pref_recent_search", Arrays.toString(productStringArray));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the suggestions event on the socket when the screen is destroyed.
        SocketAsyncInterfaceUtils.disconnectSocket(false, "search:suggestions");
    }
}
