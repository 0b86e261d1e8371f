/*
 * Binds the cart fragment's productCartDataList to rows and turns taps into cart requests. Each
 * tap first copies the row's product, id, position and quantity view into the fragment's shared
 * request fields through setRequestLine. The fragment then sends shoppingCart:remove:item or
 * shoppingCart:update:item:quantity. The fragment owns both the list and the server call, and
 * because the request fields form a single slot, they always describe the latest tap.
 */
package com.ixteza.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.fragment.CartBaseFragment;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

/**
 * The cart's lines: name, line price and quantity, with a stepper and a remove button. A change
 * goes to the server through the cart fragment, which changes the line when the server agrees.
 */
public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartViewHolder> {
    /**
     * The fragment owns the list shown here, and the adapter reads it on every bind and count.
     * After changing the list, the fragment has to notify the adapter for the rows to match.
     */
    private final CartBaseFragment mCartFragment;

    public CartListAdapter(CartBaseFragment mCartFragment) {
        this.mCartFragment = mCartFragment;
    }

    public static class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProductName, tvProductPrice, tvProductQty;
        public LayoutRipple lrProductQtyAdd, lrProductQtyRemove, lrProductRemove;

        public CartViewHolder(View view) {
            super(view);
            tvProductName = view.findViewById(R.id.tv_cart_product_name);
            tvProductPrice = view.findViewById(R.id.tv_cart_product_price);
            tvProductQty = view.findViewById(R.id.tv_cart_product_qty);
            lrProductQtyAdd = view.findViewById(R.id.lr_cart_product_qty_add);
            lrProductQtyRemove = view.findViewById(R.id.lr_cart_product_qty_remove);
            lrProductRemove = view.findViewById(R.id.lr_cart_product_remove);
        }
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, int position) {
        // qty is read once per bind, so the stepper's next value is computed from the quantity
        // shown at bind time.
        final ProductDTO productDTO = mCartFragment.productCartDataList.get(position);
        final int qty = productDTO.getmProductCartQTY();
        // Without a stored rate the default 1.0 leaves prices unchanged; a stored rate must parse
        // as a float.
        float currencyRate = Float.parseFloat(StoreSharedPreference.getString("pref_currency_rate", "1.0"));
        holder.tvProductName.setText(productDTO.getmProductVariantName() != null
                ? productDTO.getmProductName() + " (" + productDTO.getmProductVariantName() + ")" : productDTO.getmProductName());
        // Example: sale price 50, quantity 3 and rate 2.0 show 300, formatted by
        // Utils.PriceFormat, after the currency symbol.
        holder.tvProductPrice.setText(mCartFragment.currencySymbol + " " + Utils.PriceFormat(productDTO.getmProductSalePrice() * qty * currencyRate));
        holder.tvProductQty.setText("" + qty);
        holder.lrProductQtyAdd.setOnRippleCompleteListener(rippleView -> changeQty(holder, productDTO, qty + 1));
        // The minus button does nothing at quantity 1, so a line can be deleted only with the
        // remove button.
        holder.lrProductQtyRemove.setOnRippleCompleteListener(rippleView -> {
            if (qty > 1) changeQty(holder, productDTO, qty - 1);
        });
        holder.lrProductRemove.setOnRippleCompleteListener(rippleView -> {
            setRequestLine(holder, productDTO);
            mCartFragment.callSocketAsyncUtils("shoppingCart:remove:item", "");
        });
    }

    private void changeQty(CartViewHolder holder, ProductDTO productDTO, int qty) {
        setRequestLine(holder, productDTO);
        // The new quantity goes into the fragment's Qty field before the request, because the call
        // itself carries only the event name.
        mCartFragment.Qty = qty;
        mCartFragment.callSocketAsyncUtils("shoppingCart:update:item:quantity", "");
    }

    /**
     * The request state the fragment's remove and quantity replies act on: the line, its
     * position, its variant and its server line id, and the quantity text to update.
     */
    private void setRequestLine(CartViewHolder holder, ProductDTO productDTO) {
        mCartFragment.productData = productDTO;
        mCartFragment.productID = productDTO.get_id();
        // getAdapterPosition gives the row's current position, which can differ from the position
        // it was bound at once rows move.
        mCartFragment.cartPosition = holder.getAdapterPosition();
        mCartFragment.etQTY = holder.tvProductQty;
        mCartFragment.getProductItemId();
    }

    @Override
    public int getItemCount() {
        return mCartFragment.productCartDataList.size();
    }
}
