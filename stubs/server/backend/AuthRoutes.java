// Part of the stand-in for the app's backend (see BackendServer): app version, OTP sign-in and
// the push token.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class AuthRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    static void register(Router r, Store s) {
        // The second-last segment is the app's name.
        r.get("editdetails/getVersion/{app}/Android", req -> Reply.json(s.seed.get("version")));

        r.get("gateWay/generateOTP/{mobile}/{countrycode}", req -> {
            String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
            s.otps.put(req.p("mobile"), otp);
            System.out.println("SMS to +" + req.p("countrycode").replace("+", "") + " " + req.p("mobile") + ": your OTP is " + otp);
            return Reply.ok("OTP sent");
        });

        r.post("gateWay/verifyPhoneNo", req -> {
            JsonObject body = req.json();
            String phone = Store.str(body, "phoneno");
            String otp = Store.str(body, "otp");
            if (phone == null || otp == null || !otp.equals(s.otps.get(phone))) {
                return Reply.fail(401, "Invalid OTP");
            }
            s.otps.remove(phone);
            JsonObject user = s.user(phone);
            boolean isNew = user == null;
            if (isNew) {
                user = Store.obj("phoneno", phone, "languageId", "en", "os", "android",
                        "referralCode", "AG" + s.newId());
                s.users.put(phone, user);
            }
            if (Store.str(body, "token") != null) {
                user.addProperty("token", Store.str(body, "token"));
                s.tokens.put(phone, Store.str(body, "token"));
            }
            return profile(user, isNew);
        });

        r.post("editdetails/updateUserToken", req -> {
            JsonObject body = req.json();
            String phone = Store.str(body, "phoneNo");
            if (phone == null) return Reply.fail(400, "No phone number");
            s.tokens.put(phone, Store.str(body, "token"));
            if (s.user(phone) != null) s.user(phone).addProperty("token", Store.str(body, "token"));
            return Reply.ok("Token updated");
        });
    }

    /** A stored profile as the app's UserProfile answer. */
    static Reply profile(JsonObject user, boolean isNew) {
        JsonObject answer = user.deepCopy();
        answer.addProperty("isnewUser", isNew);
        answer.addProperty("code", 200);
        answer.addProperty("massage", isNew ? "Welcome" : "Welcome back");
        answer.addProperty("res", "saved");
        return Reply.json(answer);
    }
}
