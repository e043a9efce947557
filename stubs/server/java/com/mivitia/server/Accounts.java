/*
 * The server stand-in's accounts: seeded users and those who sign up with an SMS code, their
 * sessions (a login gives a new sid and ends the user's earlier one, which then answers 9708;
 * logout ends the sid), SMS codes remembered per country, mobile and use (printed on the console
 * as an SMS gateway would send them), passwords, bound WeChat accounts, nickname, interest labels
 * and the chosen study period.
 */
package com.mivitia.server;

import static com.mivitia.server.StubServer.obj;

import com.mivitia.server.StubServer.Call;
import com.mivitia.server.StubServer.Refusal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class Accounts {

    static final String WECHAT = "WeiXin";
    private static final long CODE_INTERVAL = 60_000;
    private static final long CODE_LIFE = 10 * 60_000;

    private static class Session {
        final String userId;
        boolean replaced;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private static class SentCode {
        final String code;
        final long sent;

        SentCode(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    private final Seed seed;
    private final WeChat weChat;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;

    Accounts(Seed seed, WeChat weChat) {
        this.seed = seed;
        this.weChat = weChat;
        for (Seed.User user : seed.users) {
            nextUserId = Math.max(nextUserId, Long.parseLong(user.userId) + 1);
        }
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * The user of the call's sid: none given, ended or unknown answers 9701, replaced by a later
     * login 9708.
     */
    Seed.User user(Call call) throws Refusal {
        String sid = call.param("sid");
        if (sid.isEmpty()) {
            throw new Refusal(StubServer.NOT_LOGGED_IN, "请先登录");
        }
        Session session = sessions.get(sid);
        if (session == null) {
            throw new Refusal(StubServer.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (session.replaced) {
            throw new Refusal(StubServer.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
        }
        for (Seed.User user : seed.users) {
            if (user.userId.equals(session.userId)) {
                return user;
            }
        }
        throw new Refusal(StubServer.NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    /**
     * As user, but a call without sid is a guest's (null).
     */
    Seed.User guestOrUser(Call call) throws Refusal {
        return call.param("sid").isEmpty() ? null : user(call);
    }

    boolean isMember(Seed.User user) {
        return user != null && user.vip != null && user.vip.periods != null && !user.vip.periods.isEmpty()
                && !LocalDate.parse(user.vip.until).isBefore(LocalDate.now());
    }

    boolean isMember(Seed.User user, int periodId) {
        return isMember(user) && user.vip.periods.contains(periodId);
    }

    Object sendCode(Call call) throws Refusal {
        String use = use(call);
        Seed.Country country = country(call);
        String mobile = mobile(call, "mobile", country);
        if ("1".equals(use) && byMobile(country, mobile) == null) {
            throw new Refusal(StubServer.NO_USER, "该手机号未注册");
        }
        String key = country.countryCode + "|" + mobile + "|" + use;
        long now = System.currentTimeMillis();
        SentCode sent = codes.get(key);
        if (sent != null && now - sent.sent < CODE_INTERVAL) {
            long left = (CODE_INTERVAL - (now - sent.sent) + 999) / 1000;
            return new StubServer.Reply(StubServer.CODE_SENT, "验证码已发送，请稍后再试", obj("countDown", left));
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, new SentCode(code, now));
        synchronized (this) {
            lastCodes.put(mobile, code);
        }
        System.out.println("[sms] +" + country.countryCode + " " + mobile + " (use " + use + "): 验证码 " + code);
        return obj("countDown", CODE_INTERVAL / 1000);
    }

    Object verifyCode(Call call) throws Refusal {
        Seed.Country country = country(call);
        String mobile = mobile(call, "mobile", country);
        checkCode(country, mobile, use(call), call.required("verifyCode"), false);
        return null;
    }

    Object retrievePassword(Call call) throws Refusal {
        Seed.Country country = country(call);
        String mobile = mobile(call, "mobile", country);
        Seed.User user = byMobile(country, mobile);
        if (user == null) {
            throw new Refusal(StubServer.NO_USER, "该手机号未注册");
        }
        String password = password(call, "password");
        checkCode(country, mobile, "1", call.required("verify_code"), true);
        user.password = password;
        endSessions(user);
        return userJson(call, user, "");
    }

    Object changePassword(Call call) throws Refusal {
        Seed.User user = user(call);
        if (!call.param("mobile").isEmpty()) {
            Seed.Country country = country(call);
            if (!call.param("mobile").equals(user.mobile) || !country.countryCode.equals(user.countryCode)) {
                throw new Refusal(StubServer.BAD_MOBILE, "手机号与当前账号不符");
            }
        }
        user.password = password(call, "pwd");
        endSessions(user);
        return userJson(call, user, login(user));
    }

    Object countries(Call call) {
        return obj("phoneCountry", seed.countries);
    }

    Object loginByPassword(Call call) throws Refusal {
        String name = call.required("userName");
        String password = password(call, "password");
        for (Seed.User user : seed.users) {
            if ((name.equals(user.userName) || name.equals(user.mobile)) && password.equals(user.password)) {
                return userJson(call, user, login(user));
            }
        }
        throw new Refusal(StubServer.BAD_PASSWORD, "用户名或密码错误");
    }

    Object loginByCode(Call call) throws Refusal {
        Seed.Country country = country(call);
        String mobile = mobile(call, "mobile", country);
        checkCode(country, mobile, "5", call.required("verifyCode"), true);
        Seed.User user = byMobile(country, mobile);
        if (user == null) {
            user = register(country, mobile);
        }
        return userJson(call, user, login(user));
    }

    /**
     * A WeChat account bound to a user logs that user in; one not yet bound answers isBind false
     * and no sid, and the app asks for a mobile to bind it to.
     */
    Object loginBySns(Call call) throws Refusal {
        String uid = checkWeChat(call);
        Seed.User user = byBinding(uid);
        if (user == null) {
            return obj("user_id", "", "sid", "", "nick_name", WeChat.nickname(uid), "headImage", "", "isBind", false,
                    "isBindWechat", true, "bindWeChatName", WeChat.nickname(uid));
        }
        return userJson(call, user, login(user));
    }

    Object bindMobile(Call call) throws Refusal {
        String uid = checkWeChat(call);
        Seed.Country country = country(call);
        String mobile = mobile(call, "mobile", country);
        Seed.User owner = byBinding(uid);
        Seed.User user = byMobile(country, mobile);
        if (owner != null && owner != user) {
            throw new Refusal(StubServer.BOUND, "该微信已绑定其他账号");
        }
        if (user != null && binding(user) != null && !binding(user).uid.equals(uid)) {
            throw new Refusal(StubServer.BOUND, "该手机号已绑定其他微信");
        }
        checkCode(country, mobile, "5", call.required("verifyCode"), true);
        if (user == null) {
            user = register(country, mobile);
        }
        if (owner == null) {
            user.bindings.add(new Seed.Binding(WECHAT, uid, uname(call, uid)));
        }
        return userJson(call, user, login(user));
    }

    Object bind(Call call) throws Refusal {
        Seed.User user = user(call);
        String uid = checkWeChat(call);
        Seed.User owner = byBinding(uid);
        if (owner != null && owner != user || owner == null && binding(user) != null) {
            throw new Refusal(StubServer.BOUND, owner != null ? "该微信已绑定其他账号" : "当前账号已绑定微信");
        }
        if (owner == null) {
            user.bindings.add(new Seed.Binding(WECHAT, uid, uname(call, uid)));
        }
        return null;
    }

    Object unbind(Call call) throws Refusal {
        Seed.User user = user(call);
        String domain = call.required("domain");
        for (Iterator<Seed.Binding> i = user.bindings.iterator(); i.hasNext(); ) {
            if (i.next().domain.equals(domain)) {
                i.remove();
                return null;
            }
        }
        throw new Refusal(StubServer.NOT_FOUND, "未绑定该账号");
    }

    Object bindInfo(Call call) throws Refusal {
        List<Object> list = new ArrayList<>();
        for (Seed.Binding binding : user(call).bindings) {
            list.add(obj("domain", binding.domain, "domainUname", binding.uname));
        }
        return list;
    }

    Object logout(Call call) throws Refusal {
        if (sessions.remove(call.required("sid")) == null) {
            throw new Refusal(StubServer.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return null;
    }

    Object reportLogin(Call call) throws Refusal {
        user(call);
        return null;
    }

    Object userInfo(Call call) throws Refusal {
        return userJson(call, user(call), call.param("sid"));
    }

    Object updateNickName(Call call) throws Refusal {
        Seed.User user = user(call);
        user.nickName = call.required("nickname").trim();
        return null;
    }

    Object updatePeriod(Call call) throws Refusal {
        Seed.User user = user(call);
        user.periodId = period(call.number("periodId")).periodId;
        return null;
    }

    Object interestLabel(Call call) throws Refusal {
        Seed.User user = user(call);
        Seed.Chosen chosen = user.labels;
        List<Object> professions = new ArrayList<>();
        for (Seed.Profession profession : seed.labels.profession) {
            boolean selected = profession.name.equals(chosen.profession);
            professions.add(obj("name", profession.name, "seleted", selected,
                    "stage", choices(profession.stage, selected ? chosen.professionStage : null)));
        }
        List<Object> periods = new ArrayList<>();
        for (Seed.Period period : seed.periods) {
            periods.add(obj("periodId", period.periodId, "name", period.name,
                    "seleted", chosen.profession != null && period.periodId == user.periodId));
        }
        return obj("profession", professions, "period", periods, "examYear", choices(seed.labels.examYear, chosen.examYear),
                "examStage", choices(seed.labels.examStage, chosen.examStage));
    }

    Object saveInterestLabel(Call call) throws Refusal {
        Seed.User user = user(call);
        Seed.Profession profession = null;
        for (Seed.Profession candidate : seed.labels.profession) {
            if (candidate.name.equals(call.param("profession"))) {
                profession = candidate;
            }
        }
        String stage = call.param("professionStage");
        if (profession == null || !stage.isEmpty() && !profession.stage.contains(stage)) {
            throw new Refusal(StubServer.BAD_PARAM, "请选择职业");
        }
        String year = call.param("examYear");
        String examStage = call.param("examStage");
        if (!year.isEmpty() && !seed.labels.examYear.contains(year) || !examStage.isEmpty() && !seed.labels.examStage.contains(examStage)) {
            throw new Refusal(StubServer.BAD_PARAM, "请选择考试时间");
        }
        user.periodId = period(call.number("periodId")).periodId;
        user.labels.profession = profession.name;
        user.labels.professionStage = stage.isEmpty() ? null : stage;
        user.labels.examYear = year.isEmpty() ? null : year;
        user.labels.examStage = examStage.isEmpty() ? null : examStage;
        return null;
    }

    Seed.Period period(long periodId) throws Refusal {
        for (Seed.Period period : seed.periods) {
            if (period.periodId == periodId) {
                return period;
            }
        }
        throw new Refusal(StubServer.NOT_FOUND, "学段不存在");
    }

    private static List<Object> choices(List<String> names, String selected) {
        List<Object> list = new ArrayList<>();
        for (String name : names) {
            list.add(obj("name", name, "seleted", name.equals(selected)));
        }
        return list;
    }

    private Map<String, Object> userJson(Call call, Seed.User user, String sid) {
        Seed.Binding weChat = binding(user);
        return obj("user_id", user.userId, "sid", sid, "user_name", user.userName, "nick_name", user.nickName,
                "headImage", call.url(user.headImage), "sex", user.sex, "real_name", user.realName,
                "mobile_number", user.mobile, "binding_mobile", user.mobile, "countryCode", user.countryCode,
                "countryKey", user.countryKey, "email", user.email, "registerTime", user.registerTime,
                "isRealNameLocked", !user.realName.isEmpty(), "isBind", true, "isBindWechat", weChat != null,
                "bindWeChatName", weChat == null ? "" : weChat.uname);
    }

    private String login(Seed.User user) {
        for (Session session : sessions.values()) {
            if (session.userId.equals(user.userId)) {
                session.replaced = true;
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String sid = StubServer.hex(bytes, 32);
        sessions.put(sid, new Session(user.userId));
        return sid;
    }

    private void endSessions(Seed.User user) {
        sessions.values().removeIf(session -> session.userId.equals(user.userId));
    }

    private Seed.User register(Seed.Country country, String mobile) {
        Seed.User user = new Seed.User();
        user.userId = String.valueOf(nextUserId++);
        user.mobile = mobile;
        user.countryCode = country.countryCode;
        user.countryKey = country.countryKey;
        user.nickName = "学员" + mobile.substring(mobile.length() - 4);
        user.registerTime = LocalDate.now().toString();
        user.periodId = seed.defaultPeriodId;
        seed.users.add(user);
        return user;
    }

    private Seed.User byMobile(Seed.Country country, String mobile) {
        for (Seed.User user : seed.users) {
            if (mobile.equals(user.mobile) && country.countryCode.equals(user.countryCode)) {
                return user;
            }
        }
        return null;
    }

    private Seed.User byBinding(String uid) {
        for (Seed.User user : seed.users) {
            Seed.Binding binding = binding(user);
            if (binding != null && binding.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static Seed.Binding binding(Seed.User user) {
        for (Seed.Binding binding : user.bindings) {
            if (WECHAT.equals(binding.domain)) {
                return binding;
            }
        }
        return null;
    }

    /**
     * The WeChat openid of the call (domain_uid), once WeChat's service confirms its token.
     */
    private String checkWeChat(Call call) throws Refusal {
        if (!WECHAT.equals(call.param("domain"))) {
            throw new Refusal(StubServer.BAD_PARAM, "不支持的登录方式");
        }
        String uid = call.required("domain_uid");
        if (!weChat.holds(call.param("access_token"), uid)) {
            throw new Refusal(StubServer.BAD_TOKEN, "微信授权已失效，请重新授权");
        }
        return uid;
    }

    private static String uname(Call call, String uid) {
        String name = call.param("domain_uname");
        return name.isEmpty() ? WeChat.nickname(uid) : name;
    }

    private static String use(Call call) throws Refusal {
        String use = call.required("use");
        if (!"1".equals(use) && !"5".equals(use)) {
            throw new Refusal(StubServer.BAD_PARAM, "参数 use 无效");
        }
        return use;
    }

    private Seed.Country country(Call call) throws Refusal {
        for (Seed.Country country : seed.countries) {
            if (country.countryCode.equals(call.param("countryCode")) && country.countryKey.equals(call.param("countryKey"))) {
                return country;
            }
        }
        throw new Refusal(StubServer.BAD_PARAM, "不支持的国家或地区");
    }

    private static String mobile(Call call, String name, Seed.Country country) throws Refusal {
        String mobile = call.param(name);
        if (!mobile.matches("86".equals(country.countryCode) ? "1\\d{10}" : "\\d{5,15}")) {
            throw new Refusal(StubServer.BAD_MOBILE, "手机号格式不正确");
        }
        return mobile;
    }

    /**
     * A password the app sends in Base64 (with Android's line break).
     */
    private static String password(Call call, String name) throws Refusal {
        try {
            String password = new String(Base64.getMimeDecoder().decode(call.required(name)), StandardCharsets.UTF_8);
            if (password.isEmpty()) {
                throw new IllegalArgumentException();
            }
            return password;
        } catch (IllegalArgumentException e) {
            throw new Refusal(StubServer.BAD_PARAM, "密码格式不正确");
        }
    }

    private void checkCode(Seed.Country country, String mobile, String use, String code, boolean consume) throws Refusal {
        String key = country.countryCode + "|" + mobile + "|" + use;
        SentCode sent = codes.get(key);
        if (sent == null || !sent.code.equals(code)) {
            throw new Refusal(StubServer.BAD_CODE, "验证码错误");
        }
        if (System.currentTimeMillis() - sent.sent > CODE_LIFE) {
            throw new Refusal(StubServer.BAD_CODE, "验证码已过期，请重新获取");
        }
        if (consume) {
            codes.remove(key);
        }
    }
}
