/*
 * Loads stubs/catalogue.txt into JSON records grouped by kind, then serves every path on a
 * loopback port. handle decodes the urlencoded body, find maps method_name to a filter, and where
 * applies it. handle then answers with HTTP 200: status 1 and the requested page's slice, or
 * status 0 and the exception's message when the method is unknown, page is missing or not a
 * number, or a filter fails.
 */
package com.dorvaza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's catalogue server, which can't be had: answers the app's form posts on
 * loopback from the records of stubs/catalogue.txt, a page of six at a time. A line "@kind|field|..."
 * names the fields of the lines "kind|value|..." after it.
 */
public class CatalogueServer implements HttpHandler {

    private static final int PAGE_SIZE = 6;

    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final HttpServer server;
    /** How many requests have come. */
    public final AtomicInteger requests = new AtomicInteger();

    public CatalogueServer(int port) throws Exception {
        Map<String, String[]> fields = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\\|", -1);
            if (cells[0].startsWith("@")) {
                fields.put(cells[0].substring(1), cells);
                records.put(cells[0].substring(1), new ArrayList<JSONObject>());
            } else if (fields.containsKey(cells[0])) {
                JSONObject record = new JSONObject();
                for (int i = 1; i < cells.length; i++) record.put(fields.get(cells[0])[i], cells[i]);
                records.get(cells[0]).add(record);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        String answer;
        try {
            List<JSONObject> found = find(form);
            int page = Integer.parseInt(form.get("page"));
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                items.put(found.get(i));
            }
            answer = new JSONObject().put("status", "1").put("message", "").put("items", items).toString();
        } catch (Exception e) {
            answer = "{\"status\":\"0\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private List<JSONObject> find(Map<String, String> form) throws Exception {
        String method = String.valueOf(form.get("method_name"));
        switch (method) {
            case "artist_list":
                return where("artist", null, null);
            case "artist_search":
                return where("artist", "name", form.get("search_text"));
            case "cat_list":
                return where("category", null, null);
            case "album_list":
                return where("album", "artist_id", form.get("artist_id"));
            case "latest_songs":
                return where("song", null, null);
            case "cat_songs":
                return where("song", "cat_id", form.get("cat_id"));
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /**
     * The records of kind, all of them, or those whose name holds value ignoring case, or whose
     * other field equals it. Songs get a url on this server.
     */
    private List<JSONObject> where(String kind, String field, String value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records.get(kind)) {
            String cell = field == null ? null : record.getString(field);
            if (field == null || (field.equals("name") ? cell.toLowerCase().contains(String.valueOf(value).toLowerCase()) : cell.equals(value))) {
                found.add(kind.equals("song") ? new JSONObject(record.toString()).put("url", url() + "songs/" + record.getString("id") + ".mp3") : record);
            }
        }
        return found;
    }
}
