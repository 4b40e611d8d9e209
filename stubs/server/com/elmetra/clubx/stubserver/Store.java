package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Everything the stand-in server knows, in memory: sign-in accounts, SMS codes and tokens of the
 * sign-in service; the social stand-in accounts; club users, sessions, clubs and members, steps
 * and daily tasks of the club API. All access happens under this object's lock (see Router).
 */
final class Store {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Club session lifetime. */
    static final long SESSION_MS = 30L * 24 * 3600 * 1000;
    /** SMS code lifetime. */
    static final long SMS_MS = 10L * 60 * 1000;

    final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    // ---- sign-in service (cauth) ----

    static final class Account {
        String id;
        String mobile;
        String areaCode = "86";
        String email;
        String password;
        String nick;
        String portrait = "";
        String gender = "m";
        /** source ("wx", "qq2", "sina") -> external user id */
        final Map<String, String> externals = new LinkedHashMap<>();
    }

    static final class Sms {
        String code;
        long expires;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** purpose + ":" + mobile -> code last sent */
    final Map<String, Sms> sms = new HashMap<>();
    /** mobile -> code last sent for any purpose (what the stand-in "phone" shows) */
    final Map<String, String> lastSms = new HashMap<>();
    /** access token -> account id */
    final Map<String, String> accessTokens = new HashMap<>();
    /** refresh token -> account id */
    final Map<String, String> refreshTokens = new HashMap<>();
    /** Geetest challenges handed out and not yet validated -> user_id sent with them */
    final Map<String, String> challenges = new HashMap<>();

    // ---- social stand-in accounts (WeChat, QQ, Weibo user-info hosts) ----

    /** source + ":" + openid -> profile {nickname, gender, avatar} */
    final Map<String, ObjectNode> socialProfiles = new HashMap<>();
    /** source + ":" + access token -> openid */
    final Map<String, String> socialTokens = new HashMap<>();

    // ---- club API ----

    static final class Session {
        String token;
        String userId;
        long expires;
        /** set when the same user signed in again elsewhere */
        boolean replaced;
    }

    /** One club user: the User JSON the API returns plus what lives beside it. */
    static final class Person {
        ObjectNode user;
        String accountId;
        long balance;
        int dataSource;
        final List<ObjectNode> devices = new ArrayList<>();
        /** data source -> minute (yyyyMMddHHmm) -> uploaded step item */
        final Map<Integer, TreeMap<Long, StepsDataRequest.StepItem>> items = new HashMap<>();
        /** data source -> day (yyyy-MM-dd) -> uploaded day summary */
        final Map<Integer, Map<String, StepsDataRequest.SummaryItem>> summaries = new HashMap<>();
        /** day (yyyy-MM-dd) -> completion time of that day's task */
        final Map<String, String> tasksDone = new HashMap<>();

        String id() {
            return user.get("id").asText();
        }
    }

    final Map<String, Person> people = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** club id -> ClubBean JSON */
    final Map<Integer, ObjectNode> clubs = new LinkedHashMap<>();
    /** club id -> user id -> MemberBean JSON */
    final Map<Integer, Map<String, ObjectNode>> members = new HashMap<>();
    /** club id -> department id -> {id, club_id, name, parent_id, create_time} (ClubRoutes adds count, parents) */
    final Map<Integer, Map<Integer, ObjectNode>> departments = new HashMap<>();
    /** club id -> requests for a new match {user_id, time} */
    final Map<Integer, List<ObjectNode>> matchRequests = new HashMap<>();
    /** Advertisement JSON, each with the extra keys "tags" (array), "device_type" and "club_id" */
    final List<ObjectNode> advertisements = new ArrayList<>();
    /** client type ("Android") -> Upgrade JSON of the published version */
    final Map<String, ObjectNode> releases = new HashMap<>();
    /** version code -> the apk file of each Android release published (CommonRoutes) */
    final Map<Integer, byte[]> apks = new HashMap<>();
    /** user id -> the client {platform, version, time} that user last reported (request_upgrade_notify) */
    final Map<String, ObjectNode> clientVersions = new HashMap<>();

    // ---- sports bar board and the home page (SportsBarRoutes, HomeRoutes) ----

    /** board category id -> name, in tab order */
    final Map<Long, String> boardCategories = new LinkedHashMap<>();
    /** Article JSON of the board, newest first, each with the extra keys "category" and "is_recommend" */
    final List<ObjectNode> articles = new ArrayList<>();
    /** user id -> ids of the articles that user collected, latest first */
    final Map<String, List<String>> collections = new HashMap<>();
    /** PK JSON (PKBean) of every club */
    final List<ObjectNode> pks = new ArrayList<>();
    /** club user id -> when the user was taken on by the IM service at the first sign-in (SignUpRoutes) */
    final Map<String, String> imAccounts = new HashMap<>();
    /** uploaded picture file name (user avatars, shared images) -> its bytes (ProfileRoutes) */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** feedback sent by users {user_id, content, create_time} */
    final List<ObjectNode> feedbacks = new ArrayList<>();
    /** completed shares reported by users {user_id, type, content, target, create_time} */
    final List<ObjectNode> shares = new ArrayList<>();
    /** IM private messages {msg_id (sender's), inbox_id (addressee's), recv_time, delivered (acked by the addressee's client), personal {content, from, to}}, and pass-through events {type 7, inbox_id, recv_time, delivered, transport {to, data}} (ImServer) */
    final List<ObjectNode> imMessages = new ArrayList<>();
    /** The IM server of this store, for routes whose changes the addressee's client hears of (ClubRoutes) */
    ImServer im;

    // ---- push hosts of the getui, Xiaomi and Huawei SDKs (PushRoutes) ----

    /** One phone's push channel: SDK platform and app, messages not yet fetched, feedback sent. */
    static final class PushChannel {
        String platform;
        String app;
        final List<ObjectNode> pending = new ArrayList<>();
        final List<ObjectNode> feedback = new ArrayList<>();
    }

    /** push token (getui client id, Xiaomi regId, Huawei token) -> its channel */
    final Map<String, PushChannel> pushChannels = new HashMap<>();

    // ---- wristband (BandRoutes) ----

    /** A band firmware image: "JYFW", the version as a little-endian 16-bit number, the body. */
    static final class Firmware {
        String version;
        byte[] bytes;

        static Firmware image(String version, int bodyLength) {
            Firmware f = new Firmware();
            f.version = version;
            int number = Integer.parseInt(version.replace(".", ""));
            f.bytes = new byte[6 + bodyLength];
            f.bytes[0] = 'J';
            f.bytes[1] = 'Y';
            f.bytes[2] = 'F';
            f.bytes[3] = 'W';
            f.bytes[4] = (byte) number;
            f.bytes[5] = (byte) (number >> 8);
            for (int i = 6; i < f.bytes.length; i++) {
                f.bytes[i] = (byte) (i * 31 + number);
            }
            return f;
        }
    }

    /** user id + "|" + band model + "|" + band serial name -> WristbandSettingDetail JSON */
    final Map<String, ObjectNode> bandSettings = new HashMap<>();
    /** user id -> the bound band {model, sn, mac, firm_version} */
    final Map<String, ObjectNode> bands = new HashMap<>();
    /** band model ("2" = jianyun band) -> the firmware published for it */
    final Map<String, Firmware> firmwares = new HashMap<>();
    /** user id -> day (yyyy-MM-dd) -> SleepDataReq JSON uploaded for that day */
    final Map<String, TreeMap<String, ObjectNode>> sleep = new HashMap<>();
    /** user id -> day (yyyy-MM-dd) -> heart rates uploaded for that day (UploadHeartDataPayload JSON) */
    final Map<String, TreeMap<String, ObjectNode>> heart = new HashMap<>();

    // ---- rankings (RankRoutes) ----

    /** praises on rankings {club_id, type, period, period_value, from, to, time} */
    final List<ObjectNode> praises = new ArrayList<>();
    /** user id -> the GPS routes the user uploaded (HistoryList JSON: sports_type 0 run / 1 brisk walk, total_length m, start_time) */
    final Map<String, List<ObjectNode>> gpsRoutes = new HashMap<>();

    // ---- virtual-route races (VrRoutes) ----

    /** template id -> VrTemplate JSON, its points with latitude/longitude */
    final Map<Integer, ObjectNode> vrTemplates = new LinkedHashMap<>();
    /** game id -> the game as stored: VRGame fields, milestones (template points), teams, team_of */
    final Map<Integer, ObjectNode> vrGames = new LinkedHashMap<>();

    // ---- club activities (MatchRoutes) and PKs (PkRoutes, PK JSON in pks above) ----

    /** match id -> the match as stored: Match fields plus "teams" [{id, name, departments}], "team_of" (user id -> team id) */
    final Map<Integer, ObjectNode> matches = new LinkedHashMap<>();
    /** match id -> its comments (Comment JSON), oldest first */
    final Map<Integer, List<ObjectNode>> matchComments = new HashMap<>();
    /** data exports asked for {match_id, user_id, time} */
    final List<ObjectNode> matchExports = new ArrayList<>();
    /** the match types offered for creating (MatchType JSON) */
    final List<ObjectNode> matchTypes = new ArrayList<>();
    /** the recommended match covers (Avatar JSON) */
    final List<ObjectNode> matchCovers = new ArrayList<>();
    /** the PK stakes offered to every club (StakeBean JSON; state 0 = free text) */
    final List<ObjectNode> stakes = new ArrayList<>();

    Store() {
        ObjectNode android = MAPPER.createObjectNode();
        android.put("version_code", 115);
        android.put("changelog", "");
        android.put("url", "");
        android.put("force_update", false);
        releases.put("Android", android);
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** The club service's user ids are 36-character UUIDs (the band SDK takes no other uid). */
    String newUserId() {
        return String.format("c1ab0000-0000-4000-8000-%012d", ++nextId);
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- times ----

    /** RFC 3339 in this machine's zone, as the app parses it (TimeUtil.rfc3339dateFormat). */
    static String rfc3339(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        return f.format(new Date(ms));
    }

    /** UTC text, as the app stores a session expiry (TimeUtil.getLocalTimeFromUTC). */
    static String utc(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }

    // ---- club sessions ----

    /**
     * The person behind the request's club token. No, unknown or expired token: 401
     * "unauthorized"; a token replaced by a later sign-in of the same user: 401
     * "logined_other_device" (both make the app drop the session).
     */
    Person me(Req req) {
        String token = req.bearer();
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) {
            throw new ApiError(401, "unauthorized", "登录已失效，请重新登录");
        }
        if (s.replaced) {
            throw new ApiError(401, "logined_other_device", "您的账号已在其他设备登录");
        }
        return people.get(s.userId);
    }

    Person person(String userId) {
        Person p = userId == null ? null : people.get(userId);
        if (p == null) {
            throw ApiError.notFound("用户不存在");
        }
        return p;
    }

    /** Opens a club session for the person; earlier sessions of that person count as replaced. */
    Session openSession(Person p) {
        for (Session old : sessions.values()) {
            if (old.userId.equals(p.id())) {
                old.replaced = true;
            }
        }
        Session s = new Session();
        s.token = newToken();
        s.userId = p.id();
        s.expires = System.currentTimeMillis() + SESSION_MS;
        sessions.put(s.token, s);
        return s;
    }

    static ObjectNode ok() {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("ok", true);
        return node;
    }
}
