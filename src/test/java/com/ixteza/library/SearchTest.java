/*
 * Tests SearchActivity and FilterActivity against the test server: a typed query, each kind of
 * suggestion, and the filter screen's apply button. setUp starts the server and resets the recent
 * searches, the apply flag and the static filterSelectedList, so selections do not carry over
 * between tests. tapSuggestion is the shared path: it builds the activity, types, waits for
 * suggestions, finds the first suggestion of the requested type, binds it and clicks it, and
 * requires the activity to finish. Results are checked in the preferences and the static filter
 * list that are left behind.
 */
package com.ixteza.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.ixteza.FilterActivity;
import com.ixteza.R;
import com.ixteza.ServerTestSupport;
import com.ixteza.library.adapter.SearchSuggestionListAdapter;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        StoreSharedPreference.putString("pref_recent_search", "[]");
        StoreSharedPreference.putBoolean("apply_filter_data", false);
        FilterBaseActivity.filterSelectedList.clear();
    }

    /** Types the text, waits for the server's suggestions and taps the first one of the type. */
    private SearchActivity tapSuggestion(String text, int type) throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // etSearchingText is a static field, so it is reached through the class and refers to the
        // activity built just above.
        SearchActivity.etSearchingText.setText(text);
        // Waits for a non-empty list whose first title differs from the typed text.
        waitFor(() -> activity.suggestionList.size() > 0 && !activity.suggestionList.get(0).getSuggestionTitle().equals(text));
        int position = 0;
        // The scan has no upper bound: if no suggestion of that type exists, get throws before the
        // click.
        while (activity.suggestionList.get(position).getType() != type) {
            position++;
        }
        RecyclerView recyclerView = activity.findViewById(R.id.rv_search_suggestion);
        SearchSuggestionListAdapter.SearchViewHolder holder = activity.mAdapter.createViewHolder(recyclerView, 0);
        activity.mAdapter.bindViewHolder(holder, position);
        holder.lrRecentSearch.performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void typedQuerySearchesForItAndIsKeptAsRecent() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        SearchActivity.etSearchingText.setText("shoe");
        // The keyboard search action alone must finish the screen, mark a search as performed and
        // store "shoe" as the search string.
        SearchActivity.etSearchingText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertTrue(activity.isFinishing());
        assertTrue(StoreSharedPreference.getBoolean("pref_searching_perform", false));
        assertEquals("shoe", StoreSharedPreference.getString("pref_search_string", ""));
        // After the first screen is destroyed, a new one lists "shoe" first, which shows the query
        // was kept as a recent search.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("shoe", activity.suggestionList.get(0).getSuggestionTitle());
    }

    @Test
    public void productSuggestionSearchesForTheTypedText() throws Exception {
        // Type 1 is a product suggestion: the search runs for the typed text, and no filter is
        // applied.
        tapSuggestion("shirt", 1);
        assertTrue(StoreSharedPreference.getBoolean("pref_searching_perform", false));
        assertEquals("shirt", StoreSharedPreference.getString("pref_search_string", ""));
        assertFalse(StoreSharedPreference.getBoolean("apply_filter_data", false));
    }

    @Test
    public void categoryAndBrandSuggestionsBecomeTheOnlyFilter() throws Exception {
        // Type 2, a category, sets apply_filter_data and leaves exactly one filter,
        // category=Shirts.
        tapSuggestion("sh", 2);
        assertTrue(StoreSharedPreference.getBoolean("apply_filter_data", false));
        assertEquals(1, FilterBaseActivity.filterSelectedList.size());
        assertEquals("category", FilterBaseActivity.filterSelectedList.get(0).getmFilterName());
        assertEquals("Shirts", FilterBaseActivity.filterSelectedList.get(0).getmFilterValue());

        // Type 3, a brand, replaces the category rather than adding to it: the list still holds
        // one entry, manufacturerName=Acme.
        tapSuggestion("acme", 3);
        assertEquals(1, FilterBaseActivity.filterSelectedList.size());
        assertEquals("manufacturerName", FilterBaseActivity.filterSelectedList.get(0).getmFilterName());
        assertEquals("Acme", FilterBaseActivity.filterSelectedList.get(0).getmFilterValue());
    }

    @Test
    public void titleSuggestionSearchesForTheTitle() throws Exception {
        // Type 4, a title, searches for the suggestion's title, "watches", while the recent list
        // keeps the typed "wat".
        tapSuggestion("wat", 4);
        assertEquals("watches", StoreSharedPreference.getString("pref_search_string", ""));
        assertTrue(StoreSharedPreference.getString("pref_recent_search", "").contains("\"wat\""));
    }

    @Test
    public void filterScreenAppliesTheCheckedFacetValues() throws Exception {
        // The facet counts the filter screen builds its checkboxes from: two categories and one
        // manufacturer.
        StoreSharedPreference.putString("pref_filter_string", "{\"category\":{\"Shirts\":3,\"Shoes\":3},\"manufacturerName\":{\"Acme\":2}}");
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        android.widget.LinearLayout list = activity.findViewById(R.id.ll_filter_list);
        ((android.widget.CheckBox) list.getChildAt(2)).setChecked(true);
        activity.findViewById(R.id.tv_filter_apply).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(StoreSharedPreference.getBoolean("apply_filter_data", false));
        assertEquals("Shoes", FilterBaseActivity.filterSelectedList.get(0).getmFilterValue());
    }
}
