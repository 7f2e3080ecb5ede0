package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.obj;

/** The User module: accounts, codes, login tokens (one current token per user), permissions. */
class Users {

    static final UUID NO_COMPANY = new UUID(0, 0);

    /** A stored account; its public fields are the app's userinfo JSON. */
    static class User {
        public String identityno, QQ, companyname, headimage, contact, personnelattribute, telephone,
                truename, name, comname, username;
        public UUID companyid = NO_COMPANY, userid = UUID.randomUUID(), token;
        public int isManager;
        public Date regdate = new Date(), tokenexpire;
        transient String pass;
        /** Profile fields that GetUserDetails shows (not part of userinfo). */
        transient String weixin, job, address;
    }

    /** A company as RegisterComUser / RegisterUserToCom store it (the app's comuserreginfo). */
    static class Company {
        public String address, contact, content, imgUrl, name, orgnum, telephone;
        public long area;
        public UUID id = UUID.randomUUID();
        public Date pdate = new Date();
        transient User manager;
    }


    static final Map<String, User> BY_NAME = new LinkedHashMap<>();
    static final Map<UUID, User> BY_TOKEN = new LinkedHashMap<>();
    /** The last code sent to each phone number. */
    static final Map<String, String> CODES = new LinkedHashMap<>();
    static final Map<UUID, Company> COMPANIES = new LinkedHashMap<>();
    /** Friend requests not yet told to their receiver (FriendGetNotify): the requesters, by receiver's userid. */
    static final Map<UUID, List<User>> REQUEST_NOTIFY = new LinkedHashMap<>();
    /** Answers not yet told to the requester (RequesterGetNotify): who accepted / who refused, by requester's userid. */
    static final Map<UUID, List<User>> ACCEPT_NOTIFY = new LinkedHashMap<>(), REFUSE_NOTIFY = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static User byToken(String token) {
        try {
            User u = BY_TOKEN.get(UUID.fromString(token));
            return u != null && token.equals(String.valueOf(u.token)) ? u : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static User byId(String userid) {
        for (User u : BY_NAME.values()) {
            if (u.userid.toString().equals(userid)) {
                return u;
            }
        }
        return null;
    }

    /** A new login token; the user's earlier one stops being current. */
    static UUID issueToken(User u) {
        if (u.token != null) {
            BY_TOKEN.remove(u.token);
        }
        u.token = UUID.randomUUID();
        u.tokenexpire = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        BY_TOKEN.put(u.token, u);
        return u.token;
    }

    static String newCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        return code;
    }

    /** Adds u to userid's list in one of the *_NOTIFY maps. */
    static void notify(Map<UUID, List<User>> lists, UUID userid, User u) {
        lists.computeIfAbsent(userid, k -> new ArrayList<>()).add(u);
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("User/RegisterGetCode", p -> {
            String phone = p.get("phoneno");
            if (BY_NAME.containsKey(phone)) {
                return obj("errorcode", 1001, "message", "该手机号已注册");
            }
            return obj("errorcode", 0, "ecode", newCode(phone), "phoneno", phone, "msgid", UUID.randomUUID().toString());
        });
        a.put("User/UserLogin", p -> {
            User u = BY_NAME.get(p.get("username"));
            if (u == null || !u.pass.equals(p.get("pass"))) {
                return obj("errorcode", 4, "message", "用户名或密码错误");
            }
            issueToken(u);
            return obj("errorcode", 0, "token", u.token, "tokenexpire", u.tokenexpire, "userinfo", u);
        });
        a.put("User/GetUserInfos", p -> {
            User u = byToken(p.get("token"));
            return u == null ? obj("response", Misc.code(2)) : obj("response", Misc.code(0), "info", u);
        });
        a.put("User/TokenIsExist", p -> Misc.code(byToken(p.get("token")) == null ? 2 : 0));
        a.put("User/GetPermissionByToken", p -> {
            User u = byToken(p.get("token"));
            if (u == null) {
                return obj("errorcode", 2, "message", "0");
            }
            return obj("errorcode", 0, "message", Misc.admins().contains(u.username) ? "10" : "0");
        });
    }
}
