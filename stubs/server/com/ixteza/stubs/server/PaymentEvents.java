// A replacement for the app's store server, which cannot be had here: checkout and payment. Orders
// are placed from a cart of carts.json into orders.json; cash on delivery is placed at once, Paytm
// and Razorpay orders wait for a payment that no gateway here can make (merchant settings in
// payment.json). Gift cards go into a cart; membership groups and who holds them are in
// memberships.json, and a purchase waits for its payment like an order.
package com.ixteza.stubs.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
class PaymentEvents {

    static void register(final StoreServer server) {
        // Cash on delivery is answered with the order's path, "orders/<id>", and takes the cart
        // off; Paytm and Razorpay get the order and the gateway's form, and the cart stays until
        // the payment is made.
        server.on("order:place", payload -> {
            Map<String, Object> order = (Map<String, Object>) payload.get("order");
            String method = (String) order.get("paymentMethod");
            Map<String, Object> settings = (Map<String, Object>) ((Map<String, Object>) server.data("store.json")).get("settings");
            Map<String, Object> methods = (Map<String, Object>) ((Map<String, Object>) settings.get("payment")).get("methods");
            if (!"razor".equals(method) && !Boolean.TRUE.equals(methods.get(method))) {
                throw new IllegalArgumentException("The store does not take " + method);
            }
            Map<String, Object> cart = CartEvents.cartView(server, order.get("cartId"));
            if (((List<Object>) cart.get("items")).isEmpty() && cart.get("giftCard") == null) {
                throw new IllegalArgumentException("The cart is empty");
            }
            if (order.get("billingAddress") == null || order.get("customer") == null) {
                throw new IllegalArgumentException("An order needs the customer and the billing address");
            }
            Map<String, Object> placed = new LinkedHashMap<>(order);
            placed.put("_id", UUID.randomUUID().toString());
            placed.put("items", cart.get("items"));
            placed.put("giftCard", cart.get("giftCard"));
            placed.put("grandTotal", cart.get("grandTotal"));
            placed.put("status", "cash-on-delivery".equals(method) ? "placed" : "payment-pending");
            ((List<Object>) ((Map<String, Object>) server.data("orders.json")).get("orders")).add(placed);
            server.save("orders.json", server.data("orders.json"));
            if ("cash-on-delivery".equals(method)) {
                List<Map<String, Object>> carts = (List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts");
                carts.removeIf(stored -> stored.get("_id").equals(order.get("cartId")));
                server.save("carts.json", server.data("carts.json"));
                return "orders/" + placed.get("_id");
            }
            return paymentForm(server, method, placed.get("_id"), (Number) cart.get("grandTotal"),
                    customerId((Map<String, Object>) order.get("customer")), order.get("serverUrl"));
        });

        // The gift card is kept in the cart; one gift card a cart, a new one replaces it.
        server.on("shoppingCart:updateById", payload -> {
            Map<String, Object> giftCard = (Map<String, Object>) payload.get("giftCard");
            if (((Number) giftCard.get("amount")).intValue() <= 0) {
                throw new IllegalArgumentException("The amount must be more than 0");
            }
            for (Map<String, Object> cart : (List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")) {
                if (cart.get("_id").equals(payload.get("_id"))) {
                    cart.put("giftCard", giftCard);
                    server.save("carts.json", server.data("carts.json"));
                    return CartEvents.cartView(server, cart.get("_id"));
                }
            }
            throw new IllegalArgumentException("No cart " + payload.get("_id"));
        });

        // The groups, and the memberships the user holds, each with its group under "type".
        server.on("membership:getAll", payload -> {
            Map<String, Object> memberships = (Map<String, Object>) server.data("memberships.json");
            Object userId = ((Map<String, Object>) payload.get("auth")).get("userId");
            List<Map<String, Object>> currentGroups = new ArrayList<>();
            for (Map<String, Object> member : (List<Map<String, Object>>) memberships.get("members")) {
                if (member.get("customer").equals(userId)) {
                    Map<String, Object> current = new LinkedHashMap<>(member);
                    current.put("type", group(server, member.get("group")));
                    currentGroups.add(current);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("groups", memberships.get("groups"));
            reply.put("currentGroups", currentGroups);
            return reply;
        });

        // A logged-in customer's purchase waits for its Razorpay payment; the membership is given
        // only once it is paid.
        server.on("membership:purchase", payload -> {
            Map<String, Object> customer = (Map<String, Object>) payload.get("customer");
            if (customer == null || "".equals(customer.get("_id"))) {
                throw new IllegalArgumentException("Login to buy a membership");
            }
            Map<String, Object> group = group(server, payload.get("group"));
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("_id", UUID.randomUUID().toString());
            purchase.put("customer", customer.get("_id"));
            purchase.put("group", group.get("_id"));
            purchase.put("status", "payment-pending");
            Map<String, Object> memberships = (Map<String, Object>) server.data("memberships.json");
            ((List<Object>) memberships.get("purchases")).add(purchase);
            server.save("memberships.json", memberships);
            return paymentForm(server, "razor", purchase.get("_id"), (Number) group.get("price"), null, null);
        });
    }

    /**
     * What the app hands to the gateway: the order id, and for Paytm the merchant's signed form,
     * for Razorpay the merchant's key, currency and methods, the amount and the gateway's order id.
     */
    private static Map<String, Object> paymentForm(StoreServer server, String method, Object orderId, Number amount, String customerId, Object serverUrl) throws Exception {
        Map<String, Object> settings = (Map<String, Object>) ((Map<String, Object>) server.data("payment.json")).get(method);
        Map<String, Object> form = new LinkedHashMap<>();
        if ("paytm".equals(method)) {
            form.put("ORDER_ID", orderId);
            form.put("MID", settings.get("MID"));
            form.put("CUST_ID", customerId);
            form.put("INDUSTRY_TYPE_ID", settings.get("INDUSTRY_TYPE_ID"));
            form.put("CHANNEL_ID", settings.get("CHANNEL_ID"));
            form.put("WEBSITE", settings.get("WEBSITE"));
            form.put("TXN_AMOUNT", String.format("%.2f", amount.doubleValue()));
            form.put("CALLBACK_URL", serverUrl + "/payment/store/paytm/notify");
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] hash = sha256.digest((form.toString() + settings.get("merchantKey")).getBytes(StandardCharsets.UTF_8));
            form.put("CHECKSUMHASH", String.format("%064x", new BigInteger(1, hash)));
        } else {
            form.putAll(settings);
            form.put("amount", Math.round(amount.doubleValue() * 100));
            form.put("order_id", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("order", Collections.singletonMap("orderId", orderId));
        reply.put("formObject", form);
        return reply;
    }

    /** A logged-in customer's id, a guest's email. */
    private static String customerId(Map<String, Object> customer) {
        return String.valueOf(customer.get("_id") != null ? customer.get("_id") : customer.get("email"));
    }

    private static Map<String, Object> group(StoreServer server, Object groupId) {
        for (Map<String, Object> group : (List<Map<String, Object>>) ((Map<String, Object>) server.data("memberships.json")).get("groups")) {
            if (group.get("_id").equals(groupId)) {
                return group;
            }
        }
        throw new IllegalArgumentException("No membership group " + groupId);
    }
}
