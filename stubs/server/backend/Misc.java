package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.obj;

/**
 * Small modules: the type lists (Define), the house pay accounts, versions, splash ads and the
 * ad.xml that lists them.
 */
class Misc {

    /** stubs/backend.json: the type lists, pay accounts and admin user names. */
    private static JsonObject data;

    static synchronized JsonObject data() throws Exception {
        if (data == null) {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "backend.json")), "UTF-8")).getAsJsonObject();
        }
        return data;
    }

    static List<String> admins() throws Exception {
        List<String> out = new ArrayList<>();
        data().getAsJsonArray("admins").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** An opresponse with just its code. */
    static Map<String, Object> code(int errorcode) {
        return obj("errorcode", errorcode);
    }

    /** Splash ads as AdGuide/AddGuideAd stores them. */
    static final List<Map<String, Object>> GUIDE_ADS = new ArrayList<>();
    /** The newest version that VersionUpdate offers; none until one is stored. */
    static Integer newestVersion;

    static String adXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        synchronized (Backend.class) {
            sb.append("<adfiles ver=\"").append(GUIDE_ADS.size()).append("\" enable=\"true\">\n");
            int order = 0;
            for (Map<String, Object> ad : GUIDE_ADS) {
                String url = String.valueOf(ad.get("imageurl"));
                sb.append("<adfile id=\"").append(ad.get("id")).append("\" order=\"").append(order++)
                        .append("\" ver=\"1\" delay=\"").append(ad.get("interval")).append("\" url=\"").append(url)
                        .append("\" file=\"").append(url.substring(url.lastIndexOf('/') + 1)).append("\"/>\n");
            }
        }
        return sb.append("</adfiles>\n").toString();
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("Define/GetDefine", p -> obj("typedefs", data().get("typedefs")));
        a.put("Money/SelectPayAccount", p -> obj("response", code(0), "payaccountinfo", data().get("payaccountinfo")));
        a.put("Version/VersionUpdate", p -> {
            int current = Integer.parseInt(p.getOrDefault("versioncode", "0").replaceAll("\\D", "0"));
            return newestVersion != null && newestVersion > current ? obj("errorcode", 0, "message", "有新版本")
                    : obj("errorcode", 1, "message", "已是最新版本");
        });
        a.put("AdGuide/GetGuideAd", p -> obj("adinfo", GUIDE_ADS, "response", code(0)));
    }
}
