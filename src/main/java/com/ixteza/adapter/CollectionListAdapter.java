/*
 * Collection cards for the collection fragment, built on CollectionBaseListAdapter. The
 * constructor fills the base's fields: the activity, the list, an adapter type tag, the detail and
 * product-list classes, the fragment layout id, and itself as the product-row callback. Each bind
 * runs the base bind first, then shows or hides the image and name according to the stored app
 * theme. When the base has a collection's products, onProductAdapterSet shows them in a horizontal
 * row.
 */
package com.ixteza.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.support.v7.widget.RecyclerView;

import com.ixteza.R;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.adapter.CollectionBaseListAdapter;
import com.ixteza.library.dto.CollectionDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The collections of the collection list: a card with the collection's image and name, or, in the
 * grocery theme, its name and a row of its products.
 */
public class CollectionListAdapter extends CollectionBaseListAdapter implements CollectionBaseListAdapter.ProductAdapterSetListener {

    public CollectionListAdapter(FragmentActivity activity, List<CollectionDTO> collectionDataList) {
        this.mActivity = activity;
        this.mFragmentActivity = activity;
        this.collectionDataList = collectionDataList;
        this.adapterType = "collection_fragment_adapter";
        // These three values are copied from the static fields of SplashBaseActivity and
        // MainBaseActivity when the adapter is built. Those fields must be set beforehand, and a
        // later change to them is not picked up.
        this.CollectionDetailClass = SplashBaseActivity.CollectionDetailClass;
        this.ProductListFragmentClass = MainBaseActivity.ProductListFragment;
        this.fragmentResourceId = MainBaseActivity.FragmentLayoutID;
        this.homeClassName = "";
        this.productAdapterSetListener = this;
    }

    @Override
    public CollectionBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        CollectionBaseViewHolder holder = new CollectionBaseViewHolder(view) {
        };
        holder.imgCollection = (ImageView) view.findViewById(R.id.img_collection);
        holder.tvCollectionName = (TextView) view.findViewById(R.id.tv_collection_name);
        holder.tvSaleProductTitle = (TextView) view.findViewById(R.id.tv_sale_product_title);
        holder.tvViewAll = (TextView) view.findViewById(R.id.tv_view_all);
        holder.llSaleProductTitle = (RelativeLayout) view.findViewById(R.id.rl_sale_product_title);
        holder.recyclerViewSaleProduct = (RecyclerView) view.findViewById(R.id.recycler_view_sale_product);
        holder.lrViewAllSaleProduct = (LayoutRipple) view.findViewById(R.id.lr_view_all_sale_product);
        return holder;
    }

    @Override
    public void onBindViewHolder(CollectionBaseViewHolder holder, int position) {
        // super runs first, so the visibility set below is the final one for this bind.
        super.onBindViewHolder(holder, position);
        // Theme 0, which is also the default when none is stored, shows the image and name; any
        // other theme hides both.
        int visibility = StoreSharedPreference.getInt("pref_app_theme", 0) == 0 ? View.VISIBLE : View.GONE;
        holder.imgCollection.setVisibility(visibility);
        holder.tvCollectionName.setVisibility(visibility);
        holder.tvCollectionName.setText(collectionDataList.get(position).getmCollectionName());
    }

    @Override
    public void onProductAdapterSet(CollectionBaseViewHolder holder, List<ProductDTO> data) {
        // A new horizontal manager and product adapter are set on every call, replacing those from
        // the row's previous use.
        holder.recyclerViewSaleProduct.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerViewSaleProduct.setAdapter(new ProductListAdapter(mActivity, null, data, 0, 1));
    }
}
