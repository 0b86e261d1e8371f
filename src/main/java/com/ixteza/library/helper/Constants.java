package com.ixteza.library.helper;

/**
 * Shared constants of the store front. Screens implement it to use the names without a prefix.
 */
public interface Constants {
    /** The field a product search pattern is matched against. */
    String fields = "name";
    /** The product fields the product page asks the server for. */
    String[] productDetailData = {"_id", "variantId", "variation", "isDefault", "quantity", "variantName", "salePrice", "listPrice", "variantImages", "coverImages", "sku", "slug", "dimensions", "relatedProducts", "deliveryBySeller", "hasShippingByCustomer", "shippingCostPerItem", "files", "shortDescription", "description", "categories", "manufacturerName", "typeName", "features", "productGroups"};
    /** The product fields a list asks the server for. */
    String[] productListData = {"_id", "pId", "name", "variantId", "variantName", "salePrice", "listPrice", "quantity", "images"};
    /** The product fields a category or collection product list asks the server for. */
    String[] catProductListData = {"_id", "pId", "name", "variantId", "variantName", "variation", "salePrice", "listPrice", "quantity", "images", "sku", "slug", "relatedProducts", "manufacturer"};
    /** The collection fields a collection list asks the server for. */
    String[] collectionListData = {"_id", "collectionId", "name", "slug", "description", "images", "products", "categories_ss", "manufacturer_s", "lowestPrice_tl", "highestPrice_tl"};
    /** The manufacturer (brand) fields a brand list asks the server for. */
    String[] manufacturerListData = {"_id", "id", "name", "industry", "shortDescription", "website", "image", "coverImages", "slug", "type"};
    /** How a date is shown to the user, e.g. a membership's expiry. */
    String transactionDateFormat = "dd MMM yyyy, hh:mm a";
}
