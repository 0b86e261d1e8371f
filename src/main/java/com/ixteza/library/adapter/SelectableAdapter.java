package com.ixteza.library.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose rows can be marked selected, one at a time.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private int selectedPosition = -1;

    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    public void singleSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Selects the row, or clears the selection when the row is the selected one.
     */
    public void toggleSelection(int position) {
        singleSelection(isSelected(position) ? -1 : position);
    }
}
