/*
 * Loads and shows a paged grid of manufacturers fetched over a socket, caching the first page in
 * shared preferences and keeping the list and paging counters in static fields so they outlive a
 * fragment instance. A subclass builds the views and hands them to initializeView, which connects
 * the socket and either redraws the kept list, parses the cached first page, or requests page one.
 * Requests go through an event queue so only one page is outstanding at a time; each answer is
 * parsed by GetManufacturerData off the UI thread and appended to the list, and then either the
 * adapter is notified or the grid is rebuilt. Scrolling near the end asks for the next page, and
 * pull-to-refresh resets the counters, queue and cache before asking for page one again.
 */
package com.ixteza.library.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.dto.EventQueueDTO;
import com.ixteza.library.dto.ManufacturerDTO;
import com.ixteza.library.dto.ManufacturerDataPassDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.ProgressUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ManufacturerBaseListFragment extends Fragment implements Constants, SocketAsyncInterfaceUtils.SuccessListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so the loaded manufacturers are shared by every instance and survive recreation;
     * bindViews redraws it without a request when it is not empty.
     */
    public static List<ManufacturerDTO> manufacturerList = new ArrayList<>();
    /**
     * Page the next request asks for; it starts at 1, grows only in the scroll listener while it
     * does not pass maxPageNo, and onRefresh sets it back to 1.
     */
    public static int manufacturerPageNo = 1;
    public static int limit = 20;
    /**
     * Set from each answer as totalNumFound / limit + 2, e.g. 45 found gives 45 / 20 + 2 = 4;
     * onRefresh sets it to 1.
     */
    public static int maxPageNo = 0;
    /**
     * Offset of the first item of the next page, set to limit times the page number before that
     * number grows, so going from page 1 to 2 gives 20 * 1 = 20; 0 marks the first page, whose
     * answer is cached.
     */
    public static int startNum = 0;
    /**
     * Set true by GetManufacturerData when a page comes back empty, which stops the scroll
     * listener from asking for more until a non-empty page arrives or a refresh runs.
     */
    public static boolean disableLazyLoad = false;
    /**
     * Static so the scroll position survives a new view and can be restored by
     * setManufacturerData.
     */
    private static int firstVisiblePosition = 0;
    private RecyclerView.Adapter mAdapter;
    private View view;
    private RecyclerView recyclerView;
    private LinearLayout llNoDataFound;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copied from notifyData of each answer; onPostExecute uses it to choose between notifying the
     * adapter and rebuilding the grid, and while it is true an empty result does not show the
     * no-data view.
     */
    private boolean isLazyLoad;
    private boolean isDestoryData;
    private GridLayoutManager layoutManager;
    // Walked on the UI thread while GetManufacturerData removes answered entries in the background.
    private List<EventQueueDTO> eventQueueList = new CopyOnWriteArrayList<>();
    /**
     * The queue entry most recently sent; the failure path marks it unsent again and
     * GetManufacturerData removes it from the queue once its answer is parsed.
     */
    private EventQueueDTO eventQueueDto = new EventQueueDTO();
    private String NoDataString = "";

    /**
     * Called by the subclass with its inflated views; all of them must be non-null, since
     * bindViews uses them at once after connecting the socket.
     */
    public void initializeView(View v, RecyclerView.Adapter adapter, RecyclerView recyclerView, LinearLayout llLayout, SwipeRefreshLayout swipeRefreshLayoutRef) {
        view = v;
        mAdapter = adapter;
        this.recyclerView = recyclerView;
        llNoDataFound = llLayout;
        swipeRefreshLayout = swipeRefreshLayoutRef;
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ManufacturerCustomFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View ManufacturerCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Set the all Original View
     */
    private void bindViews() {
        try {
            /**
             * Connect the socket
             */
            SocketAsyncInterfaceUtils.connectSocket();

            NoDataString = getString(R.string.message_no) + " " + getString(R.string.label_menu_brand) + " " + getString(R.string.message_found);
            ProgressUtils.initProgressbar(getActivity(), view, recyclerView);
            ProgressUtils.initLoadMore(getActivity(), view, recyclerView);

            swipeRefreshLayout.setOnRefreshListener(this);
            Utils.setSwipeRefreshAttribute(swipeRefreshLayout, getActivity());

            /**
             * Display manufacturer list
             */
            if (manufacturerList != null && manufacturerList.size() > 0) {
                setManufacturerData(manufacturerList);
            } else {
                // A cached first page is parsed like a fresh answer, with isLazyLoad false so the
                // grid is rebuilt rather than only notified.
                if (!StoreSharedPreference.getString("pref_manufacturer", "").equals("")) {
                    //If lazy load then do not show no data
                    isLazyLoad = false;
                    eventQueueDto = new EventQueueDTO(manufacturerPageNo, startNum, false);
                    new GetManufacturerData().execute(StoreSharedPreference.getString("pref_manufacturer", ""));
                } else {
                    // No cache: start from an empty list and show the full-screen progress bar,
                    // not the load-more one, while page one is asked for.
                    if (manufacturerList != null) {
                        manufacturerList.clear();
                    }
                    callSocketAsyncUtils(false);
                    ProgressUtils.setLoadMore(false);
                    ProgressUtils.setProgressbar(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the current page and sends the first unsent entry, unless an earlier entry was sent
     * and is still unanswered; in that case nothing is sent and the new entry waits for a later
     * call.
     */
    private void callSocketAsyncUtils(boolean isLazyLoad) {
        try {
            // Page 1 is always queued, even before maxPageNo is known (0 at start); later pages
            // are queued only while they do not pass maxPageNo.
            if (manufacturerPageNo <= maxPageNo || manufacturerPageNo == 1) {
                EventQueueDTO eventQueueDtoNew = new EventQueueDTO(manufacturerPageNo, startNum, false);
                eventQueueList.add(eventQueueDtoNew);
            }

            StoreSharedPreference.init(getActivity());
            boolean isCalling = false;
            JSONObject requestJsonObject = new JSONObject();
            int notifyManufacturerPageNo = manufacturerPageNo;
            int notifyStartNum = startNum;
            // The walk stops at the first entry that is sent and still unanswered, so requests go
            // out one at a time and in queue order.
            for (EventQueueDTO eventQueueDtoClass : eventQueueList) {
                if (eventQueueDtoClass.isEventCalled() && !eventQueueDtoClass.isResponseGet()) {
                    isCalling = true;
                    break;
                }

                if (!isCalling && !eventQueueDtoClass.isEventCalled()) {
                    notifyManufacturerPageNo = eventQueueDtoClass.getPageNo();
                    notifyStartNum = eventQueueDtoClass.getStart();
                    eventQueueDtoClass.setEventCalled(true);
                    eventQueueDtoClass.setQueueReserved(true);
                    isCalling = false;
                    eventQueueDto = eventQueueDtoClass;

                    // Request body: the offset and page of the chosen entry plus the page size,
                    // passed through Gson to build the JSONObject the socket call takes.
                    ManufacturerDataPassDTO mDataPassDTO = new ManufacturerDataPassDTO("manufacturers", "", notifyStartNum, notifyManufacturerPageNo, limit, true, Constants.manufacturerListData);
                    Gson mGson = new Gson();
                    String dataJsonString = mGson.toJson(mDataPassDTO);
                    requestJsonObject = new JSONObject(dataJsonString);
                    break;
                }
            }

            if (!isCalling) {
                SocketAsyncInterfaceUtils.init(getActivity(), this, "manufacturer", ":getAll", true, isLazyLoad, "", requestJsonObject, null);
                SocketAsyncInterfaceUtils.setProgressbar(recyclerView, view, false);
                SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, view, getString(R.string.label_menu_brand));
                new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();

                // Lazy loads show the load-more indicator at the bottom; first loads and refreshes
                // show the main progress bar instead.
                ProgressUtils.setLoadMore(isLazyLoad);
                ProgressUtils.setProgressbar(!isLazyLoad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles socket answers by posting the view work with runOnUiThread; only the manufacturer
     * getAll event is acted on, and any other event falls through the switch.
     */
    @Override
    public void onSuccessListener(final boolean status, final String responseResult, final String responseEventName, final String method, final boolean notifyData, final boolean isInternetError) {
        try {
            StoreSharedPreference.init(getActivity());
            isLazyLoad = notifyData;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (responseEventName) {
                        case "solr:manufacturer:getAll":
                            ProgressUtils.setProgressbar(false);
                            ProgressUtils.setLoadMore(false);
                            if (status) {

                                // Only the first page is cached, so a later start can redraw it
                                // without a request.
                                if (startNum == 0) {
                                    StoreSharedPreference.putString("pref_manufacturer", responseResult);
                                }

                                new GetManufacturerData().execute(responseResult);
                            } else {
                                // The failed page is marked unsent, so the next request sends it
                                // again and no later one waits behind it.
                                eventQueueDto.setEventCalled(false);
                                swipeRefreshLayout.setRefreshing(false);
                                if (!notifyData)
                                    Utils.NoDataFoundLayout(getActivity(), view, R.drawable.ic_nodata_thumb_down, NoDataString, "", "", recyclerView, View.VISIBLE);
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            // If posting fails, for example when the fragment has no activity, a first load falls
            // back to the no-data view.
            e.printStackTrace();
            if (!notifyData) {
                llNoDataFound.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the grid for the given list; the layout manager and adapter are set again on
     * each call, so it also rebuilds the grid after a refresh or a cached load.
     */
    private void setManufacturerData(List<ManufacturerDTO> manufacturerList) {
        try {
            boolean refresh = swipeRefreshLayout.isRefreshing();
            if (refresh) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if(manufacturerList.size()>0) {
                llNoDataFound.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                layoutManager = LayoutManagerUtils.setGridLayoutManager(getActivity(), recyclerView, true);
                recyclerView.setAdapter(mAdapter);
                //restore last scroll position
                if (firstVisiblePosition > 0) {
                    layoutManager.scrollToPosition(firstVisiblePosition);
                }

                //if recycle view is it the top then Do enable swipe layout
                if (recyclerView.getChildAt(0) != null) {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    boolean topRowVerticalPosition = recyclerView.getChildAt(0).getTop() == 0;
                    swipeRefreshLayout.setEnabled(firstVisiblePosition == 0 && topRowVerticalPosition);
                }

                // Old listeners are removed first, so repeated calls leave exactly one listener
                // that can request pages.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Writes the static field, not the local inside the block above, keeping
                        // the position for the next restore.
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                        // The next page is asked for once the last visible item reaches five times
                        // the current page number, e.g. item 5 on page 1 or item 10 on page 2.
                        int buffer = manufacturerPageNo * 5;

                        if (firstVisiblePosition == 0) {
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }

                        if (!disableLazyLoad) {
                            if (lastVisibleItemPos >= buffer) {

                                // Past maxPageNo the counters stay put and callSocketAsyncUtils
                                // queues nothing new, so only an entry that is still unsent can go
                                // out.
                                if (manufacturerPageNo <= maxPageNo) {
                                    startNum = (limit * manufacturerPageNo);
                                    manufacturerPageNo++;
                                }
                                callSocketAsyncUtils(true);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Any scroll movement turns swipe off; onScrollStateChanged turns it back
                        // on only when the first item is at the top.
                        swipeRefreshLayout.setEnabled(false);
                    }
                });

            } else {
                // During a lazy load an empty result leaves the grid already on screen as it is.
                if(!isLazyLoad) {
                    llNoDataFound.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Utils.NoDataFoundLayout(getActivity(), view, R.drawable.ic_nodata_thumb_down, NoDataString, "", "", recyclerView, View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh clears the list, counters, scroll position and cache, and replaces the queue
     * so an unanswered entry cannot hold back the new page-one request.
     */
    @Override
    public void onRefresh() {
        try {
            manufacturerList.clear();
            manufacturerPageNo = 1;
            maxPageNo = 1;
            startNum = 0;
            disableLazyLoad = false;
            firstVisiblePosition = 0;
            StoreSharedPreference.putString("pref_manufacturer", "");
            eventQueueList = new CopyOnWriteArrayList<>();
            callSocketAsyncUtils(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one getAll answer in the background: appends its items, sets disableLazyLoad, removes
     * the answered queue entry and recomputes maxPageNo from totalNumFound.
     */
    private class GetManufacturerData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                String dataResult = strings[0];
                StoreSharedPreference.init(getActivity());
                JSONObject jsonObject = new JSONObject(dataResult);
                ManufacturerDTO manufacturerDTO = new Gson().fromJson(dataResult, ManufacturerDTO.class);
                if (manufacturerDTO.getmListManufacturer().size() > 0) {
                    // The list is the adapter's, so it changes on the UI thread, before onPostExecute.
                    new Handler(Looper.getMainLooper()).post(() -> manufacturerList.addAll(manufacturerDTO.getmListManufacturer()));
                    ManufacturerBaseListFragment.disableLazyLoad = false;

                } else {
                    // An empty page marks the end of the data.
                    ManufacturerBaseListFragment.disableLazyLoad = true;
                }

                if (eventQueueDto != null) {
                    eventQueueList.remove(eventQueueDto);
                }
                try {
                    // If totalNumFound is missing, maxPageNo keeps its old value while the parsed
                    // items are still used.
                    maxPageNo = (jsonObject.getInt("totalNumFound") / ManufacturerBaseListFragment.limit) + 2;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (isLazyLoad) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    setManufacturerData(manufacturerList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A user who is not logged in is sent to login when the display settings require it; otherwise
     * the toolbar cart count is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts && !StoreSharedPreference.getBoolean("LoginStatus", false)) {
            Utils.RedirectToLogin(getActivity(), 0);
        } else {
            ToolbarViewUtils.SetToolBarCartCount(getActivity());
        }
    }


    /**
     * Closes the socket that bindViews connected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isDestoryData = true;
        SocketAsyncInterfaceUtils.disconnectSocket();
    }
}
