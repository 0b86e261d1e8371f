package com.ixteza.library.dto;

/**
 * A product as the Solr search core returns it. The screens only keep lists of them.
 */
public class ProductSolrDTO {
}
