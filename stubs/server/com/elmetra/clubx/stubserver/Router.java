package com.elmetra.clubx.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes the requests of one service (club API, sign-in service or the social user-info hosts) to
 * handlers by method and path pattern ("health/reports/{user_id}"). Handlers run one at a time
 * under the store's lock and return the JSON body (a tree or a bean) or a Reply with its own
 * status; an ApiError becomes the service's error body.
 */
final class Router implements HttpHandler {

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /**
     * A body with a status other than 200.
     */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * How refusals look to the client of this service.
     */
    enum Errors { CLUB, CAUTH, SOCIAL }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Req req) {
            if (!method.equals(req.method) && !("*".equals(method))) {
                return false;
            }
            String[] got = req.path.split("/");
            if (got.length != parts.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].startsWith("{") && !parts[i].equals(got[i])) {
                    return false;
                }
            }
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    req.params.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
                }
            }
            return true;
        }
    }

    private final String prefix;
    private final Store store;
    private final Errors errors;
    private final List<Route> routes = new ArrayList<>();

    Router(String prefix, Store store, Errors errors) {
        this.prefix = prefix;
        this.store = store;
        this.errors = errors;
    }

    Router get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
        return this;
    }

    Router post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
        return this;
    }

    Router patch(String pattern, Handler handler) {
        routes.add(new Route("PATCH", pattern, handler));
        return this;
    }

    Router delete(String pattern, Handler handler) {
        routes.add(new Route("DELETE", pattern, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Req req = new Req(exchange, prefix);
            Route route = null;
            for (Route r : routes) {
                if (r.matches(req)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                throw ApiError.notFound("没有这个接口: " + req.method + " " + req.path);
            }
            synchronized (store) {
                body = route.handler.handle(req);
            }
            if (body instanceof Reply) {
                status = ((Reply) body).status;
                body = ((Reply) body).body;
            }
        } catch (ApiError e) {
            status = e.status;
            body = errorBody(e);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = errorBody(new ApiError(500, "server_error", String.valueOf(e)));
        }
        byte[] bytes = Store.MAPPER.writeValueAsBytes(body == null ? Store.MAPPER.createObjectNode() : body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object errorBody(ApiError e) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        if (errors == Errors.CLUB) {
            node.put("code", e.code);
            node.put("detail", e.detail);
        } else if (errors == Errors.CAUTH) {
            node.put("status", "error");
            node.put("description", e.detail);
        } else {
            node.put("error", e.code);
            node.put("error_description", e.detail);
        }
        return node;
    }
}
