/*
 * Shows the store's top-level categories. onCreateView puts a CategoryListAdapter on a linear
 * list, then configures the static SocketAsyncInterfaceUtils with a search:categories request and
 * starts it, with this fragment as the success listener. onSuccessListener keeps only successful
 * replies to that event and parses the response array into CategoryDTO objects. It stores them in
 * the static CategoryBaseListAdapter.categoryDataList and refreshes the adapter on the UI thread.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixteza.R;
import com.ixteza.adapter.CategoryListAdapter;
import com.ixteza.library.adapter.CategoryBaseListAdapter;
import com.ixteza.library.dto.CategoryDTO;
import com.ixteza.library.dto.GetAllListDTO;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.ProgressUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * The store's top-level categories, asked of the server with search:categories and shown through
 * CategoryListAdapter.
 */
public class CategoryListFragment extends Fragment implements SocketAsyncInterfaceUtils.SuccessListener {
    public RecyclerView recyclerView;
    private CategoryListAdapter adapter;
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_category);
        LayoutManagerUtils.setLinerLayoutManager(getActivity(), recyclerView);
        adapter = new CategoryListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        try {
            GetAllListDTO request = new GetAllListDTO();
            request.setFilters(new GetAllListDTO.Filters("categories", "*", 1, 20));
            // init takes a JSONObject, so the request DTO goes through Gson to a JSON string and
            // back into org.json. The two view setters and execute then act on the same static
            // utility.
            SocketAsyncInterfaceUtils.init(getActivity(), this, "search:categories", "", false, false, "", new JSONObject(new Gson().toJson(request)), null);
            SocketAsyncInterfaceUtils.setProgressbar(recyclerView, view, false);
            SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, view, getString(R.string.label_menu_categories));
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onSuccessListener(boolean isDataSuccess, String response, String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        // Failed replies, replies to other events and replies after the fragment has left its
        // activity are dropped. The last check also keeps runOnUiThread from being called on null.
        if (!isDataSuccess || !"search:categories".equals(eventName) || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            try {
                ProgressUtils.setProgressbar(false);
                // The reply must be an object holding a response array, and the array is turned
                // back into a string for Gson. A missing key or bad JSON throws into the catch
                // below and leaves the list as it was.
                CategoryDTO[] categories = new Gson().fromJson(new JSONObject(response).getJSONArray("response").toString(), CategoryDTO[].class);
                // Arrays.asList wraps the parsed array in a fixed-size list. That list replaces
                // the static one for every reader of the field before the adapter is told.
                CategoryBaseListAdapter.categoryDataList = Arrays.asList(categories);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
