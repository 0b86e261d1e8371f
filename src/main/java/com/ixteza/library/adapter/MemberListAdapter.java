/*
 * Binds membership groups to cards and marks the groups the customer holds by matching ids against
 * a second list. Prices use the stored currency symbol and Utils.PriceFormat; the duration goes
 * into the label_membership_duration string.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.library.R;
import com.ixteza.library.dto.MembershipDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The membership groups as cards on their gradient: name, price and duration, and "Active" on a
 * group the customer holds.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private final Activity mActivity;
    private final List<MembershipDTO> groupsList;
    /**
     * May be null, which marks no card active; entries whose type is null are skipped.
     */
    private final List<MembershipDTO> currentGroupsList;

    public MemberListAdapter(Activity mActivity, List<MembershipDTO> groupsList, List<MembershipDTO> currentGroupsList) {
        this.mActivity = mActivity;
        this.groupsList = groupsList;
        this.currentGroupsList = currentGroupsList;
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView tvMembershipName, tvMembershipPrice, tvMembershipDuration, tvMembershipActive;

        MemberViewHolder(View view) {
            super(view);
            tvMembershipName = view.findViewById(R.id.tv_membership_name);
            tvMembershipPrice = view.findViewById(R.id.tv_membership_price);
            tvMembershipDuration = view.findViewById(R.id.tv_membership_duration);
            tvMembershipActive = view.findViewById(R.id.tv_membership_active);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        MembershipDTO membershipDTO = groupsList.get(position);
        if (membershipDTO.getBgColor() != null) {
            // The group's colours run from top-left to bottom-right; a group without colours keeps
            // the card's current background.
            holder.itemView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, membershipDTO.getBgColor()));
        }
        holder.tvMembershipName.setText(membershipDTO.getName());
        // Without a stored symbol the Rs string resource is used; a price shows as the symbol, a
        // space, then the formatted price.
        holder.tvMembershipPrice.setText(StoreSharedPreference.getString("pref_currency_symbol", mActivity.getString(R.string.Rs)) + " " + Utils.PriceFormat(membershipDTO.getPrice()));
        holder.tvMembershipDuration.setText(mActivity.getString(R.string.label_membership_duration, membershipDTO.getDuration()));
        // A group is active when any held group's type has the same _id: e.g. a held group of type
        // X marks card X only.
        boolean isActive = false;
        if (currentGroupsList != null) {
            for (MembershipDTO currentGroup : currentGroupsList) {
                // |= keeps the flag once it is set, so later held groups that do not match cannot
                // clear it.
                isActive |= currentGroup.getType() != null && membershipDTO.get_id().equals(currentGroup.getType().get_id());
            }
        }
        // GONE rather than INVISIBLE, so inactive cards leave no space for the label.
        holder.tvMembershipActive.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return groupsList.size();
    }
}
