/*
 * Carries one list request as Gson-named fields: core, query, paging by start, pageNo and limit,
 * sort order and field, forStore and requiredFields. With no getters or setters, the constructor
 * sets every value, and Gson reads them when it writes the body.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The request for one page of a list core (categories, collections): core, query, paging, sort
 * and the fields wanted back.
 */
public class CategoryGetAllRequestDTO {
    @SerializedName("core")
    String core;

    @SerializedName("query")
    String query;

    @SerializedName("start")
    int start;

    @SerializedName("pageNo")
    int pageNo;

    @SerializedName("limit")
    int limit;

    @SerializedName("sortOrder")
    String sortOrder;

    @SerializedName("sortField")
    String sortField;

    @SerializedName("forStore")
    boolean forStore;

    @SerializedName("requiredFields")
    String[] requiredFields;

    public CategoryGetAllRequestDTO(String core, String query, int start, int pageNo, int limit, String sortOrder, String sortField, boolean forStore, String[] requiredFields) {
        this.core = core;
        this.query = query;
        this.start = start;
        this.pageNo = pageNo;
        this.limit = limit;
        this.sortOrder = sortOrder;
        this.sortField = sortField;
        this.forStore = forStore;
        // Keeps the caller's array itself, so later edits to that array show up in the request.
        this.requiredFields = requiredFields;
    }
}
