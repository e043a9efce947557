/*
 * Files sent to the server stand-in: files from web pages (recorded audio), log zips, avatars
 * and the APM's metric reports. Files are kept in memory and served back under files/<id>; a file
 * sent with a shaCode must match its SHA-256.
 */
package com.mivitia.server;

import static com.mivitia.server.StubServer.obj;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mivitia.server.StubServer.Call;
import com.mivitia.server.StubServer.Raw;
import com.mivitia.server.StubServer.Refusal;
import com.mivitia.server.StubServer.Upload;

import java.math.BigInteger;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class Uploads {

    private final Accounts accounts;
    private final Map<String, Upload> files = new HashMap<>();
    private final List<String> metrics = new CopyOnWriteArrayList<>();

    Uploads(Accounts accounts) {
        this.accounts = accounts;
    }

    /**
     * A web page's file (upload/file) or a log zip (upload/log/file), part "file"; a guest may
     * send one too.
     */
    Object upload(Call call) throws Refusal {
        accounts.guestOrUser(call);
        Upload file = call.files.get("file");
        if (file == null) {
            throw new Refusal(StubServer.BAD_PARAM, "缺少文件 file");
        }
        boolean matches;
        try {
            matches = new BigInteger(call.required("shaCode"), 16)
                    .equals(new BigInteger(1, StubServer.digest("SHA-256", file.bytes)));
        } catch (NumberFormatException e) {
            matches = false;
        }
        if (!matches) {
            throw new Refusal(StubServer.BAD_FILE, "文件校验失败");
        }
        return obj("url", call.url(store(file)));
    }

    Object avatar(Call call) throws Refusal {
        Seed.User user = accounts.user(call);
        Upload file = call.files.get("files");
        if (file == null || file.bytes.length == 0) {
            throw new Refusal(StubServer.BAD_PARAM, "缺少文件 files");
        }
        user.headImage = store(file);
        return obj("url", call.url(user.headImage));
    }

    Object file(Call call) {
        Upload file = files.get(call.groups.get(0));
        if (file == null) {
            return new Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        String type = URLConnection.guessContentTypeFromName(file.fileName);
        return new Raw(200, type != null ? type : "application/octet-stream", file.bytes);
    }

    /**
     * One metric of the APM library, a JSON document.
     */
    Object apmReport(Call call) {
        String json = new String(call.body, StandardCharsets.UTF_8);
        try {
            JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return new Raw(400, "application/json; charset=utf-8",
                    StubServer.GSON.toJson(obj("code", StubServer.BAD_PARAM, "message", "不是 JSON 对象")).getBytes(StandardCharsets.UTF_8));
        }
        metrics.add(json);
        return Raw.json(obj("code", StubServer.OK, "message", "成功"));
    }

    /**
     * The APM's metric documents, in the order they arrived.
     */
    List<String> metrics() {
        return metrics;
    }

    private String store(Upload file) {
        String name = file.fileName == null ? "" : file.fileName;
        String extension = name.matches(".*\\.[A-Za-z0-9]+") ? name.substring(name.lastIndexOf('.')) : "";
        String id = (files.size() + 1) + extension;
        files.put(id, file);
        return "files/" + id;
    }
}
