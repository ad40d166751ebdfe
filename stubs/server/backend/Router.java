// Part of the stand-in for the app's backend (see BackendServer): matches a request path, after
// its first segment (the context path), against patterns such as "gateWay/generateOTP/{mobile}/{cc}".
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Router {

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    /** Finds the handler for the request and fills in its named path parameters; null if none. */
    Handler find(String method, List<String> segs, Map<String, String> params) {
        for (Route route : routes) {
            if (!route.method.equals(method) || route.parts.length != segs.size()) continue;
            boolean match = true;
            for (int i = 0; i < segs.size() && match; i++) {
                String part = route.parts[i];
                match = part.startsWith("{") || part.equals(segs.get(i));
            }
            if (!match) continue;
            for (int i = 0; i < segs.size(); i++) {
                String part = route.parts[i];
                if (part.startsWith("{")) params.put(part.substring(1, part.length() - 1), segs.get(i));
            }
            return route.handler;
        }
        return null;
    }
}
