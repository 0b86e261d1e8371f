/*
 * Supplies the shared binding for product cards while a subclass inflates them;
 * CustomOnCreateViewHolder builds the holder and assigns its views. mActivity, productDataList and
 * ProductDetailsClass, plus productCartList for the grocery theme, must be set before rows are
 * bound or tapped. Binding reads the local wishlist and cart stores to show the current state.
 * Wishlist taps update the local store and, when the customer is logged in, the server. Cart taps
 * write the cart, reload productCartList and update the toolbar count.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.AuthDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.WishListUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Product cards. The subclass inflates the card and binds its views into the holder; this class
 * fills them: name, prices, discount, variant, image, the wishlist heart, the grocery theme's
 * Add/+/- and a tap that opens ProductDetailsClass.
 */
public abstract class ProductBaseListAdapter extends RecyclerView.Adapter<ProductBaseListAdapter.ProductBaseViewHolder> {
    public View rootView;
    public RecyclerView.Adapter mAdapterRelatedProductList;
    public Activity mActivity;
    /**
     * productDataList drives the rows; productCartList is a snapshot of the cart that
     * changeCartQty replaces after each change.
     */
    public List<ProductDTO> productDataList = new ArrayList<>(), productRelatedList = new ArrayList<>(), productCartList = new ArrayList<>();
    public LinearLayout llProductBottomLayout;
    public int adapterType, displayType = 1;
    /**
     * Optional; when set, it is called on every bind.
     */
    public RelatedProductBaseAdapterSetListener relatedProductBaseAdapterSetListener;
    /**
     * The raw Class of the details screen; a tap starts it with the product under product_data.
     */
    public Class ProductDetailsClass;

    /**
     * The subclass inflates the card and returns a holder whose fields it has filled.
     * tvProductVariant, lrRelatedProduct and flProductAddToCart are checked for null; the other
     * fields this class uses are not.
     */
    public abstract ProductBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public ProductBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CustomOnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ProductBaseViewHolder holder, int position) {
        final ProductDTO productDTO = productDataList.get(position);
        // Initialised on every bind, because the wishlist and cart code below reads the
        // preferences.
        StoreSharedPreference.init(mActivity);
        holder.tvName.setText(productDTO.getmProductName());
        LayoutViewUtils.setPriceDetails(mActivity, productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(), holder.tvProductSellPrice, holder.tvProductListPrice, holder.tvProductDiscount);
        if (holder.tvProductVariant != null)
            holder.tvProductVariant.setText(productDTO.getmProductVariantName());
        // Images are requested at 200 by 200.
        CloudinaryImageSetUtils.SetImageLayout(mActivity, false, false, holder.imgProductMain, productDTO.getmListProductImages(), 200, 200);

        holder.llProductMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ProductDetailsClass);
                intent.putExtra("product_data", productDTO);
                mActivity.startActivity(intent);
            }
        });

        // The heart shows with the WISHLIST addon. The device's list always changes; a logged-in
        // customer's list on the server too.
        holder.lrWishList.setVisibility(SplashBaseActivity.addonStaticList.contains("WISHLIST") ? View.VISIBLE : View.GONE);
        // The heart is recomputed from the local wishlist store on every bind, so the card matches
        // the device list even if the DTO's flag was stale.
        productDTO.setmProductWishList(new WishListDataBase(mActivity).getProductIds().contains(productDTO.get_id()));
        holder.imgWishlist.setImageResource(productDTO.ismProductWishList() ? R.drawable.ic_wishlist_fill : R.drawable.ic_wishlist);
        holder.lrWishList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                try {
                    // The flag flips first; the branch below then adds or removes the product
                    // locally and builds the matching server payload.
                    productDTO.setmProductWishList(!productDTO.ismProductWishList());
                    JSONObject wishList = new JSONObject();
                    // The stored wishlist id names the server list; an add sends the whole item, a
                    // remove only its id.
                    wishList.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                    if (productDTO.ismProductWishList()) {
                        WishListUtils.AddWishListData(mActivity, productDTO);
                        wishList.put("item", new JSONObject(WishListUtils.SetWishListItemData(productDTO)));
                    } else {
                        WishListUtils.RemoveWishListData(mActivity, productDTO.get_id());
                        wishList.put("itemId", productDTO.get_id());
                    }
                    if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", new JSONObject(new com.google.gson.Gson().toJson(new AuthDTO())));
                        jsonObject.put("wishlist", wishList);
                        // The event name follows the new state: e.g. tapping an unfilled heart
                        // sends wishlist:add:item.
                        SocketAsyncInterfaceUtils.init(mActivity, productDTO.ismProductWishList() ? "wishlist:add:item" : "wishlist:remove:item", "", false, false, "*", jsonObject, null, "");
                        new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
                    }
                    holder.imgWishlist.setImageResource(productDTO.ismProductWishList() ? R.drawable.ic_wishlist_fill : R.drawable.ic_wishlist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hidden on every bind, before the listener runs.
        if (holder.lrRelatedProduct != null)
            holder.lrRelatedProduct.setVisibility(View.GONE);
        if (relatedProductBaseAdapterSetListener != null)
            relatedProductBaseAdapterSetListener.onRelatedProductBaseAdapterSetListener();

        // The grocery theme adds to the cart from the card: Add, then + and -.
        boolean isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme", 0) == 1;
        if (holder.flProductAddToCart != null) {
            holder.flProductAddToCart.setVisibility(isGroceryTheme ? View.VISIBLE : View.GONE);
            if (isGroceryTheme) {
                int cartQty = 0;
                // Takes the quantity of the cart entry with the same variant id; with no entry the
                // card starts at 0, and with several entries the last one wins.
                for (ProductDTO cartProduct : productCartList)
                    if (cartProduct.getmProductVariantId().equals(productDTO.getmProductVariantId()))
                        cartQty = cartProduct.getmProductCartQTY();
                productDTO.setmProductQTY(cartQty);
                setCartQtyView(holder, productDTO);
                holder.cardViewProductAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Add button adds one: e.g. 0 becomes 1 and the +/- controls replace
                        // it.
                        changeCartQty(holder, productDTO, 1);
                    }
                });
                holder.lrProductQtyAdd.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        // + stops at the product's maximum: e.g. with 5 in the cart and a maximum
                        // of 5, nothing happens.
                        if (productDTO.getmProductCartQTY() < productDTO.getmProductMaxQTY())
                            changeCartQty(holder, productDTO, 1);
                    }
                });
                holder.lrProductQtyRemove.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        // - has no floor here; going from 1 to 0 passes 0 to the cart store and
                        // brings Add back.
                        changeCartQty(holder, productDTO, -1);
                    }
                });
            }
        }
    }

    /**
     * Writes the new quantity through CartDataBase, then reloads the whole cart into
     * productCartList so cards bound later read it. It then refreshes this card and the toolbar
     * count.
     */
    private void changeCartQty(ProductBaseViewHolder holder, ProductDTO productDTO, int change) {
        productDTO.setmProductQTY(productDTO.getmProductCartQTY() + change);
        CartDataBase cartDataBase = new CartDataBase(mActivity);
        cartDataBase.updateData(productDTO);
        productCartList = cartDataBase.getData();
        setCartQtyView(holder, productDTO);
        ToolbarViewUtils.SetToolBarCartCount(mActivity);
    }

    /**
     * Only one of two controls shows: the quantity and +/- when it is above 0, the Add button at
     * 0.
     */
    private void setCartQtyView(ProductBaseViewHolder holder, ProductDTO productDTO) {
        boolean isInCart = productDTO.getmProductCartQTY() > 0;
        // Concatenating with "" turns the int into text; setText with a bare int would look it up
        // as a string resource id.
        holder.tvItemQty.setText("" + productDTO.getmProductCartQTY());
        holder.rlProductQty.setVisibility(isInCart ? View.VISIBLE : View.GONE);
        holder.rlProductQtyAdd.setVisibility(isInCart ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return productDataList.size();
    }

    public interface RelatedProductBaseAdapterSetListener {
        void onRelatedProductBaseAdapterSetListener();
    }

    public static class ProductBaseViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvProductSellPrice, tvProductListPrice, tvProductDiscount, tvProductVariant, tvItemQty, tvAddLabel;
        public ImageView imgProductMain, imgRelatedProduct, imgWishlist, imgNoImageFound, imgQtyRemove, imgDarkColor, imgQtyAdd;
        public LayoutRipple lrRelatedProduct, lrWishList, lrProductQtyRemove, lrProductQtyAdd;
        public LinearLayout llProductMain, llNoImageLayout;
        public RelativeLayout rlProductQty, rlProductQtyAdd, rlDarkColor;
        public CardView cardViewProductAdd, cardViewQtyRemove, cardViewQtyAdd;
        public FrameLayout flProductAddToCart;

        /**
         * Assigns no views; the subclass's CustomOnCreateViewHolder must fill the public fields.
         */
        public ProductBaseViewHolder(View view) {
            super(view);
        }
    }
}
