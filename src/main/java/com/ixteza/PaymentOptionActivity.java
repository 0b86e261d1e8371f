/*
 * Lets the user pick one payment option from a list, with a button label that follows the choice.
 * onCreate inflates the layout and binds the inherited views in setIDs. It then builds a
 * PaymentSelectionListAdapter over the inherited paymentOptionList, with this activity as the
 * click listener. The adapter, the views and several activity classes go to the base class's
 * initializeView. Item clicks return through onItemClicked, which moves the single selection and
 * relabels the pay button.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.ixteza.adapter.PaymentSelectionListAdapter;
import com.ixteza.library.PaymentOptionBaseActivity;
import com.ixteza.library.RazorPayActivity;
import com.ixteza.library.adapter.PaymentSelectionBaseListAdapter;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

public class PaymentOptionActivity extends PaymentOptionBaseActivity implements PaymentSelectionBaseListAdapter.PaymentSelectionBaseViewHolder.ClickListener {

    private Activity mActivity;
    private PaymentSelectionListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            mActivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_payment_option);
            setIDs();
            mAdapter = new PaymentSelectionListAdapter(mActivity, paymentOptionList, this);
            LayoutManagerUtils.setLinerLayoutManager(mActivity, recycleViewPaymentSelection);
            recycleViewPaymentSelection.setAdapter(mAdapter);

            //initialize Base Class
            initializeView(mAdapter, lrPayNow, tvPaymentTotalAmount, tvPayNow, recycleViewPaymentSelection, LoginCodeVerificationActivity.class, RazorPayActivity.class, AboutUsActivity.class, PaymentSuccessActivity.class);
            // Marks the first option as selected once the base class is set up, so a choice is
            // highlighted from the start.
            mAdapter.singleSelection(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIDs() {
        rlPaymentOptionSelection = (RelativeLayout) findViewById(R.id.rl_payment_option_selection);
        lrPayNow = (LayoutRipple) findViewById(R.id.lr_payment_pay_now);
        tvPaymentTotalAmount = (TextView) findViewById(R.id.tv_payment_total_amount);
        tvPayNow = (TextView) findViewById(R.id.tv_payment_pay_now);
        recycleViewPaymentSelection = (RecyclerView) findViewById(R.id.recycle_view_payment_selection);
    }

    @Override
    public void onItemClicked(int position) {
        mAdapter.singleSelection(position);
        // Position 0 gets the confirm-order label and every other position gets pay-now. For
        // example, clicking position 2 shows the pay-now text.
        tvPayNow.setText(getString((position == 0) ? R.string.label_payment_confirm_order : R.string.label_payment_pay_now));

    }

}
