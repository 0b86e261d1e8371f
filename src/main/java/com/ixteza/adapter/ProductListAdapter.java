/*
 * Adapts a list of ProductDTO items for a RecyclerView on top of ProductBaseListAdapter, adding
 * view-holder creation and a related-products hook. Each constructor stores the activity, data
 * list and adapter type in inherited fields. It also registers the adapter itself as the base
 * class's related-product listener and sets ProductDetailsClass to ProductDetailsActivity.
 * CustomOnCreateViewHolder picks a list or grid layout from displayType and wraps the inflated
 * view in ProductViewHolder, which fills the holder's inherited view fields. When the listener
 * fires, a second ProductListAdapter of type 2 is built over productRelatedList and shown in a
 * horizontal RecyclerView inside rootView.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteza.ProductDetailsActivity;
import com.ixteza.R;
import com.ixteza.library.adapter.ProductBaseListAdapter;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.List;

public class ProductListAdapter extends ProductBaseListAdapter implements ProductBaseListAdapter.RelatedProductBaseAdapterSetListener {



    /**
     * Runs when the base class reports related products. Each time, it builds a fresh adapter of
     * type 2 over productRelatedList and hands it, with llProductBottomLayout, to LayoutViewUtils
     * for the horizontal related-product list.
     */
    @Override
    public void onRelatedProductBaseAdapterSetListener() {
        // The target RecyclerView is looked up inside rootView, so the setup is skipped while
        // rootView is null; the first constructor does not assign it.
        if(rootView!=null){
            // The nested adapter is built without a rootView or bottom layout, so it does not
            // receive those from this adapter.
            mAdapterRelatedProductList=new ProductListAdapter(mActivity,productRelatedList,2);
        LayoutViewUtils.setProductHorizontalView(mActivity,productRelatedList,(RecyclerView) rootView.findViewById(R.id.rv_product_detail_related_product), mAdapterRelatedProductList,true,llProductBottomLayout);}
    }


    /**
     * Minimal form: rootView, displayType, llProductBottomLayout and productCartList are not
     * assigned here.
     */
    public ProductListAdapter(Activity mActivity, List<ProductDTO> productDataList, int adaterType){
        this.productDataList = productDataList;
        this.mActivity = mActivity;
        this.adapterType = adaterType;
        relatedProductBaseAdapterSetListener=this;
        ProductDetailsClass = ProductDetailsActivity.class;
    }

    /**
     * Only this constructor sets displayType and reads the cart.
     */
    public ProductListAdapter(Activity mActivity, View rootView, List<ProductDTO> productDataList, int adaterType,int displayType){
        this.productDataList = productDataList;
        this.mActivity = mActivity;
        this.rootView = rootView;
        this.adapterType = adaterType;
        this.displayType = displayType;
        // Cart rows are read from CartDataBase once, at construction time, before any item is
        // bound.
        this.productCartList = new CartDataBase(mActivity).getData();
        relatedProductBaseAdapterSetListener=this;
        ProductDetailsClass = ProductDetailsActivity.class;
    }

    /**
     * Keeps llProductBottomLayout so onRelatedProductBaseAdapterSetListener can pass it to the
     * horizontal list setup.
     */
    public ProductListAdapter(Activity mActivity, List<ProductDTO> productDataList,int adaterType, View rootView, LinearLayout llProductBottomLayout){
        this.productDataList = productDataList;
        this.mActivity = mActivity;
        this.adapterType = adaterType;
        this.llProductBottomLayout=llProductBottomLayout;
        this.rootView = rootView;
        relatedProductBaseAdapterSetListener=this;
        ProductDetailsClass = ProductDetailsActivity.class;
    }


    /**
     * Returns null instead of throwing if inflation or holder creation fails, so a caller must
     * tolerate a null holder.
     */
    @Override
    public ProductBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder item_holder = null;
        View view = null;
        try {
            // Grid is the default: for example, displayType 1 or 2 keeps item_product_grid, while
            // 0 switches to item_product_list.
            int resource = R.layout.item_product_grid;
            try {
                // display type 0 shows the list layout, anything else the grid
                if (displayType == 0) {
                    resource = R.layout.item_product_list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            item_holder = new ProductViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return item_holder;
    }


    /**
     * Static, so it holds no reference to the adapter; every field it fills is declared in
     * ProductBaseViewHolder.
     */
    public static class ProductViewHolder extends ProductBaseViewHolder {


        /**
         * Both layouts go through this same lookup. findViewById returns null for any id a layout
         * lacks, so fields missing from the inflated layout stay null.
         */
        public ProductViewHolder(View view) {
            super(view);

                tvName = (TextView) view.findViewById(R.id.tv_product_name);
                tvProductSellPrice = (TextView) view.findViewById(R.id.tv_product_sale_price);
                tvProductListPrice = (TextView) view.findViewById(R.id.tv_product_list_price);
                tvProductDiscount = (TextView) view.findViewById(R.id.tv_product_discount);
                imgProductMain = (ImageView) view.findViewById(R.id.img_product_main);
                imgRelatedProduct = (ImageView) view.findViewById(R.id.img_product_related_product);
                lrRelatedProduct = (LayoutRipple) view.findViewById(R.id.lr_product_related_product);
                lrWishList = (LayoutRipple) view.findViewById(R.id.lr_product_wishlist);
                imgWishlist = (ImageView) view.findViewById(R.id.img_product_wishlist);
                llProductMain = (LinearLayout) view.findViewById(R.id.ll_product_main);
                imgNoImageFound = (ImageView) view.findViewById(R.id.img_no_iamge_found);
                llNoImageLayout = (LinearLayout) view.findViewById(R.id.ll_no_image_found_main);
                tvProductVariant=(TextView)view.findViewById(R.id.tv_product_variant);
                rlProductQty=(RelativeLayout) view.findViewById(R.id.rl_product_qty);
                lrProductQtyRemove=(LayoutRipple)view.findViewById(R.id.lr_product_qty_remove);
                lrProductQtyAdd=(LayoutRipple)view.findViewById(R.id.lr_product_qty_add);
                tvItemQty=(TextView)view.findViewById(R.id.tv_product_qty);
                imgQtyRemove=(ImageView)view.findViewById(R.id.img_product_qty_remove);
                cardViewProductAdd=(CardView)view.findViewById(R.id.card_view_product_add);
                rlProductQtyAdd=(RelativeLayout)view.findViewById(R.id.rl_product_qty_add);
                tvAddLabel=(TextView)view.findViewById(R.id.tv_product_add_label);
                rlDarkColor=(RelativeLayout)view.findViewById(R.id.rl_product_dark_color);
                imgDarkColor=(ImageView)view.findViewById(R.id.img_product_dark_color);
                imgQtyAdd=(ImageView)view.findViewById(R.id.img_product_qty_add);
                cardViewQtyRemove=(CardView)view.findViewById(R.id.card_view_product_qty_remove);
                cardViewQtyAdd=(CardView)view.findViewById(R.id.card_view_product_qty_add);
                flProductAddToCart=(FrameLayout)view.findViewById(R.id.fl_product_add_to_cart);




        }


    }

}
