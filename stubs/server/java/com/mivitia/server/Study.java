/*
 * What the server stand-in answers about studying: the periods with their courses or knowledge
 * courses (the user's period selected), ads in their online time, common settings (days to the
 * exam, the WeChat account), whether a course is open to the user, a subject's course home with
 * the user's progress, pages of practice papers, VIP data, uploaded video progress, the video
 * lines (two names of this machine), and the signed HLS play list of a video node with its
 * segments on the line it names (a line that the seed says does not serve a video's stream
 * answers its segments with 404).
 */
package com.mivitia.server;

import static com.mivitia.server.StubServer.obj;

import com.google.gson.JsonParseException;
import com.mivitia.server.StubServer.Call;
import com.mivitia.server.StubServer.Refusal;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers come from the seed and from per-user progress held in in-memory maps, so uploaded
 * progress lasts only as long as the process. Every segment served is the same eight null packets,
 * whatever its index, so a played video carries no picture or sound. The play list is cut from the
 * node's duration into ten-second pieces.
 */
class Study {

    private static final int SEGMENT_SECONDS = 10;
    private static final long CLOCK_SKEW = 10 * 60_000;

    /**
     * A node with the subject and course it belongs to.
     */
    private static class Place {
        final Seed.Subject subject;
        final Seed.Course course;
        final Seed.Node node;

        Place(Seed.Subject subject, Seed.Course course, Seed.Node node) {
            this.subject = subject;
            this.course = course;
            this.node = node;
        }
    }

    /**
     * Leaves under a node: how many, how many done and begun, exam questions and answers.
     */
    private static class Count {
        int leaves;
        int done;
        int begun;
        int questions;
        int answered;

        void add(Count other) {
            leaves += other.leaves;
            done += other.done;
            begun += other.begun;
            questions += other.questions;
            answered += other.answered;
        }
    }

    /**
     * One entry of the app's processData.
     */
    private static class Reported {
        String vId;
        long courseId;
        long nodeId;
        int isFinished;
        double recordTime;
    }

    private final Seed seed;
    private final Accounts accounts;
    private final Map<Long, Place> nodes = new HashMap<>();
    private final Map<Long, Place> videos = new HashMap<>();
    private final Map<String, Map<Long, Seed.Watched>> watched = new HashMap<>();
    private long order;

    Study(Seed seed, Accounts accounts) {
        this.seed = seed;
        this.accounts = accounts;
        for (Seed.Subject subject : seed.subjects) {
            for (Seed.Course course : subject.courses) {
                index(subject, course, course.nodes);
            }
        }
        for (Seed.User user : seed.users) {
            for (Seed.Watched record : user.progress) {
                record.order = ++order;
                watched(user).put(record.nodeId, record);
            }
        }
    }

    private void index(Seed.Subject subject, Seed.Course course, List<Seed.Node> list) {
        for (Seed.Node node : list) {
            Place place = new Place(subject, course, node);
            nodes.put(node.nodeId, place);
            if (node.type == 2) {
                videos.put(node.videoId, place);
            }
            index(subject, course, node.children);
        }
    }

    private Map<Long, Seed.Watched> watched(Seed.User user) {
        return watched.computeIfAbsent(user.userId, id -> new HashMap<>());
    }

    Object courseList(Call call) throws Refusal {
        long type = call.number("type");
        if (type != 1 && type != 2) {
            throw new Refusal(StubServer.BAD_PARAM, "参数 type 无效");
        }
        Seed.User user = accounts.guestOrUser(call);
        int selected = user != null && user.periodId > 0 ? user.periodId : seed.defaultPeriodId;
        List<Object> periods = new ArrayList<>();
        for (Seed.Period period : seed.periods) {
            List<Object> subjects = new ArrayList<>();
            for (Seed.Subject subject : seed.subjects) {
                if (subject.type == type && subject.periodId == period.periodId) {
                    Count count = count(user, subject);
                    int chapters = 0;
                    for (Seed.Course course : subject.courses) {
                        chapters += course.nodes.size();
                    }
                    subjects.add(obj("itemType", 0, "subjectId", subject.subjectId, "productId", subject.productId,
                            "name", subject.name, "intro", subject.intro, "picture", call.url(subject.picture),
                            "currentCourseNum", count.done, "courseTotalNum", count.leaves, "chapterNum", chapters, "countDown", 0));
                }
            }
            periods.add(obj("name", period.name, "periodId", period.periodId, "selected", period.periodId == selected,
                    "subjectVoList", subjects));
        }
        return periods;
    }

    Object ads(Call call) throws Refusal {
        long now = System.currentTimeMillis();
        Map<String, Object> slots = new LinkedHashMap<>();
        for (String slot : call.required("queryTypes").split(",")) {
            Seed.Ad shown = null;
            for (Seed.Ad ad : seed.ads) {
                if (ad.slot.equals(slot.trim()) && millis(ad.online) <= now && now < millis(ad.offline)
                        && (shown == null || millis(ad.online) > millis(shown.online))) {
                    shown = ad;
                }
            }
            if (shown != null) {
                slots.put(shown.slot, obj("adImg", call.url(shown.adImg), "adName", shown.adName, "jumpUrl", call.url(shown.jumpUrl),
                        "onlineTime", millis(shown.online), "offlineTime", millis(shown.offline)));
            }
        }
        return slots;
    }

    Object commonSetting(Call call) throws Refusal {
        accounts.guestOrUser(call);
        List<String> types = Arrays.asList(call.required("queryType").split(","));
        Map<String, Object> settings = new LinkedHashMap<>();
        if (types.contains("1")) {
            long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(seed.settings.examDate));
            settings.put("examDate", obj("leftDay", Math.max(0, left)));
        }
        if (types.contains("2")) {
            settings.put("wxSetting", obj("wechatName", seed.settings.wechatName, "url", call.url(seed.settings.wechatQr)));
        }
        return settings;
    }

    /**
     * A course (by product id) is open when it is free, the user bought it or is a VIP of its
     * period.
     */
    Object courseOpen(Call call) throws Refusal {
        Seed.User user = accounts.user(call);
        long productId = Long.parseLong(call.groups.get(0));
        for (Seed.Subject subject : seed.subjects) {
            if (subject.productId == productId) {
                return obj("open", subject.free || user.products.contains(subject.productId)
                        || accounts.isMember(user, subject.periodId));
            }
        }
        throw new Refusal(StubServer.NOT_FOUND, "课程不存在");
    }

    Object courseHome(Call call) throws Refusal {
        Seed.User user = accounts.user(call);
        long version = call.number("homeVersion");
        if (version != 1 && version != 2) {
            throw new Refusal(StubServer.BAD_PARAM, "参数 homeVersion 无效");
        }
        long subjectId = Long.parseLong(call.groups.get(0));
        Seed.Subject subject = null;
        for (Seed.Subject candidate : seed.subjects) {
            if (candidate.subjectId == subjectId) {
                subject = candidate;
            }
        }
        if (subject == null) {
            throw new Refusal(StubServer.NOT_FOUND, "课程不存在");
        }
        List<Object> courses = new ArrayList<>();
        for (Seed.Course course : subject.courses) {
            Count count = new Count();
            for (Seed.Node node : course.nodes) {
                count.add(count(user, node));
            }
            // A course's own node id is its learningSubjectId.
            courses.add(obj("nodeId", course.learningSubjectId, "name", course.name, "learningSubjectId", course.learningSubjectId,
                    "courseId", subject.courseId,
                    "productId", subject.productId, "totalNodesNum", count.leaves,
                    "nodes", nodesJson(user, subject, course, course.nodes, 0, 1)));
        }
        Seed.Watched last = null;
        for (Seed.Watched record : watched(user).values()) {
            Place place = nodes.get(record.nodeId);
            if (place != null && place.subject == subject && (last == null || record.order > last.order)) {
                last = record;
            }
        }
        Count count = count(user, subject);
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("3", call.url(seed.settings.examPage));
        urls.put("12", call.url(seed.settings.documentPage));
        return obj("productId", subject.productId, "courseId", subject.courseId, "subjectName", subject.name,
                "productName", subject.name, "courses", courses, "leafNodeUrlDefs", urls,
                "lastNodeId", last == null ? 0 : last.nodeId,
                "lastLearningSubjectId", last == null ? 0 : nodes.get(last.nodeId).course.learningSubjectId,
                "lastNodeProcess", last == null ? 0 : percent(user, nodes.get(last.nodeId).node),
                "isVip", accounts.isMember(user, subject.periodId), "finishedNodesNum", count.done, "totalNodesNum", count.leaves,
                "finishQuestionCount", count.answered, "totalQuestionCount", count.questions);
    }

    private List<Object> nodesJson(Seed.User user, Seed.Subject subject, Seed.Course course, List<Seed.Node> list,
                                   long parentId, int level) {
        List<Object> json = new ArrayList<>();
        for (Seed.Node node : list) {
            Count count = count(user, node);
            json.add(obj("nodeId", node.nodeId, "name", node.name, "type", node.type, "examType", node.examType,
                    "itemId", node.videoId > 0 ? String.valueOf(node.videoId) : "", "hlsType", node.hlsType, "free", node.free,
                    "tags", node.tags, "parentId", parentId, "level", level, "courseId", subject.courseId,
                    "productId", subject.productId, "learningSubjectId", course.learningSubjectId,
                    "process", percent(user, node), "finishedNodesNum", count.done, "totalNodesNum", count.leaves,
                    "finishQuestionCount", count.answered, "totalQuestionCount", count.questions,
                    "children", nodesJson(user, subject, course, node.children, node.nodeId, level + 1)));
        }
        return json;
    }

    Object testPapers(Call call) throws Refusal {
        accounts.guestOrUser(call);
        long pageNo = call.number("pageNo");
        long pageSize = call.number("pageSize");
        if (pageNo < 0 || pageSize <= 0) {
            throw new Refusal(StubServer.BAD_PARAM, "分页参数无效");
        }
        String subjectId = call.param("subjectId");
        String periodId = call.param("periodId");
        List<Seed.Paper> found = new ArrayList<>();
        for (Seed.Paper paper : seed.papers) {
            if ((subjectId.isEmpty() || subjectId.equals(String.valueOf(paper.subjectId)))
                    && (periodId.isEmpty() || periodId.equals(String.valueOf(paper.periodId)))) {
                found.add(paper);
            }
        }
        List<Object> page = new ArrayList<>();
        for (long i = pageNo * pageSize; i < found.size() && i < (pageNo + 1) * pageSize; i++) {
            Seed.Paper paper = found.get((int) i);
            page.add(obj("paperId", paper.paperId, "name", paper.name, "url", call.url(seed.settings.paperPage + "?paperId=" + paper.paperId),
                    "member", paper.member, "periodId", paper.periodId, "subjectId", paper.subjectId));
        }
        return obj("testPaperVos", page, "hasNext", (pageNo + 1) * pageSize < found.size());
    }

    Object vip(Call call) throws Refusal {
        Seed.User user = accounts.user(call);
        boolean member = accounts.isMember(user);
        int courses = 0;
        int subjects = 0;
        int papers = 0;
        int userCourses = 0;
        int userSubjects = 0;
        for (Seed.Subject subject : seed.subjects) {
            boolean studied = count(user, subject).begun > 0;
            if (subject.type == 1) {
                courses += member && user.vip.periods.contains(subject.periodId) ? 1 : 0;
                userCourses += studied ? 1 : 0;
            } else {
                subjects += member && user.vip.periods.contains(subject.periodId) ? 1 : 0;
                userSubjects += studied ? 1 : 0;
            }
        }
        for (Seed.Paper paper : seed.papers) {
            papers += member && paper.member && user.vip.periods.contains(paper.periodId) ? 1 : 0;
        }
        List<Object> periods = new ArrayList<>();
        for (Seed.Period period : seed.periods) {
            if (member && user.vip.periods.contains(period.periodId)) {
                periods.add(obj("periodId", period.periodId, "name", period.name));
            }
        }
        long days = member ? ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(user.vip.until)) + 1 : 0;
        return obj("member", member, "courseNum", courses, "subjectNum", subjects, "paperNum", papers, "periodVos", periods,
                "userCourseNum", userCourses, "userSubjectNum", userSubjects, "userPaperNum", user.papersDone,
                "memberUrl", call.url(seed.settings.memberPage), "useDays", days);
    }

    /**
     * Stores the progress of each reported video of this user; answers the ids (vId) stored.
     */
    Object uploadProgress(Call call) throws Refusal {
        Seed.User user = accounts.user(call);
        Reported[] reported;
        try {
            reported = StubServer.GSON.fromJson(call.required("processData"), Reported[].class);
        } catch (JsonParseException e) {
            throw new Refusal(StubServer.BAD_PARAM, "参数 processData 无效");
        }
        List<String> stored = new ArrayList<>();
        for (Reported entry : reported == null ? new Reported[0] : reported) {
            Place place = entry == null ? null : nodes.get(entry.nodeId);
            if (place == null || place.node.type != 2 || place.subject.courseId != entry.courseId) {
                continue;
            }
            Seed.Watched record = watched(user).computeIfAbsent(entry.nodeId, id -> new Seed.Watched());
            record.nodeId = entry.nodeId;
            record.seconds = Math.max(record.seconds, entry.recordTime);
            record.finished |= entry.isFinished == 1;
            record.order = ++order;
            stored.add(entry.vId);
        }
        return obj("success", stored);
    }

    /**
     * The lines that serve video segments, by this machine's host name and by its address; both
     * lists (CDN and m3u8 lines) are the same.
     */
    Object siteList(Call call) {
        int port = call.exchange.getLocalAddress().getPort();
        List<Object> lines = Arrays.asList(obj("name", "线路一", "site", "localhost:" + port),
                obj("name", "线路二", "site", "127.0.0.1:" + port));
        return obj("cdnDefault", "localhost:" + port, "fmsDefault", "localhost:" + port, "cdnList", lines, "fmsList", lines);
    }

    /**
     * The play list of a video node, for a logged-in user whose clock agrees with the server's;
     * its segments are on the line (host) that cdnHost or m3u8Host names, else on this server.
     */
    Object playList(Call call) throws Refusal {
        accounts.user(call);
        if (Math.abs(call.number("time") - System.currentTimeMillis()) > CLOCK_SKEW) {
            throw new Refusal(StubServer.BAD_CLOCK, "设备时间不正确，请校准系统时间");
        }
        Place place = nodes.get(call.number("nodeId"));
        if (place == null || place.node.type != 2 || place.node.videoId != call.number("videoId")
                || place.subject.courseId != call.number("courseId")) {
            throw new Refusal(StubServer.NOT_FOUND, "视频不存在");
        }
        String line = call.param("cdnHost").isEmpty() ? call.param("m3u8Host") : call.param("cdnHost");
        String root = line.isEmpty() ? call.root : "http://" + line + "/";
        int duration = place.node.duration;
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i * SEGMENT_SECONDS < duration; i++) {
            list.append(String.format("#EXTINF:%d.000,\n", Math.min(SEGMENT_SECONDS, duration - i * SEGMENT_SECONDS)));
            list.append(root + "video/segment/" + place.node.videoId + "/" + i + ".ts").append('\n');
        }
        list.append("#EXT-X-ENDLIST\n");
        return new StubServer.Raw(200, "application/vnd.apple.mpegurl", list.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A segment of MPEG-TS null packets (188 bytes each, sync byte 0x47, PID 0x1FFF), unless it is
     * asked of the line (host) that does not serve the video's stream.
     */
    Object segment(Call call) {
        Place place = videos.get(Long.parseLong(call.groups.get(0)));
        long index = Long.parseLong(call.groups.get(1));
        if (place == null || index * SEGMENT_SECONDS >= place.node.duration
                || call.root.startsWith("http://" + place.node.lineWithoutStream + ":")) {
            return new StubServer.Raw(404, "text/plain", "no such segment".getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = new byte[188 * 8];
        Arrays.fill(bytes, (byte) 0xFF);
        for (int at = 0; at < bytes.length; at += 188) {
            bytes[at] = 0x47;
            bytes[at + 1] = 0x1F;
            bytes[at + 2] = (byte) 0xFF;
            bytes[at + 3] = 0x10;
        }
        return new StubServer.Raw(200, "video/mp2t", bytes);
    }

    private Count count(Seed.User user, Seed.Subject subject) {
        Count count = new Count();
        for (Seed.Course course : subject.courses) {
            for (Seed.Node node : course.nodes) {
                count.add(count(user, node));
            }
        }
        return count;
    }

    private Count count(Seed.User user, Seed.Node node) {
        Count count = new Count();
        if (!node.children.isEmpty()) {
            for (Seed.Node child : node.children) {
                count.add(count(user, child));
            }
            return count;
        }
        count.leaves = 1;
        if (node.type == 3) {
            int answered = user == null ? 0 : Math.min(node.questions, user.answers.getOrDefault(String.valueOf(node.nodeId), 0));
            count.questions = node.questions;
            count.answered = answered;
            count.done = node.questions > 0 && answered >= node.questions ? 1 : 0;
            count.begun = answered > 0 ? 1 : 0;
        } else if (node.type == 2) {
            int percent = percent(user, node);
            count.done = percent >= 100 ? 1 : 0;
            count.begun = user != null && watched(user).containsKey(node.nodeId) ? 1 : 0;
        }
        return count;
    }

    private int percent(Seed.User user, Seed.Node node) {
        Seed.Watched record = user == null ? null : watched(user).get(node.nodeId);
        if (record == null) {
            return 0;
        }
        if (record.finished) {
            return 100;
        }
        return node.duration <= 0 ? 0 : (int) Math.min(100, record.seconds * 100 / node.duration);
    }

    private static long millis(String time) {
        return OffsetDateTime.parse(time).toInstant().toEpochMilli();
    }
}
