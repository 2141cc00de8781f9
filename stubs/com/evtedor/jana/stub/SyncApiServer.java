// Stands in for the app's sync API (the server at the api_url setting, an example host that
// can't be had). A small HTTP server on a loopback port that keeps what it is sent in memory and
// answers computed from it, in the forms the bridge's update*FromApi, saveCitizens and saveGroups
// read; GET persons and groups answer the records whose created_by is the query's user_id. Point
// api_url at url() with the bridge's setConfig.
package com.evtedor.jana.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SyncApiServer {

    private HttpServer server;

    /** Records by guid. */
    private final Map<String, JsonObject> persons = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** Bodies posted to cms, token, favorites and referrals, by path and query. */
    private final Map<String, String> posted = new HashMap<>();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getQuery();
        boolean post = exchange.getRequestMethod().equals("POST");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = null;
        if (post && path.equals("persons")) {
            answer = postPersons(JsonParser.parseString(body).getAsJsonArray()).toString();
        } else if (post && path.equals("groups")) {
            answer = postGroups(JsonParser.parseString(body).getAsJsonArray()).toString();
        } else if (post && path.equals("wallet")) {
            answer = postWallet(JsonParser.parseString(body).getAsJsonArray()).toString();
        } else if (!post && path.equals("persons")) {
            answer = records(persons, userId(query)).toString();
        } else if (!post && path.equals("groups")) {
            answer = records(groups, userId(query)).toString();
        } else if (path.equals("cms") || path.equals("token") || path.equals("favorites") || path.equals("referrals")) {
            String key = query == null ? path : path + "?" + query;
            if (post) {
                posted.put(key, body);
                answer = body;
            } else {
                answer = posted.get(key);
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject postPersons(JsonArray citizens) {
        JsonArray items = new JsonArray();
        JsonArray payments = new JsonArray();
        for (JsonElement element : citizens) {
            JsonObject citizen = element.getAsJsonObject();
            JsonObject person = citizen.getAsJsonObject("person");
            JsonObject address = citizen.getAsJsonObject("address");
            JsonObject item = new JsonObject();
            item.add("id", citizen.get("id"));
            item.addProperty("guid", assign(citizen, "guid"));
            item.add("person_id", person.get("id"));
            item.addProperty("person_guid", assign(person, "guid"));
            item.add("address_id", address.get("id"));
            item.addProperty("address_guid", assign(address, "guid"));
            items.add(item);
            if (citizen.get("payments") != null && citizen.get("payments").isJsonArray()) {
                for (JsonElement p : citizen.getAsJsonArray("payments")) {
                    JsonObject payment = p.getAsJsonObject();
                    JsonObject paid = new JsonObject();
                    paid.add("id", payment.get("id"));
                    paid.addProperty("guid", assign(payment, "guid"));
                    paid.addProperty("refGUID", assign(payment, "payment_reff_no"));
                    payments.add(paid);
                }
            }
            persons.put(citizen.get("guid").getAsString(), citizen);
        }
        JsonObject answer = new JsonObject();
        answer.add("success_items", items);
        answer.add("payments", payments);
        // Documents are not posted with the people, so none get a guid here.
        answer.add("documents", new JsonArray());
        answer.addProperty("failed_messages", "");
        return answer;
    }

    private JsonObject postGroups(JsonArray sent) {
        JsonArray items = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject group = element.getAsJsonObject();
            JsonObject location = group.getAsJsonObject("location");
            JsonObject item = new JsonObject();
            item.add("id", group.get("id"));
            item.addProperty("guid", assign(group, "guid"));
            item.add("location_id", location.get("id"));
            item.addProperty("location_guid", assign(location, "guid"));
            items.add(item);
            groups.put(group.get("guid").getAsString(), group);
        }
        JsonObject answer = new JsonObject();
        answer.add("success_items", items);
        return answer;
    }

    private JsonObject postWallet(JsonArray sent) {
        JsonArray items = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject transaction = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", transaction.get("id"));
            item.addProperty("guid", assign(transaction, "guid"));
            item.addProperty("payment_reff_no", assign(transaction, "payment_reff_no"));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("success_items", items);
        return answer;
    }

    /** The records that the user created. */
    private static JsonArray records(Map<String, JsonObject> stored, String userId) {
        JsonArray array = new JsonArray();
        for (JsonObject record : stored.values()) {
            JsonElement createdBy = record.get("created_by");
            if (createdBy != null && !createdBy.isJsonNull() && createdBy.getAsString().equals(userId)) {
                array.add(record);
            }
        }
        return array;
    }

    /** The user_id of the query, null when it has none. */
    private static String userId(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("user_id=")) {
                    return pair.substring("user_id=".length());
                }
            }
        }
        return null;
    }

    /** The field's value, after giving it a new one when it is missing or empty. */
    private static String assign(JsonObject object, String field) {
        JsonElement value = object.get(field);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            object.addProperty(field, UUID.randomUUID().toString());
        }
        return object.get(field).getAsString();
    }
}
