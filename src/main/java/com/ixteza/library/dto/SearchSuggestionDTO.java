/*
 * Holds one search suggestion, either read by Gson from the server's JSON or built here from a
 * title and a type.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One search suggestion. Type 1 is a product, 2 a category, 3 a brand and 4 a title.
 */
public class SearchSuggestionDTO {
    @SerializedName("_id")
    String _id;

    @SerializedName("name")
    String name;

    @SerializedName("title")
    String suggestionTitle;

    @SerializedName("type")
    int type;

    /**
     * A suggestion built here sets only a title and a type, so get_id and getName return null for
     * it.
     */
    public SearchSuggestionDTO(String suggestionTitle, int type) {
        this.suggestionTitle = suggestionTitle;
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getSuggestionTitle() {
        return suggestionTitle;
    }

    public int getType() {
        return type;
    }
}
