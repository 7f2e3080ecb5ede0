package backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.obj;
import static backend.Misc.code;
import static backend.Posts.num;

/**
 * Business leads and associations: what Business and AssociationNews add to the shared post
 * actions (their own lists, related posts by type, the association as a news post's author), the
 * Association module (groups with a logo, an intro and a member count) and AssociationMember (who
 * belongs to which association and who may publish in it).
 */
class Groups {

    /** Associations, oldest first. */
    static final List<Map<String, Object>> ASSOCIATIONS = new ArrayList<>();
    /** Memberships, oldest first: associationid, userid, permission (1 = may publish), pdate. */
    static final List<Map<String, Object>> MEMBERS = new ArrayList<>();

    static String now() {
        return Backend.GSON.toJson(new Date()).replace("\"", "");
    }

    static Map<String, Object> association(String id) {
        for (Map<String, Object> a : ASSOCIATIONS) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    static Map<String, Object> membership(String associationid, String userid) {
        for (Map<String, Object> m : MEMBERS) {
            if (m.get("associationid").equals(associationid) && m.get("userid").equals(userid)) {
                return m;
            }
        }
        return null;
    }

    /** Newest first from offset start, Posts.PAGE at a time. */
    static <T> List<T> page(List<T> all, String start) {
        List<T> out = new ArrayList<>();
        for (int i = all.size() - 1 - num(start); i >= 0 && out.size() < Posts.PAGE; i--) {
            out.add(all.get(i));
        }
        return out;
    }

    /** An association as the lists show it. */
    static Map<String, Object> row(Map<String, Object> a) {
        return obj("id", a.get("id"), "imageUrl", a.get("imageUrl"), "member", a.get("member"), "type", a.get("type"),
                "title", a.get("title"));
    }

    static List<Map<String, Object>> rows(List<Map<String, Object>> all, String start) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : page(all, start)) {
            out.add(row(a));
        }
        return out;
    }

    /**
     * A membership as AssociationMember's lists show it: id is the association's, name the
     * association's title in the user's own list and the member's name in a member list.
     */
    static Map<String, Object> memberRow(Map<String, Object> m, boolean ofUser) {
        Map<String, Object> a = association((String) m.get("associationid"));
        Users.User u = Users.byId((String) m.get("userid"));
        return obj("id", a.get("id"), "name", ofUser ? a.get("title") : u.name, "imageUrl", a.get("imageUrl"),
                "member", a.get("member"), "type", ofUser ? 1 : 2, "permission", m.get("permission"), "pdate", m.get("pdate"),
                "headimage", u.headimage, "usernameid", u.userid.toString(), "usercontent", u.personnelattribute);
    }

    /** Other posts of the same type, newest first, paged: the related posts of a detail screen. */
    static List<Map<String, Object>> related(String module, Map<String, Object> post, String start) {
        List<Map<String, Object>> same = new ArrayList<>();
        for (Map<String, Object> p : Posts.posts(module)) {
            if (p != post && num(p.get("type")) == num(post.get("type"))) {
                same.add(p);
            }
        }
        return page(same, start);
    }

    /** An association's news post as a viewer sees it: the association's logo is its picture. */
    static Map<String, Object> news(Map<String, Object> p, Users.User viewer) {
        Map<String, Object> v = Posts.view("AssociationNews", p, viewer);
        Map<String, Object> a = association(String.valueOf(p.get("associationsid")));
        v.put("headimage", a == null ? null : a.get("imageUrl"));
        return v;
    }

    static List<Map<String, Object>> news(List<Map<String, Object>> posts, String token) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts) {
            out.add(news(p, token == null ? null : Users.byToken(token)));
        }
        return out;
    }

    private static final Pattern IMG = Pattern.compile("<img[^>]*src=[\"']([^\"']+)[\"']");

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;

        // Business: cat 1000 (CAT_MY_BUSINESS) lists the caller's own leads.
        Backend.Action businessInfos = a.get("Business/GetInfos");
        a.put("Business/GetInfos", p -> num(p.get("cat")) == 1000
                ? obj("response", code(0), "infos", Posts.page("Business", Posts.byAuthor("Business", Users.byToken(p.get("token"))), p.get("start"), p.get("token")))
                : businessInfos.run(p));
        for (String m : new String[] {"Business", "AssociationNews"}) {
            a.put(m + "/GetDetailsInfo", p -> {
                Map<String, Object> post = Posts.find(m, p.get("id"));
                if (post == null) {
                    return obj("response", code(1), "tjinfos", new ArrayList<>());
                }
                Users.User viewer = Users.byToken(p.get("token"));
                Map<String, Object> v = m.equals("Business") ? Posts.view(m, post, viewer) : news(post, viewer);
                v.put("response", code(0));
                v.put("tjinfos", m.equals("Business") ? related(m, post, "0") : news(related(m, post, "0"), null));
                return v;
            });
            a.put(m + "/GetTuiJianInfos", p -> {
                Map<String, Object> post = Posts.find(m, p.get("id"));
                List<Map<String, Object>> out = post == null ? new ArrayList<>() : related(m, post, p.get("start"));
                return obj("errorcode", 0, "tjinfos", m.equals("Business") ? out : news(out, null));
            });
        }

        // AssociationNews: posted in an association (info.associationsid), whose title is the author.
        a.put("AssociationNews/AddInfo", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            String id = String.valueOf(Backend.GSON.fromJson(p.get("info"), Map.class).get("associationsid"));
            Map<String, Object> me = membership(id, u.userid.toString());
            if (me == null || num(me.get("permission")) != 1) {
                return code(3);
            }
            Map<String, Object> post = Posts.add("AssociationNews", u, p.get("info"));
            Map<String, Object> as = association(id);
            post.put("author", as.get("title"));
            post.put("type", num(post.get("type")));
            List<String> images = new ArrayList<>();
            Matcher img = IMG.matcher(String.valueOf(post.get("contentdetails")));
            while (img.find()) {
                images.add(img.group(1));
            }
            post.put("images", images);
            return code(0);
        });
        a.put("AssociationNews/GetInfos", p -> obj("response", code(0), "infos", news(page(Posts.posts("AssociationNews"), p.get("start")), p.get("token"))));
        a.put("AssociationNews/GetAssociateInfos", p -> {
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> post : Posts.posts("AssociationNews")) {
                if (String.valueOf(post.get("associationsid")).equals(p.get("associationsid")) && num(post.get("type")) == num(p.get("type"))) {
                    of.add(post);
                }
            }
            return obj("response", code(0), "infos", news(page(of, p.get("start")), p.get("token")));
        });

        // Association
        a.put("Association/AddInfo", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> as = new LinkedHashMap<>(Backend.GSON.fromJson(p.get("info"), Map.class));
            as.put("id", UUID.randomUUID().toString());
            as.put("member", num(as.get("member")));
            as.put("type", 1);
            as.put("authorid", u.userid.toString());
            as.put("author", u.name);
            as.put("authorImg", u.headimage);
            as.put("pdate", now());
            ASSOCIATIONS.add(as);
            return code(0);
        });
        a.put("Association/GetAssociationId", p -> {
            Users.User u = Users.byToken(p.get("token"));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> as : ASSOCIATIONS) {
                if (u != null && as.get("authorid").equals(u.userid.toString()) && as.get("title").equals(p.get("title"))) {
                    mine.add(row(as));
                }
            }
            java.util.Collections.reverse(mine);
            return obj("errorcode", mine.isEmpty() ? 1 : 0, "message", "", "info", mine);
        });
        a.put("Association/GetInfos", p -> obj("response", code(0), "infos", rows(ASSOCIATIONS, p.get("start"))));
        a.put("Association/GetMyAssociationInfos", p -> {
            Users.User u = Users.byToken(p.get("token"));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> as : ASSOCIATIONS) {
                if (u != null && as.get("authorid").equals(u.userid.toString())) {
                    mine.add(as);
                }
            }
            return obj("response", code(u == null ? 2 : 0), "infos", rows(mine, p.get("start")));
        });
        a.put("Association/GetDetailsInfo", p -> {
            Map<String, Object> as = association(p.get("id"));
            if (as == null) {
                return obj("response", code(1));
            }
            Map<String, Object> v = new LinkedHashMap<>(as);
            v.put("listUrl", List.of(as.get("imageUrl")));
            v.put("commentDetails", new ArrayList<>());
            v.put("response", code(0));
            return v;
        });
        a.put("Association/IsAuthor", p -> {
            Users.User u = Users.byToken(p.get("token"));
            Map<String, Object> as = association(p.get("associateid"));
            return code(u != null && as != null && as.get("authorid").equals(u.userid.toString()) ? 0 : 1);
        });
        a.put("Association/UpdateMember", p -> {
            Map<String, Object> as = association(p.get("id"));
            if (as == null) {
                return obj("response", code(1));
            }
            as.put("member", num(as.get("member")) + (Boolean.parseBoolean(p.get("sign")) ? 1 : -1));
            return obj("response", code(0));
        });

        // AssociationMember
        a.put("AssociationMember/AddInfo", p -> {
            Users.User u = Users.byToken(p.get("token"));
            Map<?, ?> info = Backend.GSON.fromJson(p.get("info"), Map.class);
            String id = String.valueOf(info.get("associationid"));
            if (u == null || association(id) == null) {
                return code(2);
            }
            if (membership(id, u.userid.toString()) != null) {
                return code(2004);
            }
            MEMBERS.add(obj("associationid", id, "userid", u.userid.toString(), "permission", num(info.get("permission")), "pdate", now()));
            return code(0);
        });
        a.put("AssociationMember/GetInfos", p -> {
            Users.User u = Users.byToken(p.get("token"));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : MEMBERS) {
                if (u != null && m.get("userid").equals(u.userid.toString())) {
                    mine.add(m);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : page(mine, p.get("start"))) {
                out.add(memberRow(m, true));
            }
            return obj("response", code(u == null ? 2 : 0), "infos", out);
        });
        a.put("AssociationMember/GetContacts", p -> {
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> m : MEMBERS) {
                if (m.get("associationid").equals(p.get("associationid"))) {
                    of.add(m);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : page(of, p.get("start"))) {
                out.add(memberRow(m, false));
            }
            return obj("response", code(0), "infos", out);
        });
        a.put("AssociationMember/GetPermissionInfo", p -> {
            Users.User u = Users.byToken(p.get("token"));
            Map<String, Object> m = u == null ? null : membership(p.get("associationid"), u.userid.toString());
            return obj("response", code(u == null ? 2 : 0), "infos", m == null ? List.of() : List.of(memberRow(m, true)));
        });
        a.put("AssociationMember/UpdatePermission", p -> {
            Map<String, Object> m = membership(p.get("associationid"), p.get("userid"));
            if (m == null) {
                return code(1);
            }
            m.put("permission", Boolean.parseBoolean(p.get("permision")) ? 1 : 0);
            return code(0);
        });
        a.put("AssociationMember/DeleteAssociate", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return obj("response", code(2001));
            }
            Map<String, Object> m = membership(p.get("id"), u.userid.toString());
            return obj("response", code(m != null && MEMBERS.remove(m) ? 0 : 1));
        });
    }
}
