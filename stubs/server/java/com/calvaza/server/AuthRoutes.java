package com.calvaza.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Sign-in by one-time code, roles and sessions. A session is the cookie "sid"; calls that need
 * one answer 401 without it. Wrong codes answer 400, since the app treats any 401 as a lost
 * session.
 */
class AuthRoutes {

    /** POST auth/login: {phoneNumber} sends a code; {phoneNumber, otp} signs in as farmer. */
    static void login(Req req) throws IOException {
        JsonObject body = req.json();
        String phoneNumber = Store.str(body, "phoneNumber");
        if (!isPhoneNumber(phoneNumber)) {
            req.fail(400, "شماره موبایل معتبر نیست");
            return;
        }
        String otp = Store.str(body, "otp");
        if (otp == null) {
            req.store.sendCode(phoneNumber);
            req.ok("کد تایید به شماره " + phoneNumber + " ارسال شد", new JsonObject());
            return;
        }
        if (!req.store.useCode(phoneNumber, otp)) {
            req.fail(400, "کد تایید نادرست است");
            return;
        }
        JsonObject user = req.store.userByPhone(phoneNumber);
        if (user == null) {
            user = req.store.newUser(phoneNumber);
        }
        req.setCookie(req.store.openSession(user.get("uid").getAsString(), Store.FARMER, false));
        req.ok("ورود با موفقیت انجام شد", req.store.profile(user, Store.FARMER));
    }

    /** GET auth/users/{userId}/role: the profile of the role the session acts in. */
    static void role(Req req) throws IOException {
        Store.Session session = userSession(req);
        if (session == null) {
            return;
        }
        req.ok("نقش کاربر", req.store.profile(req.store.user(session.uid), session.role));
    }

    /**
     * POST auth/users/{userId}/switch-role {code[, otp]}: a code of the user's own other role
     * switches at once; a code of someone else's role first sends a code to that person's phone
     * and answers {phoneNumber}, then switches the session to that person on the right otp.
     */
    static void switchRole(Req req) throws IOException {
        Store.Session session = userSession(req);
        if (session == null) {
            return;
        }
        JsonObject body = req.json();
        String code = Store.str(body, "code");
        JsonObject owner = code == null ? null : req.store.userByCode(code);
        if (owner == null) {
            req.fail(404, "کاربری با این کد یافت نشد");
            return;
        }
        String role = code.equals(Store.str(owner.getAsJsonObject("farmer"), "farmerCode")) ? Store.FARMER : Store.EXPERT;
        String ownerId = owner.get("uid").getAsString();
        if (!ownerId.equals(session.uid)) {
            String phoneNumber = owner.get("phoneNumber").getAsString();
            String otp = Store.str(body, "otp");
            if (otp == null) {
                req.store.sendCode(phoneNumber);
                JsonObject data = new JsonObject();
                data.addProperty("phoneNumber", phoneNumber);
                req.ok("کد تایید به شماره صاحب این کد ارسال شد", data);
                return;
            }
            if (!req.store.useCode(phoneNumber, otp)) {
                req.fail(400, "کد تایید نادرست است");
                return;
            }
            session.uid = ownerId;
        }
        session.role = role;
        req.setCookie(session.token);
        req.ok(role.equals(Store.FARMER) ? "نقش شما به کشاورز تغییر کرد" : "نقش شما به کارشناس تغییر کرد",
                req.store.profile(owner, role));
    }

    /**
     * POST auth/guest-login {phoneNumber[, otp]}: opens a session for working on a farmer's data.
     * A known phone or farmer code opens it at once; an unknown phone first gets a code and then
     * becomes a draft farmer.
     */
    static void guestLogin(Req req) throws IOException {
        JsonObject body = req.json();
        String phoneOrCode = Store.str(body, "phoneNumber");
        JsonObject user = phoneOrCode == null ? null : req.store.userByPhone(phoneOrCode);
        if (user == null && phoneOrCode != null) {
            user = req.store.userByCode(phoneOrCode);
        }
        JsonObject data = new JsonObject();
        if (user == null) {
            if (!isPhoneNumber(phoneOrCode)) {
                req.fail(404, "کشاورزی با این کد یا شماره یافت نشد");
                return;
            }
            String otp = Store.str(body, "otp");
            if (otp == null) {
                req.store.sendCode(phoneOrCode);
                data.addProperty("isValidPhoneNumber", false);
                req.ok("کد تایید به شماره کشاورز ارسال شد", data);
                return;
            }
            if (!req.store.useCode(phoneOrCode, otp)) {
                req.fail(400, "کد تایید نادرست است");
                return;
            }
            user = req.store.newUser(phoneOrCode);
        }
        req.setCookie(req.store.openSession(user.get("uid").getAsString(), Store.FARMER, true));
        data.addProperty("isValidPhoneNumber", true);
        data.add("farmer", req.store.farmer(user));
        req.ok("اطلاعات کشاورز", data);
    }

    /** DELETE auth/logout: ends the session named by the cookie. */
    static void logout(Req req) throws IOException {
        Store.Session session = req.session();
        if (session == null) {
            req.fail(401, "نشست شما به پایان رسیده است");
            return;
        }
        req.store.sessions.remove(session.token);
        req.clearCookie();
        req.ok("خروج با موفقیت انجام شد", new JsonObject());
    }

    /** The signed-in (not guest) session whose user is the path's userId; else answers and returns null. */
    private static Store.Session userSession(Req req) throws IOException {
        Store.Session session = req.session();
        if (session == null || session.guest) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return null;
        }
        if (!session.uid.equals(req.param("userId"))) {
            req.fail(403, "دسترسی به این کاربر ممکن نیست");
            return null;
        }
        return session;
    }

    static boolean isPhoneNumber(String s) {
        return s != null && s.matches("09\\d{9}");
    }
}
