// A replacement for the app's store server, which cannot be had here: login by passcode, sign-up
// and the customer record. No SMS can be sent from here, so the passcode's SMS is printed instead.
package com.ixteza.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class LoginEvents {

    /** The sender and text of the passcode SMS, as the app's SMSReceiver reads them. */
    static final String SMS_SENDER = "IG-STRAMY";

    static void register(final StoreServer server) {
        final Map<String, String> passcodes = new HashMap<>();
        final SecureRandom random = new SecureRandom();

        server.on("passcode:generate", payload -> {
            String contact = contact(payload);
            String code = String.format("%04d", random.nextInt(10000));
            passcodes.put(contact, code);
            System.out.println("SMS to " + contact + " from " + SMS_SENDER + ": Hello there! Enter " + code + " to continue");
            return message("Passcode sent");
        });

        server.on("passcode:verify", payload -> {
            String contact = contact(payload);
            checkCode(passcodes, contact, payload.get("code"));
            Map<String, Object> customer = find(server, contact);
            if (customer == null) {
                // The passcode stays for customer:register.
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("isNewCustomer", true);
                return reply;
            }
            passcodes.remove(contact);
            return customer;
        });

        server.on("customer:register", payload -> {
            String contact = passcodes.containsKey(text(payload.get("mobile"))) ? text(payload.get("mobile")) : text(payload.get("email"));
            checkCode(passcodes, contact, payload.get("code"));
            if (text(payload.get("firstName")).isEmpty()) {
                throw new IllegalArgumentException("First name is required");
            }
            if (find(server, contact) != null) {
                throw new IllegalArgumentException("Customer already registered");
            }
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("_id", UUID.randomUUID().toString());
            customer.put("username", text(payload.get("firstName")) + text(payload.get("lastName")));
            customer.put("email", text(payload.get("email")));
            customer.put("firstName", text(payload.get("firstName")));
            customer.put("lastName", text(payload.get("lastName")));
            customer.put("gender", "");
            customer.put("customerOf", payload.get("customerOf"));
            customer.put("mobile", text(payload.get("mobile")));
            customer.put("isVerified", true);
            customer.put("addresses", new ArrayList<>());
            customer.put("isActive", true);
            customer.put("isOnline", false);
            customer.put("isDraft", false);
            customer.put("isDeleted", false);
            List<Object> customers = customers(server);
            customers.add(customer);
            server.save("customers.json", customers);
            passcodes.remove(contact);
            return customer;
        });

        server.on("customer:get", payload -> customer(server, payload.get("_id")));
    }

    /** The customer record with this id. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> customer(StoreServer server, Object id) {
        for (Object customer : customers(server)) {
            if (((Map<?, ?>) customer).get("_id").equals(id)) {
                return (Map<String, Object>) customer;
            }
        }
        throw new IllegalArgumentException("No such customer");
    }

    /** The mobile number or email the passcode goes to; the app sends either under "mobile". */
    private static String contact(Map<String, Object> payload) {
        String contact = text(payload.get("mobile")).isEmpty() ? text(payload.get("email")) : text(payload.get("mobile"));
        if (contact.isEmpty()) {
            throw new IllegalArgumentException("A mobile number or email is required");
        }
        return contact;
    }

    private static void checkCode(Map<String, String> passcodes, String contact, Object code) {
        if (passcodes.get(contact) == null || !passcodes.get(contact).equals(text(code))) {
            throw new IllegalArgumentException("Wrong passcode");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(StoreServer server, String contact) {
        for (Object customer : customers(server)) {
            Map<String, Object> record = (Map<String, Object>) customer;
            if (contact.equals(record.get("mobile")) || contact.equalsIgnoreCase(text(record.get("email")))) {
                return record;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> customers(StoreServer server) {
        Object customers = server.data("customers.json");
        return customers == null ? new ArrayList<>() : (List<Object>) customers;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    private static Map<String, Object> message(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", message);
        return reply;
    }
}
