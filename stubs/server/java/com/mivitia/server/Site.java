/*
 * The app-level calls of the server stand-in: the update check against the newest version in
 * the data file and that version's APK, the "app opened" report, the server's clock, and the web
 * pages and pictures that its answers link to (a page names itself and its parameters).
 */
package com.mivitia.server;

import static com.mivitia.server.StubServer.obj;

import com.mivitia.server.StubServer.Call;
import com.mivitia.server.StubServer.Raw;
import com.mivitia.server.StubServer.Refusal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Site {

    private final Seed seed;
    private final Accounts accounts;
    private final File pictures;

    Site(Seed seed, Accounts accounts, File folder) {
        this.seed = seed;
        this.accounts = accounts;
        this.pictures = new File(folder, "img");
    }

    /**
     * Status 2 when the data file's version is newer than the one the app names (parameter or
     * header "version"); an app that names none is taken to be older.
     */
    Object checkUpdate(Call call) throws Refusal {
        accounts.guestOrUser(call);
        String version = call.param("version").isEmpty() ? call.header("version") : call.param("version");
        Seed.AppVersion latest = seed.appVersion;
        boolean newer = version.isEmpty() || compare(latest.lastVersion, version) > 0;
        return obj("appVersion", obj("status", newer ? 2 : 1, "lastVersion", latest.lastVersion, "description", latest.description,
                "forceUpdate", latest.forceUpdate, "downloadUrl", call.url("app/download/" + apkName())));
    }

    Object reportOpen(Call call) throws Refusal {
        accounts.guestOrUser(call);
        return null;
    }

    Object timeStamp(Call call) {
        return System.currentTimeMillis();
    }

    /**
     * The newest version's APK: a zip archive that names the version.
     */
    Object apk(Call call) {
        if (!apkName().equals(call.groups.get(0))) {
            return new Raw(404, "text/plain", "no such version".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Unlike a real APK, which must carry AndroidManifest.xml and compiled code, this
            // archive holds only version.txt, so Android cannot install it.
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((seed.app.appId + " " + seed.appVersion.lastVersion + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    Object page(Call call) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(call.groups.get(0))).append("</title></head><body><h1>").append(escape(call.groups.get(0)))
                .append("</h1><ul>");
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            html.append("<li>").append(escape(param.getKey())).append(" = ").append(escape(param.getValue())).append("</li>");
        }
        html.append("</ul></body></html>\n");
        return new Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    Object image(Call call) {
        File file = new File(pictures, call.groups.get(0));
        if (!file.isFile()) {
            return new Raw(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
        }
        try {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return new Raw(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String apkName() {
        return seed.app.appId + "-" + seed.appVersion.lastVersion + ".apk";
    }

    private static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int x = i < left.length ? number(left[i]) : 0;
            int y = i < right.length ? number(right[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
