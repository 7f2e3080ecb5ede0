package backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.obj;

/**
 * Company membership: a company is known by its manager (the user whose companyid it is and whose
 * isManager is set); people apply to join, the manager agrees or refuses, and removes members.
 */
class Companies {

    /**
     * Applications, oldest first: the app's addcompanyinfo (userid, companyid, remark, pdate) and
     * "agree" (0 waiting, 1 a member).
     */
    static final List<Map<String, Object>> APPLICATIONS = new ArrayList<>();

    static Users.User manager(String companyid) {
        for (Users.User u : Users.BY_NAME.values()) {
            if (u.isManager != 0 && u.companyid.toString().equals(companyid)) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> application(Users.User manager, String userid) {
        for (Map<String, Object> app : APPLICATIONS) {
            if (app.get("companyid").equals(manager.companyid.toString()) && app.get("userid").equals(userid)) {
                return app;
            }
        }
        return null;
    }

    /** The caller if it manages a company. */
    static Users.User managerOf(String token) {
        Users.User u = Users.byToken(token);
        return u != null && u.isManager != 0 ? u : null;
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("User/GetInfoForCompanyid", p -> {
            if (Users.byToken(p.get("token")) == null) {
                return obj("response", Misc.code(2), "infos", new ArrayList<>());
            }
            Users.User m = manager(p.get("companyid"));
            if (m == null) {
                return obj("response", Misc.code(-1), "infos", new ArrayList<>());
            }
            return obj("response", Misc.code(0), "infos", List.of(obj("userid", m.userid, "companyid", m.companyid,
                    "companyname", m.companyname, "username", m.username, "manager", m.name,
                    "managerheadimage", m.headimage, "ismanager", String.valueOf(m.isManager))));
        });
        a.put("User/UserJoinCompany", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return Misc.code(2);
            }
            Users.User m = manager(p.get("companyid"));
            if (m == null) {
                return Misc.code(1002);
            }
            if (application(m, u.userid.toString()) != null) {
                return Misc.code(1001);
            }
            APPLICATIONS.add(obj("userid", u.userid.toString(), "companyid", m.companyid.toString(),
                    "remark", p.get("remark"), "headimage", u.headimage, "name", u.name, "pdate", new Date(), "agree", 0));
            return Misc.code(0);
        });
        a.put("User/GetAppliciationList", p -> {
            Users.User m = managerOf(p.get("token"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (m == null) {
                return obj("addcompanyinfos", out, "opresponse", Misc.code(2));
            }
            int skip = Posts.num(p.get("start"));
            for (Map<String, Object> app : APPLICATIONS) {
                if (app.get("companyid").equals(m.companyid.toString()) && Posts.num(app.get("agree")) == Posts.num(p.get("agree"))
                        && skip-- <= 0 && out.size() < Posts.PAGE) {
                    out.add(app);
                }
            }
            return obj("addcompanyinfos", out, "opresponse", Misc.code(0));
        });
        a.put("User/UpdateAuthority", p -> {
            Users.User m = managerOf(p.get("token"));
            Map<String, Object> app = m == null ? null : application(m, p.get("userid"));
            if (app == null) {
                return Misc.code(-1);
            }
            if (Posts.num(app.get("agree")) == 1) {
                return Misc.code(4);
            }
            Users.User u = Users.byId(p.get("userid"));
            if (u == null || !Users.NO_COMPANY.equals(u.companyid)) {
                APPLICATIONS.remove(app);
                return Misc.code(5);
            }
            if (Boolean.parseBoolean(p.get("sign"))) {
                app.put("agree", 1);
            } else {
                APPLICATIONS.remove(app);
            }
            return Misc.code(0);
        });
        a.put("User/IsRegisterCompanyId", p -> {
            Users.User u = Users.byId(p.get("userid"));
            Users.User m = manager(p.get("companyid"));
            if (u == null || m == null) {
                return Misc.code(-1);
            }
            if (!Users.NO_COMPANY.equals(u.companyid)) {
                return Misc.code(1);
            }
            u.companyid = m.companyid;
            u.companyname = m.companyname;
            return Misc.code(0);
        });
        a.put("User/DeleteCompanyNumber", p -> {
            Users.User m = managerOf(p.get("token"));
            Map<String, Object> app = m == null ? null : application(m, p.get("userid"));
            if (app == null) {
                return Misc.code(-1);
            }
            APPLICATIONS.remove(app);
            Users.User u = Users.byId(p.get("userid"));
            if (u != null && m.companyid.equals(u.companyid)) {
                u.companyid = Users.NO_COMPANY;
                u.companyname = null;
            }
            return Misc.code(0);
        });
    }
}
