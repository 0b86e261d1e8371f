// A replacement for the app's store server, which cannot be had here: product search (text,
// filters, sort, pages, facets), suggestions, products on sale, products by id and wishlists.
package com.ixteza.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
class ProductEvents {

    static void register(final StoreServer server) {
        server.on("search:filters", payload -> {
            Map<String, Object> filters = (Map<String, Object>) payload.get("filters");
            List<Map<String, Object>> docs = new ArrayList<>();
            for (Map<String, Object> product : products(server)) {
                Map<String, Object> doc = doc(product);
                Map<String, Object> query = (Map<String, Object>) filters.get("query");
                if ((query != null && query.containsKey("categories") ? CategoryEvents.contains(server, (String) query.get("categories"), doc)
                        : matchesQuery(doc, query, (String) filters.get("field")))
                        && matchesFilters(doc, (List<Map<String, Object>>) filters.get("filterQuery"))
                        && CollectionEvents.matchesRules(doc, filters)) {
                    docs.add(doc);
                }
            }
            Map<String, Object> sort = (Map<String, Object>) filters.get("sort");
            if (sort != null && !sort.isEmpty()) {
                String field = sort.keySet().iterator().next();
                Comparator<Map<String, Object>> comparator = Comparator.comparing(doc -> (Comparable<Object>) doc.get(field));
                docs.sort("desc".equals(sort.get(field)) ? comparator.reversed() : comparator);
            }
            int start = ((Number) filters.get("start")).intValue();
            int limit = ((Number) filters.get("limit")).intValue();
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("start", start);
            response.put("numFound", docs.size());
            response.put("docs", docs.subList(Math.min(start, docs.size()), Math.min(start + limit, docs.size())));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("response", response);
            if (((List<String>) ((Map<String, Object>) server.data("store.json")).get("addons")).contains("FACETS")) {
                Map<String, Object> facets = new LinkedHashMap<>();
                for (String facet : new String[]{"category", "manufacturerName"}) {
                    facets.put(facet, docs.stream().collect(Collectors.groupingBy(doc -> (String) doc.get(facet), TreeMap::new, Collectors.counting())));
                }
                reply.put("filters", facets);
            }
            return reply;
        });

        server.on("search:suggestions", payload -> {
            String text = ((String) payload.get("text")).toLowerCase();
            List<Map<String, Object>> suggestions = new ArrayList<>();
            List<String> categories = new ArrayList<>(), brands = new ArrayList<>();
            for (Map<String, Object> product : products(server)) {
                if (((String) product.get("name")).toLowerCase().contains(text)) {
                    suggestions.add(suggestion(1, (String) product.get("_id"), (String) product.get("name")));
                }
                addOnce(categories, (String) product.get("category"), text);
                addOnce(brands, (String) product.get("manufacturerName"), text);
            }
            categories.forEach(category -> suggestions.add(suggestion(2, "", category)));
            brands.forEach(brand -> suggestions.add(suggestion(3, "", brand)));
            Map<String, Object> settings = (Map<String, Object>) ((Map<String, Object>) server.data("store.json")).get("settings");
            for (String title : (List<String>) settings.get("trendingSearch")) {
                if (title.toLowerCase().contains(text)) {
                    suggestions.add(suggestion(4, "", title));
                }
            }
            return reply(suggestions);
        });

        server.on("getAll:discount:products", payload -> reply(products(server).stream()
                .filter(product -> variants(product).stream().anyMatch(ProductEvents::isOnSale))
                .collect(Collectors.toList())));

        // by a product's id, or by the _id of its doc that the app holds (a guest's wishes)
        server.on("solr:products:by:ids", payload -> {
            List<Object> ids = (List<Object>) payload.get("productIds");
            return reply(products(server).stream().map(ProductEvents::doc)
                    .filter(doc -> ids.contains(doc.get("pId")) || ids.contains(doc.get("_id"))).collect(Collectors.toList()));
        });

        server.on("wishlist:get", payload -> wishlist(server, payload, (String) payload.get("_id")));

        server.on("wishlist:add:item", payload -> {
            Map<String, Object> change = (Map<String, Object>) payload.get("wishlist");
            Map<String, Object> wishlist = wishlist(server, payload, (String) change.get("_id"));
            Map<String, Object> item = (Map<String, Object>) change.get("item");
            List<Map<String, Object>> items = (List<Map<String, Object>>) wishlist.get("items");
            items.removeIf(old -> old.get("_id").equals(item.get("_id")));
            items.add(item);
            server.save("wishlists.json", server.data("wishlists.json"));
            return wishlist;
        });

        server.on("wishlist:remove:item", payload -> {
            Map<String, Object> change = (Map<String, Object>) payload.get("wishlist");
            Map<String, Object> wishlist = wishlist(server, payload, (String) change.get("_id"));
            ((List<Map<String, Object>>) wishlist.get("items")).removeIf(item -> item.get("_id").equals(change.get("itemId")));
            server.save("wishlists.json", server.data("wishlists.json"));
            return wishlist;
        });
    }

    private static List<Map<String, Object>> products(StoreServer server) {
        return (List<Map<String, Object>>) server.data("products.json");
    }

    private static List<Map<String, Object>> variants(Map<String, Object> product) {
        return (List<Map<String, Object>>) product.get("variants");
    }

    private static boolean isOnSale(Map<String, Object> variant) {
        return ((Number) variant.get("salePrice")).doubleValue() < ((Number) variant.get("listPrice")).doubleValue();
    }

    /** A product as a search returns it: its fields with its first variant's id, name, prices and stock. */
    static Map<String, Object> doc(Map<String, Object> product) {
        Map<String, Object> variant = variants(product).get(0);
        Map<String, Object> doc = new LinkedHashMap<>(product);
        doc.remove("variants");
        doc.put("pId", product.get("_id"));
        doc.put("_id", variant.get("_id"));
        doc.put("variantId", variant.get("_id"));
        doc.put("variantName", variant.get("name"));
        doc.put("salePrice", ((Number) variant.get("salePrice")).doubleValue());
        doc.put("listPrice", ((Number) variant.get("listPrice")).doubleValue());
        doc.put("quantity", variant.get("quantity"));
        return doc;
    }

    /** {"text": t} matches t in the name, category or brand; {"pattern": p} matches p, with * for any text, against the field. */
    private static boolean matchesQuery(Map<String, Object> doc, Map<String, Object> query, String field) {
        if (query == null) {
            return true;
        }
        if (query.containsKey("text")) {
            String text = ((String) query.get("text")).toLowerCase();
            return ((doc.get("name") + " " + doc.get("category") + " " + doc.get("manufacturerName")).toLowerCase()).contains(text);
        }
        String regex = "\\Q" + ((String) query.get("pattern")).replace("*", "\\E.*\\Q") + "\\E";
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(String.valueOf(doc.get(field))).matches();
    }

    /** Each {"key", "value"} must hold; salePrice takes [min, max], as numbers or as text. */
    private static boolean matchesFilters(Map<String, Object> doc, List<Map<String, Object>> filterQuery) {
        for (Map<String, Object> filter : filterQuery != null ? filterQuery : new ArrayList<Map<String, Object>>()) {
            Object value = filter.get("value");
            if ("salePrice".equals(filter.get("key"))) {
                List<Object> range = (List<Object>) value;
                double price = (Double) doc.get("salePrice");
                if (price < Double.parseDouble(range.get(0).toString()) || price > Double.parseDouble(range.get(1).toString())) {
                    return false;
                }
            } else if (!String.valueOf(value).equalsIgnoreCase(String.valueOf(doc.get(filter.get("key"))))) {
                return false;
            }
        }
        return true;
    }

    private static void addOnce(List<String> names, String name, String text) {
        if (name.toLowerCase().contains(text) && !names.contains(name)) {
            names.add(name);
        }
    }

    private static Map<String, Object> suggestion(int type, String id, String title) {
        Map<String, Object> suggestion = new LinkedHashMap<>();
        suggestion.put("_id", id);
        suggestion.put("name", title);
        suggestion.put("title", title);
        suggestion.put("type", type);
        return suggestion;
    }

    private static Map<String, Object> reply(Object response) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("response", response);
        return reply;
    }

    /** The wishlist with this id, else the user's, else a new one for the user. */
    private static Map<String, Object> wishlist(StoreServer server, Map<String, Object> payload, String id) {
        String userId = (String) ((Map<String, Object>) payload.get("auth")).get("userId");
        List<Map<String, Object>> wishlists = (List<Map<String, Object>>) server.data("wishlists.json");
        for (Map<String, Object> wishlist : wishlists) {
            if (wishlist.get("_id").equals(id) || wishlist.get("userId").equals(userId)) {
                return wishlist;
            }
        }
        Map<String, Object> wishlist = new LinkedHashMap<>();
        wishlist.put("_id", "w" + (wishlists.size() + 1));
        wishlist.put("userId", userId);
        wishlist.put("items", new ArrayList<>());
        wishlists.add(wishlist);
        return wishlist;
    }
}
