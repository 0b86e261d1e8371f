/*
 * Shows search suggestions in a RecyclerView, and when a row's ripple finishes it records the
 * typed text as a recent search and passes the chosen suggestion back through shared preferences
 * and static lists. Each row shows the suggestion title with a fixed search icon. The suggestion's
 * type decides whether to open product details, or to store a search string, a filter flag and
 * possibly one category or brand filter before finishing the activity. The lists on SearchActivity
 * and FilterBaseActivity are static shared state, and for types 1 to 3 the stored search string is
 * whatever setQueryData last passed, null if it was never called.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixteza.library.FilterBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.SearchActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.SearchSuggestionDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSuggestionListAdapter extends SelectableAdapter<SearchSuggestionListAdapter.SearchViewHolder> implements Constants {

    /**
     * The constructor replaces this empty list with the caller's own list reference, so
     * getItemCount and binding always read the caller's current contents.
     */
    private List<SearchSuggestionDTO> searchSuggestionList = new ArrayList<>();
    private String queryString;
    private Activity mActivity;

    public SearchSuggestionListAdapter(Activity mActivity, List<SearchSuggestionDTO> searchSuggestionList) {
        this.searchSuggestionList = searchSuggestionList;
        this.mActivity = mActivity;
    }

    /**
     * Types 1 to 3 store this as the search string, while type 4 uses the suggestion title
     * instead.
     */
    public void setQueryData(String queryString) {
        this.queryString = queryString;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRecentSearchName;
        public LayoutRipple lrRecentSearch;
        public ImageView imgRecentSearch;

        public SearchViewHolder(View view) {
            super(view);
            tvRecentSearchName = (TextView) view.findViewById(R.id.tv_recent_search);
            lrRecentSearch = (LayoutRipple) view.findViewById(R.id.lr_recent_search);
            imgRecentSearch = (ImageView) view.findViewById(R.id.img_recent_search);
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recently_search, parent, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        try {
            // Any exception here, such as a position outside the list, is caught below, and the
            // recycled row keeps its previous text and listener.
            final SearchSuggestionDTO searchSuggestionDTO = searchSuggestionList.get(position);
            holder.tvRecentSearchName.setText(searchSuggestionDTO.getSuggestionTitle());
            holder.imgRecentSearch.setImageResource(R.drawable.ic_search_suggestion);
            // The action runs after the ripple animation completes, not at the moment of touch.
            holder.lrRecentSearch.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {

                    // Initialises preferences on every tap, before any of the reads and writes
                    // below.
                    StoreSharedPreference.init(mActivity);
                    // Runs before the switch for every type, so the typed text joins the in-memory
                    // recent list even when a product opens, but only type 4 writes that list to
                    // preferences here.
                    addRecentSearch();

                    switch (searchSuggestionDTO.getType()) {
                        // Product...
                        case 1:
                            // With this preference set, product details opens with a ProductDTO
                            // that carries only the suggestion id. Otherwise the query goes back
                            // to the search screen.
                            if (StoreSharedPreference.getBoolean("pref_redirect_product", false)) {
                                Intent intentProductDetails = new Intent(mActivity, SplashBaseActivity.ProductDetailsClass);
                                ProductDTO productDTO = new ProductDTO();
                                productDTO.setpId(searchSuggestionDTO.get_id());
                                intentProductDetails.putExtra("product_data", productDTO);
                                mActivity.startActivity(intentProductDetails);
                            } else {
                                StoreSharedPreference.putBoolean("pref_searching_perform", true);
                                StoreSharedPreference.putString("pref_search_string", queryString);
                                // A plain search starts without a filter an earlier suggestion set.
                                StoreSharedPreference.putBoolean("apply_filter_data", false);
                                FilterBaseActivity.filterSelectedList.clear();
                            }
                            // Both branches finish this activity, so it closes even when product
                            // details was started on top of it.
                            mActivity.finish();
                            Utils.setActivityBackAnimation(mActivity);
                            break;
                        // Category...
                        case 2:
                            StoreSharedPreference.putBoolean("pref_searching_perform", true);
                            StoreSharedPreference.putString("pref_search_string", queryString);
                            StoreSharedPreference.putBoolean("apply_filter_data", true);
                            // Clearing first makes the suggestion's name the only selected filter,
                            // under the key "category".
                            FilterBaseActivity.filterSelectedList.clear();
                            FilterDTO.FilterValuesDTO filterValuesDTO = new FilterDTO.FilterValuesDTO("", "category", searchSuggestionDTO.getName(), "0", true, "");
                            FilterBaseActivity.filterSelectedList.add(filterValuesDTO);
                            mActivity.finish();
                            Utils.setActivityBackAnimation(mActivity);
                            break;
                        // Brand...
                        case 3:
                            StoreSharedPreference.putBoolean("pref_searching_perform", true);
                            StoreSharedPreference.putString("pref_search_string", queryString);
                            StoreSharedPreference.putBoolean("apply_filter_data", true);
                            // Same as the category case, but the single filter uses the key
                            // "manufacturerName".
                            FilterBaseActivity.filterSelectedList.clear();
                            filterValuesDTO = new FilterDTO.FilterValuesDTO("", "manufacturerName", searchSuggestionDTO.getName(), "0", true, "");
                            FilterBaseActivity.filterSelectedList.add(filterValuesDTO);
                            mActivity.finish();
                            Utils.setActivityBackAnimation(mActivity);
                            break;
                        // Title...
                        case 4:
                            // A title suggestion searches for its own title rather than the typed
                            // query.
                            String mFindString = searchSuggestionDTO.getSuggestionTitle();
                            StoreSharedPreference.putBoolean("pref_searching_perform", true);
                            StoreSharedPreference.putString("pref_search_string", mFindString);
                            StoreSharedPreference.putBoolean("apply_filter_data", false);
                            FilterBaseActivity.filterSelectedList.clear();

                            ProductDTO productDTO = new ProductDTO("" + mFindString);
                            // Together with addRecentSearch, one tap appends two entries: typing
                            // "sh" and picking "shoes" adds "sh" and then "shoes".
                            SearchActivity.recentSearchProductList.add(productDTO);

                            int size = SearchActivity.recentSearchProductList != null ? SearchActivity.recentSearchProductList.size() : 0;
                            // The array is rebuilt from the whole list, with each entry serialized
                            // to JSON by Gson.
                            SearchActivity.productStringArray = new String[size];
                            for (int i = 0; i < size; i++) {
                                SearchActivity.productStringArray[i] = new Gson().toJson(SearchActivity.recentSearchProductList.get(i));
                            }
                            // Arrays.toString joins the JSON strings with ", " inside brackets, so
                            // two entries are stored as "[{...}, {...}]".
                            StoreSharedPreference.putString("pref_recent_search", Arrays.toString(SearchActivity.productStringArray));
                            mActivity.finish();
                            Utils.setActivityBackAnimation(mActivity);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the text currently typed in the search field to the recent searches.
     */
    private void addRecentSearch() {
        // Reads the live text of the static search field, so that field must already be set.
        // Entries are appended without a duplicate check.
        ProductDTO productDTO = new ProductDTO("" + SearchActivity.etSearchingText.getText().toString());
        SearchActivity.recentSearchProductList.add(productDTO);
    }

    @Override
    public int getItemCount() {
        return searchSuggestionList.size();
    }
}
