package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One product (a card, a recent search, an intent extra), or a search reply whose products sit
 * under "response".
 */
public class ProductDTO implements Serializable {
    @SerializedName("_id")
    String _id;

    @SerializedName("pId")
    String pId;

    @SerializedName("name")
    String mProductName;

    @SerializedName("variantId")
    String mProductVariantId;

    @SerializedName("variantName")
    String mProductVariantName;

    @SerializedName("salePrice")
    float mProductSalePrice;

    @SerializedName("listPrice")
    float mProductListPrice;

    @SerializedName("quantity")
    int mProductMaxQTY;

    @SerializedName("images")
    List<MediaFileDTO> mListProductImages;

    @SerializedName("response")
    productResponse mProductResponse;

    boolean mProductWishList;

    int mProductCartQTY;

    float mProductShippingCharge;

    float mProductCouponPrice;

    public ProductDTO() {
    }

    public ProductDTO(String mProductName) {
        this.mProductName = mProductName;
    }

    public String get_id() {
        return _id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getmProductName() {
        return mProductName;
    }

    public String getmProductVariantId() {
        return mProductVariantId;
    }

    public String getmProductVariantName() {
        return mProductVariantName;
    }

    public float getmProductSalePrice() {
        return mProductSalePrice;
    }

    public float getmProductListPrice() {
        return mProductListPrice;
    }

    public int getmProductMaxQTY() {
        return mProductMaxQTY;
    }

    public List<MediaFileDTO> getmListProductImages() {
        return mListProductImages;
    }

    public boolean ismProductWishList() {
        return mProductWishList;
    }

    public void setmProductWishList(boolean mProductWishList) {
        this.mProductWishList = mProductWishList;
    }

    public int getmProductCartQTY() {
        return mProductCartQTY;
    }

    public void setmProductQTY(int mProductCartQTY) {
        this.mProductCartQTY = mProductCartQTY;
    }

    public float getmProductShippingCharge() {
        return mProductShippingCharge;
    }

    public void setmProductShippingCharge(float mProductShippingCharge) {
        this.mProductShippingCharge = mProductShippingCharge;
    }

    public float getmProductCouponPrice() {
        return mProductCouponPrice;
    }

    public void setmProductCouponPrice(float mProductCouponPrice) {
        this.mProductCouponPrice = mProductCouponPrice;
    }

    public productResponse getProductResponse() {
        return mProductResponse;
    }

    /**
     * One page of a search: its offset, the total number of matches and the products.
     */
    public static class productResponse implements Serializable {
        @SerializedName("start")
        int start;

        @SerializedName("numFound")
        int numFound;

        @SerializedName("docs")
        List<ProductDTO> mListProducts;

        public int getStart() {
            return start;
        }

        public int getNumFound() {
            return numFound;
        }

        public List<ProductDTO> getmListProducts() {
            return mListProducts;
        }
    }
}
