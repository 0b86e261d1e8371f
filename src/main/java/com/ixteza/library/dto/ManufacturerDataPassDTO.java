package com.ixteza.library.dto;

/**
 * The request for one page of manufacturers (brands), unsorted; a non-empty query asks for the
 * brand with that slug.
 */
public class ManufacturerDataPassDTO extends CategoryGetAllRequestDTO {

    public ManufacturerDataPassDTO(String core, String query, int start, int pageNo, int limit, boolean forStore, String[] requiredFields) {
        super(core, query, start, pageNo, limit, null, null, forStore, requiredFields);
    }
}
