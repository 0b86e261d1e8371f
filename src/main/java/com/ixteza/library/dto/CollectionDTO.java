/*
 * Gson fills a collection from the JSON keys named on its fields, and after that it is only read
 * through getters. Images and products are lists, and the selection rules are a category array,
 * one manufacturer and an integer price range. Java serialization of a filled object also writes
 * each list element, so ProductDTO and MediaFileDTO must both be serializable for it to succeed.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection with its products, and the category, brand and price rules that pick more of them.
 */
public class CollectionDTO implements Serializable {
    /**
     * Two identifiers arrive separately, the record's _id and the collectionId key, and each has
     * its own getter.
     */
    @SerializedName("_id")
    String _id;

    @SerializedName("collectionId")
    String mCollectionID;

    @SerializedName("name")
    String mCollectionName;

    @SerializedName("slug")
    String mCollectionSlug;

    @SerializedName("description")
    String mCollectionDescription;

    /**
     * Both lists start empty. Gson builds the object through the default constructor, so a reply
     * missing "images" or "products" leaves an empty list rather than null.
     */
    @SerializedName("images")
    List<MediaFileDTO> mListCollectionImages = new ArrayList<>();

    @SerializedName("products")
    List<ProductDTO> mCollectionProductList = new ArrayList<>();

    @SerializedName("categories_ss")
    String[] categories_ss;

    @SerializedName("manufacturer_s")
    String manufacturer_s;

    @SerializedName("lowestPrice_tl")
    int lowestPrice_tl;

    @SerializedName("highestPrice_tl")
    int highestPrice_tl;

    public String get_id() {
        return _id;
    }

    public String getmCollectionID() {
        return mCollectionID;
    }

    public String getmCollectionName() {
        return mCollectionName;
    }

    public String getmCollectionSlug() {
        return mCollectionSlug;
    }

    public String getmCollectionDescription() {
        return mCollectionDescription;
    }

    public List<MediaFileDTO> getmListCollectionImages() {
        return mListCollectionImages;
    }

    public List<ProductDTO> getmCollectionProductList() {
        return mCollectionProductList;
    }

    public String[] getCategories_ss() {
        return categories_ss;
    }

    public String getManufacturer_s() {
        return manufacturer_s;
    }

    public int getLowestPrice_tl() {
        return lowestPrice_tl;
    }

    public int getHighestPrice_tl() {
        return highestPrice_tl;
    }
}
