package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.Backend.obj;

/**
 * Contacts' own feeds (new, hot, friends' posts) and the friend parts of the User module: finding
 * people, requests and replies, the friend list, and a user's details.
 */
class Friends {

    /** Friends by userid; both directions are stored. */
    static final Map<UUID, Set<UUID>> FRIENDS = new LinkedHashMap<>();
    /**
     * Friend requests, oldest first: "from" and "to" (userids), "content", "status" (0 waiting, 1
     * agreed, 2 refused) and "reply".
     */
    static final List<Map<String, Object>> FRIEND_REQUESTS = new ArrayList<>();

    static Set<UUID> friends(Users.User u) {
        return FRIENDS.computeIfAbsent(u.userid, k -> new LinkedHashSet<>());
    }

    /** A feed page with what the rows show besides the shared post fields. */
    static List<Map<String, Object>> feed(List<Map<String, Object>> all, String start, String token) {
        List<Map<String, Object>> out = Posts.page("Contacts", all, start, token);
        for (Map<String, Object> v : out) {
            Users.User author = Users.byId(String.valueOf(v.get("authorid")));
            v.put("username", author == null ? null : author.username);
            int type = Posts.num(v.get("transpondtype"));
            if (type > 0 && type <= Posts.MODULES.length) {
                // what was forwarded, by its module (1 News ... 6 Meeting)
                Map<String, Object> from = Posts.find(Posts.MODULES[type - 1], String.valueOf(v.get("transpondid")));
                v.put("transpondname", from == null ? null : from.get("author"));
            }
        }
        return out;
    }

    /** Users matching the filter (name, user name, company or tags), the caller left out. */
    static List<Users.User> people(Users.User me, String filter) {
        List<Users.User> out = new ArrayList<>();
        String f = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        for (Users.User u : Users.BY_NAME.values()) {
            if (u == me) {
                continue;
            }
            String text = (u.name + " " + u.username + " " + u.companyname + " " + u.comname + " " + u.personnelattribute).toLowerCase(Locale.ROOT);
            if (f.isEmpty() || text.contains(f)) {
                out.add(u);
            }
        }
        return out;
    }

    static List<Users.User> page(List<Users.User> all, String start) {
        int from = Posts.num(start);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Posts.PAGE, all.size())));
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("Contacts/GetNewInfos", p -> obj("response", Misc.code(0), "infos",
                feed(Posts.posts("Contacts"), p.get("start"), p.get("token"))));
        a.put("Contacts/GetHotInfos", p -> {
            // page() reads from the end, so the hottest go last: likes, then reads
            List<Map<String, Object>> hot = new ArrayList<>(Posts.posts("Contacts"));
            hot.sort(Comparator.comparingInt((Map<String, Object> x) -> Posts.num(x.get("zcount")))
                    .thenComparingInt(x -> Posts.num(x.get("rcount"))));
            return obj("response", Misc.code(0), "infos", feed(hot, p.get("start"), p.get("token")));
        });
        a.put("Contacts/GetFriendsInfos", p -> {
            Users.User me = Users.byToken(p.get("token"));
            List<Map<String, Object>> theirs = new ArrayList<>();
            for (Map<String, Object> post : Posts.posts("Contacts")) {
                if (me != null && friends(me).contains(UUID.fromString(String.valueOf(post.get("authorid"))))) {
                    theirs.add(post);
                }
            }
            return obj("response", Misc.code(0), "infos", feed(theirs, p.get("start"), p.get("token")));
        });
        a.put("Contacts/GetContactsInfos", p -> obj("response", Misc.code(0), "infos",
                feed(Posts.byAuthor("Contacts", Users.byToken(p.get("token"))), p.get("start"), p.get("token"))));

        a.put("User/IsFriend", p -> {
            Users.User me = Users.byToken(p.get("token"));
            if (me == null) {
                return Misc.code(2);
            }
            return Misc.code(friends(me).contains(UUID.fromString(p.get("friendsid"))) ? 0 : -1);
        });
        a.put("User/FriendRequest", p -> {
            Users.User me = Users.byToken(p.get("token"));
            if (me == null) {
                return Misc.code(2);
            }
            Users.User to = Users.byId(p.get("fid"));
            if (to == null || to == me) {
                return Misc.code(-1);
            }
            FRIEND_REQUESTS.add(obj("from", me.userid, "to", to.userid, "content", p.get("content"), "status", 0, "reply", null));
            Users.notify(Users.REQUEST_NOTIFY, to.userid, me);
            return Misc.code(0);
        });
        a.put("User/FriendReply", p -> {
            Users.User me = Users.byToken(p.get("token"));
            if (me == null) {
                return Misc.code(2);
            }
            int status = Posts.num(p.get("status"));
            for (Map<String, Object> r : FRIEND_REQUESTS) {
                if (me.userid.equals(r.get("to")) && r.get("from").toString().equals(p.get("requesterid"))
                        && Posts.num(r.get("status")) == 0) {
                    r.put("status", status);
                    r.put("reply", p.get("reply"));
                    Users.notify(status == 1 ? Users.ACCEPT_NOTIFY : Users.REFUSE_NOTIFY, (UUID) r.get("from"), me);
                    if (status == 1) {
                        UUID from = (UUID) r.get("from");
                        friends(me).add(from);
                        FRIENDS.computeIfAbsent(from, k -> new LinkedHashSet<>()).add(me.userid);
                    }
                    return Misc.code(0);
                }
            }
            return Misc.code(-1);
        });
        a.put("User/Deletefriend", p -> {
            Users.User me = Users.byToken(p.get("token"));
            if (me == null) {
                return Misc.code(2);
            }
            UUID other = UUID.fromString(p.get("friendid"));
            if (!friends(me).remove(other)) {
                return Misc.code(3);
            }
            FRIENDS.getOrDefault(other, new LinkedHashSet<>()).remove(me.userid);
            return Misc.code(0);
        });
        a.put("User/FindAllFriend", p -> {
            Users.User me = Users.byToken(p.get("token"));
            return obj("response", Misc.code(0), "info", page(people(me, ""), p.get("start")));
        });
        a.put("User/FriendFind", p -> {
            Users.User me = Users.byToken(p.get("token"));
            return obj("response", Misc.code(0), "info", page(people(me, p.get("filter")), p.get("start")));
        });
        a.put("User/GetFriendList", p -> {
            Users.User me = Users.byToken(p.get("token"));
            if (me == null) {
                return obj("response", Misc.code(2), "info", new ArrayList<>());
            }
            List<Users.User> out = new ArrayList<>();
            for (Users.User u : people(me, p.get("filter"))) {
                if (friends(me).contains(u.userid)) {
                    out.add(u);
                }
            }
            return obj("response", Misc.code(0), "info", out);
        });
        a.put("User/GetContactDeails", p -> {
            Users.User u = Users.byId(p.get("userid"));
            return u == null ? obj("response", Misc.code(-1)) : obj("response", Misc.code(0), "info", Accounts.details(u));
        });
    }
}
