package com.ixteza.library.helper;

/**
 * Shared constants of the store front. Screens implement it to use the names without a prefix.
 */
public interface Constants {
    /** The field a product search pattern is matched against. */
    String fields = "name";
    /** The product fields a list asks the server for. */
    /** The product fields the product page asks the server for. */
    String[] productDetailData = {"_id", "variantId", "variation", "isDefault", "quantity", "variantName", "salePrice", "listPrice", "variantImages", "coverImages", "sku", "slug", "dimensions", "relatedProducts", "deliveryBySeller", "hasShippingByCustomer", "shippingCostPerItem", "files", "shortDescription", "description", "categories", "manufacturerName", "typeName", "features", "productGroups"};
    String[] productListData = {"_id", "pId", "name", "variantId", "variantName", "salePrice", "listPrice", "quantity", "images"};
    /** How a date is shown to the user, e.g. a membership's expiry. */
    String transactionDateFormat = "dd MMM yyyy, hh:mm a";
}
