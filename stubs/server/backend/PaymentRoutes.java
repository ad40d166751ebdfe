// Part of the stand-in for the app's backend (see BackendServer): subscriptions. A service is
// free for a phone only when a successful payment report for it was recorded here; nothing else
// (no seed entry, setting or default) makes it free.
package backend;

import com.google.gson.JsonObject;

final class PaymentRoutes {

    private PaymentRoutes() {
    }

    static void register(Router r, Store s) {
        r.get("gateWay/userSubscriptionDetails/{languageId}/{tag}/{mobile}", req -> {
            JsonObject service = s.find("services", "tag", req.p("tag"));
            if (service == null) return Reply.notFound("service " + req.p("tag"));
            return Reply.json(Store.obj("serviceAPI", req.p("tag"),
                    "serviceDesc", Store.text(service.get("serviceDesc"), Store.lang(req.p("languageId"))),
                    "isFree", s.isPaid(req.p("mobile"), req.p("tag")) ? 1 : 0, "duration", Store.num(service, "duration"),
                    "serviceCost", service.get("plans"), "price", Store.num(service, "price")));
        });

        r.get("gateWay/userNewSubscription/{type}/{phone}", req -> {
            JsonObject service = s.find("services", "tag", req.p("type"));
            if (service == null) return Reply.notFound("service " + req.p("type"));
            return Reply.json(Store.obj("price", Store.str(service, "price"), "isFree", s.isPaid(req.p("phone"), req.p("type")) ? "1" : "0"));
        });

        r.post("gateWay/updateSubscriptionStatus", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "userPhoneNo") == null || Store.str(body, "tag") == null) return Reply.json(400, Reply.api(400, "Missing details"));
            s.recordPayment(Store.str(body, "userPhoneNo"), Store.str(body, "tag"), Store.str(body, "status"), body);
            return Reply.ok("Payment recorded");
        });

        r.post("buyerseller2/saveBuyerSubscriptionDetails", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null) return Reply.json(400, Reply.api(400, "No phone number"));
            s.recordPayment(Store.str(body, "phoneNo"), "buyer", Store.str(body, "status"), body);
            return Reply.ok("Payment recorded");
        });
    }
}
