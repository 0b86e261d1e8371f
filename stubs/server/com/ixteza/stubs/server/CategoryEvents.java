// A replacement for the app's store server, which cannot be had here: the category list, one
// category by its slug, and which products a category holds (for search:filters).
package com.ixteza.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
class CategoryEvents {

    static void register(final StoreServer server) {
        server.on("search:categories", payload -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("response", categories(server).stream().filter(category -> category.get("parent") == null)
                    .map(category -> withSubCategories(server, category)).collect(Collectors.toList()));
            return reply;
        });

        server.on("get:category:by:slug", payload -> {
            for (Map<String, Object> category : categories(server)) {
                if (category.get("slug").equals(payload.get("slug"))) {
                    return withSubCategories(server, category);
                }
            }
            throw new IllegalArgumentException("No category " + payload.get("slug"));
        });
    }

    /** Whether the product is in a category whose id matches the pattern (* for any text), or in one of its sub-categories. */
    static boolean contains(StoreServer server, String pattern, Map<String, Object> product) {
        Pattern idPattern = Pattern.compile("\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E");
        for (Map<String, Object> category : categories(server)) {
            if (idPattern.matcher((String) category.get("_id")).matches() && names(server, category).contains(product.get("category"))) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, Object>> categories(StoreServer server) {
        return (List<Map<String, Object>>) server.data("categories.json");
    }

    private static List<Map<String, Object>> subCategories(StoreServer server, Map<String, Object> category) {
        return categories(server).stream().filter(sub -> category.get("_id").equals(sub.get("parent"))).collect(Collectors.toList());
    }

    private static Map<String, Object> withSubCategories(StoreServer server, Map<String, Object> category) {
        Map<String, Object> reply = new LinkedHashMap<>(category);
        reply.put("subCategories", subCategories(server, category));
        return reply;
    }

    private static List<Object> names(StoreServer server, Map<String, Object> category) {
        List<Object> names = new ArrayList<>();
        names.add(category.get("name"));
        subCategories(server, category).forEach(sub -> names.addAll(names(server, sub)));
        return names;
    }
}
