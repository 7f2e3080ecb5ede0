package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.obj;
import static backend.Misc.code;
import static backend.Users.BY_NAME;
import static backend.Users.COMPANIES;
import static backend.Users.byToken;
import static backend.Users.issueToken;

/**
 * The account side of the User module: registration of persons and companies, profile fields,
 * passwords, the friend notifications that PollingService fetches, and the money account opened
 * after registration (Money/CreateUserAccount).
 */
class Accounts {

    private static String str(Map<?, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    /** A new user from the app's userreginfo JSON, stored under its username. */
    private static Users.User newUser(Map<?, ?> reg) {
        Users.User u = new Users.User();
        u.username = str(reg, "username");
        u.pass = str(reg, "pass");
        u.telephone = reg.get("telephone") == null ? u.username : str(reg, "telephone");
        u.name = reg.get("name") == null ? u.username : str(reg, "name");
        u.QQ = str(reg, "QQ");
        u.weixin = str(reg, "weixin");
        u.job = str(reg, "job");
        u.address = str(reg, "address");
        if (reg.get("companyid") != null) {
            u.companyid = UUID.fromString(str(reg, "companyid"));
            Users.Company c = COMPANIES.get(u.companyid);
            u.companyname = c == null ? null : c.name;
        }
        BY_NAME.put(u.username, u);
        return u;
    }

    private static Users.Company companyNamed(String name) {
        for (Users.Company c : COMPANIES.values()) {
            if (c.name != null && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Stores the company from comregInfo with u as its manager. */
    private static Users.Company newCompany(String comregInfo, Users.User u) {
        Users.Company c = Backend.GSON.fromJson(comregInfo, Users.Company.class);
        c.id = UUID.randomUUID();
        c.pdate = new java.util.Date();
        c.manager = u;
        COMPANIES.put(c.id, c);
        u.isManager = 1;
        u.companyid = c.id;
        u.companyname = c.name;
        return c;
    }

    /** The app's usercominfo: the user's profile with its company's area, address and contact. */
    static Map<String, Object> details(Users.User u) {
        Users.Company c = COMPANIES.get(u.companyid);
        return obj("identityno", u.identityno, "QQ", u.QQ, "area", c == null ? 0 : c.area, "contact", u.contact,
                "companyid", Users.NO_COMPANY.equals(u.companyid) ? null : u.companyid.toString(),
                "headimage", u.headimage, "companyname", u.companyname, "truename", u.truename, "name", u.name,
                "weixin", u.weixin, "job", u.job, "address", c == null ? u.address : c.address,
                "personnelattribute", u.personnelattribute, "telephone", u.telephone,
                "companycontact", c == null ? null : c.contact, "comname", u.comname, "username", u.username);
    }

    /** The notifications waiting for u in lists, taken off them: each is told once. */
    private static List<Users.User> take(Map<UUID, List<Users.User>> lists, Users.User u) {
        List<Users.User> l = lists.remove(u.userid);
        return l == null ? new ArrayList<>() : l;
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("User/RegisterUser", p -> {
            Map<?, ?> reg = Backend.GSON.fromJson(p.get("regInfo"), Map.class);
            if (BY_NAME.containsKey(str(reg, "username"))) {
                return obj("errorcode", 1001, "message", "用户已存在");
            }
            Users.User u = newUser(reg);
            return obj("errorcode", 0, "token", issueToken(u), "userinfo", u);
        });
        a.put("User/RegisterGetCompanyCode", p -> {
            String phone = p.get("phoneno");
            Users.User u = BY_NAME.get(phone);
            if (u != null && u.isManager == 1) {
                return obj("errorcode", 1002, "message", "该手机号个人和公司都已注册");
            }
            return obj("errorcode", u == null ? 0 : 1001, "ecode", Users.newCode(phone), "phoneno", phone,
                    "msgid", UUID.randomUUID().toString());
        });
        a.put("User/RegisterComUser", p -> {
            Map<?, ?> reg = Backend.GSON.fromJson(p.get("regInfo"), Map.class);
            Map<?, ?> com = Backend.GSON.fromJson(p.get("comregInfo"), Map.class);
            if (BY_NAME.containsKey(str(reg, "username")) || companyNamed(str(com, "name")) != null) {
                return obj("errorcode", 1001, "message", "该公司已经注册过");
            }
            Users.User u = newUser(reg);
            newCompany(p.get("comregInfo"), u);
            return obj("errorcode", 0, "token", issueToken(u), "userinfo", u);
        });
        a.put("User/RegisterUserToCom", p -> {
            Users.Company com = Backend.GSON.fromJson(p.get("comregInfo"), Users.Company.class);
            Users.User u = BY_NAME.get(com.telephone);
            if (u == null) {
                return obj("errorcode", 1002, "message", "用户不存在");
            }
            if (u.isManager == 1 || companyNamed(com.name) != null) {
                return obj("errorcode", 1001, "message", "该公司已经注册过");
            }
            return obj("errorcode", 0, "companyid", newCompany(p.get("comregInfo"), u).id.toString());
        });
        a.put("User/UpdateRegisterUserInfo", p -> {
            Users.User u = BY_NAME.get(p.get("username"));
            if (u == null || !u.pass.equals(p.get("pass"))) {
                return obj("errorcode", -1, "message", "用户名或密码错误");
            }
            u.name = p.get("name");
            u.personnelattribute = p.get("attribute");
            return obj("errorcode", 0, "token", u.token != null ? u.token : issueToken(u));
        });
        a.put("Money/CreateUserAccount", p -> {
            Users.User u = byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            if (Users.ACCOUNTS.containsKey(u.userid)) {
                return obj("errorcode", -1, "message", "账户已存在");
            }
            Users.ACCOUNTS.put(u.userid, new Users.Account());
            return code(0);
        });
        a.put("User/ResetPassGetCode", p -> {
            String phone = p.get("phoneno");
            if (!BY_NAME.containsKey(phone)) {
                return obj("errorcode", 1, "message", "该手机号未注册");
            }
            return obj("errorcode", 0, "ecode", Users.newCode(phone), "phoneno", phone, "msgid", UUID.randomUUID().toString());
        });
        a.put("User/ResetPass", p -> {
            Users.User u = BY_NAME.get(p.get("phoneno"));
            String sent = Users.CODES.get(p.get("phoneno"));
            if (u == null || sent == null || !sent.equals(p.get("checkcode"))) {
                return obj("errorcode", 1, "message", "验证码有误");
            }
            Users.CODES.remove(p.get("phoneno"));
            u.pass = p.get("newpass");
            return code(0);
        });
        a.put("User/UpdatePass", p -> {
            Users.User u = byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            if (!u.pass.equals(p.get("oldpass"))) {
                return code(3);
            }
            if (p.get("newpass").length() < 4) {
                return code(4001);
            }
            u.pass = p.get("newpass");
            return code(0);
        });
        a.put("User/FriendGetNotify", p -> {
            Users.User u = byToken(p.get("token"));
            return u == null ? obj("response", code(2), "info", new ArrayList<>())
                    : obj("response", code(0), "info", take(Users.REQUEST_NOTIFY, u));
        });
        a.put("User/RequesterGetNotify", p -> {
            Users.User u = byToken(p.get("token"));
            if (u == null) {
                return obj("response", code(2), "info", new ArrayList<>());
            }
            // One code covers a whole reply: the accepted answers go out first, the refused ones next time.
            if (Users.ACCEPT_NOTIFY.containsKey(u.userid)) {
                return obj("response", code(0), "info", take(Users.ACCEPT_NOTIFY, u));
            }
            if (Users.REFUSE_NOTIFY.containsKey(u.userid)) {
                return obj("response", code(3), "info", take(Users.REFUSE_NOTIFY, u));
            }
            return obj("response", code(0), "info", new ArrayList<>());
        });
        a.put("User/GetUserDetails", p -> {
            Users.User u = byToken(p.get("token"));
            return u == null ? obj("response", code(2)) : obj("response", code(0), "info", details(u));
        });
        a.put("User/UpdateUserPersonSet", p -> {
            Users.User u = byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            u.name = p.get("newname");
            u.QQ = p.get("newQQ");
            u.weixin = p.get("newweixin");
            u.job = p.get("newjob");
            u.personnelattribute = p.get("personnelattribute");
            if (Users.NO_COMPANY.equals(u.companyid)) {
                u.comname = p.get("newcom");
            }
            return code(0);
        });
        a.put("User/ConfirmIdentity", p -> {
            Users.User u = byToken(p.get("token"));
            if (u == null) {
                return code(2001);
            }
            if (!u.pass.equals(p.get("pass"))) {
                return code(2002);
            }
            u.truename = p.get("truename");
            u.identityno = p.get("identityno");
            return code(0);
        });
        a.put("User/UpdateHeadImage", p -> {
            Users.User u = byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            u.headimage = p.get("newheadimage");
            return code(0);
        });
    }
}
