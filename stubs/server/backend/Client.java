package backend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Calls the backend stand-in as the app does (form POSTs), for tests that seed data. */
public class Client {

    /** POSTs the form to api.example's Module/Action and returns the JSON reply as a Map. */
    public static Map<?, ?> call(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/YXQ/gamecircle/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(Backend.readAll(c.getInputStream()), StandardCharsets.UTF_8);
        return Backend.GSON.fromJson(reply, Map.class);
    }

    /** Registers a person through the app's own calls and returns the login token. */
    public static String registerPerson(String phone, String pass) throws Exception {
        call("User/RegisterGetCode", "phoneno", phone);
        Map<?, ?> r = call("User/RegisterUser", "regInfo",
                "{\"username\":\"" + phone + "\",\"telephone\":\"" + phone + "\",\"name\":\"" + phone
                        + "\",\"pass\":\"" + pass + "\",\"personaltype\":1}");
        return String.valueOf(r.get("token"));
    }
}
