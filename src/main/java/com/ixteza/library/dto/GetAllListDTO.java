/*
 * Builds a list request body by nesting a Filters object under the "filters" key. Gson writes each
 * field under its annotated key, and filters stays null until setFilters is called.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A list request: {"filters": {core, query, pageNo, limit}}.
 */
public class GetAllListDTO {
    @SerializedName("filters")
    Filters filters;

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public static class Filters {
        @SerializedName("core")
        String core;

        @SerializedName("query")
        String query;

        @SerializedName("pageNo")
        int pageNo;

        @SerializedName("limit")
        int limit;

        public Filters(String core, String query, int pageNo, int limit) {
            this.core = core;
            this.query = query;
            this.pageNo = pageNo;
            this.limit = limit;
        }
    }
}
