/*
 * Binds each CurrencyDTO to a reused search-row layout. On a tap it moves the selected flag within
 * the shared list and writes the choice to the preferences. It then asks LayoutViewUtils for the
 * rate from the stored rates reply and updates the main screen's static header views.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.dto.CurrencyDTO;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.views.LayoutRipple;

import java.util.List;

/**
 * The main screen's currency picker: symbol and code of each currency of the stored rates, the
 * one in use in bold. A tap makes that currency the one in use (its code, symbol and rate in the
 * preferences), shows its symbol in the header and closes the picker.
 */
public class CurrencySelectionListAdapter extends RecyclerView.Adapter<CurrencySelectionListAdapter.CurrencyViewHolder> {
    private final Activity mActivity;
    /**
     * The list is changed in place on selection, so the caller's list sees the new flags too.
     */
    private final List<CurrencyDTO> mCurrencyList;

    public CurrencySelectionListAdapter(Activity mActivity, List<CurrencyDTO> mCurrencyList) {
        this.mActivity = mActivity;
        this.mCurrencyList = mCurrencyList;
    }

    public static class CurrencyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCurrencyName;
        public LayoutRipple lrCurrency;

        public CurrencyViewHolder(View view) {
            super(view);
            tvCurrencyName = view.findViewById(R.id.tv_recent_search);
            lrCurrency = view.findViewById(R.id.lr_recent_search);
            // The recent-search row's icon is hidden; only its text and ripple are used.
            view.findViewById(R.id.img_recent_search).setVisibility(View.GONE);
        }
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_search, parent, false));
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        final CurrencyDTO currencyDTO = mCurrencyList.get(position);
        // E.g. $ and USD show as "$  USD", with two spaces between them.
        holder.tvCurrencyName.setText(currencyDTO.getmCurrencySymbol() + "  " + currencyDTO.getmCurrencyCode());
        holder.tvCurrencyName.setTypeface(null, currencyDTO.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
        holder.lrCurrency.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // Selection is by identity, so exactly one entry, the tapped one, ends up selected
                // even if two entries share a code.
                for (CurrencyDTO currency : mCurrencyList) {
                    currency.setSelected(currency == currencyDTO);
                }
                StoreSharedPreference.init(mActivity);
                StoreSharedPreference.putString("pref_currency_locale", currencyDTO.getmCurrencyCode());
                StoreSharedPreference.putString("pref_currency_symbol", currencyDTO.getmCurrencySymbol());
                // Uses the rates reply stored under pref_currency_response, read at the moment of
                // the tap.
                LayoutViewUtils.getCurrencyRate(currencyDTO.getmCurrencyCode(), StoreSharedPreference.getString("pref_currency_response", ""));
                // Rebinds every row so the bold moves to the new choice.
                notifyDataSetChanged();
                // The main screen's static views are only touched when they are set, so the picker
                // also works without them.
                if (MainBaseActivity.tvHeaderCurrency != null) {
                    MainBaseActivity.tvHeaderCurrency.setText(currencyDTO.getmCurrencySymbol());
                }
                if (MainBaseActivity.llCurrency != null) {
                    MainBaseActivity.llCurrency.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCurrencyList.size();
    }
}
