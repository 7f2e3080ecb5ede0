package backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.obj;
import static backend.Misc.code;

/**
 * The Ad module (banners by cat, an ad's details, collections), AdGuide (splash ads, kept in
 * Misc.GUIDE_ADS, which ad.xml lists) and Inform (notices).
 */
class Ads {

    /** A banner ad: the app's Ad info fields. */
    static class Ad {
        String id = UUID.randomUUID().toString(), imageUrl, linkUrl, title;
        int rcount, readcount;
        Date pdate = new Date();
        transient int cat;
    }

    static final List<Ad> ADS = new ArrayList<>();
    /** Collections by user: the app's collection fields, newest first. */
    static final Map<UUID, List<Map<String, Object>>> FAVORITES = new LinkedHashMap<>();
    /** Notices (title, author, content), newest first. */
    static final List<Map<String, Object>> INFORMS = new ArrayList<>();
    static final int PAGE = 10;

    /** The token's user if it is an admin (GetPermissionByToken's "10"), else null. */
    private static Users.User admin(String token) throws Exception {
        Users.User u = Users.byToken(token);
        return u != null && Misc.admins().contains(u.username) ? u : null;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int start = Math.max(0, Integer.parseInt(p.getOrDefault("start", "0")));
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size())));
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        // The notices that the server holds, from stubs/backend.json (nothing in the app writes them).
        try {
            Misc.data().getAsJsonArray("informs").forEach(e -> INFORMS.add(Backend.GSON.fromJson(e, Map.class)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        a.put("Ad/AddFavorites", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            List<Map<String, Object>> mine = FAVORITES.computeIfAbsent(u.userid, k -> new ArrayList<>());
            for (Map<String, Object> f : mine) {
                if (String.valueOf(f.get("id")).equals(p.get("id"))) {
                    return code(2004);
                }
            }
            mine.add(0, obj("id", UUID.fromString(p.get("id")), "type", Integer.parseInt(p.get("type")), "title", p.get("title"),
                    "desc", p.get("desc"), "stime", new Date(), "userid", u.userid, "n", 0));
            return code(0);
        });
        // A user's collections of one type (-1 for all), newest first, with the post's read count and
        // whether the user likes it.
        a.put("Ad/GetFavorites", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : FAVORITES.getOrDefault(u.userid, new ArrayList<>())) {
                if ("-1".equals(p.get("type")) || String.valueOf(f.get("type")).equals(p.get("type"))) {
                    Map<String, Object> row = new LinkedHashMap<>(f);
                    int type = (Integer) f.get("type");
                    Map<String, Object> post = type >= 1 && type <= 6 ? Posts.find(Posts.MODULES[type - 1], String.valueOf(f.get("id"))) : null;
                    Map<String, Object> seen = post == null ? null : Posts.view(Posts.MODULES[type - 1], post, u);
                    row.put("mrc", seen == null ? 0 : seen.get("mrc"));
                    row.put("mzc", seen == null ? 0 : seen.get("mzc"));
                    out.add(row);
                }
            }
            return obj("errorcode", 0, "collection", page(out, p));
        });
        a.put("Inform/GetInformInfos", p -> obj("response", code(0), "infos", page(INFORMS, p)));
        a.put("AdGuide/AddGuideAd", p -> {
            if (Users.byToken(p.get("token")) == null) {
                return code(2);
            }
            if (admin(p.get("token")) == null) {
                return code(-1);
            }
            Date now = new Date();
            Misc.GUIDE_ADS.add(obj("id", UUID.randomUUID(), "fromdate", now, "todate",
                    new Date(now.getTime() + 30L * 24 * 3600 * 1000), "interval", Integer.parseInt(p.getOrDefault("interval", "5")),
                    "showingtype", Integer.parseInt(p.getOrDefault("showingtype", "1")), "imageurl", p.get("imageurl"),
                    "remark", p.get("remark"), "linkurl", p.get("linkurl")));
            return code(0);
        });
        a.put("Ad/AddAd", p -> {
            if (Users.byToken(p.get("token")) == null) {
                return code(2);
            }
            if (admin(p.get("token")) == null) {
                return code(-1);
            }
            Ad ad = new Ad();
            ad.imageUrl = p.get("imageurl");
            ad.linkUrl = p.get("linkurl");
            ad.title = "";
            // The carousel's slot is the banner's cat: 1 the news banner, 2 the products'.
            ad.cat = Integer.parseInt(p.getOrDefault("showingtype", "1"));
            ADS.add(0, ad);
            return code(0);
        });
        // The newest three of the cat: the banners have three dots.
        a.put("Ad/GetInfos", p -> {
            List<Ad> out = new ArrayList<>();
            for (Ad ad : ADS) {
                if (String.valueOf(ad.cat).equals(p.get("cat")) && out.size() < 3) {
                    out.add(ad);
                }
            }
            return obj("infos", out, "response", code(0));
        });
        a.put("Ad/GetDetailsInfo", p -> {
            for (Ad ad : ADS) {
                if (ad.id.equals(p.get("id"))) {
                    ad.rcount++;
                    ad.readcount++;
                    return obj("imageUrl", ad.imageUrl, "linkUrl", ad.linkUrl, "title", ad.title, "rcount", ad.rcount,
                            "pdate", ad.pdate);
                }
            }
            return obj("rcount", 0);
        });
    }
}
