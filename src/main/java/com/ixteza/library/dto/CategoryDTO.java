/*
 * Gson model of a category tree: each field maps one JSON key, and subCategories holds nested
 * CategoryDTO objects of the same shape. Being Serializable lets a category be put into an Intent
 * or a Bundle, provided its nested objects serialize too.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One category: its name, slug, text, images and sub-categories (each a category too).
 */
public class CategoryDTO implements Serializable {
    @SerializedName("_id")
    String _id;

    @SerializedName("slug")
    String mCategorySlug;

    @SerializedName("name")
    String mCategoryName;

    @SerializedName("description")
    String mCategoryDescription;

    @SerializedName("image")
    MediaFileDTO mCategoryImage;

    @SerializedName("coverImages")
    List<MediaFileDTO> mListCategoryCoverImages;

    /**
     * Nesting goes as deep as the JSON does; the field is null when the key is absent.
     */
    @SerializedName("subCategories")
    List<CategoryDTO> mListSubCategory;

    public String get_Id() {
        return _id;
    }

    public String getmCategorySlug() {
        return mCategorySlug;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public String getmCategoryDescription() {
        return mCategoryDescription;
    }

    public MediaFileDTO getmCategoryImage() {
        return mCategoryImage;
    }

    public List<MediaFileDTO> getmListCategoryCoverImages() {
        return mListCategoryCoverImages;
    }

    /**
     * Gson leaves a list null when its key is absent, so this method returns 0 instead of
     * throwing.
     */
    public int getCoverImagesSize() {
        return mListCategoryCoverImages != null ? mListCategoryCoverImages.size() : 0;
    }

    public List<CategoryDTO> getmListSubCategory() {
        return mListSubCategory;
    }
}
