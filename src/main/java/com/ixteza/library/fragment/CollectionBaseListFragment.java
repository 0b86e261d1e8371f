/*
 * Abstract base fragment for a paged list of collections loaded over a socket request. A subclass
 * inflates the layout in CollectionCustomFragmentView, passes its views to initializeView, and
 * sets adapterSetListener to attach the adapter. On start, data is taken from the static in-memory
 * list, else from the cached JSON preference, else requested from the server. Responses arrive in
 * onSuccessListener, which drops collections without products, appends the rest to the static
 * list, caches the first page and redraws. Scrolling near the end asks for the next page. The list
 * and paging counters are static, so they are shared by all instances and outlive a destroyed
 * view.
 */
package com.ixteza.library.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteza.library.R;
import com.ixteza.library.dto.AuthDTO;
import com.ixteza.library.dto.CategoryGetAllRequestDTO;
import com.ixteza.library.dto.CollectionDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.ProgressUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public abstract class CollectionBaseListFragment extends Fragment implements Constants, SwipeRefreshLayout.OnRefreshListener, SocketAsyncInterfaceUtils.SuccessListener {

    /**
     * Each page of results is appended here, and setCollectionData and the scroll listener both
     * read its size.
     */
    public static List<CollectionDTO> collectionList = new ArrayList<>();
    public static int collectionPageNo = 1;
    /**
     * Offset of the page being asked for, derived as limit * collectionPageNo before the page
     * number is increased.
     */
    public static int startNum = 0;
    public LinearLayoutManager layoutManager;
    public View view;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout llNoDataFound;
    public RecyclerView recyclerView;
    /**
     * Used only to compute startNum; the request itself passes a literal page size of 20.
     */
    private int limit = 20;
    /**
     * Records whether the latest response was a lazy page. setCollectionData uses it to leave the
     * current list on screen instead of showing the empty view.
     */
    private boolean isLazyLoad;
    /**
     * Set to true while a lazy page is asked for and after an empty page, which stops further lazy
     * loads until a page arrives or onRefresh.
     */
    private boolean disableLazyLoad = false;
    private String NoDataString = "";
    public AdapterSetListener adapterSetListener;

    public CollectionBaseListFragment() {
        // Required empty public constructor
    }

    /**
     * Every other method dereferences these view fields, so a subclass calls this with its
     * inflated views, and loading then starts through bindViews.
     */
    public void initializeView(View view, RecyclerView recyclerView, LinearLayout llNoDataFound,
                               SwipeRefreshLayout swipeRefreshLayout) {
        this.view = view;
        this.recyclerView = recyclerView;
        this.llNoDataFound = llNoDataFound;
        this.swipeRefreshLayout = swipeRefreshLayout;

        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return CollectionCustomFragmentView(inflater, container, savedInstanceState);
    }

    private void bindViews() {

        try {

            ProgressUtils.initProgressbar(getActivity(), view, recyclerView);

            swipeRefreshLayout.setOnRefreshListener(this);
            Utils.setSwipeRefreshAttribute(swipeRefreshLayout, getActivity());
            NoDataString = getString(R.string.message_no) + " " + getString(R.string.label_menu_collection) + " " + getString(R.string.message_found);

            // Source order is the in-memory list first, then the cached first page, then a network
            // request.
            if (collectionList != null && collectionList.size() > 0) {

                setCollectionData(collectionList);
            }
            else if(!StoreSharedPreference.getString("pref_collection", "").equals("")) {
                Gson gson = new Gson();
                String json = StoreSharedPreference.getString("pref_collection", "");
                Type collectionType = new TypeToken<Collection<CollectionDTO>>() {}.getType();
                // Replaces the static list with the deserialized cache, so later pages are
                // appended to it.
                collectionList = gson.fromJson(json, collectionType);

                setCollectionData(collectionList);
            } else {
                if (collectionList != null) {
                    collectionList.clear();
                }
                // The first request is posted 100 ms later on this thread's handler instead of
                // being run immediately.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callSocketAsyncUtils(false);
                    }
                }, 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callSocketAsyncUtils(boolean isLazyLoad) {
        try {

            JSONObject authObject = new JSONObject();
            AuthDTO authDTO = new AuthDTO();
            authObject.put("auth", new JSONObject(new Gson().toJson(authDTO)));

            // Asks for "collections" at offset startNum, page collectionPageNo, 20 items,
            // descending.
            CategoryGetAllRequestDTO collectionGetAllRequestDTO =
                    new CategoryGetAllRequestDTO("collections", "", startNum, collectionPageNo, 20, "desc", "parent", true, collectionListData);

            JSONObject jsonObject = new JSONObject(new Gson().toJson(collectionGetAllRequestDTO));
            // The event name here must match the one checked in onSuccessListener, or responses
            // are ignored.
            SocketAsyncInterfaceUtils.init(getActivity(), this, "search:collections",
                    "", false, isLazyLoad, "", jsonObject, null);

            SocketAsyncInterfaceUtils.setProgressbar(recyclerView, view, false);
            SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, view, getString(R.string.label_menu_collection));

            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract View CollectionCustomFragmentView(LayoutInflater inflater, ViewGroup container,
                                                      Bundle savedInstanceState);

    private void setCollectionData(final List<CollectionDTO> collectionList) {

        try {

            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);

            if (collectionList != null && collectionList.size() > 0) {

                llNoDataFound.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if (adapterSetListener != null) {
                    // layoutManager is only assigned here. The scroll listener below reads it, so
                    // a missing listener leaves it unset.
                    layoutManager = adapterSetListener.onSetAdapter();
                }

                //Swipe refresh set enable/disable
                boolean swipeFlag;
                // Pull-to-refresh is allowed only when the first item is at the very top.
                if (recyclerView.getChildAt(0) != null) {
                    swipeFlag = (layoutManager
                            .findFirstVisibleItemPosition() == 0 && recyclerView
                            .getChildAt(0).getTop() == 0);
                    swipeRefreshLayout.setEnabled(swipeFlag);
                }

                //Collection list scroll event
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        int totalItemCount = (collectionList.size());
                        swipeRefreshLayout.setEnabled((firstVisibleItem == 0));

                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !disableLazyLoad) {
                            // Example: after a first page of 20 kept collections, reaching item 10
                            // triggers a load with startNum = 20 * 1 = 20 and page 2; the next
                            // trigger gives 20 * 2 = 40 and page 3. The threshold counts only kept
                            // collections, so filtered pages make it trip sooner.
                            if (lastVisibleItem >= (totalItemCount - 10)) {

                                startNum = (limit * collectionPageNo);

                                collectionPageNo += 1;
                                // Blocks repeat requests while this page is pending. It is cleared
                                // only by a non-empty response or by onRefresh.
                                disableLazyLoad = true;

                                //collection api call
                                callSocketAsyncUtils(true);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Any movement turns refresh off; onScrollStateChanged turns it back on
                        // when the first item is visible.
                        swipeRefreshLayout.setEnabled(false);

                    }
                });


            } else {

                // An empty lazy page leaves the already shown list untouched.
                if (!isLazyLoad) {
                    recyclerView.setVisibility(View.GONE);

                    Utils.NoDataFoundLayout(getActivity(), view, R.drawable.ic_nodata_thumb_down, NoDataString,
                            "", "", recyclerView, View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing the data
        try {
            // Resets paging and empties both the list and the cache, so the next response is
            // treated as page one and cached again.
            CollectionBaseListFragment.collectionPageNo = 1;
            startNum = 0;
            disableLazyLoad = false;

            collectionList.clear();
            StoreSharedPreference.putString("pref_collection", "");
            callSocketAsyncUtils(false);

            ProgressUtils.setProgressbar(false);

            // Stops the spinner after 2 seconds even if no response has arrived.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean responseStatus, final String responseString, final String responseEventName, String method
            , final boolean isLazyLoad, boolean isInternetError) {

        try {

            // Stored before posting to the UI thread, so setCollectionData sees the flag for this
            // response.
            this.isLazyLoad = isLazyLoad;

            // The callback may arrive off the main thread, so all view work is posted to the
            // activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        ProgressUtils.setProgressbar(false);

                        if (responseEventName.equals("search:collections") && responseStatus) {

                            List<CollectionDTO> returnedData = new Gson().fromJson(responseString, new TypeToken<Collection<CollectionDTO>>() {
                            }.getType());


                            // An empty page keeps lazy loading disabled until onRefresh. The empty
                            // view is shown only when this was not a lazy load.
                            if (returnedData != null && returnedData.size() > 0) {

                                for (CollectionDTO collectionDTO : returnedData) {
                                    //Keep only collections that contain products
                                    int productCount = 0;
                                    List<ProductDTO> collectionProductList = collectionDTO.getmCollectionProductList();

                                    if (collectionProductList != null)
                                        productCount = collectionProductList.size();
                                    if (productCount > 0) {
                                        collectionList.add(collectionDTO);
                                    }
                                }

                                disableLazyLoad = false;

                                // Only the first page is cached, and it is stored as the kept
                                // collections, as the list shows them.
                                if (startNum == 0)
                                    StoreSharedPreference.putString("pref_collection", new Gson().toJson(collectionList));

                                setCollectionData(collectionList);

                            } else {

                                disableLazyLoad = true;
                                if (!isLazyLoad) {
                                    llNoDataFound.setVisibility(View.VISIBLE);
                                    Utils.NoDataFoundLayout(getActivity(), view, R.drawable.ic_nodata_thumb_down, NoDataString,
                                            "", "", recyclerView, View.VISIBLE);
                                }
                            }

                        } else if (!isLazyLoad) {
                            Utils.NoDataFoundLayout(getActivity(), view, R.drawable.ic_nodata_thumb_down, NoDataString,
                                    "", "", recyclerView, View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolbarViewUtils.SetToolBarCartCount(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The socket is disconnected both here and in onDestroyView; whichever runs first closes
        // it.
        SocketAsyncInterfaceUtils.disconnectSocket();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SocketAsyncInterfaceUtils.disconnectSocket();
    }

    /**
     * The implementer attaches the adapter to the RecyclerView and returns its layout manager,
     * which is used for the scroll position checks.
     */
    public interface AdapterSetListener {
        public LinearLayoutManager onSetAdapter();
    }
}
