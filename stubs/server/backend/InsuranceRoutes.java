// Part of the stand-in for the app's backend (see BackendServer): insurance applications (with
// their payment report) and Aadhaar card photos.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class InsuranceRoutes {

    private InsuranceRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> applications = new ArrayList<>();

        r.post("insurence/uploadAdharImages", req -> {
            if (req.files.isEmpty()) return Reply.json(400, Reply.api(400, "No image"));
            s.saveFile(req.files.keySet().iterator().next(), req.files.values().iterator().next());
            return Reply.ok("Aadhaar card photo uploaded");
        });

        r.post("insurence/addInsurenceDetails", req -> {
            JsonObject body = req.json();
            String phone = Store.str(body, "phoneNo");
            if (phone == null) return Reply.json(400, Reply.api(400, "No phone number"));
            applications.add(body);
            s.recordPayment(phone, "insurance", Store.str(body, "status"), body);
            return Reply.ok("Application received");
        });
    }
}
