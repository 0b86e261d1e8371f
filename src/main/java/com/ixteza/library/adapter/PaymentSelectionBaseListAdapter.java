/*
 * Gives subclasses the shared binding and selection logic for a list of PaymentOptionDTO rows. A
 * subclass creates each row and its holder and must fill tvPaymentOptionTitle and
 * rbPaymentOptionSelect, because the base holder only wires the click. singleSelection rewrites
 * every option's selected flag and refreshes the list. The row binding then reads that flag back
 * into the radio button.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.ixteza.library.dto.PaymentOptionDTO;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The payment options: each row shows its title and whether it is the selected one. A subclass
 * inflates the row and fills the holder's views; a tap on a row goes to the holder's listener.
 */
public abstract class PaymentSelectionBaseListAdapter extends RecyclerView.Adapter<PaymentSelectionBaseListAdapter.PaymentSelectionBaseViewHolder> {
    public Activity mActivity;
    public List<PaymentOptionDTO> paymentOptionList;
    public PaymentSelectionBaseViewHolder.ClickListener clickListener;

    public PaymentSelectionBaseListAdapter(Activity mActivity, List<PaymentOptionDTO> paymentOptionList, PaymentSelectionBaseViewHolder.ClickListener clickListener) {
        this.mActivity = mActivity;
        this.paymentOptionList = paymentOptionList;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(PaymentSelectionBaseViewHolder holder, int position) {
        PaymentOptionDTO paymentOptionData = paymentOptionList.get(position);
        holder.tvPaymentOptionTitle.setText(paymentOptionData.getPaymentOptionTitle());
        // The radio button only mirrors the option's flag; a change must go through the list, e.g.
        // through singleSelection.
        holder.rbPaymentOptionSelect.setChecked(paymentOptionData.isPaymentOptionSelected());
    }

    @Override
    public int getItemCount() {
        return paymentOptionList.size();
    }

    /**
     * Marks the option at position as the only selected one.
     */
    public void singleSelection(int position) {
        // E.g. position 2 among four options leaves only index 2 selected; a position outside the
        // list clears them all.
        for (int i = 0; i < paymentOptionList.size(); i++) {
            paymentOptionList.get(i).setPaymentOptionSelected(i == position);
        }
        notifyDataSetChanged();
    }

    public static class PaymentSelectionBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvPaymentOptionTitle;
        public RadioButton rbPaymentOptionSelect;
        public ClickListener listener;

        public PaymentSelectionBaseViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            // The whole row takes the click, not just the radio button.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's current position, or RecyclerView.NO_POSITION while
            // the row is being laid out.
            if (listener != null)
                listener.onItemClicked(getAdapterPosition());
        }

        public interface ClickListener {
            void onItemClicked(int position);
        }
    }
}
