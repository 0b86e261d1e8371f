// A replacement for the app's store server, which cannot be had here: the main screen's list of
// the customer's orders, over the orders that order:place wrote to orders.json.
package com.ixteza.stubs.server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
final class MainEvents {
    private MainEvents() {
    }

    static void register(final StoreServer server) {
        // The orders placed by the user ("userId"): by the order's user or its customer's id.
        server.on("order:get:by:customer", payload -> {
            Object userId = payload.get("userId");
            List<Map<String, Object>> orders = (List<Map<String, Object>>) ((Map<String, Object>) server.data("orders.json")).get("orders");
            return orders.stream().filter(order -> userId.equals(order.get("userId"))
                    || order.get("customer") != null && userId.equals(((Map<String, Object>) order.get("customer")).get("_id")))
                    .collect(Collectors.toList());
        });
    }
}
