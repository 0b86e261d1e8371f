/*
 * Gson maps product JSON onto this class: annotated fields take their named keys, and the
 * unannotated ones hold app-side state set through constructors and setters. A search reply fills
 * mProductResponse, whose docs are ProductDTO again, so one type serves both a page and its items.
 * Identity in equals and hashCode is the variant id alone, and the cart-row constructor copies
 * that id into _id as well. The nested types cover variant details, variation chips, features and
 * attribute groups, and the cart-line shapes sent to and read from the server.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One product (a card, a recent search, an intent extra), or a search reply whose products sit
 * under "response".
 */
public class ProductDTO implements Serializable {
    /**
     * Read from JSON as the product id, but setmProductId and the cart-row constructor overwrite
     * it; the constructor writes the variant id here.
     */
    @SerializedName("_id")
    String _id;

    @SerializedName("pId")
    String pId;

    @SerializedName("name")
    String mProductName;

    /**
     * The only key of equals and hashCode; when it is null, the object equals nothing but itself.
     */
    @SerializedName("variantId")
    String mProductVariantId;

    @SerializedName("variantName")
    String mProductVariantName;

    /**
     * Both prices can also be replaced in place through setmProductSalePrice and
     * setmProductListPrice after parsing.
     */
    @SerializedName("salePrice")
    float mProductSalePrice;

    @SerializedName("listPrice")
    float mProductListPrice;

    /**
     * Stock, not the amount in the cart. getmProductMaxQTY and getmProductVariantQuantity both
     * return it, and isPreOrder tests it; the cart count lives in mProductCartQTY.
     */
    @SerializedName("quantity")
    int mProductMaxQTY;

    /**
     * If this list is not null, Java serialization of a ProductDTO writes its elements, so
     * MediaFileDTO must be serializable too.
     */
    @SerializedName("images")
    List<MediaFileDTO> mListProductImages;

    /**
     * Null unless the JSON has a "response" object; a search reply puts its page here.
     */
    @SerializedName("response")
    productResponse mProductResponse;

    @SerializedName("variation")
    String[] mProductVariation;

    @SerializedName("relatedProducts")
    String[] mRelatedProduct;

    @SerializedName("sku")
    String mProductSKU;

    @SerializedName("slug")
    String mProductSlug;

    /** The product's manufacturer as JSON text. */
    @SerializedName("manufacturer")
    String mProductManufacturerString;

    /**
     * The fields from here on have no annotation, but Gson still maps them under their Java field
     * names, so they are written whenever the object goes to JSON.
     */
    boolean mProductWishList;

    /**
     * The count in the cart, set through setmProductQTY and kept apart from the stock in
     * mProductMaxQTY.
     */
    int mProductCartQTY;

    /**
     * Cart-row values set by the ten-argument constructor; within this class,
     * mProductResponseString also has its own setter.
     */
    String mProductItemId, mProductVariantData, mProductImageUrl, mProductResponseString;

    /**
     * Both amounts start at 0 and change only through their setters in this class.
     */
    float mProductShippingCharge;

    float mProductCouponPrice;

    /**
     * Leaves every field at its default, for Gson or for code that fills the object through
     * setters.
     */
    public ProductDTO() {
    }

    /** A cart row: the variant id (its _id here), the server's cart-line id, its name, variation and image, prices, cart and stock quantities and the variant's own JSON. */
    public ProductDTO(String variantId, String itemId, String name, String variantData, String imageUrl, float salePrice, float listPrice, int cartQty, int maxQty, String productResponse) {
        // Writing the variant id into _id as well keeps get_id and equals on the same id for a
        // cart row. itemId is the cart line id and is kept separate.
        this._id = variantId;
        this.mProductVariantId = variantId;
        this.mProductItemId = itemId;
        this.mProductName = name;
        this.mProductVariantData = variantData;
        this.mProductImageUrl = imageUrl;
        this.mProductSalePrice = salePrice;
        this.mProductListPrice = listPrice;
        this.mProductCartQTY = cartQty;
        this.mProductMaxQTY = maxQty;
        this.mProductResponseString = productResponse;
    }

    /**
     * Sets only the name, so the variant id is null; two ProductDTO("Shoe") objects are therefore
     * not equal.
     */
    public ProductDTO(String mProductName) {
        this.mProductName = mProductName;
    }

    public String get_id() {
        return _id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    /** The product's id, its "_id". */
    public void setmProductId(String mProductId) {
        this._id = mProductId;
    }

    public String getmProductName() {
        return mProductName;
    }

    public String getmProductVariantId() {
        return mProductVariantId;
    }

    public String getmProductVariantName() {
        return mProductVariantName;
    }

    public float getmProductSalePrice() {
        return mProductSalePrice;
    }

    public float getmProductListPrice() {
        return mProductListPrice;
    }

    public int getmProductMaxQTY() {
        return mProductMaxQTY;
    }

    public String getmProductManufacturerString() {
        return mProductManufacturerString;
    }

    public List<MediaFileDTO> getmListProductImages() {
        return mListProductImages;
    }

    public boolean ismProductWishList() {
        return mProductWishList;
    }

    public void setmProductWishList(boolean mProductWishList) {
        this.mProductWishList = mProductWishList;
    }

    public int getmProductCartQTY() {
        return mProductCartQTY;
    }

    /**
     * Sets mProductCartQTY, the cart count, and leaves the stock in mProductMaxQTY untouched.
     */
    public void setmProductQTY(int mProductCartQTY) {
        this.mProductCartQTY = mProductCartQTY;
    }

    public void setmProductSalePrice(float mProductSalePrice) {
        this.mProductSalePrice = mProductSalePrice;
    }

    public void setmProductListPrice(float mProductListPrice) {
        this.mProductListPrice = mProductListPrice;
    }

    public void setmProductResponseString(String mProductResponseString) {
        this.mProductResponseString = mProductResponseString;
    }

    public float getmProductShippingCharge() {
        return mProductShippingCharge;
    }

    public void setmProductShippingCharge(float mProductShippingCharge) {
        this.mProductShippingCharge = mProductShippingCharge;
    }

    public float getmProductCouponPrice() {
        return mProductCouponPrice;
    }

    public void setmProductCouponPrice(float mProductCouponPrice) {
        this.mProductCouponPrice = mProductCouponPrice;
    }

    /** Entries "Group|Value", one a variation. */
    public String[] getmProductVariation() {
        return mProductVariation;
    }

    public String[] getmRelatedProduct() {
        return mRelatedProduct;
    }

    /** The variant's stock, as the search gives it. */
    public int getmProductVariantQuantity() {
        // Returns the same field as getmProductMaxQTY, so setmProductMaxQTY changes both readings.
        return mProductMaxQTY;
    }

    public void setmProductMaxQTY(int mProductMaxQTY) {
        this.mProductMaxQTY = mProductMaxQTY;
    }

    public String getmProductSKU() {
        return mProductSKU;
    }

    public String getmProductSlug() {
        return mProductSlug;
    }

    /** Out of stock, so an order waits for new stock. */
    public boolean isPreOrder() {
        // Stock of 0 or -2 gives true, and stock of 1 gives false.
        return mProductMaxQTY <= 0;
    }

    /** A product and its row in the device's cart are the same when their variants are. */
    @Override
    public boolean equals(Object o) {
        // Compares only variant ids. A cart row and a search result with variant "v7" are equal
        // even if their names or prices differ, and a null id on either side gives false unless
        // both references are the same object.
        return this == o || o instanceof ProductDTO && mProductVariantId != null && mProductVariantId.equals(((ProductDTO) o).mProductVariantId);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, using 0 for null, so equal objects share a hash
        // and a HashSet keeps one entry per variant.
        return mProductVariantId != null ? mProductVariantId.hashCode() : 0;
    }

    public productResponse getProductResponse() {
        return mProductResponse;
    }

    /**
     * One page of a search: its offset, the total number of matches and the products.
     */
    public static class productResponse implements Serializable {
        @SerializedName("start")
        int start;

        /**
         * With start 20, a docs list of 20 and numFound 45, the next offset is 40 and 5 matches
         * remain from there.
         */
        @SerializedName("numFound")
        int numFound;

        @SerializedName("docs")
        List<ProductDTO> mListProducts;

        public int getStart() {
            return start;
        }

        public int getNumFound() {
            return numFound;
        }

        public List<ProductDTO> getmListProducts() {
            return mListProducts;
        }
    }

    /**
     * One variant of a product as the product page gets it, or the reply that holds them all
     * under "response". Features and attribute groups come as JSON text.
     */
    public static class ProductVariants implements Serializable {
        /**
         * The reply and each variant share this type. The outer object uses only this list, while
         * each element uses the fields below.
         */
        @SerializedName("response")
        List<ProductVariants> mProductVariantResponse;

        @SerializedName("_id")
        String _id;

        @SerializedName("variantId")
        String mVariantId;

        @SerializedName("variation")
        String[] mProductVariation;

        /**
         * Read from JSON, and setmProductDefaultVariant can change it afterwards.
         */
        @SerializedName("isDefault")
        boolean mProductDefaultVariant;

        /**
         * This variant's stock; isPreOrder does not read it and takes a quantity as an argument
         * instead.
         */
        @SerializedName("quantity")
        int mProductQTY;

        @SerializedName("variantName")
        String mProductVariantName;

        @SerializedName("salePrice")
        float mProductSalePrice;

        @SerializedName("listPrice")
        float mProductListPrice;

        @SerializedName("variantImages")
        List<MediaFileDTO> mProductVariantImages;

        @SerializedName("coverImages")
        List<MediaFileDTO> mProductCoverImages;

        /**
         * Has no annotation, so Gson maps it to the key mProductImages; setmProductImages stores
         * the given list reference itself.
         */
        List<MediaFileDTO> mProductImages;

        @SerializedName("sku")
        String mProductSKU;

        @SerializedName("slug")
        String slug;

        @SerializedName("dimensions")
        String mProductVariantsDimensions;

        @SerializedName("relatedProducts")
        String[] mRelatedProduct;

        /**
         * Boxed, so it is null when the key is missing. Unboxing getmProductDeliveryBySeller()
         * without a null check throws NullPointerException.
         */
        @SerializedName("deliveryBySeller")
        Boolean mProductDeliveryBySeller;

        /**
         * Primitive, so a missing key reads as false rather than null.
         */
        @SerializedName("hasShippingByCustomer")
        boolean mProductHasShippingByCustomer;

        @SerializedName("shippingCostPerItem")
        float mProductShippingCostPerItem;

        @SerializedName("files")
        String mProductFiles;

        @SerializedName("shortDescription")
        String mProductShortDescription;

        @SerializedName("description")
        String mProductDetailDescription;

        @SerializedName("categories")
        String[] mProductCategoryArray;

        @SerializedName("manufacturerName")
        String mProductManufacturerName;

        @SerializedName("typeName")
        String mProductTypeName;

        @SerializedName("features")
        String mProductVariantFeature;

        @SerializedName("productGroups")
        String mListProductGroups;

        /**
         * App-side cart count for this variant, 0 until setProductCartQuantity is called.
         */
        int productCartQuantity;

        String mProductVariantNameString;

        public List<ProductVariants> getmProductVariantResponse() {
            return mProductVariantResponse;
        }

        public String get_id() {
            return _id;
        }

        public String getmVariantId() {
            return mVariantId;
        }

        public String[] getmProductVariation() {
            return mProductVariation;
        }

        public boolean ismProductDefaultVariant() {
            return mProductDefaultVariant;
        }

        public void setmProductDefaultVariant(boolean mProductDefaultVariant) {
            this.mProductDefaultVariant = mProductDefaultVariant;
        }

        /** Out of stock, so an order waits for new stock. */
        public boolean isPreOrder(int qty) {
            // Tests only its argument and ignores the fields, so the caller picks which stock to
            // pass: qty 0 gives true, and 3 gives false.
            return qty <= 0;
        }

        public int getmProductQTY() {
            return mProductQTY;
        }

        public int getProductCartQuantity() {
            return productCartQuantity;
        }

        public void setProductCartQuantity(int productCartQuantity) {
            this.productCartQuantity = productCartQuantity;
        }

        public String getmProductVariantName() {
            return mProductVariantName;
        }

        public void setmProductVariantNameString(String mProductVariantNameString) {
            this.mProductVariantNameString = mProductVariantNameString;
        }

        public List<MediaFileDTO> getmProductVariantImages() {
            return mProductVariantImages;
        }

        public List<MediaFileDTO> getmProductCoverImages() {
            return mProductCoverImages;
        }

        public List<MediaFileDTO> getmProductImages() {
            return mProductImages;
        }

        public void setmProductImages(List<MediaFileDTO> mProductImages) {
            this.mProductImages = mProductImages;
        }

        public float getmProductSalePrice() {
            return mProductSalePrice;
        }

        public float getmProductListPrice() {
            return mProductListPrice;
        }

        public String getmProductSKU() {
            return mProductSKU;
        }

        public String getmProductVariantsDimensions() {
            return mProductVariantsDimensions;
        }

        public String getSlug() {
            return slug;
        }

        public String[] getmRelatedProduct() {
            return mRelatedProduct;
        }

        public Boolean getmProductDeliveryBySeller() {
            return mProductDeliveryBySeller;
        }

        public boolean getmProductHasShippingByCustomer() {
            return mProductHasShippingByCustomer;
        }

        public float getmProductShippingCostPerItem() {
            return mProductShippingCostPerItem;
        }

        public String getmProductFiles() {
            return mProductFiles;
        }

        public String getmProductShortDescription() {
            return mProductShortDescription;
        }

        public String getmProductDetailDescription() {
            return mProductDetailDescription;
        }

        public String[] getmProductCategoryArray() {
            return mProductCategoryArray;
        }

        public String getmProductManufacturerName() {
            return mProductManufacturerName;
        }

        public String getmProductTypeName() {
            return mProductTypeName;
        }

        public String getmProductVariantFeature() {
            return mProductVariantFeature;
        }

        public String getmListProductGroups() {
            return mListProductGroups;
        }
    }

    /** One variation value as a chip: its group ("Size"), its value ("M") and whether it is selected. */
    public static class ProductVariantDataDTO {
        String mVariantGroup;
        String mProductName;
        boolean mVariantIsDefault;

        /**
         * The second argument is the chip's value, such as "M"; the flag is its selection, which
         * setmVariantIsDefault changes later.
         */
        public ProductVariantDataDTO(String mVariantGroup, String mProductName, boolean mVariantIsDefault) {
            this.mVariantGroup = mVariantGroup;
            this.mProductName = mProductName;
            this.mVariantIsDefault = mVariantIsDefault;
        }

        public String getmVariantGroup() {
            return mVariantGroup;
        }

        public String getmProductName() {
            return mProductName;
        }

        public boolean ismVariantIsDefault() {
            return mVariantIsDefault;
        }

        public void setmVariantIsDefault(boolean mVariantIsDefault) {
            this.mVariantIsDefault = mVariantIsDefault;
        }
    }

    /** One key feature: a name and its value. */
    public static class ProductFeature implements Serializable {
        @SerializedName("name")
        String mProductFeatureName;

        @SerializedName("value")
        String mProductFeatureValue;

        public String getmProductFeatureName() {
            return mProductFeatureName;
        }

        public String getmProductFeatureValue() {
            return mProductFeatureValue;
        }
    }

    /** One group of product attributes, such as "Material", with its name-value pairs. */
    public static class ProductGroup implements Serializable {
        @SerializedName("name")
        String mProductGroupName;

        /**
         * Attributes reuse ProductFeature, so each one is a name and value pair shaped like a key
         * feature.
         */
        @SerializedName("attributes")
        List<ProductFeature> mProductGroupAttributes;

        public String getmProductGroupName() {
            return mProductGroupName;
        }

        public List<ProductFeature> getmProductGroupAttributes() {
            return mProductGroupAttributes;
        }
    }

    /** One cart line: its server id, its quantity and the item; the body of a cart add. */
    public static class CartItemsDTO {
        /**
         * Null in any object built by the constructor; it gets a value only when Gson reads a line
         * from a reply.
         */
        @SerializedName("_id")
        String _id;

        @SerializedName("quantity")
        int quantity;

        /**
         * Inside CartItemsDTO the simple name CartItemDTO resolves to its own nested class below,
         * not to ProductDTO.CartItemDTO.
         */
        @SerializedName("item")
        CartItemDTO item;

        /**
         * Sets only quantity and item, so _id stays unset in a cart-add body.
         */
        public CartItemsDTO(int quantity, CartItemDTO item) {
            this.quantity = quantity;
            this.item = item;
        }

        public String get_id() {
            return _id;
        }

        public CartItemDTO getCartItemObject() {
            return item;
        }

        /** What a cart line holds of the product's variant. */
        public static class CartItemDTO {
            @SerializedName("productId")
            String productId;

            @SerializedName("variantId")
            String variantId;

            @SerializedName("name")
            String name;

            @SerializedName("salePrice")
            float salePrice;

            @SerializedName("listPrice")
            float listPrice;

            @SerializedName("images")
            String[] images;

            @SerializedName("sku")
            String sku;

            /**
             * Declared as Object, so Gson writes the passed value by its runtime type; when
             * reading, it produces maps, lists, numbers or strings.
             */
            @SerializedName("dimensions")
            Object dimensions;

            @SerializedName("shippingCharge")
            float shippingCharge;

            @SerializedName("slug")
            String slug;

            @SerializedName("variationValues")
            String[] variationValues;

            @SerializedName("variationNames")
            String[] variationNames;

            /**
             * Supplied by the caller; nothing in this class derives it.
             */
            @SerializedName("isPreOrder")
            boolean isPreOrder;

            public CartItemDTO(String productId, String variantId, String name, float salePrice, float listPrice, String[] images, String sku, Object dimensions, float shippingCharge, String slug, boolean isPreOrder) {
                // Delegates to the full constructor and leaves variationValues and variationNames
                // null.
                this(productId, variantId, name, salePrice, listPrice, images, sku, dimensions, shippingCharge, slug, null, null, isPreOrder);
            }

            /** variationValues and variationNames are the two halves of the variant's "Group|Value" entries, values first. */
            public CartItemDTO(String productId, String variantId, String name, float salePrice, float listPrice, String[] images, String sku, Object dimensions, float shippingCharge, String slug, String[] variationValues, String[] variationNames, boolean isPreOrder) {
                this.productId = productId;
                this.variantId = variantId;
                this.name = name;
                this.salePrice = salePrice;
                this.listPrice = listPrice;
                this.images = images;
                this.sku = sku;
                this.dimensions = dimensions;
                this.shippingCharge = shippingCharge;
                this.slug = slug;
                this.variationValues = variationValues;
                this.variationNames = variationNames;
                this.isPreOrder = isPreOrder;
            }

            public String getVariantId() {
                return variantId;
            }
        }
    }

    /** A cart as the server returns it after an item is added: its lines under "items". */
    public static class CartItemDTO {
        /**
         * Lines are read as cartItem, the subclass that has a no-argument constructor.
         */
        @SerializedName("items")
        List<cartItem> mCartItems;

        public List<cartItem> getCartDTO() {
            return mCartItems;
        }

        /** One line of the returned cart: its line id and its item. */
        public static class cartItem extends CartItemsDTO {
            /**
             * Gives Gson a no-argument constructor: each line starts with quantity 0 and no item,
             * and Gson then fills _id, quantity and item from the JSON.
             */
            public cartItem() {
                super(0, null);
            }
        }
    }
}
