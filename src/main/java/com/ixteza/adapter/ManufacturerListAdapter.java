/*
 * Binds a list of ManufacturerDTO to item_manufacturer rows in a RecyclerView. onCreateViewHolder
 * inflates a row, and ManufacturerViewHolder finds its image and name views once. onBindViewHolder
 * fills them from the item at the position and sets a tap that starts the manufacturer screen for
 * that item. The list is kept by reference, so additions made by the caller appear only after the
 * caller notifies the adapter.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteza.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.dto.ManufacturerDTO;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The brands of the brand list, each a card with its image and name that opens the brand's page.
 */
public class ManufacturerListAdapter extends RecyclerView.Adapter<ManufacturerListAdapter.ManufacturerViewHolder> {
    private final Activity mActivity;
    /**
     * The list is held as given and never copied, and a null list fails in getItemCount.
     */
    private final List<ManufacturerDTO> manufacturerList;

    public ManufacturerListAdapter(Activity activity, List<ManufacturerDTO> manufacturerList) {
        this.mActivity = activity;
        this.manufacturerList = manufacturerList;
    }

    @Override
    public ManufacturerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManufacturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manufacturer, parent, false));
    }

    @Override
    public void onBindViewHolder(ManufacturerViewHolder holder, int position) {
        final ManufacturerDTO manufacturerDTO = manufacturerList.get(position);
        holder.tvManufacturerName.setText(manufacturerDTO.getmManufacturerName());
        // Only a non-null image reference is handed to SetImageLayout, along with the activity and
        // the row's ImageView.
        if (manufacturerDTO.getmManufacturerImage() != null) {
            CloudinaryImageSetUtils.SetImageLayout(mActivity, holder.imgManufacturer, manufacturerDTO.getmManufacturerImage(), 0, 200);
        }
        // Each bind gives the row a fresh listener that replaces its previous one, so a recycled
        // row opens the item it now shows. manufacturerDTO is final so the anonymous class can
        // capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen class comes from the static SplashBaseActivity.ManufacturerBaseClass
                // rather than a class named here. The item's slug and a fixed type value travel as
                // extras, and Utils.changeActivity does the start.
                Intent intent = new Intent(mActivity, SplashBaseActivity.ManufacturerBaseClass);
                intent.putExtra("manufacturer_slug", manufacturerDTO.getmManufacturerSlug());
                intent.putExtra("manufacturer_type", "manufacturer_type_main");
                Utils.changeActivity(mActivity, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return manufacturerList.size();
    }

    /**
     * Caches the row's two child views so that binding does no lookups.
     */
    static class ManufacturerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgManufacturer;
        TextView tvManufacturerName;

        ManufacturerViewHolder(View itemView) {
            super(itemView);
            imgManufacturer = (ImageView) itemView.findViewById(R.id.img_manufacturer);
            tvManufacturerName = (TextView) itemView.findViewById(R.id.tv_manufacturer_name);
        }
    }
}
