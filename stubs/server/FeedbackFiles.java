package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's feedback files (/api/user/v1/feedback/uploadfeedbackfile): it reads the multipart form,
 * keeps the uploaded file (FILES) under a new id and answers that id with a download URL on this server.
 */
public final class FeedbackFiles {
    public static final String UPLOAD = "/api/user/v1/feedback/uploadfeedbackfile";

    /** One upload: its form fields, and the file's name and bytes. */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public byte[] file;
    }

    /** Uploads kept by id. */
    public static final Map<String, Upload> FILES = new ConcurrentHashMap<>();

    private FeedbackFiles() {
    }

    static JsonObject upload(GameServer server, GameServer.Call call) {
        String type = call.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return GameServer.result(400, "multipart form expected", null);
        }
        Upload upload = parse(call.raw, type.substring(at + 9).replace("\"", ""));
        if (upload.file == null) {
            return GameServer.result(400, "uploadfile missing", null);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        FILES.put(id, upload);
        JsonObject data = new JsonObject();
        data.addProperty("file_id", id);
        data.addProperty("download_url", server.baseUrl() + "/api/user/v1/feedback/file/" + id);
        return GameServer.result(0, "ok", data);
    }

    /** Splits a multipart/form-data body on its boundary; a part with a filename is the file. */
    static Upload parse(byte[] body, String boundary) {
        Upload upload = new Upload();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length + 2; // the line end after the boundary
            int next = indexOf(body, mark, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                upload.fileName = fileName;
                upload.file = value;
            } else if (name != null) {
                upload.fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return upload;
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
