package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/**
 * The Meeting module on top of the shared post actions (Posts): signing up is a meeting's "like"
 * (the same list, zcount and mzc), the topic/time/area filters, the title search and the caller's
 * sign-ups.
 */
class Meetings {

    static final String M = "Meeting";
    /** Days ahead that each "times" value (stubs/backend.json) covers; 0 is any time. */
    static final int[] DAYS = {0, 7, 30, 90, 365};

    /** Meetings whose topic and area share a bit with the masks (0 = any), starting within the time choice, whose title holds the text. */
    static List<Map<String, Object>> filter(Map<String, String> p, String title) {
        long topics = (long) Posts.num(p.get("topictype")), areas = (long) Posts.num(p.get("areatype"));
        int time = Posts.num(p.get("timetype"));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : Posts.posts(M)) {
            if (topics != 0 && (topics & (long) Posts.num(m.get("topictype"))) == 0
                    || areas != 0 && (areas & (long) Posts.num(m.get("areatype"))) == 0
                    || title != null && !String.valueOf(m.get("title")).contains(title)) {
                continue;
            }
            if (time > 0 && time < DAYS.length) {
                Date start = Backend.GSON.fromJson("\"" + m.get("startdate") + "\"", Date.class);
                if (start.getTime() < today.getTimeInMillis() || start.getTime() > System.currentTimeMillis() + DAYS[time] * 86400000L) {
                    continue;
                }
            }
            out.add(m);
        }
        return out;
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put(M + "/AddMeetingInfo", a.get(M + "/ZanInfo"));
        a.put(M + "/SearchInfos1", p -> obj("response", Misc.code(0), "infos", Posts.page(M, filter(p, null), p.get("start"), String.valueOf(p.get("token")))));
        a.put(M + "/SearchInfos", p -> obj("response", Misc.code(0), "infos", Posts.page(M, filter(p, p.get("title")), p.get("start"), String.valueOf(p.get("token")))));
        a.put(M + "/GetMyJoinMeetingInfos", p -> {
            Users.User u = Users.byToken(p.get("token"));
            List<Map<String, Object>> joined = new ArrayList<>();
            for (Map<String, Object> m : Posts.posts(M)) {
                for (Map<String, Object> sign : Posts.LIKES.getOrDefault(m.get("id"), new ArrayList<>())) {
                    if (u != null && u.userid.toString().equals(sign.get("userid"))) {
                        joined.add(m);
                    }
                }
            }
            return obj("response", Misc.code(0), "infos", Posts.page(M, joined, p.get("start"), String.valueOf(p.get("token"))));
        });
        // Time on a meeting's screen (ms) adds to its rtsecs; other posts go to the earlier action.
    }
}
