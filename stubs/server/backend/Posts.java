package backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.obj;

/**
 * The post actions that News, Product, Contacts, Business, AssociationNews and Meeting share: a post
 * is the app's own "info" JSON as it was sent, plus what the server adds (id, author, date and the
 * read, like and comment counts). Area modules add their own filters and lists on top.
 */
class Posts {

    static final String[] MODULES = {"News", "Product", "Contacts", "Business", "AssociationNews", "Meeting"};
    static final int PAGE = 10;

    /** Posts by module, oldest first. */
    static final Map<String, List<Map<String, Object>>> POSTS = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> LIKES = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> REPLIES = new LinkedHashMap<>();
    /** Who took a red pocket from which post: "postid/userid". */
    static final List<String> GIFTS_TAKEN = new ArrayList<>();

    static List<Map<String, Object>> posts(String module) {
        return POSTS.computeIfAbsent(module, m -> new ArrayList<>());
    }

    static Map<String, Object> find(String module, String id) {
        for (Map<String, Object> p : posts(module)) {
            if (String.valueOf(p.get("id")).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** A number the app sent or stored; absent (or "null", as the app sends a null) is 0. */
    static int num(Object o) {
        return o == null || "null".equals(o) ? 0 : (int) Double.parseDouble(String.valueOf(o));
    }

    /** Stores a post from the app's info JSON; the author is the token's user. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> add(String module, Users.User author, String infoJson) {
        Map<String, Object> p = new LinkedHashMap<>(Backend.GSON.fromJson(infoJson, Map.class));
        p.put("id", UUID.randomUUID().toString());
        p.put("authorid", author.userid.toString());
        p.put("author", author.name != null ? author.name : author.username);
        p.put("headimage", author.headimage);
        p.put("companyid", author.companyid.toString());
        p.put("companyname", author.companyname);
        p.put("pdate", Backend.GSON.toJson(new Date()).replace("\"", ""));
        for (String count : new String[] {"rcount", "zcount", "pcount", "rtsecs"}) {
            p.put(count, 0);
        }
        p.put("giftmoney", num(p.get("giftmoney")));
        p.put("remainSize", num(p.get("remainSize")));
        posts(module).add(p);
        return p;
    }

    /** A post as one viewer sees it: mzc 1 when the viewer likes it, the author's current token. */
    static Map<String, Object> view(String module, Map<String, Object> p, Users.User viewer) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        boolean liked = false;
        for (Map<String, Object> like : LIKES.getOrDefault(p.get("id"), new ArrayList<>())) {
            liked |= viewer != null && viewer.userid.toString().equals(like.get("userid"));
        }
        v.put("mzc", liked ? 1 : 0);
        v.put("mrc", num(p.get("rcount")));
        Users.User author = Users.byId(String.valueOf(p.get("authorid")));
        if (author != null) {
            v.put("token", author.token == null ? null : author.token.toString());
            v.put("headimage", author.headimage);
        }
        return v;
    }

    /** Newest first from offset start, PAGE at a time, seen by the token's user. */
    static List<Map<String, Object>> page(String module, List<Map<String, Object>> all, String start, String token) {
        List<Map<String, Object>> out = new ArrayList<>();
        Users.User viewer = token == null ? null : Users.byToken(token);
        int from = num(start);
        for (int i = all.size() - 1 - from; i >= 0 && out.size() < PAGE; i--) {
            out.add(view(module, all.get(i), viewer));
        }
        return out;
    }

    /** The module's posts of one type; type 1 (or none) is all. */
    static List<Map<String, Object>> ofType(String module, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts(module)) {
            if (type == null || num(type) <= 1 || num(p.get("type")) == num(type)) {
                out.add(p);
            }
        }
        return out;
    }

    static List<Map<String, Object>> byAuthor(String module, Users.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts(module)) {
            if (u != null && u.userid.toString().equals(p.get("authorid"))) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Takes amount from the post's red-pocket pool for the user, once per user: false when the pool
     * is empty or the user has had one.
     */
    static boolean takeGift(Map<String, Object> p, Users.User u, int amount) {
        String key = p.get("id") + "/" + u.userid;
        if (num(p.get("remainSize")) <= 0 || num(p.get("giftmoney")) < amount || GIFTS_TAKEN.contains(key)) {
            return false;
        }
        GIFTS_TAKEN.add(key);
        p.put("remainSize", num(p.get("remainSize")) - 1);
        p.put("giftmoney", num(p.get("giftmoney")) - amount);
        return true;
    }

    static void register() {
        for (String m : MODULES) {
            Map<String, Backend.Action> a = Backend.ACTIONS;
            a.put(m + "/AddInfo", p -> {
                Users.User u = Users.byToken(p.get("token"));
                if (u == null) {
                    return Misc.code(2);
                }
                add(m, u, p.get("info"));
                return Misc.code(0);
            });
            a.put(m + "/GetInfos", p -> obj("response", Misc.code(0), "infos", page(m, ofType(m, p.get("type")), p.get("start"), p.get("token"))));
            Backend.Action mine = p -> obj("response", Misc.code(0), "infos", page(m, byAuthor(m, Users.byToken(p.get("token"))), p.get("start"), p.get("token")));
            for (String name : new String[] {"GetMyNewsInfos", "GetMyProductsInfos", "GetMyBussinessInfos", "GetMyMeetingInfos", "GetContactsInfos"}) {
                a.put(m + "/" + name, mine);
            }
            a.put(m + "/GetDetailsInfo", p -> {
                Map<String, Object> post = find(m, p.get("id"));
                if (post == null) {
                    return obj("response", Misc.code(1), "tjinfos", new ArrayList<>());
                }
                Map<String, Object> v = view(m, post, Users.byToken(p.get("token")));
                v.put("response", Misc.code(0));
                v.put("tjinfos", related(m, post));
                return v;
            });
            a.put(m + "/GetTuiJianInfos", p -> {
                Map<String, Object> post = find(m, p.get("id"));
                return obj("errorcode", 0, "tjinfos", post == null ? new ArrayList<>() : related(m, post));
            });
            a.put(m + "/ReadInfo", p -> {
                Map<String, Object> post = find(m, p.get("id"));
                if (post != null) {
                    post.put("rcount", num(post.get("rcount")) + 1);
                }
                return Misc.code(post == null ? 1 : 0);
            });
            a.put(m + "/ZanInfo", p -> {
                Users.User u = Users.byToken(p.get("token"));
                Map<String, Object> post = find(m, p.get("id"));
                if (u == null || post == null) {
                    return Misc.code(2);
                }
                List<Map<String, Object>> likes = LIKES.computeIfAbsent(String.valueOf(post.get("id")), k -> new ArrayList<>());
                likes.removeIf(l -> u.userid.toString().equals(l.get("userid")));
                if (Boolean.parseBoolean(p.get("zan"))) {
                    likes.add(obj("type", 1, "id", post.get("id"), "userid", u.userid.toString(), "time",
                            Backend.GSON.toJson(new Date()).replace("\"", ""), "times", 1, "author", u.name, "evl", 1, "headimage", u.headimage));
                }
                post.put("zcount", likes.size());
                return obj("errorcode", 0, "total", String.valueOf(likes.size()));
            });
            a.put(m + "/GetZanInfos", p -> LIKES.getOrDefault(p.get("id"), new ArrayList<>()));
            a.put(m + "/AddContentInfo", p -> {
                Users.User u = Users.byToken(p.get("token"));
                Map<String, Object> post = find(m, p.get("id"));
                if (u == null || post == null) {
                    return Misc.code(2);
                }
                List<Map<String, Object>> replies = REPLIES.computeIfAbsent(String.valueOf(post.get("id")), k -> new ArrayList<>());
                if (replies.stream().anyMatch(r -> u.userid.toString().equals(r.get("userid")))) {
                    return obj("errorcode", 0, "total", "0");
                }
                replies.add(obj("id", UUID.randomUUID().toString(), "userid", u.userid.toString(), "time",
                        Backend.GSON.toJson(new Date()).replace("\"", ""), "author", u.name, "headimage", u.headimage,
                        "content", p.get("content"), "type", 1));
                post.put("pcount", replies.size());
                return obj("errorcode", 0, "total", String.valueOf(replies.size()));
            });
            a.put(m + "/GetAllReplaies", p -> {
                List<Map<String, Object>> all = REPLIES.getOrDefault(p.get("id"), new ArrayList<>());
                List<Map<String, Object>> out = new ArrayList<>();
                for (int i = all.size() - 1 - num(p.get("start")); i >= 0 && out.size() < PAGE; i--) {
                    out.add(all.get(i));
                }
                return out;
            });
            a.put(m + "/UpdateGiftMoney", p -> {
                Users.User u = Users.byToken(p.get("token"));
                Map<String, Object> post = find(m, p.get("id"));
                if (u == null || post == null) {
                    return Misc.code(2);
                }
                if (num(p.get("moneytype")) != 2) {
                    return Misc.code(takeGift(post, u, num(p.get("gfmoney"))) ? 0 : 5);
                }
                // A points reward (moneytype 2) keeps its pool in integralcount / integralsize.
                Map<String, Object> pool = obj("id", post.get("id"), "giftmoney", post.get("integralcount"), "remainSize", post.get("integralsize"));
                if (!takeGift(pool, u, num(p.get("gfmoney")))) {
                    return Misc.code(5);
                }
                post.put("integralcount", pool.get("giftmoney"));
                post.put("integralsize", pool.get("remainSize"));
                return Misc.code(0);
            });
        }
        registerNewsAndProducts();
    }

    /** Up to three other posts of the module, newest first. */
    static List<Map<String, Object>> related(String module, Map<String, Object> post) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = posts(module);
        for (int i = all.size() - 1; i >= 0 && out.size() < 3; i--) {
            if (all.get(i) != post) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // News and Product only: related lists and Product's filters; and read time on every module's
    // detail screen (the User module's UpdateRtsecs and GetReadSecsList).
    // ---------------------------------------------------------------------------------------------

    /** Read time by post id, then by reader (user id, or the visitor's tourist id), in ms. */
    static final Map<String, Map<String, Long>> READ_SECS = new LinkedHashMap<>();

    /** A post of any module by id (User/UpdateRtsecs always sends type 1). */
    static Map<String, Object> findAny(String id) {
        for (String m : MODULES) {
            Map<String, Object> p = find(m, id);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    static long mask(Object o) {
        return num(o);
    }

    /** A mask filter: 0 lets all through, else any shared bit. */
    static boolean matches(Object value, String mask) {
        return mask(mask) == 0 || (mask(value) & mask(mask)) != 0;
    }

    /** Product's "times" filter: 1 a week, 2 a month, 3 three months, 4 a year; 0 all. */
    static boolean within(Object pdate, String time) throws Exception {
        long[] days = {0, 7, 30, 91, 365};
        int t = num(time);
        if (t <= 0 || t >= days.length) {
            return true;
        }
        long when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(pdate)).getTime();
        return System.currentTimeMillis() - when <= days[t] * 24 * 3600 * 1000;
    }

    /** Other news of the same type. */
    static List<Map<String, Object>> relatedNews(String type, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts("News")) {
            if (!String.valueOf(p.get("id")).equals(id) && num(p.get("type")) == num(type)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Other products sharing a platform, game type or area with the given masks (all when none is set). */
    static List<Map<String, Object>> relatedProducts(String platform, String gametype, String areatype, String id) {
        boolean any = mask(platform) != 0 || mask(gametype) != 0 || mask(areatype) != 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts("Product")) {
            boolean shares = (mask(p.get("platform")) & mask(platform)) != 0 || (mask(p.get("gametype")) & mask(gametype)) != 0
                    || (mask(p.get("areatype")) & mask(areatype)) != 0;
            if (!String.valueOf(p.get("id")).equals(id) && (!any || shares)) {
                out.add(p);
            }
        }
        return out;
    }

    static void registerNewsAndProducts() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        // The detail screens show three related posts and "more" when there are more: send a page.
        Backend.Action newsDetail = a.get("News/GetDetailsInfo");
        a.put("News/GetDetailsInfo", p -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> v = (Map<String, Object>) newsDetail.run(p);
            if (v.get("id") != null) {
                v.put("tjinfos", page("News", relatedNews(String.valueOf(v.get("type")), p.get("id")), "0", p.get("token")));
            }
            return v;
        });
        a.put("News/GetTuiJianInfos", p -> obj("errorcode", 0, "tjinfos",
                page("News", relatedNews(p.get("type"), p.get("id")), p.get("start"), p.get("token"))));
        Backend.Action productDetail = a.get("Product/GetDetailsInfo");
        a.put("Product/GetDetailsInfo", p -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> v = (Map<String, Object>) productDetail.run(p);
            if (v.get("id") != null) {
                v.put("productdetail_companyname", v.get("companyname"));
                v.put("tjinfos", page("Product", relatedProducts(String.valueOf(v.get("platform")), String.valueOf(v.get("gametype")),
                        String.valueOf(v.get("areatype")), p.get("id")), "0", p.get("token")));
            }
            return v;
        });
        a.put("Product/GetTuiJianInfos", p -> obj("errorcode", 0, "tjinfos", page("Product",
                relatedProducts(p.get("platform"), p.get("gametype"), p.get("areatype"), p.get("id")), p.get("start"), p.get("token"))));
        a.put("Product/GetInfos", p -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : posts("Product")) {
                if (matches(post.get("gametype"), p.get("game")) && matches(post.get("platform"), p.get("platform"))
                        && matches(post.get("areatype"), p.get("area")) && within(post.get("pdate"), p.get("time"))) {
                    found.add(post);
                }
            }
            return obj("response", Misc.code(0), "infos", page("Product", found, p.get("start"), p.get("token")));
        });
        // User actions that the detail screens call.
        a.put("User/UpdateRtsecs", p -> {
            Map<String, Object> post = findAny(p.get("id"));
            if (post == null) {
                return Misc.code(1);
            }
            long ms = (long) Double.parseDouble(p.getOrDefault("rsecs", "0"));
            Users.User u = Users.byToken(p.get("token"));
            String reader = u != null ? u.userid.toString() : String.valueOf(p.get("token"));
            post.put("rtsecs", (long) Double.parseDouble(String.valueOf(post.get("rtsecs"))) + ms);
            READ_SECS.computeIfAbsent(String.valueOf(post.get("id")), k -> new LinkedHashMap<>()).merge(reader, ms, Long::sum);
            return Misc.code(0);
        });
        a.put("User/GetReadSecsList", p -> {
            List<Map<String, Object>> readers = new ArrayList<>();
            for (Map.Entry<String, Long> r : READ_SECS.getOrDefault(p.get("id"), new LinkedHashMap<>()).entrySet()) {
                Users.User u = Users.byId(r.getKey());
                readers.add(obj("author", u == null ? null : u.name, "headimage", u == null ? null : u.headimage, "rsecs", r.getValue()));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = num(p.get("start")); i < readers.size() && out.size() < PAGE; i++) {
                out.add(readers.get(i));
            }
            return obj("opresponse", Misc.code(0), "readinfos", out);
        });
    }
}
