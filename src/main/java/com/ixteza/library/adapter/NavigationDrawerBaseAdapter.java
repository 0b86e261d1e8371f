/*
 * Binds NavigationDTO rows to the drawer. The selection state comes from SelectableAdapter's
 * isSelected, so what is highlighted changes through that base class followed by a refresh of the
 * rows. Taps report the position the row was bound at.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteza.library.R;
import com.ixteza.library.dto.NavigationDTO;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The rows of the main screen's drawer menu: icon and label, or a divider line. The selected row's
 * label is bold in the store's colour; a tap on a row goes to the click listener with its
 * position.
 */
public class NavigationDrawerBaseAdapter extends SelectableAdapter<NavigationDrawerBaseAdapter.NavigationBaseViewHolder> {
    private final Activity mActivity;
    private final List<NavigationDTO> mNavigationList;
    /**
     * Gets the position bound at the time, not the DTO.
     */
    private final NavigationBaseViewHolder.ClickListener mClickListener;

    public NavigationDrawerBaseAdapter(Activity mActivity, List<NavigationDTO> mNavigationList, NavigationBaseViewHolder.ClickListener mClickListener) {
        this.mActivity = mActivity;
        this.mNavigationList = mNavigationList;
        this.mClickListener = mClickListener;
    }

    /**
     * Holds the row's four views, looked up once for each inflated row.
     */
    public static class NavigationBaseViewHolder extends RecyclerView.ViewHolder {
        public View viewDivider;
        public LayoutRipple lrNavigationItem;
        public ImageView imgNavigationIcon;
        public TextView tvNavigationName;

        public NavigationBaseViewHolder(View view) {
            super(view);
            viewDivider = view.findViewById(R.id.view_navigation_divider);
            lrNavigationItem = view.findViewById(R.id.lr_navigation_item);
            imgNavigationIcon = view.findViewById(R.id.img_navigation_icon);
            tvNavigationName = view.findViewById(R.id.tv_navigation_name);
        }

        public interface ClickListener {
            void onNavigationItemClicked(int position);
        }
    }

    @Override
    public NavigationBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the divider is a view inside it.
        return new NavigationBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(NavigationBaseViewHolder holder, final int position) {
        NavigationDTO navigationDTO = mNavigationList.get(position);
        // A divider row shows only the line: the ripple row with the icon and label is hidden, so
        // it cannot be tapped.
        holder.viewDivider.setVisibility(navigationDTO.isDivider() ? View.VISIBLE : View.GONE);
        holder.lrNavigationItem.setVisibility(navigationDTO.isDivider() ? View.GONE : View.VISIBLE);
        // The icon and label are still set on divider rows, though they stay hidden.
        holder.imgNavigationIcon.setImageBitmap(navigationDTO.getNavigationIcon());
        holder.tvNavigationName.setText(navigationDTO.getNavigationMenu());
        // Both typeface and colour are set on every bind, so a recycled row never keeps an earlier
        // row's highlight.
        holder.tvNavigationName.setTypeface(null, isSelected(position) ? Typeface.BOLD : Typeface.NORMAL);
        // Selected rows take the current theme's action bar colour; the others use
        // colorSmokeBlack.
        holder.tvNavigationName.setTextColor(isSelected(position) ? ThemeUtils.getActionBarColor(mActivity)
                : mActivity.getResources().getColor(R.color.colorSmokeBlack));
        holder.lrNavigationItem.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // Runs from the ripple's complete callback rather than from a plain click
                // listener.
                mClickListener.onNavigationItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNavigationList.size();
    }
}
