// A replacement for the app's store server, which cannot be had here: the shopping cart as the cart
// screen sees it (the cart, quantities, removal), delivery by pin code, coupon codes and automatic
// cart discounts. Prices come from products.json, pin codes from logistics.json and discounts from
// discounts.json; carts are kept in carts.json.
package com.ixteza.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class CartEvents {

    static void register(final StoreServer server) {
        // A logged-in user's cart holds the customer id under "customer", as shoppingCart:add gives it;
        // a customer with no cart gets an empty reply.
        server.on("shoppingCart:by:customer", payload -> {
            for (Map<String, Object> cart : carts(server)) {
                if (payload.get("customerId").equals(cart.get("customer"))) {
                    return view(server, cart);
                }
            }
            return "";
        });

        // The product page sends only the pin code; the cart also sends its id, and its lines take
        // the pin code's charge.
        server.on("logistic:get:by-pincode", payload -> {
            Object pincode = ((Map<String, Object>) payload.get("logistic")).get("pincode");
            Map<String, Object> logistic = logistic(server, pincode);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("isAvailable", logistic != null);
            reply.put("shippingCharge", logistic != null ? logistic.get("shippingCharge") : 0);
            Object cartId = payload.get("shoppingCartId");
            if (cartId != null && !"".equals(cartId)) {
                Map<String, Object> cart = cart(server, cartId);
                cart.put("pincode", logistic != null ? pincode : null);
                server.save("carts.json", server.data("carts.json"));
                reply.put("updatedCart", view(server, cart));
            }
            return reply;
        });

        server.on("shoppingCart:update:item:quantity", payload -> {
            Map<String, Object> cart = cart(server, payload.get("_id"));
            Map<String, Object> line = line(cart, payload.get("productId"));
            int quantity = ((Number) payload.get("quantity")).intValue();
            int stock = line == cart.get("giftCard") ? Integer.MAX_VALUE : ((Number) variant(server, line).get("quantity")).intValue();
            if (quantity < 1 || quantity > stock) {
                throw new IllegalArgumentException("Only " + stock + " in stock");
            }
            line.put("quantity", quantity);
            server.save("carts.json", server.data("carts.json"));
            return view(server, cart);
        });

        server.on("shoppingCart:remove:item", payload -> {
            Map<String, Object> cart = cart(server, payload.get("_id"));
            Map<String, Object> line = line(cart, payload.get("productId"));
            if (!((List<Map<String, Object>>) cart.get("items")).remove(line)) {
                cart.remove("giftCard");
            }
            server.save("carts.json", server.data("carts.json"));
            return view(server, cart);
        });

        server.on("discount:byCode", payload -> {
            Map<String, Object> cart = cart(server, payload.get("cartId"));
            String code = (String) payload.get("discountCode");
            Map<String, Object> discount = discount(server, code);
            if (discount == null || (Boolean) discount.get("isCartDiscount")) {
                // Answered without a discount: the cart screen shows the message.
                return Collections.singletonMap("message", "Invalid coupon code " + code);
            }
            cart.put("discountCode", discount.get("code"));
            server.save("carts.json", server.data("carts.json"));
            Map<String, Object> reply = view(server, cart);
            reply.put("code", discount.get("code"));
            reply.put("cartItems", reply.get("items"));
            return reply;
        });

        server.on("discount:remove:byCartId", payload -> {
            Map<String, Object> cart = cart(server, payload.get("cartId"));
            cart.remove("discountCode");
            server.save("carts.json", server.data("carts.json"));
            return view(server, cart);
        });

        // The automatic discount is already in the cart's totals; the reply has "discount" only
        // when one applies.
        server.on("apply:cart:discount", payload -> view(server, cart(server, payload.get("cartId"))));
    }

    /**
     * The cart with its lines at the store's prices, and its totals: each line's sale price times
     * its quantity, shipping at the cart's pin code, and its coupon, else the best automatic
     * discount whose minCartValue the lines reach. The discount is shared over the lines as their
     * totalDiscount. A gift card adds its amount times its quantity to the totals.
     */
    private static Map<String, Object> view(StoreServer server, Map<String, Object> cart) {
        Map<String, Object> logistic = logistic(server, cart.get("pincode"));
        double shippingCharge = logistic != null ? ((Number) logistic.get("shippingCharge")).doubleValue() : 0;
        double subTotal = 0, shipping = 0;
        for (Map<String, Object> line : (List<Map<String, Object>>) cart.get("items")) {
            int quantity = ((Number) line.get("quantity")).intValue();
            subTotal += ((Number) variant(server, line).get("salePrice")).doubleValue() * quantity;
            shipping += shippingCharge * quantity;
        }
        Map<String, Object> discount = discount(server, (String) cart.get("discountCode"));
        if (discount == null) {
            for (Map<String, Object> automatic : (List<Map<String, Object>>) ((Map<String, Object>) server.data("discounts.json")).get("discounts")) {
                if ((Boolean) automatic.get("isCartDiscount") && ((Number) automatic.get("minCartValue")).doubleValue() <= subTotal
                        && (discount == null || amount(automatic, subTotal) > amount(discount, subTotal))) {
                    discount = automatic;
                }
            }
        }
        double discountAmt = discount != null ? amount(discount, subTotal) : 0;
        Map<String, Object> giftCard = (Map<String, Object>) cart.get("giftCard");
        double giftCardAmount = giftCard == null ? 0 : ((Number) giftCard.get("amount")).doubleValue() * ((Number) giftCard.getOrDefault("quantity", 1)).intValue();
        Map<String, Object> view = new LinkedHashMap<>(cart);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> line : (List<Map<String, Object>>) cart.get("items")) {
            Map<String, Object> viewLine = new LinkedHashMap<>(line);
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) line.get("item"));
            Map<String, Object> variant = variant(server, line);
            item.put("salePrice", variant.get("salePrice"));
            item.put("listPrice", variant.get("listPrice"));
            item.put("shippingCharge", shippingCharge);
            viewLine.put("item", item);
            double lineTotal = ((Number) variant.get("salePrice")).doubleValue() * ((Number) line.get("quantity")).intValue();
            viewLine.put("totalDiscount", round(discountAmt * lineTotal / subTotal));
            items.add(viewLine);
        }
        view.put("items", items);
        view.put("shippingCharges", shipping);
        view.put("originalGrandTotal", round(subTotal + giftCardAmount + shipping));
        view.put("discountAmt", round(discountAmt));
        view.put("grandTotal", round(subTotal - discountAmt + giftCardAmount + (discount != null && (Boolean) discount.get("isFreeDelivery") ? 0 : shipping)));
        if (discount != null) {
            view.put("discount", discount);
        }
        return view;
    }

    /** The cart of that id with its lines and totals, as the cart screen gets it. */
    static Map<String, Object> cartView(StoreServer server, Object cartId) {
        return view(server, cart(server, cartId));
    }

    /** A percentage of the amount, or a flat value of at most the amount. */
    private static double amount(Map<String, Object> discount, double subTotal) {
        double value = ((Number) discount.get("discountValue")).doubleValue();
        return "percentage-discount".equals(discount.get("type")) ? subTotal * value / 100 : Math.min(value, subTotal);
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static List<Map<String, Object>> carts(StoreServer server) {
        return (List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts");
    }

    private static Map<String, Object> cart(StoreServer server, Object cartId) {
        for (Map<String, Object> cart : carts(server)) {
            if (cart.get("_id").equals(cartId)) {
                return cart;
            }
        }
        throw new IllegalArgumentException("No cart " + cartId);
    }

    /** The app's gift card row has no line id of the server's: a request without one is for the cart's gift card. */
    private static Map<String, Object> line(Map<String, Object> cart, Object lineId) {
        if (lineId == null && cart.get("giftCard") != null) {
            return (Map<String, Object>) cart.get("giftCard");
        }
        for (Map<String, Object> line : (List<Map<String, Object>>) cart.get("items")) {
            if (line.get("_id").equals(lineId)) {
                return line;
            }
        }
        throw new IllegalArgumentException("No cart item " + lineId);
    }

    /** The variant of products.json that the line holds. */
    private static Map<String, Object> variant(StoreServer server, Map<String, Object> line) {
        Object variantId = ((Map<String, Object>) line.get("item")).get("variantId");
        for (Map<String, Object> product : (List<Map<String, Object>>) server.data("products.json")) {
            for (Map<String, Object> variant : (List<Map<String, Object>>) product.get("variants")) {
                if (variant.get("_id").equals(variantId)) {
                    return variant;
                }
            }
        }
        throw new IllegalArgumentException("No product variant " + variantId);
    }

    private static Map<String, Object> logistic(StoreServer server, Object pincode) {
        for (Map<String, Object> logistic : (List<Map<String, Object>>) ((Map<String, Object>) server.data("logistics.json")).get("pincodes")) {
            if (logistic.get("pincode").equals(pincode)) {
                return logistic;
            }
        }
        return null;
    }

    private static Map<String, Object> discount(StoreServer server, String code) {
        for (Map<String, Object> discount : (List<Map<String, Object>>) ((Map<String, Object>) server.data("discounts.json")).get("discounts")) {
            if (code != null && code.equalsIgnoreCase((String) discount.get("code"))) {
                return discount;
            }
        }
        return null;
    }
}
