package com.ixteza.library.dto;

/**
 * A product as the search core holds it; the category screen keeps a list of them.
 */
public class ProductSolrDTO {
}
