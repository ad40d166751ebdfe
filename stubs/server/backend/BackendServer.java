/*
 * Stands in for the app's backend, which can't be had here. A small HTTP server on 127.0.0.1
 * that answers every path the app calls, under any context path (the first path segment), with
 * the JSON the app parses. Data lives in memory, seeded from seed.json beside this file; what the
 * app sends (profiles, crops, posts, uploads, payments ...) is kept and answered back. The OTP
 * that an SMS gateway would send is printed on the console (and given by otpFor).
 *
 * The app names a fixed server address; runs and tests set the JVM's http.proxyHost=127.0.0.1
 * and http.proxyPort=<port>, so requests arrive here with absolute URIs.
 *
 * Alone: java -cp stubs/server:gson-2.10.1.jar backend.BackendServer [port]   (0 = a free port)
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class BackendServer {

    private final HttpServer http;
    private final Store store = new Store();
    private final Router router = new Router();

    private BackendServer(int port) throws IOException {
        AuthRoutes.register(router, store);
        ProfileRoutes.register(router, store);
        WeatherRoutes.register(router, store);
        CropRoutes.register(router, store);
        DiscussionRoutes.register(router, store);
        JobsNewsRoutes.register(router, store);
        MandiRoutes.register(router, store);
        BuyerSellerRoutes.register(router, store);
        ShopRoutes.register(router, store);
        InsuranceRoutes.register(router, store);
        AstroRoutes.register(router, store);
        VideoRoutes.register(router, store);
        PaymentRoutes.register(router, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS gateway's part: the last OTP generated for this phone. */
    public String otpFor(String phone) {
        synchronized (store) {
            return store.otps.get(phone);
        }
    }

    /** The insurer's part: the payment reports recorded for this phone (insurance applications too), as JSON. */
    public String paymentReports(String phone) {
        synchronized (store) {
            return Store.array(Store.filter(store.payments, p -> phone.equals(Store.str(p, "phoneNo"))
                    || phone.equals(Store.str(p, "userPhoneNo")))).toString();
        }
    }

    /** Whether a file of this name was uploaded. */
    public boolean hasFile(String name) {
        synchronized (store) {
            return store.files.containsKey(name);
        }
    }

    /** The astrologer's part: answers this phone's open questions, with a file to read. */
    public void answerAstroQuestions(String phone, String answer, String fileUrl) {
        synchronized (store) {
            for (JsonObject q : Store.filter(store.astroQueries, q -> phone.equals(Store.str(q, "phoneNo")))) {
                if (Store.str(q, "answer").isEmpty()) {
                    q.addProperty("answer", answer);
                    q.addProperty("filePathUrl", fileUrl);
                }
            }
        }
    }

    /** The publisher's part: a new release whose version codes the version check answers. */
    public void release(int versionCode, int baseVersionCode) {
        synchronized (store) {
            JsonObject version = store.seed.getAsJsonObject("version");
            version.addProperty("versionCode", versionCode);
            version.addProperty("baseVersionCode", baseVersionCode);
        }
    }

    /** The reviewer's part: a variety a user typed in is approved (1) or rejected (-1). */
    public void reviewVariety(String phone, String variety, int status) {
        synchronized (store) {
            for (JsonObject c : store.userCrops) {
                if (phone.equals(Store.str(c, "phoneNo")) && variety.equals(Store.str(c, "variety"))) c.addProperty("status", status);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on 127.0.0.1:" + server.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        try {
            List<String> segs = new ArrayList<>();
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            String context = segs.isEmpty() ? "" : segs.remove(0);
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(method, host, context, ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes());
            synchronized (store) {
                Router.Handler handler = router.find(method, segs, req.params);
                if (handler != null) reply = handler.handle(req);
                else if ("GET".equals(method) && !segs.isEmpty())
                    reply = Media.serve(store, segs.get(segs.size() - 1));
                else reply = null;
            }
            if (reply == null) reply = Reply.notFound(rawPath);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.api(500, String.valueOf(e)));
        }
        System.out.println(method + " " + rawPath + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
