// A replacement for the app's store server, which cannot be had here: the logged-in customer's
// addresses in customers.json, added, changed and deleted. Each reply is the whole customer record,
// as customer:get gives it.
package com.ixteza.stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
class AddressEvents {

    static void register(final StoreServer server) {
        // An address with an "_id" replaces the customer's address of that id; one without is added
        // with a new id.
        server.on("customer:address:save", payload -> {
            Map<String, Object> customer = LoginEvents.customer(server, ((Map<String, Object>) payload.get("auth")).get("userId"));
            List<Map<String, Object>> addresses = (List<Map<String, Object>>) customer.get("addresses");
            Map<String, Object> address = new LinkedHashMap<>((Map<String, Object>) payload.get("address"));
            address.put("customerId", customer.get("_id"));
            if (address.get("_id") == null) {
                address.put("_id", UUID.randomUUID().toString());
                addresses.add(address);
            } else {
                addresses.set(index(addresses, address.get("_id")), address);
            }
            server.save("customers.json", server.data("customers.json"));
            return customer;
        });

        server.on("customer:address:delete", payload -> {
            Map<String, Object> customer = LoginEvents.customer(server, ((Map<String, Object>) payload.get("auth")).get("userId"));
            List<Map<String, Object>> addresses = (List<Map<String, Object>>) customer.get("addresses");
            addresses.remove(index(addresses, payload.get("_id")));
            server.save("customers.json", server.data("customers.json"));
            return customer;
        });
    }

    private static int index(List<Map<String, Object>> addresses, Object id) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).get("_id").equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No such address");
    }
}
