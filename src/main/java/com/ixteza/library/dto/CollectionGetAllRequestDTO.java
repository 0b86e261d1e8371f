package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The request for one collection (by its collection id) or, with an empty id, for collections.
 */
public class CollectionGetAllRequestDTO extends CategoryGetAllRequestDTO {
    @SerializedName("collectionId")
    String collectionId;

    public CollectionGetAllRequestDTO(String core, String query, String collectionId, int start, int pageNo, int limit, String sortOrder, String sortField, boolean forStore, String[] requiredFields) {
        super(core, query, start, pageNo, limit, sortOrder, sortField, forStore, requiredFields);
        this.collectionId = collectionId;
    }
}
