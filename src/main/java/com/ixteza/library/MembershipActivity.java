/*
 * Lists membership plans in a horizontal carousel and lets the user buy the plan that is currently
 * centred. Each onResume sends "membership:getAll" through SocketAsyncInterfaceUtils, and the
 * reply reaches onSuccessListener. That callback parses the reply with Gson into membershipList
 * and passes it to setData, which colours the items, builds the adapter and shows either a
 * validity date or "Purchase" for the centred plan. When the plan button's ripple completes, a
 * "membership:purchase" request is sent carrying the centred plan's id. A successful reply opens
 * the payment activity with that reply as its payment details.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.adapter.MemberListAdapter;
import com.ixteza.library.constatnts.GradientConstants;
import com.ixteza.library.dto.MembershipDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.TimeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.Orientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Membership Activity class
 */

public class MembershipActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener {
    /**
     * Carousel of plans; its current item index is what selects the plan sent in a purchase
     * request.
     */
    private DiscreteScrollView recyclerViewMembership;
    private LinearLayout llNoDataFound;
    private LayoutRipple lrMembershipPlan;
    public TextView tvMembershipPlan, tvMembershipDescription;
    private Activity mActivity;
    /**
     * Built in onCreate from three strings, and reused both as the empty-list toast and as the
     * no-data layout message.
     */
    private String NoDataString = "";
    /**
     * Starts empty, so a purchase attempted before the first getAll reply is refused; each
     * successful getAll replaces it with the parsed group list.
     */
    private List<MembershipDTO> membershipList = new ArrayList<>();

    /**
     * Activity Framework
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            mActivity = this;
            StoreSharedPreference.init(mActivity);
            // The theme is applied before super.onCreate and setContentView, so whatever theme
            // ThemeUtils sets is already in place when the layout is inflated.
            ThemeUtils.changeToTheme(MembershipActivity.this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_membership_list);
            // Must run before the lines below, which call methods on lrMembershipPlan,
            // tvMembershipPlan and tvMembershipDescription.
            setIDs();
            ToolbarViewUtils.SetToolBar(MembershipActivity.this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_membership), false);
            // Joins message_no, the membership menu label and message_found with single spaces
            // between them.
            NoDataString = getString(R.string.message_no) + " " + getString(R.string.label_menu_membership) + " " + getString(R.string.message_found);
            lrMembershipPlan.setBackgroundColor(ThemeUtils.getActionBarColor(mActivity));
            ThemeUtils.init(mActivity);
            // The button background is set to the action bar colour, and the text colour is
            // derived from that same colour through ThemeUtils.colorGet.
            int color = ThemeUtils.colorGet(mActivity, ThemeUtils.getActionBarColor(mActivity));
            tvMembershipPlan.setTextColor(color);
            lrMembershipPlan.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    // Purchases the plan that is centred in the carousel at the moment the ripple
                    // finishes.
                    callSocketAsyncUtils("membership:purchase");
                }
            });
            // storeDTO is a static field of SplashBaseActivity; the description is shown only when
            // it has been set.
            if (SplashBaseActivity.storeDTO != null) {
                tvMembershipDescription.setText("" + SplashBaseActivity.storeDTO.getDescription());
            }
            LogToastUtils.ShowLog("product_id=" + getIntent().getExtras().getString("product_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Class ids referenced
     */
    private void setIDs() {
        recyclerViewMembership = (DiscreteScrollView) findViewById(R.id.recycler_view_membership);
        llNoDataFound = (LinearLayout) findViewById(R.id.ll_no_data_found_main);
        lrMembershipPlan = findViewById(R.id.lr_membership_plan);
        tvMembershipPlan = findViewById(R.id.tv_membership_plan);
        tvMembershipDescription = findViewById(R.id.tv_membership_description);
    }

    /**
     * Call the membership socket operation
     * <p>
     * Operations :
     * membership:getAll
     * membership:purchase
     *
     * @param operation
     */
    private void callSocketAsyncUtils(String operation) {
        try {
            StoreSharedPreference.init(getApplicationContext());
            JSONObject jsonObjectReq = new JSONObject();
            JSONObject jsonObjectAuth = new JSONObject();
            // The stored user id goes into the auth block of every request, or an empty string if
            // no id is stored.
            jsonObjectAuth.put("userId", StoreSharedPreference.getString("id", ""));
            jsonObjectReq.put("auth", jsonObjectAuth);
            // Only the purchase operation adds fields; "membership:getAll" sends the auth block
            // alone.
            switch (operation) {
                case "membership:purchase":
                    // Guards the index lookup below: with no plans loaded, a toast is shown and no
                    // request is sent.
                    if (membershipList.isEmpty()) {
                        LogToastUtils.ShowToast(NoDataString, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The carousel position indexes membershipList directly, which holds because
                    // setData builds the adapter from the same list instance that
                    // onSuccessListener stores here.
                    String key = membershipList.get(recyclerViewMembership.getCurrentItem()).get_id();
                    jsonObjectReq.put("group", key);
                    JSONObject customerObject = new JSONObject();
                    customerObject.put("_id", StoreSharedPreference.getString("id", ""));
                    customerObject.put("walletId", StoreSharedPreference.getString("wallet", ""));
                    jsonObjectReq.put("customer", customerObject);
                    break;
            }
            // The request is configured through the static init and setProgressbar calls, and only
            // then is a new GetSocketAsyncUtils task executed; this activity is passed as the
            // SuccessListener that receives the reply.
            SocketAsyncInterfaceUtils.init(mActivity, MembershipActivity.this, operation, "", false, false, "", jsonObjectReq, null);
            SocketAsyncInterfaceUtils.setProgressbar(recyclerViewMembership, mActivity, false);
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from socket responses
     *
     * @param status
     * @param responseData
     * @param eventName
     * @param method
     * @param isLazyLoad
     * @param isInternetError
     */
    @Override
    public void onSuccessListener(final boolean status, final String responseData, final String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        try {
            // The reply is handled on the UI thread because both branches touch views or start an
            // activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (eventName) {
                        case "membership:getAll":
                            // A reply with a false status is ignored, so the carousel keeps its
                            // previous contents.
                            if (status) {
                                Gson gson = new Gson();
                                try {
                                    MembershipDTO membershipDTO = gson.fromJson(responseData, MembershipDTO.class);
                                    // The plans to display and the user's current memberships
                                    // arrive in the same reply; the second list is used only to
                                    // mark which plans are already valid.
                                    membershipList = membershipDTO.getGroupsList();
                                    setData(membershipList, membershipDTO.getCurrentGroupList());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.NoDataFoundLayout(mActivity, null, R.drawable.ic_nodata_thumb_down, NoDataString, "", "", recyclerViewMembership, View.VISIBLE);
                                }
                            }
                            break;
                        case "membership:purchase":
                            if (status) {
                                try {
                                    // The purchase reply is forwarded unchanged to the payment
                                    // activity class held by SplashBaseActivity.
                                    Intent rzrIntent = new Intent(getApplicationContext(), SplashBaseActivity.RazorPayClass);
                                    rzrIntent.putExtra("payment_details", responseData);
                                    rzrIntent.putExtra("payment_sub_method", 6);
                                    startActivity(rzrIntent);
                                    Utils.setActivityTransitionAnimation(mActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set the Data in view
     *
     * @param groupList
     */
    private void setData(final List<MembershipDTO> groupList, final List<MembershipDTO> currentgroupsList) {
        // Assigns each plan a pair of gradient colours, then wires the carousel to an adapter over
        // groupList and installs a listener that updates the plan button text. An empty list hides
        // the carousel and shows the no-data layout instead.
        try {
        /* assign gradient background colors to the items, two colors each, starting over at the end of the list */
            int[] colorsList = GradientConstants.colors;
            int colorsLength = colorsList.length;
            int colorPosition = 0;
            int groupListLength = groupList.size();
            if (groupListLength > 0) {

                for (int i = 0; i < groupListLength; i++) {
                    LogToastUtils.ShowLog("colorPosition==" + colorPosition);
                    LogToastUtils.ShowLog("(colorsLength - 1)==" + (colorsLength - 1));
                    int[] colors;
                    // Both conditions reduce to colorPosition + 1 < colorsLength. For example,
                    // with 5 colours the items get pairs [0,1], [2,3], [0,1], [2,3] and so on: at
                    // position 4 there is no fifth-plus-one colour, so the pair wraps to [0,1] and
                    // the position is set to 2.
                    if (colorPosition < (colorsLength - 1) && ((colorPosition + 1) < colorsLength)) {
                        colors = new int[]{colorsList[colorPosition], colorsList[colorPosition + 1]};
                        groupList.get(i).setBgColor(colors);
                        colorPosition = colorPosition + 2;
                    } else {

                        colors = new int[]{colorsList[0], colorsList[1]};
                        groupList.get(i).setBgColor(colors);
                        // The position is set to 2 rather than 0 because colours 0 and 1 have just
                        // been used by this item.
                        colorPosition = 2;
                    }
                }
                // Hides any no-data layout left over from an earlier empty or failed load.
                llNoDataFound.setVisibility(View.GONE);
                recyclerViewMembership.setVisibility(View.VISIBLE);
                MemberListAdapter memberListAdapter = new MemberListAdapter(mActivity, groupList, currentgroupsList);
                recyclerViewMembership.setOrientation(Orientation.HORIZONTAL);
                recyclerViewMembership.setAdapter(memberListAdapter);
                recyclerViewMembership.setItemTransitionTimeMillis(150);
                recyclerViewMembership.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .build());
                recyclerViewMembership.setOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                    @Override
                    public void onCurrentItemChanged(@NonNull RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                        try {
                            // Runs for each newly centred item and sets the button text from that
                            // plan's state.
                            MembershipDTO selectedGroup = groupList.get(adapterPosition);
                            boolean haveValidMembership = false;
                            if (currentgroupsList != null && currentgroupsList.size() > 0) {
                                int listSize = currentgroupsList.size();
                                for (int j = 0; j < listSize; j++) {
                                    // A current membership matches the selected plan when its type
                                    // id equals the plan's id; the first match wins.
                                    if (currentgroupsList.get(j).getType().get_id().equals(selectedGroup.get_id())) {
                                        // The stored validity date is converted to the device time
                                        // zone and formatted with transactionDateFormat.
                                        tvMembershipPlan.setText("Valid till " + TimeUtils.convertW3CTODeviceTimeZone(currentgroupsList.get(j).getValidity(), Constants.transactionDateFormat));
                                        haveValidMembership = true;
                                        break;
                                    }
                                }
                            }
                            if (!haveValidMembership) {
                                // Shown when the user has no current membership of this plan,
                                // including when the current list is null or empty.
                                tvMembershipPlan.setText("Purchase");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                recyclerViewMembership.setVisibility(View.GONE);
                Utils.NoDataFoundLayout(mActivity, null, R.drawable.ic_nodata_thumb_down, NoDataString, "", "", recyclerViewMembership, View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The plans are fetched on every resume, so the list and validity dates refresh when
            // the user returns from the payment screen.
            callSocketAsyncUtils("membership:getAll");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
