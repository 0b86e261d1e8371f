package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A collection with its products.
 */
public class CollectionDTO implements Serializable {
    @SerializedName("products")
    List<ProductDTO> mCollectionProductList;

    public List<ProductDTO> getmCollectionProductList() {
        return mCollectionProductList;
    }
}
