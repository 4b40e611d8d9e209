package com.elmetra.clubx.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the handlers see it: method, path below the service's prefix, path parameters,
 * query and form fields, the raw body and, for JSON bodies, the parsed tree.
 */
final class Req {
    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, String> query;
    final Map<String, String> form;
    final byte[] body;
    private final HttpExchange exchange;
    private JsonNode json;

    Req(HttpExchange exchange, String prefix) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        String p = exchange.getRequestURI().getRawPath();
        p = p.startsWith(prefix) ? p.substring(prefix.length()) : p;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        path = decode(p);
        query = parseForm(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parseForm(new String(body, "UTF-8")) : new HashMap<String, String>();
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The token of "Authorization: Bearer <token>" (a bare token is taken as it is), or null.
     */
    String bearer() {
        String auth = header("Authorization");
        if (auth == null || auth.trim().isEmpty()) {
            return null;
        }
        auth = auth.trim();
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth;
    }

    /**
     * The JSON body; an empty or non-JSON body reads as an empty object.
     */
    JsonNode json() {
        if (json == null) {
            try {
                json = body.length == 0 ? null : Store.MAPPER.readTree(body);
            } catch (IOException e) {
                json = null;
            }
            if (json == null) {
                json = Store.MAPPER.createObjectNode();
            }
        }
        return json;
    }

    ObjectNode jsonObject() {
        JsonNode node = json();
        if (!node.isObject()) {
            throw ApiError.badRequest("bad_request", "请求体应为 JSON 对象");
        }
        return (ObjectNode) node;
    }

    /**
     * A named value from the path, the query, the form or the JSON body, in that order; null if
     * absent.
     */
    String str(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        JsonNode node = json().get(name);
        return node == null || node.isNull() ? null : node.asText();
    }

    /**
     * Like str, but a missing or blank value is refused with 400.
     */
    String need(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.badRequest("bad_request", "缺少参数 " + name);
        }
        return v.trim();
    }

    int intValue(String name, int fallback) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("bad_request", "参数 " + name + " 应为整数");
        }
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
