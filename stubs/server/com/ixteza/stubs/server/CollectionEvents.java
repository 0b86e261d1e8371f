// A replacement for the app's store server, which cannot be had here: collections (each with its
// hand-picked products and its category, brand and price rules) and manufacturers (brands).
package com.ixteza.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
class CollectionEvents {

    static void register(final StoreServer server) {
        server.on("search:collections", payload -> {
            String collectionId = (String) payload.get("collectionId");
            List<Map<String, Object>> products = (List<Map<String, Object>>) server.data("products.json");
            List<Map<String, Object>> collections = new ArrayList<>();
            for (Map<String, Object> stored : (List<Map<String, Object>>) server.data("collections.json")) {
                if (collectionId == null || collectionId.isEmpty() || collectionId.equals(stored.get("collectionId"))) {
                    Map<String, Object> collection = new LinkedHashMap<>(stored);
                    List<Object> ids = (List<Object>) collection.remove("productIds");
                    collection.put("products", products.stream().filter(product -> ids.contains(product.get("_id")))
                            .map(ProductEvents::doc).collect(Collectors.toList()));
                    collections.add(collection);
                }
            }
            return page(collections, payload);
        });

        server.on("solr:manufacturer:getAll", payload -> {
            String slug = (String) payload.get("query");
            List<Map<String, Object>> manufacturers = ((List<Map<String, Object>>) server.data("manufacturers.json")).stream()
                    .filter(manufacturer -> slug == null || slug.isEmpty() || slug.equals(manufacturer.get("slug")))
                    .collect(Collectors.toList());
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("response", page(manufacturers, payload));
            reply.put("totalNumFound", manufacturers.size());
            return reply;
        });
    }

    /** The documents from "start" on, "limit" of them, or all the rest when the limit is -1. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> documents, Map<String, Object> payload) {
        int start = Math.min(((Number) payload.get("start")).intValue(), documents.size());
        int limit = ((Number) payload.get("limit")).intValue();
        return documents.subList(start, limit < 0 ? documents.size() : Math.min(start + limit, documents.size()));
    }

    /** A search's collection rules: the product's category must be one of categoriesToMatch, its brand brandToMatch. */
    static boolean matchesRules(Map<String, Object> doc, Map<String, Object> filters) {
        List<Object> categories = (List<Object>) filters.get("categoriesToMatch");
        String brand = (String) filters.get("brandToMatch");
        return (categories == null || categories.contains(doc.get("category")))
                && (brand == null || brand.equalsIgnoreCase((String) doc.get("manufacturerName")));
    }
}
