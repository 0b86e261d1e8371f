/*
 * Lists the sort orders in a dialog and draws the last chosen one in bold. Labels and values come
 * from two parallel string arrays, so a row's position indexes both. A tap on a row's ripple
 * records that position in a static field, splits the matching value at its colon, dismisses the
 * dialog and passes order and field to the listener. Because the position is static, it lasts for
 * the life of the process, and each new adapter selects it again in its constructor.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteza.library.R;
import com.ixteza.library.views.LayoutRipple;

/**
 * The sort orders (R.array.sort_labels, with "field:order" pairs in R.array.sort_values); a tap
 * hands the order to the list screen and closes the dialog.
 */
public class SortListAdapter extends SelectableAdapter<SortListAdapter.SortViewHolder> {
    /**
     * Shared by every instance, so the choice outlives the dialog that made it; 0 makes the first
     * label the default.
     */
    private static int selectedSort = 0;
    private final String[] labels, values;
    private final SortViewHolder.ClickListener clickListener;
    private final Dialog dialog;

    public SortListAdapter(Activity activity, SortViewHolder.ClickListener clickListener, Dialog dialog) {
        this.labels = activity.getResources().getStringArray(R.array.sort_labels);
        this.values = activity.getResources().getStringArray(R.array.sort_values);
        this.clickListener = clickListener;
        this.dialog = dialog;
        // Marks the remembered position before any row is bound, so onBindViewHolder draws that
        // row in bold.
        singleSelection(selectedSort);
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSortName;
        public LayoutRipple lrSort;

        /**
         * Reuses the recent-search row layout and hides its image, since a sort row shows only
         * text.
         */
        public SortViewHolder(View view) {
            super(view);
            tvSortName = view.findViewById(R.id.tv_recent_search);
            lrSort = view.findViewById(R.id.lr_recent_search);
            view.findViewById(R.id.img_recent_search).setVisibility(View.GONE);
        }

        public interface ClickListener {
            void onSortClick(String sort, String sortPara);
        }
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_search, parent, false));
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, final int position) {
        holder.tvSortName.setText(labels[position]);
        holder.tvSortName.setTypeface(null, isSelected(position) ? Typeface.BOLD : Typeface.NORMAL);
        holder.lrSort.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // Nothing is redrawn here; the bold row moves only when a later adapter's
                // constructor passes this position to singleSelection.
                selectedSort = position;
                // Each value must contain a colon: value[0] is the field and value[1] the order,
                // and onSortClick receives them order first, as sort, then field, as sortPara.
                String[] value = values[selectedSort].split(":");
                dialog.dismiss();
                clickListener.onSortClick(value[1], value[0]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }
}
