/*
 * The server stand-in's data, read with Gson from its JSON file (stubs/server/data.json): the
 * app's id and signing key, countries, study periods, users, subjects with their course trees,
 * practice papers, ads, common settings, interest-label choices and the newest app version. The
 * objects are the server's state and change as requests come in.
 */
package com.mivitia.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Seed {

    App app;
    List<Country> countries;
    List<Period> periods;
    int defaultPeriodId;
    List<User> users;
    List<Subject> subjects;
    List<Paper> papers;
    List<Ad> ads;
    Settings settings;
    Labels labels;
    AppVersion appVersion;

    static class App {
        String appId;
        String appKey;
    }

    static class Country {
        String countryCode;
        String countryKey;
        String countryName;
    }

    static class Period {
        int periodId;
        String name;
    }

    static class User {
        String userId;
        String mobile;
        String countryCode;
        String countryKey;
        String password;
        String userName = "";
        String nickName = "";
        String sex = "";
        String realName = "";
        String email = "";
        String registerTime;
        String headImage = "";
        int periodId;
        Vip vip;
        List<Integer> products = new ArrayList<>();
        List<Binding> bindings = new ArrayList<>();
        Chosen labels = new Chosen();
        List<Watched> progress = new ArrayList<>();
        Map<String, Integer> answers = new HashMap<>();
        int papersDone;
    }

    static class Vip {
        List<Integer> periods;
        String until;
    }

    static class Binding {
        String domain;
        String uid;
        String uname;

        Binding(String domain, String uid, String uname) {
            this.domain = domain;
            this.uid = uid;
            this.uname = uname;
        }
    }

    /**
     * The user's interest labels (the period is the user's periodId).
     */
    static class Chosen {
        String profession;
        String professionStage;
        String examYear;
        String examStage;
    }

    /**
     * Progress on one video: position in seconds, finished, and its order among all records.
     */
    static class Watched {
        long nodeId;
        double seconds;
        boolean finished;
        long order;
    }

    static class Subject {
        long subjectId;
        int productId;
        long courseId;
        int periodId;
        int type;
        boolean free;
        String name;
        String intro = "";
        String picture = "";
        List<Course> courses = new ArrayList<>();
    }

    static class Course {
        long learningSubjectId;
        String name;
        List<Node> nodes = new ArrayList<>();
    }

    /**
     * A chapter (type 1, with children), video (2, videoId and duration in seconds), exam (3,
     * examType 1 unit practice or 2 mock exam, and its number of questions) or document (12). A
     * video may name the host of a line that does not serve its stream (lineWithoutStream).
     */
    static class Node {
        long nodeId;
        String name;
        int type;
        int examType;
        long videoId;
        int duration;
        int questions;
        boolean free;
        int hlsType = 1;
        String lineWithoutStream;
        List<Tag> tags = new ArrayList<>();
        List<Node> children = new ArrayList<>();
    }

    static class Tag {
        int tagType;
        String tagName;
    }

    static class Paper {
        long paperId;
        String name;
        int periodId;
        long subjectId;
        boolean member;
    }

    static class Ad {
        String slot;
        String adName;
        String adImg;
        String jumpUrl;
        String online;
        String offline;
    }

    static class Settings {
        String examDate;
        String wechatName;
        String wechatQr;
        String memberPage;
        String examPage;
        String documentPage;
        String paperPage;
    }

    static class Labels {
        List<Profession> profession;
        List<String> examYear;
        List<String> examStage;
    }

    static class Profession {
        String name;
        List<String> stage = new ArrayList<>();
    }

    static class AppVersion {
        String lastVersion;
        String description;
        boolean forceUpdate;
    }

    static Seed read(File file) {
        try {
            return StubServer.GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
