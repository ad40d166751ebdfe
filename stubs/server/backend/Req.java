// Part of the stand-in for the app's backend (see BackendServer): one request, with its path
// parameters, its JSON body and its multipart form (fields and files).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String method;
    final String host;
    final String context;
    final Map<String, String> params = new HashMap<>();
    final byte[] body;
    private final String contentType;
    final Map<String, String> fields = new LinkedHashMap<>();
    /** Uploaded files by their file name, in the order sent. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(String method, String host, String context, String contentType, byte[] body) {
        this.method = method;
        this.host = host;
        this.context = context;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
        if (this.contentType.startsWith("multipart/")) parseMultipart();
    }

    String p(String name) {
        return params.get(name);
    }

    int pInt(String name) {
        return Integer.parseInt(params.get(name).trim());
    }

    JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** An absolute URL on this server, as the app reached it, for a path under the same context. */
    String url(String path) {
        return "http://" + host + "/" + context + "/" + path;
    }

    private void parseMultipart() {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2); // less CRLF
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) files.put(fileName, content);
            else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String piece : headers.split(";|\r\n")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) if (data[i + j] != target[j]) continue outer;
            return i;
        }
        return -1;
    }
}
