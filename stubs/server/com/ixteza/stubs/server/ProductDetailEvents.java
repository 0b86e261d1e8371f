// A replacement for the app's store server, which cannot be had here: the product page's events
// (a product's variants, its offers and reviews, and adding to a cart).
package com.ixteza.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
class ProductDetailEvents {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static void register(final StoreServer server) {
        server.on("search:product:by:id", payload -> {
            Object query = ((Map<String, Object>) payload.get("filters")).get("query");
            List<Map<String, Object>> variants = new ArrayList<>();
            for (Map<String, Object> product : products(server)) {
                if (product.get("_id").equals(query) || String.valueOf(query).equals(product.get("slug"))) {
                    List<Map<String, Object>> productVariants = (List<Map<String, Object>>) product.get("variants");
                    for (Map<String, Object> variant : productVariants) {
                        variants.add(variant(product, variant, variant == productVariants.get(0)));
                    }
                }
            }
            return Collections.singletonMap("response", variants);
        });

        server.on("get:offers:by:product", payload -> ((List<Map<String, Object>>) ((Map<String, Object>) server.data("discounts.json")).get("discounts")).stream()
                .filter(discount -> ((List<Object>) discount.get("products")).isEmpty() || ((List<Object>) discount.get("products")).contains(payload.get("product")))
                .collect(Collectors.toList()));

        server.on("rating:get:by:productId", payload -> {
            Map<String, Object> product = productOf(server, (String) payload.get("productId"));
            return list(server, "reviews.json").stream()
                    .filter(review -> product != null && review.get("productId").equals(product.get("_id")))
                    .collect(Collectors.toList());
        });

        server.on("shoppingCart:add", payload -> {
            Map<String, Object> cart = new LinkedHashMap<>((Map<String, Object>) payload.get("shoppingCart"));
            cart.put("_id", UUID.randomUUID().toString());
            carts(server).add(cart);
            server.save("carts.json", server.data("carts.json"));
            return cart;
        });

        // Adding a variant the cart already holds adds the quantity sent to its line.
        server.on("shoppingCart:add:item", payload -> {
            Map<String, Object> cart = cart(server, (String) payload.get("_id"));
            Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) payload.get("items"));
            Object variantId = ((Map<String, Object>) line.get("item")).get("variantId");
            List<Map<String, Object>> items = (List<Map<String, Object>>) cart.get("items");
            Map<String, Object> old = items.stream().filter(item -> ((Map<String, Object>) item.get("item")).get("variantId").equals(variantId)).findFirst().orElse(null);
            if (old != null) {
                old.put("quantity", ((Number) old.get("quantity")).intValue() + ((Number) line.get("quantity")).intValue());
            } else {
                line.put("_id", UUID.randomUUID().toString());
                items.add(line);
            }
            server.save("carts.json", server.data("carts.json"));
            return cart;
        });
    }

    private static List<Map<String, Object>> products(StoreServer server) {
        return (List<Map<String, Object>>) server.data("products.json");
    }

    private static List<Map<String, Object>> list(StoreServer server, String file) {
        return (List<Map<String, Object>>) server.data(file);
    }

    private static List<Map<String, Object>> carts(StoreServer server) {
        return (List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts");
    }

    private static Map<String, Object> cart(StoreServer server, String id) {
        return carts(server).stream().filter(cart -> cart.get("_id").equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No cart " + id));
    }

    /** The product with this id, or the product one of whose variants has it. */
    private static Map<String, Object> productOf(StoreServer server, String id) {
        for (Map<String, Object> product : products(server)) {
            if (product.get("_id").equals(id) || ((List<Map<String, Object>>) product.get("variants")).stream().anyMatch(variant -> variant.get("_id").equals(id))) {
                return product;
            }
        }
        return null;
    }

    /** A variant as the product page reads it; features, attribute groups and files go as JSON text. */
    private static Map<String, Object> variant(Map<String, Object> product, Map<String, Object> variant, boolean isDefault) throws Exception {
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("_id", product.get("_id"));
        doc.put("variantId", variant.get("_id"));
        doc.put("variation", variant.get("variation"));
        doc.put("isDefault", isDefault);
        doc.put("quantity", variant.get("quantity"));
        doc.put("variantName", product.get("name"));
        doc.put("salePrice", variant.get("salePrice"));
        doc.put("listPrice", variant.get("listPrice"));
        doc.put("variantImages", variant.getOrDefault("images", new ArrayList<>()));
        doc.put("coverImages", product.getOrDefault("images", new ArrayList<>()));
        doc.put("sku", variant.getOrDefault("sku", ""));
        doc.put("slug", product.getOrDefault("slug", product.get("_id")));
        doc.put("relatedProducts", product.getOrDefault("relatedProducts", new ArrayList<>()));
        doc.put("hasShippingByCustomer", ((Number) product.getOrDefault("shippingCostPerItem", 0)).doubleValue() > 0);
        doc.put("shippingCostPerItem", product.getOrDefault("shippingCostPerItem", 0));
        doc.put("files", MAPPER.writeValueAsString(product.getOrDefault("files", new ArrayList<>())));
        doc.put("shortDescription", product.getOrDefault("shortDescription", ""));
        doc.put("description", product.getOrDefault("description", ""));
        doc.put("categories", Collections.singletonList(product.get("category")));
        doc.put("manufacturerName", product.getOrDefault("manufacturerName", ""));
        doc.put("typeName", product.getOrDefault("typeName", ""));
        doc.put("features", MAPPER.writeValueAsString(product.getOrDefault("features", new ArrayList<>())));
        doc.put("productGroups", product.containsKey("productGroups") ? MAPPER.writeValueAsString(product.get("productGroups")) : "");
        return doc;
    }
}
