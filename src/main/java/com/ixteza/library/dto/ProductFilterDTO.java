package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The "filters" object of a product search: which core and page, the field searched and the
 * fields wanted back.
 */
public class ProductFilterDTO {
    @SerializedName("core")
    String core;

    @SerializedName("pageNo")
    int pageNo;

    @SerializedName("field")
    String field;

    @SerializedName("start")
    int start;

    @SerializedName("limit")
    int limit;

    @SerializedName("requiredFields")
    String[] requiredFields;

    public ProductFilterDTO(String core, int pageNo, String field, int start, int limit, String[] requiredFields) {
        this.core = core;
        this.pageNo = pageNo;
        this.field = field;
        this.start = start;
        this.limit = limit;
        this.requiredFields = requiredFields;
    }

    /**
     * A wildcard pattern ("*" for any text) matched against the searched field.
     */
    public static class QueryDTO {
        @SerializedName("pattern")
        String pattern;

        public QueryDTO(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * Text the user typed, matched against names, categories and brands.
     */
    public static class QuerySuggestionDTO {
        @SerializedName("text")
        String text;

        public QuerySuggestionDTO(String text) {
            this.text = text;
        }
    }

    /**
     * One filter: a field and the value it must hold.
     */
    public static class FilterQueryDTO {
        @SerializedName("key")
        String key;

        @SerializedName("value")
        String value;

        public FilterQueryDTO(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
