// A replacement for the app's store server, which cannot be had here: the events the app sends
// while it starts (passphrase, store document, currency rates).
package com.ixteza.stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class StartEvents {

    static void register(final StoreServer server) {
        server.on("set:passphrase", payload -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("passphrase", UUID.randomUUID().toString());
            return reply;
        });

        server.on("store:get:by-domain", payload -> {
            Object store = server.data("store.json");
            if (store == null) {
                throw new IllegalStateException("No store.json in the data folder");
            }
            return store;
        });

        server.on("get:currency:rates", payload -> {
            Map<?, ?> currency = (Map<?, ?>) server.data("currency-rates.json");
            if (currency == null) {
                throw new IllegalStateException("No currency-rates.json in the data folder");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("base", currency.get("base"));
            reply.put("rates", currency.get("rates"));
            return reply;
        });
    }
}
