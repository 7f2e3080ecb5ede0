package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Reads a multipart/form-data body: text fields as Strings, file fields as byte[]. */
class Multipart {

    static Map<String, Object> parse(String contentType, byte[] body) {
        Map<String, Object> out = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, b, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attr(headers, "name");
            out.put(name, attr(headers, "filename") != null ? data : new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
        return out;
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
