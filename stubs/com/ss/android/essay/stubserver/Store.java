package com.ss.android.essay.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the servers' data: what the local server holds (users, posts, comments and replies,
 * diggs, favorites, follows, reports, feedback, drafts, uploaded files, IM conversations and
 * messages, settings, categories, app-log events). Seeded from seed.json; every method is
 * synchronized on the store, so the handlers can run on several threads.
 */
final class Store {
    static final int TEXT = 1, IMAGE = 2, VIDEO = 3;

    static final class User {
        long id;
        String name = "", avatar = "", description = "", phone = "", password = "", email = "";
        /** "platform:code" for an account opened through a platform's sign-in, else "". */
        String platform = "";
        int gender;
        /** May operate on posts (take them offline, send their comments to review). */
        boolean admin;
        /** May go live (seed "live_allowed"; the account's live_allowed). */
        boolean liveAllowed;
        final Map<String, Object> settings = new LinkedHashMap<>();
        /** The medals the user earned (seed "medals": name, icon as a held uri, count of posts). */
        final List<Map<String, Object>> medals = new ArrayList<>();
    }

    static final class Post {
        long id, userId, categoryId, behotTime, createTime;
        int type;
        String text = "", imageUri = "", videoUri = "";
        /** Every picture of a post of several (the first is imageUri); empty for one or none. */
        final List<String> images = new ArrayList<>();
        int width, height, duration;
        boolean deleted;
        /** A secret post (the publish screen's is_anonymous): the app shows it without its writer. */
        boolean anonymous;
        final Set<String> diggs = new LinkedHashSet<>(), burys = new LinkedHashSet<>();
        final Set<Long> favorites = new LinkedHashSet<>();
        int shareCount;
    }

    static final class Comment {
        long id, groupId, userId, createTime;
        /** 0 for a comment on a post; else the comment this is a reply in. */
        long parentId;
        /** The reply this one answers (within the same comment), 0 when none. */
        long replyToId;
        String text = "", imageUris = "";
        boolean deleted;
        final Set<String> diggs = new LinkedHashSet<>(), burys = new LinkedHashSet<>();
    }

    static final class Conversation {
        long id, ownerId, creatorId, createTime, modifyTime;
        String name = "", avatar = "", description = "";
        boolean group, dismissed, recommended;
        final Set<Long> members = new LinkedHashSet<>();
        /** When each member joined. */
        final Map<Long, Long> joined = new LinkedHashMap<>();
        /** The last message index each member has read. */
        final Map<Long, Long> lastRead = new LinkedHashMap<>();
        /** Each member's own switches (not_disturb, stickie) and the group's apply_join. */
        final Map<Long, Map<String, String>> prefs = new LinkedHashMap<>();
    }

    static final class Message {
        long id, conversationId, senderId, createTime, index;
        int type;
        /** Sent in a group (the IM SDK knows it by the group's id, see imId). */
        boolean inGroup;
        String content = "";
        /** Users who deleted this message from their own view. */
        final Set<Long> hiddenFor = new LinkedHashSet<>();
    }

    /** A quiz team: formed by its captain, joined by its code, then confirmed (formed) by the captain. */
    static final class Team {
        long id, activityId, captainId;
        String name = "", avatar = "", code = "";
        /** 0 waiting for members, 2 formed (TeamInfo's STATUS_WAITING, STATUS_FINISHED). */
        int status;
        final Set<Long> members = new LinkedHashSet<>();
    }

    static final int TEAM_WAITING = 0, TEAM_FORMED = 2;

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A failed rule: the name and description go back to the caller in "data". */
    static final class Failure extends RuntimeException {
        final int status;
        final String name;
        /** The id of what the failure is about (e.g. the earlier post of a duplicate), 0 when none. */
        long ref;

        Failure(int status, String name, String description) {
            super(description);
            this.status = status;
            this.name = name;
        }
    }

    static Failure notFound(String what) {
        return new Failure(404, "not_found", "no such " + what);
    }

    static Failure bad(String description) {
        return new Failure(400, "bad_request", description);
    }

    static Failure needLogin() {
        return new Failure(401, "session_expired", "sign in first");
    }

    final Map<Long, User> users = new TreeMap<>();
    final Map<Long, Post> posts = new TreeMap<>();
    final Map<Long, Comment> comments = new TreeMap<>();
    final Map<Long, Set<Long>> following = new LinkedHashMap<>();
    final Map<Long, Set<Long>> blocking = new LinkedHashMap<>();
    /** When each user last looked at the activity of those they follow, and at their notices. */
    final Map<Long, Long> dongtaiChecked = new LinkedHashMap<>(), noticesRead = new LinkedHashMap<>();
    final Map<Long, Conversation> conversations = new TreeMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Map<String, Object>> categories = new ArrayList<>();
    /** The stickers of the comment and IM expression panels: id, keyword, uri, width, height. */
    final List<Map<String, Object>> emoticons = new ArrayList<>();
    /**
     * The short-video music library's collections: mc_id, mc_name and their tracks ("music": mid,
     * music_name, author_name, duration, source, play_uri, cover_uri, extra).
     */
    final List<Map<String, Object>> musicCollections = new ArrayList<>();
    final Map<String, Object> appSettings = new LinkedHashMap<>();
    /** The IM client's config (retry, text_length, timer) from the seed's "im_config". */
    final Map<String, Object> imConfig = new LinkedHashMap<>();
    /** The new-user questionnaire: title, question and answers [{id, text}]. */
    final Map<String, Object> sourceQuestion = new LinkedHashMap<>();
    final Map<String, Object> userSettingDefaults = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> drafts = new ArrayList<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    /** Recharge orders: made, never paid here. */
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> events = new ArrayList<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Videos announced for upload: material id -> [owner, uri once uploaded ("" before)]. */
    final Map<Long, Object[]> materials = new LinkedHashMap<>();
    /** The plugins the updater offers (seed "plugins"): packagename, versioncode, file (a held uri), wifionly. */
    final List<Map<String, Object>> plugins = new ArrayList<>();
    /** The client file service's files (seed "client_files"): name, version, file (a held uri); lib.ffmpeg's media libraries. */
    final List<Map<String, Object>> clientFiles = new ArrayList<>();
    /** The offline web packages the gecko client is offered (seed "offline_packages"): channel, version, file (a held zip uri). */
    final List<Map<String, Object>> offlinePackages = new ArrayList<>();
    /** The app's releases that the update check offers (seed "releases"): version_code, version_name, whats_new, file, force. */
    final List<Map<String, Object>> releases = new ArrayList<>();
    /** The live rooms' gift animation packages (version, file: a held zip), the newest offered. */
    final List<Map<String, Object>> giftPackages = new ArrayList<>();
    /** The splash ads the ad server hands out (seed "splash_ads": id, image as a held uri, web_url, show_time, display_duration, start_time, end_time ...). */
    final List<Map<String, Object>> splashAds = new ArrayList<>();
    /** Points per deed (seed "point_rules": post, comment, digg_received). */
    final Map<String, Object> pointRules = new LinkedHashMap<>();
    /** The broadcaster's face stickers (seed "live_stickers": id, type, icon and file as held uris). */
    final List<Map<String, Object>> liveStickers = new ArrayList<>();
    /** The wallet's recharge items (seed "diamond_deals": id, diamond_count, price, exchange_price in cents, describe). */
    final List<Map<String, Object>> diamondDeals = new ArrayList<>();
    /** The live rooms' gift catalogue (seed "gifts": id, name, describe, diamond_count ...). */
    final List<Map<String, Object>> gifts = new ArrayList<>();
    /** The live rooms' banners (seed "room_banners": id, title, uri of a held picture, width, height, tab_types, schema_url). */
    final List<Map<String, Object>> roomBanners = new ArrayList<>();
    /** The live channel's banners (seed "live_banners": id, title, uri of a held picture, width, height, schema_url). */
    final List<Map<String, Object>> liveBanners = new ArrayList<>();
    /**
     * Each user's diamonds. Nothing is ever paid in (recharge orders stay unpaid), so every user
     * holds 0 unless a test sets otherwise.
     */
    final Map<Long, Long> diamonds = new LinkedHashMap<>();
    final Map<Long, Team> teams = new LinkedHashMap<>();
    /** Lives a player earned beyond the seed quiz's lives: a friend filled the player's code, a share. */
    final Map<Long, Long> extraLives = new LinkedHashMap<>();
    /**
     * Identity checks started (the name and number sent, kept by user). The check itself is done
     * by a third party that is not here, so none ever passes.
     */
    final Map<Long, Map<String, Object>> identityChecks = new LinkedHashMap<>();
    /** Each user's bound Alipay account (the auth code Alipay gave) and bank card (card number). */
    final Map<Long, String> alipayBound = new LinkedHashMap<>();
    final Map<Long, String> bankBound = new LinkedHashMap<>();
    /** Bank cards checked and waiting for the code sent to their phone: ref -> {user_id, card_no, mobile}. */
    final Map<String, Map<String, Object>> bankChecks = new LinkedHashMap<>();

    /** Checks a bank card's details (card number by its check digit, the certificate number's form) and sends a code. */
    synchronized String checkBankCard(long userId, String name, String idCard, String cardNo, String mobile) {
        user(userId);
        if (name == null || name.trim().isEmpty()) {
            throw bad("a name is needed");
        }
        if (idCard == null || !idCard.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
            throw bad("bad certificate number");
        }
        if (cardNo == null || !cardNo.matches("[0-9]{12,19}") || !luhn(cardNo)) {
            throw bad("bad card number");
        }
        sendCode(mobile);
        String ref = "B" + nextId();
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("user_id", userId);
        check.put("card_no", cardNo);
        check.put("mobile", mobile);
        bankChecks.put(ref, check);
        return ref;
    }

    /** Binds the checked card once the code sent to its phone comes back (taken as the screen sends it). */
    synchronized void bindBankCard(long userId, String ref, String code) {
        Map<String, Object> check = bankChecks.get(ref);
        if (check == null || num(check.get("user_id")) != userId) {
            throw notFound("card check");
        }
        if (code == null || code.trim().isEmpty()) {
            throw bad("code is empty");
        }
        bankChecks.remove(ref);
        sentCodes.remove(str(check.get("mobile")));
        bankBound.put(userId, str(check.get("card_no")));
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * The web pages' client ids (seed "js_clients": client id -> {domains, call, info}): on which
     * hosts a page with that id may use the app's bridge, and what it may call and read there.
     */
    final Map<String, Map<String, Object>> jsClients = new LinkedHashMap<>();
    /** The quiz room's chat: {id, user_id, content, app_id}, oldest first. */
    final List<Map<String, Object>> quizComments = new ArrayList<>();
    /** Whose invitation code each player filled (once). */
    final Map<Long, Long> invitedBy = new LinkedHashMap<>();
    /** The players who got the share's life in this round. */
    final Set<Long> sharedForLife = new LinkedHashSet<>();
    /** The players who opened the round's treasure chest, each with the reward it held (once each). */
    final Map<Long, Map<String, Object>> chestsOpened = new LinkedHashMap<>();
    /** Each user's last known place: longitude, latitude. */
    final Map<Long, double[]> locations = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();
    /** The quiz game's one activity (seed "quiz") and when it is planned to start (seconds). */
    final Map<String, Object> quiz = new LinkedHashMap<>();
    long quizStart;
    /** The quiz round: its schedule from quizStart, the players and their answers. */
    final Quiz round = new Quiz(this);
    /** The live rooms, their admins and the users kicked out or silenced there. */
    final LiveRooms liveRooms = new LiveRooms(this);
    final Map<String, String> sentCodes = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private long clock;

    synchronized long nextId() {
        return ids.incrementAndGet();
    }

    /** Seconds: the wall clock, or the last stamp when stamps ran ahead of it. */
    synchronized long now() {
        return Math.max(clock, System.currentTimeMillis() / 1000);
    }

    /** Seconds, strictly increasing: the time of a new post, comment or message, so paging by time never sees two equal. */
    synchronized long stamp() {
        clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
        return clock;
    }

    // ---- seed ----

    @SuppressWarnings("unchecked")
    synchronized void seed(Map<String, Object> seed) {
        for (Object o : list(seed.get("users"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = num(m.get("user_id"));
            u.name = str(m.get("screen_name"));
            u.avatar = str(m.get("avatar_url"));
            u.description = str(m.get("description"));
            u.phone = str(m.get("mobile"));
            u.password = str(m.get("password"));
            u.gender = (int) num(m.get("gender"));
            u.admin = Boolean.TRUE.equals(m.get("admin"));
            u.liveAllowed = Boolean.TRUE.equals(m.get("live_allowed"));
            for (Object medal : list(m.get("medals"))) {
                u.medals.add((Map<String, Object>) medal);
            }
            users.put(u.id, u);
            List<?> at = list(m.get("location"));
            if (at.size() == 2) {
                locations.put(u.id, new double[]{((Number) at.get(0)).doubleValue(), ((Number) at.get(1)).doubleValue()});
            }
            for (Object f : list(m.get("following"))) {
                follow(u.id, num(f));
            }
        }
        for (Object o : list(seed.get("emoticons"))) {
            emoticons.add((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("music_collections"))) {
            musicCollections.add((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("categories"))) {
            categories.add((Map<String, Object>) o);
        }
        Object settings = seed.get("app_settings");
        if (settings instanceof Map) {
            appSettings.putAll((Map<String, Object>) settings);
        }
        settings = seed.get("source_question");
        if (settings instanceof Map) {
            sourceQuestion.putAll((Map<String, Object>) settings);
        }
        settings = seed.get("im_config");
        if (settings instanceof Map) {
            imConfig.putAll((Map<String, Object>) settings);
        }
        settings = seed.get("user_settings");
        if (settings instanceof Map) {
            userSettingDefaults.putAll((Map<String, Object>) settings);
        }
        Object quizSeed = seed.get("quiz");
        if (quizSeed instanceof Map) {
            quiz.putAll((Map<String, Object>) quizSeed);
            quizStart = round.now() + num(quiz.get("hours_ahead")) * 3600;
        }
        Object seedFiles = seed.get("files");
        if (seedFiles instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) seedFiles).entrySet()) {
                Map<String, Object> f = (Map<String, Object>) e.getValue();
                files.put(e.getKey(), new StoredFile(str(f.get("content_type")), f.containsKey("resource")
                        ? resource(str(f.get("resource")))
                        : java.util.Base64.getDecoder().decode(str(f.get("base64")))));
            }
        }
        if (seed.get("point_rules") instanceof Map) {
            pointRules.putAll((Map<String, Object>) seed.get("point_rules"));
        }
        for (Object o : list(seed.get("releases"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            addRelease((int) num(m.get("version_code")), str(m.get("version_name")), str(m.get("whats_new")),
                    str(m.get("file")), Boolean.TRUE.equals(m.get("force")));
        }
        for (Object o : list(seed.get("splash_ads"))) {
            addSplashAd((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("live_stickers"))) {
            liveStickers.add((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("gifts"))) {
            gifts.add((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("diamond_deals"))) {
            diamondDeals.add((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("room_banners"))) {
            roomBanners.add((Map<String, Object>) o);
        }
        for (Object o : list(seed.get("live_banners"))) {
            liveBanners.add((Map<String, Object>) o);
        }
        if (seed.get("js_clients") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("js_clients")).entrySet()) {
                jsClients.put(e.getKey(), (Map<String, Object>) e.getValue());
            }
        }
        for (Object o : list(seed.get("offline_packages"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            addOfflinePackage(str(m.get("channel")), (int) num(m.get("version")), str(m.get("file")));
        }
        for (Object o : list(seed.get("client_files"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            file(str(m.get("file")));
            clientFiles.add(m);
        }
        for (Object o : list(seed.get("plugins"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            addPlugin(str(m.get("packagename")), (int) num(m.get("versioncode")), str(m.get("file")),
                    Boolean.TRUE.equals(m.get("wifionly")));
        }
        long base = now() - 3600;
        for (Object o : list(seed.get("posts"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Post p = new Post();
            p.id = num(m.get("group_id"));
            p.userId = num(m.get("user_id"));
            p.categoryId = num(m.get("category_id"));
            p.type = (int) num(m.get("type"));
            p.text = str(m.get("text"));
            p.imageUri = str(m.get("image_uri"));
            p.videoUri = str(m.get("video_uri"));
            p.width = (int) num(m.get("width"));
            p.height = (int) num(m.get("height"));
            p.duration = (int) num(m.get("duration"));
            p.createTime = p.behotTime = base + num(m.get("minutes")) * 60;
            posts.put(p.id, p);
        }
        for (Object o : list(seed.get("comments"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Comment c = new Comment();
            c.id = num(m.get("id"));
            c.groupId = num(m.get("group_id"));
            c.userId = num(m.get("user_id"));
            c.parentId = num(m.get("parent_id"));
            c.text = str(m.get("text"));
            c.createTime = base + num(m.get("minutes")) * 60;
            comments.put(c.id, c);
        }
        long maxId = 0;
        for (long id : users.keySet()) maxId = Math.max(maxId, id);
        for (long id : posts.keySet()) maxId = Math.max(maxId, id);
        for (long id : comments.keySet()) maxId = Math.max(maxId, id);
        ids.set(Math.max(ids.get(), maxId));
    }

    // ---- users and sign-in ----

    synchronized User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw notFound("user");
        }
        return u;
    }

    synchronized Long session(String key) {
        return key == null ? null : sessions.get(key);
    }

    synchronized String sendCode(String mobile) {
        checkMobile(mobile);
        String code = String.format("%04d", (int) (nextId() % 10000));
        sentCodes.put(mobile, code);
        return code;
    }

    /** Phone-code sign-in: the code the screen sends is taken as given; an unknown phone gets a new account. */
    synchronized User signInWithCode(String mobile, String code) {
        checkMobile(mobile);
        if (code == null || code.trim().isEmpty()) {
            throw bad("code is empty");
        }
        sentCodes.remove(mobile);
        for (User u : users.values()) {
            if (mobile.equals(u.phone)) {
                return u;
            }
        }
        User u = new User();
        u.id = nextId();
        u.phone = mobile;
        u.name = "user" + mobile.substring(mobile.length() - 4);
        users.put(u.id, u);
        return u;
    }

    /** The account of a phone (the code's and password's checks are the caller's). */
    synchronized User userByPhone(String mobile) {
        checkMobile(mobile);
        for (User u : users.values()) {
            if (mobile.equals(u.phone)) {
                return u;
            }
        }
        throw new Failure(404, "no_account", "no account has this phone");
    }

    /** A sign-up: a new account of the phone (none may hold it yet) with the password chosen. */
    synchronized User register(String mobile, String code, String password) {
        checkMobile(mobile);
        for (User u : users.values()) {
            if (mobile.equals(u.phone)) {
                throw new Failure(409, "mobile_registered", "an account has this phone already");
            }
        }
        User u = new User();
        u.id = nextId();
        u.phone = mobile;
        u.name = "user" + mobile.substring(mobile.length() - 4);
        setPassword(u, code, password);
        users.put(u.id, u);
        return u;
    }

    /** A new password, with the code sent to the account's phone (taken as the screen sends it). */
    synchronized User setPassword(User u, String code, String password) {
        if (code == null || code.trim().isEmpty()) {
            throw bad("code is empty");
        }
        if (password == null || password.length() < 6) {
            throw bad("the password needs 6 characters or more");
        }
        sentCodes.remove(u.phone);
        u.password = password;
        return u;
    }

    /** Password sign-in: the account must exist and the password must be the one it holds. */
    synchronized User signInWithPassword(String mobile, String password) {
        checkMobile(mobile);
        for (User u : users.values()) {
            if (mobile.equals(u.phone)) {
                if (password == null || !password.equals(u.password)) {
                    throw new Failure(403, "wrong_password", "wrong phone or password");
                }
                return u;
            }
        }
        // no account has the phone: the sign-in screen then asks for a code (which makes the account)
        throw new Failure(403, "sign_in_by_code", "no account has this phone: sign in by the code sent to it");
    }

    /** A platform's sign-in stand-in: the code the platform gave names the account (a new one the first time). */
    synchronized User signInWithPlatform(String platform, String code) {
        if (!platform.matches("[a-z_]{2,20}")) {
            throw bad("unknown platform");
        }
        String key = platform + ":" + code;
        for (User u : users.values()) {
            if (key.equals(u.platform)) {
                return u;
            }
        }
        User u = new User();
        u.id = nextId();
        u.platform = key;
        u.name = platform + u.id;
        users.put(u.id, u);
        return u;
    }

    synchronized String openSession(User u) {
        String key = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, u.id);
        return key;
    }

    synchronized void closeSession(String key) {
        sessions.remove(key);
    }

    /**
     * Binds a phone to the account (the code taken as the screen sends it); a phone binds one
     * account only. A password sent along becomes the account's (as a password change would).
     */
    synchronized User bindMobile(long userId, String mobile, String code, String password) {
        checkMobile(mobile);
        if (code == null || code.trim().isEmpty()) {
            throw bad("code is empty");
        }
        User me = user(userId);
        for (User u : users.values()) {
            if (u.id != userId && mobile.equals(u.phone)) {
                throw new Failure(409, "mobile_bound", "the phone is bound to another account");
            }
        }
        if (!me.phone.isEmpty() && !mobile.equals(me.phone)) {
            throw new Failure(409, "already_bound", "unbind the bound phone first");
        }
        if (password != null && !password.isEmpty()) {
            setPassword(me, code, password);
        }
        sentCodes.remove(mobile);
        me.phone = mobile;
        return me;
    }

    /** The account's phone changed to a new number by the code sent to it. */
    synchronized User changeMobile(long userId, String mobile, String code) {
        checkMobile(mobile);
        if (code == null || code.trim().isEmpty()) {
            throw bad("code is empty");
        }
        User me = user(userId);
        for (User u : users.values()) {
            if (u.id != userId && mobile.equals(u.phone)) {
                throw new Failure(409, "mobile_bound", "the phone is bound to another account");
            }
        }
        sentCodes.remove(mobile);
        me.phone = mobile;
        return me;
    }

    /** Takes the named platform off the account; it must be the one bound to it. */
    synchronized User unbindPlatform(long userId, String platform) {
        User me = user(userId);
        if (me.platform.isEmpty() || !me.platform.startsWith(platform + ":")) {
            throw bad(platform + " is not bound to this account");
        }
        me.platform = "";
        return me;
    }

    synchronized User unbindMobile(long userId, String mobile) {
        User me = user(userId);
        if (me.phone.isEmpty() || !me.phone.equals(mobile)) {
            throw bad("that phone is not bound to this account");
        }
        me.phone = "";
        return me;
    }

    /** Binds (or, with null, unbinds) an e-mail address; the account's bound phone must be the one named. */
    synchronized User bindEmail(long userId, String mobile, String email, boolean bind) {
        User me = user(userId);
        if (!me.phone.isEmpty() && !me.phone.equals(mobile)) {
            throw new Failure(403, "forbidden", "the phone named is not this account's");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw bad("bad e-mail address");
        }
        if (bind) {
            me.email = email;
        } else if (email.equals(me.email)) {
            me.email = "";
        } else {
            throw bad("that e-mail is not bound to this account");
        }
        return me;
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("\\+?[0-9]{5,20}")) {
            throw bad("bad phone number");
        }
    }

    synchronized User updateUser(long id, String name, String description, String avatarUri, String gender) {
        User u = user(id);
        if (name != null) {
            if (name.trim().isEmpty() || name.length() > 20) {
                throw bad("name must be 1 to 20 characters");
            }
            u.name = name.trim();
        }
        if (description != null) {
            u.description = description;
        }
        if (avatarUri != null) {
            u.avatar = avatarUri;
        }
        if (gender != null) {
            u.gender = parseInt(gender, "gender");
        }
        return u;
    }

    // ---- follows ----

    synchronized boolean isFollowing(long from, long to) {
        Set<Long> s = following.get(from);
        return s != null && s.contains(to);
    }

    synchronized boolean isBlocking(long from, long to) {
        Set<Long> s = blocking.get(from);
        return s != null && s.contains(to);
    }

    /** Blocking someone also ends the follows between the two. */
    synchronized void block(long from, long to, boolean on) {
        if (from == to) {
            throw bad("cannot block yourself");
        }
        user(to);
        if (on) {
            blocking.computeIfAbsent(from, k -> new LinkedHashSet<>()).add(to);
            unfollow(from, to);
            unfollow(to, from);
        } else if (blocking.containsKey(from)) {
            blocking.get(from).remove(to);
        }
    }

    synchronized void follow(long from, long to) {
        if (from == to) {
            throw bad("cannot follow yourself");
        }
        if (isBlocking(to, from) || isBlocking(from, to)) {
            throw new Failure(403, "forbidden", "blocked");
        }
        following.computeIfAbsent(from, k -> new LinkedHashSet<>()).add(to);
    }

    synchronized void unfollow(long from, long to) {
        Set<Long> s = following.get(from);
        if (s != null) {
            s.remove(to);
        }
    }

    synchronized List<Long> followings(long id) {
        return new ArrayList<>(following.getOrDefault(id, Collections.emptySet()));
    }

    synchronized List<Long> followers(long id) {
        List<Long> r = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : following.entrySet()) {
            if (e.getValue().contains(id)) {
                r.add(e.getKey());
            }
        }
        return r;
    }

    // ---- posts and feed ----

    synchronized Post post(long id) {
        Post p = posts.get(id);
        if (p == null || p.deleted) {
            throw notFound("post");
        }
        return p;
    }

    synchronized Map<String, Object> category(long id) {
        for (Map<String, Object> c : categories) {
            if (num(c.get("category_id")) == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * One page of a category's feed, newest first. maxTime > 0 pages back (older than it);
     * minTime > 0 refreshes (newer than it). A category with "content_type" shows every post of
     * that type (0 = all); others show the posts filed under them.
     */
    /** Daily sign-in: each user's last day (days since 1970, server time) and days in a row. */
    final Map<Long, long[]> signIns = new LinkedHashMap<>();

    /** Signs the user in for today; once a day. Returns the days in a row. */
    synchronized long signInToday(long userId) {
        long day = now() / 86400;
        long[] last = signIns.get(userId);
        if (last != null && last[0] == day) {
            throw new Failure(409, "already_signed_in", "already signed in today");
        }
        long streak = last != null && last[0] == day - 1 ? last[1] + 1 : 1;
        signIns.put(userId, new long[]{day, streak});
        return streak;
    }

    /** The channels (categories with an id above 0) each user subscribed to. */
    final Map<Long, Set<Long>> subscriptions = new LinkedHashMap<>();

    synchronized void subscribe(long userId, long categoryId, boolean on) {
        if (categoryId <= 0 || category(categoryId) == null) {
            throw notFound("channel");
        }
        if (on) {
            subscriptions.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(categoryId);
        } else if (subscriptions.containsKey(userId)) {
            subscriptions.get(userId).remove(categoryId);
        }
    }

    synchronized int subscribers(long categoryId) {
        int n = 0;
        for (Set<Long> s : subscriptions.values()) {
            n += s.contains(categoryId) ? 1 : 0;
        }
        return n;
    }

    /** Posts each actor (user or device) said it does not want to see again. */
    final Map<String, Set<Long>> disliked = new LinkedHashMap<>();

    synchronized void dislike(String actor, long groupId) {
        post(groupId);
        disliked.computeIfAbsent(actor, k -> new LinkedHashSet<>()).add(groupId);
    }

    /** The feed as seen by an actor: without the posts it disliked. */
    synchronized List<Post> feed(long categoryId, long minTime, long maxTime, int count, String actor) {
        Set<Long> hidden = disliked.getOrDefault(actor, Collections.emptySet());
        List<Post> all = new ArrayList<>(feed(categoryId, minTime, maxTime, Integer.MAX_VALUE - 1));
        all.removeIf(p -> hidden.contains(p.id));
        return all.subList(0, Math.min(count + 1, all.size()));
    }

    synchronized List<Post> feed(long categoryId, long minTime, long maxTime, int count) {
        Map<String, Object> c = category(categoryId);
        if (c == null) {
            throw notFound("category");
        }
        Object contentType = c.get("content_type");
        List<Post> all = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.deleted) {
                continue;
            }
            boolean in = contentType != null
                    ? (num(contentType) == 0 || num(contentType) == p.type)
                    : p.categoryId == categoryId;
            if (in && (maxTime <= 0 || p.behotTime < maxTime) && (minTime <= 0 || p.behotTime > minTime)) {
                all.add(p);
            }
        }
        all.sort(Comparator.comparingLong((Post p) -> p.behotTime).reversed());
        return all.subList(0, Math.min(count + 1, all.size()));
    }

    synchronized List<Post> postsOf(long userId) {
        List<Post> r = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!p.deleted && p.userId == userId) {
                r.add(p);
            }
        }
        r.sort(Comparator.comparingLong((Post p) -> p.createTime).reversed());
        return r;
    }

    synchronized List<Post> favoritesOf(long userId) {
        List<Post> r = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!p.deleted && p.favorites.contains(userId)) {
                r.add(p);
            }
        }
        return r;
    }

    /** Publishes a post; its type follows from what it carries (video, image, else text). */
    synchronized Post publish(long userId, long categoryId, String text, String imageUri, String videoUri,
                              int width, int height, int duration) {
        text = text == null ? "" : text.trim();
        boolean hasImage = imageUri != null && !imageUri.isEmpty();
        boolean hasVideo = videoUri != null && !videoUri.isEmpty();
        if (text.isEmpty() && !hasImage && !hasVideo) {
            throw bad("a post needs text, an image or a video");
        }
        if (hasImage && !files.containsKey(imageUri)) {
            throw notFound("uploaded image");
        }
        if (hasVideo && !files.containsKey(videoUri)) {
            throw notFound("uploaded video");
        }
        for (Post p : posts.values()) {
            if (!p.deleted && p.userId == userId && !text.isEmpty() && text.equals(p.text)
                    && !hasImage && !hasVideo) {
                Failure f = new Failure(409, "antispam_error", "the same text was already posted"); // the publish module's name for a repeat
                f.ref = p.id;
                throw f;
            }
        }
        Post p = new Post();
        p.id = nextId();
        p.userId = userId;
        p.categoryId = categoryId;
        p.text = text;
        p.imageUri = hasImage ? imageUri : "";
        p.videoUri = hasVideo ? videoUri : "";
        p.type = hasVideo ? VIDEO : hasImage ? IMAGE : TEXT;
        p.width = width;
        p.height = height;
        p.duration = duration;
        p.createTime = p.behotTime = stamp();
        posts.put(p.id, p);
        return p;
    }

    synchronized void deletePost(long userId, long id) {
        Post p = post(id);
        if (p.userId != userId) {
            throw new Failure(403, "forbidden", "not your post");
        }
        p.deleted = true;
    }

    /**
     * Item actions: digg, bury, cancel_digg, cancel_bury, repin (favorite), unrepin, share.
     * Returns true when the action had already been done (the caller reports action_exist).
     */
    synchronized boolean itemAction(Post p, String action, String actor, Long userId) {
        switch (action == null ? "" : action) {
            case "digg":
                return !p.diggs.add(actor);
            case "bury":
                return !p.burys.add(actor);
            case "cancel_digg":
                return !p.diggs.remove(actor);
            case "cancel_bury":
                return !p.burys.remove(actor);
            case "repin":
                if (userId == null) {
                    throw needLogin();
                }
                return !p.favorites.add(userId);
            case "unrepin":
                if (userId == null) {
                    throw needLogin();
                }
                return !p.favorites.remove(userId);
            case "share":
                p.shareCount++;
                return false;
            default:
                throw bad("unknown action: " + action);
        }
    }

    // ---- comments and replies ----

    synchronized Comment comment(long id) {
        Comment c = comments.get(id);
        if (c == null || c.deleted) {
            throw notFound("comment");
        }
        return c;
    }

    synchronized Comment addComment(long userId, long groupId, long parentId, long replyToId, String text,
                                    String imageUris) {
        text = text == null ? "" : text.trim();
        if (text.isEmpty() && (imageUris == null || imageUris.isEmpty())) {
            throw bad("comment text is empty");
        }
        if (text.length() > 2000) {
            throw bad("comment text is too long");
        }
        if (parentId > 0) {
            Comment parent = comment(parentId);
            groupId = parent.groupId;
            if (replyToId > 0 && comment(replyToId).parentId != parentId) {
                throw bad("reply_comment_id is not a reply of this comment");
            }
        } else {
            post(groupId);
        }
        Comment c = new Comment();
        c.id = nextId();
        c.userId = userId;
        c.groupId = groupId;
        c.parentId = parentId;
        c.replyToId = replyToId;
        c.text = text;
        c.imageUris = imageUris == null ? "" : imageUris;
        c.createTime = stamp();
        comments.put(c.id, c);
        return c;
    }

    synchronized void deleteComment(long userId, long id) {
        Comment c = comment(id);
        if (c.userId != userId && post(c.groupId).userId != userId) {
            throw new Failure(403, "forbidden", "not your comment");
        }
        c.deleted = true;
    }

    /** Deletes all the comments or none: each must exist and be the caller's (or on the caller's post). */
    synchronized void deleteComments(long userId, List<Long> ids) {
        for (long id : ids) {
            Comment c = comment(id);
            if (c.userId != userId && post(c.groupId).userId != userId) {
                throw new Failure(403, "forbidden", "not your comment");
            }
        }
        for (long id : ids) {
            comments.get(id).deleted = true;
        }
    }

    /** A post's god comment: its comment (not a reply) with the most diggs, the earliest of equals; none without diggs. */
    synchronized Comment godComment(long postId) {
        Comment god = null;
        for (Comment c : commentsOf(postId, 0)) {
            if (!c.diggs.isEmpty() && (god == null || c.diggs.size() > god.diggs.size()
                    || (c.diggs.size() == god.diggs.size() && c.id < god.id))) {
                god = c;
            }
        }
        return god;
    }

    /** Comments on a post (parentId 0) or replies in a comment, oldest first for replies, newest first for comments. */
    synchronized List<Comment> commentsOf(long groupId, long parentId) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.parentId == parentId && (parentId > 0 || c.groupId == groupId)) {
                r.add(c);
            }
        }
        if (parentId == 0) {
            Collections.reverse(r);
        }
        return r;
    }

    synchronized int commentCount(long groupId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (!c.deleted && c.parentId == 0 && c.groupId == groupId) {
                n++;
            }
        }
        return n;
    }

    synchronized List<Comment> commentsBy(long userId) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.userId == userId && c.parentId == 0) {
                r.add(c);
            }
        }
        Collections.reverse(r);
        return r;
    }

    synchronized boolean commentAction(Comment c, String action, String actor) {
        switch (action == null ? "" : action) {
            case "digg":
                return !c.diggs.add(actor);
            case "cancel_digg":
                return !c.diggs.remove(actor);
            case "bury":
                return !c.burys.add(actor);
            case "cancel_bury":
                return !c.burys.remove(actor);
            default:
                throw bad("unknown action: " + action);
        }
    }

    // ---- reports, feedback, drafts, events, files ----

    synchronized Map<String, Object> record(List<Map<String, Object>> list, Map<String, Object> fields) {
        Map<String, Object> r = new LinkedHashMap<>(fields);
        r.put("id", nextId());
        r.put("create_time", now());
        list.add(r);
        return r;
    }

    /** A seed file kept beside the server's classes, made by the build (the plug-in packages of stubs/plugins). */
    static byte[] resource(String name) {
        try (java.io.InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("no seed file " + name + " beside the server's classes (the pom makes it)");
            }
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read the seed file " + name, e);
        }
    }

    synchronized String putFile(String prefix, String contentType, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw bad("the file is empty");
        }
        if (contentType == null || contentType.startsWith("application/octet-stream")) {
            contentType = sniff(bytes);
        }
        String ext = contentType == null ? "bin" : contentType.contains("png") ? "png"
                : contentType.contains("jpeg") || contentType.contains("jpg") ? "jpg"
                : contentType.contains("gif") ? "gif" : contentType.contains("mp4") ? "mp4" : "bin";
        String uri = prefix + "/" + nextId() + "." + ext;
        files.put(uri, new StoredFile(contentType == null ? "application/octet-stream" : contentType, bytes));
        return uri;
    }

    /** The type of an upload sent as plain bytes, from its first bytes (PNG, JPEG, GIF, MP4). */
    static String sniff(byte[] b) {
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length >= 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    synchronized StoredFile file(String uri) {
        StoredFile f = files.get(uri);
        if (f == null) {
            throw notFound("file");
        }
        return f;
    }

    synchronized long announceVideo(long userId) {
        long id = nextId();
        materials.put(id, new Object[]{userId, ""});
        return id;
    }

    synchronized String uploadVideo(long userId, long materialId, String contentType, byte[] bytes) {
        Object[] m = materials.get(materialId);
        if (m == null) {
            throw notFound("material");
        }
        if ((Long) m[0] != userId) {
            throw new Failure(403, "forbidden", "not your upload");
        }
        String uri = putFile("video", contentType, bytes);
        m[1] = uri;
        return uri;
    }

    /**
     * An uploaded picture becomes a material that a post names by its id; its owner is the
     * signed-in uploader (null when the upload carried no session: then any user may post it).
     */
    synchronized long addMaterial(Long userId, String uri) {
        file(uri);
        long id = nextId();
        materials.put(id, new Object[]{userId, uri});
        return id;
    }

    /** The uri of a material (a picture uploaded, or an announced video with its bytes) the user may post. */
    synchronized String materialOf(long userId, long materialId) {
        Object[] m = materials.get(materialId);
        if (m == null || "".equals(m[1])) {
            throw notFound("material " + materialId);
        }
        if (m[0] != null && (Long) m[0] != userId) {
            throw new Failure(403, "forbidden", "not your upload");
        }
        return (String) m[1];
    }

    /** Width and height read from a PNG, GIF or JPEG header; {0, 0} when it tells none. */
    static int[] imageSize(byte[] b) {
        if (b.length >= 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new int[]{be(b, 16, 4), be(b, 20, 4)};
        }
        if (b.length >= 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
        }
        int i = 2;
        while (b.length >= 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && i + 9 < b.length) {
            if ((b[i] & 0xff) != 0xff) {
                break;
            }
            int marker = b[i + 1] & 0xff;
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                return new int[]{be(b, i + 7, 2), be(b, i + 5, 2)};
            }
            i += 2 + be(b, i + 2, 2);
        }
        return new int[]{0, 0};
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int k = 0; k < n; k++) {
            v = v << 8 | (b[at + k] & 0xff);
        }
        return v;
    }

    /** A user's points: what each post, comment and digg received is worth (seed point_rules). */
    synchronized long points(long userId) {
        user(userId);
        long posted = 0, diggs = 0, commented = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && p.userId == userId) {
                posted++;
                diggs += p.diggs.size();
            }
        }
        for (Comment c : comments.values()) {
            if (!c.deleted && c.userId == userId) {
                commented++;
                diggs += c.diggs.size();
            }
        }
        return posted * num(pointRules.get("post")) + commented * num(pointRules.get("comment"))
                + diggs * num(pointRules.get("digg_received"));
    }

    /** The users of a category's posts, most digged first (diggs their posts there received). */
    synchronized List<long[]> rankUsers(long categoryId) {
        Map<Long, Long> diggs = new LinkedHashMap<>();
        for (Post p : posts.values()) {
            if (!p.deleted && p.categoryId == categoryId) {
                diggs.merge(p.userId, (long) p.diggs.size(), Long::sum);
            }
        }
        List<long[]> r = new ArrayList<>();
        for (Map.Entry<Long, Long> e : diggs.entrySet()) {
            r.add(new long[]{e.getKey(), e.getValue()});
        }
        r.sort((a, b) -> Long.compare(b[1], a[1]));
        return r;
    }

    /** Publishes a release of the app (its package a held file). */
    synchronized void addRelease(int versionCode, String versionName, String whatsNew, String uri, boolean force) {
        if (versionCode <= 0) {
            throw bad("a release needs a version code");
        }
        file(uri);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version_code", versionCode);
        m.put("version_name", versionName);
        m.put("whats_new", whatsNew);
        m.put("file", uri);
        m.put("force", force);
        releases.add(m);
    }

    /** Publishes a gift animation package (a held zip) at this version. */
    synchronized void addGiftPackage(int version, String uri) {
        if (version <= 0) {
            throw bad("a gift package needs a version");
        }
        file(uri);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", version);
        m.put("file", uri);
        giftPackages.add(m);
    }

    /** The gift package of the highest version, or null while none is held. */
    synchronized Map<String, Object> newestGiftPackage() {
        Map<String, Object> newest = null;
        for (Map<String, Object> m : giftPackages) {
            if (newest == null || num(m.get("version")) > num(newest.get("version"))) {
                newest = m;
            }
        }
        return newest;
    }

    /** Hands out a splash ad (its picture, "image", a held file; an id above 0), as the ad client reads it. */
    synchronized void addSplashAd(Map<String, Object> ad) {
        if (num(ad.get("id")) <= 0) {
            throw bad("a splash ad needs an id");
        }
        if (ad.get("image") != null) {
            file(str(ad.get("image")));
        }
        splashAds.add(new LinkedHashMap<>(ad));
    }

    /** The splash ads handed out, copies. */
    synchronized List<Map<String, Object>> splashAds() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : splashAds) {
            l.add(new LinkedHashMap<>(m));
        }
        return l;
    }

    /** The newest release above a version, or null when the app is up to date. */
    synchronized Map<String, Object> newestRelease(long aboveVersionCode) {
        Map<String, Object> best = null;
        for (Map<String, Object> m : releases) {
            long v = num(m.get("version_code"));
            if (v > aboveVersionCode && (best == null || v > num(best.get("version_code")))) {
                best = m;
            }
        }
        return best;
    }

    /** Offers a plugin package (a held file) to the updater; a newer version replaces the one offered. */
    synchronized void addPlugin(String packageName, int versionCode, String uri, boolean wifiOnly) {
        if (packageName.isEmpty() || versionCode <= 0) {
            throw bad("a plugin needs a package name and a version");
        }
        file(uri);
        plugins.removeIf(p -> packageName.equals(p.get("packagename")));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("packagename", packageName);
        p.put("versioncode", versionCode);
        p.put("file", uri);
        p.put("wifionly", wifiOnly);
        plugins.add(p);
    }

    /** Offers an offline web package (a held zip) of a channel; a newer version replaces the one offered. */
    synchronized void addOfflinePackage(String channel, int version, String uri) {
        if (channel.isEmpty() || version <= 0) {
            throw bad("an offline package needs a channel and a version");
        }
        file(uri);
        offlinePackages.removeIf(p -> channel.equals(p.get("channel")));
        offlinePackages.add(Json.obj("channel", channel, "version", version, "file", uri));
    }

    /** The hex MD5 of a held file (what a downloader checks the bytes against). */
    synchronized String md5(String uri) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(file(uri).bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Map<String, Object> gift(long id) {
        for (Map<String, Object> g : gifts) {
            if (num(g.get("id")) == id) {
                return g;
            }
        }
        throw notFound("gift");
    }

    /** Refuses a price (of a gift or a red packet) that the user's diamonds do not reach. */
    synchronized void needDiamonds(long userId, long price) {
        long held = diamonds.getOrDefault(userId, 0L);
        if (price > held) {
            throw new Failure(403, "insufficient_diamond", "not enough diamonds: " + held + " held, " + price + " needed");
        }
    }

    /** The player's invitation code: "U" and the user id (as the game's user struct tells it). */
    synchronized String inviteCode(long userId) {
        return "U" + user(userId).id;
    }

    /** How many players filled this player's code. */
    synchronized int invitesFilled(long userId) {
        int n = 0;
        for (long inviter : invitedBy.values()) {
            n += inviter == userId ? 1 : 0;
        }
        return n;
    }

    /** A player fills a friend's code (once, never the own): the friend earns a life. */
    synchronized void fillInviteCode(long userId, String code) {
        if (invitedBy.containsKey(userId)) {
            throw new Failure(409, "already_filled", "a code was already filled in");
        }
        String c = code == null ? "" : code.trim().toUpperCase();
        User inviter = c.matches("U[0-9]+") ? users.get(Long.parseLong(c.substring(1))) : null;
        if (inviter != null) {
            if (inviter.id == userId) {
                throw bad("that is your own code");
            }
            invitedBy.put(userId, inviter.id);
            extraLives.merge(inviter.id, 1L, Long::sum);
            return;
        }
        throw notFound("invitation code");
    }

    /** A share earns one life per round. */
    synchronized void lifeForShare(long userId) {
        user(userId);
        if (!sharedForLife.add(userId)) {
            throw new Failure(409, "already_shared", "the share's life was already given in this round");
        }
        extraLives.merge(userId, 1L, Long::sum);
    }

    /** Whether the player has the round's chest to open: the seed gives the round one (quiz "chest") and he has not opened it. */
    synchronized boolean hasChest(long userId) {
        return quiz.get("chest") instanceof Map && !chestsOpened.containsKey(userId);
    }

    /**
     * The player opens the round's chest, once: its reward as the seed's quiz "chest" holds it
     * (treasure: 0 nothing, 1 a card, 2 cash; card_num; cash in cents; image; text).
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> openChest(long userId, long activityId) {
        user(userId);
        if (activityId != num(quiz.get("activity_id")) || !(quiz.get("chest") instanceof Map)) {
            throw notFound("treasure chest");
        }
        if (chestsOpened.containsKey(userId)) {
            throw new Failure(409, "already_opened", "the chest was already opened");
        }
        Map<String, Object> reward = (Map<String, Object>) quiz.get("chest");
        chestsOpened.put(userId, reward);
        return reward;
    }

    /** The user's team in an activity, or null. */
    synchronized Team teamOf(long userId, long activityId) {
        for (Team t : teams.values()) {
            if (t.activityId == activityId && t.members.contains(userId)) {
                return t;
            }
        }
        return null;
    }

    synchronized Team team(long id) {
        Team t = teams.get(id);
        if (t == null) {
            throw notFound("team");
        }
        return t;
    }

    /** A new team with the user as captain and only member; one team per user and activity. */
    synchronized Team createTeam(long userId, long activityId, String name, String avatar) {
        if (teamOf(userId, activityId) != null) {
            throw new Failure(409, "in_team", "already in a team");
        }
        if (name == null || name.trim().isEmpty()) {
            throw bad("a team needs a name");
        }
        Team t = new Team();
        t.id = nextId();
        t.activityId = activityId;
        t.captainId = userId;
        t.name = name.trim();
        t.avatar = avatar == null ? "" : avatar;
        t.code = String.format("%06d", (t.id * 7919) % 1000000);
        t.members.add(userId);
        teams.put(t.id, t);
        return t;
    }

    /** Joins a waiting team named by its id (an invitation) or else by its code, up to the seed's team size (quiz team_size). */
    synchronized Team joinTeam(long userId, long teamId, String code) {
        Team t = null;
        if (teamId > 0) {
            t = team(teamId);
        } else {
            for (Team each : teams.values()) {
                if (!each.code.isEmpty() && each.code.equals(code)) {
                    t = each;
                }
            }
            if (t == null) {
                throw notFound("team with that code");
            }
        }
        if (t.members.contains(userId)) {
            return t;
        }
        if (teamOf(userId, t.activityId) != null) {
            throw new Failure(409, "in_team", "already in another team");
        }
        if (t.status != TEAM_WAITING) {
            throw new Failure(409, "team_formed", "the team is already formed");
        }
        if (t.members.size() >= num(quiz.get("team_size"))) {
            throw new Failure(409, "team_full", "the team is full");
        }
        t.members.add(userId);
        return t;
    }

    /** A member leaves; when the captain leaves, the team ends. */
    synchronized void leaveTeam(long userId, long teamId) {
        Team t = team(teamId);
        if (!t.members.remove(userId)) {
            throw bad("not in this team");
        }
        if (t.captainId == userId) {
            teams.remove(t.id);
        }
    }

    /** The captain forms the team (or renames it while it waits). */
    synchronized Team captainChanges(long userId, long teamId, String newName) {
        Team t = team(teamId);
        if (t.captainId != userId) {
            throw new Failure(403, "forbidden", "only the captain may do this");
        }
        if (newName == null) {
            t.status = TEAM_FORMED;
        } else if (newName.trim().isEmpty()) {
            throw bad("a team needs a name");
        } else {
            t.name = newName.trim();
        }
        return t;
    }

    synchronized void locate(long userId, double longitude, double latitude) {
        if (Double.isNaN(longitude) || Double.isNaN(latitude) || Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
            throw bad("no such place");
        }
        user(userId);
        locations.put(userId, new double[]{longitude, latitude});
    }

    /**
     * The users near a place, nearest first: only those whose place is known and who let it be
     * seen (setting location_visibility), of the given sex (-1 any, 0 not given, 1 men, 2 women, as the nearby screen's filter sends), none blocked
     * either way. Each entry: the user and the distance in km.
     */
    synchronized List<Object[]> nearby(long me, double longitude, double latitude, int sex) {
        List<Object[]> r = new ArrayList<>();
        for (Map.Entry<Long, double[]> e : locations.entrySet()) {
            User u = users.get(e.getKey());
            if (u == null || u.id == me || (sex != -1 && u.gender != sex) || isBlocking(me, u.id) || isBlocking(u.id, me)
                    || Boolean.FALSE.equals(userSettings(u.id).get("location_visibility"))) {
                continue;
            }
            r.add(new Object[]{u, distanceKm(longitude, latitude, e.getValue()[0], e.getValue()[1])});
        }
        r.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        return r;
    }

    /** Great-circle distance (haversine) in km. */
    static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The uri of an uploaded video that the user announced. */
    synchronized String videoOf(long userId, long materialId) {
        Object[] m = materials.get(materialId);
        if (m == null || (Long) m[0] != userId || "".equals(m[1])) {
            throw notFound("uploaded video");
        }
        return (String) m[1];
    }

    // ---- settings ----

    synchronized Map<String, Object> userSettings(long userId) {
        Map<String, Object> r = new LinkedHashMap<>(userSettingDefaults);
        r.putAll(user(userId).settings);
        return r;
    }

    /** Only the keys the settings screen knows may be set; values keep the default's kind. */
    synchronized void updateUserSetting(long userId, String key, String value) {
        if (key == null || !userSettingDefaults.containsKey(key)) {
            throw bad("unknown setting: " + key);
        }
        Object def = userSettingDefaults.get(key);
        Object v;
        if (def instanceof Boolean) {
            if (!"true".equals(value) && !"false".equals(value) && !"1".equals(value) && !"0".equals(value)) {
                throw bad("setting " + key + " takes true or false");
            }
            v = "true".equals(value) || "1".equals(value);
        } else if (def instanceof Number) {
            v = (long) parseInt(value, key);
        } else {
            v = value == null ? "" : value;
        }
        user(userId).settings.put(key, v);
    }

    // ---- IM ----

    synchronized Conversation conversation(long id) {
        Conversation c = conversations.get(id);
        if (c == null || c.dismissed) {
            throw notFound("conversation");
        }
        return c;
    }

    synchronized Conversation memberConversation(long id, long userId) {
        Conversation c = conversation(id);
        if (!c.members.contains(userId)) {
            throw new Failure(403, "forbidden", "not a member of this conversation");
        }
        return c;
    }

    /**
     * A one-to-one conversation is found again if it exists; a group is always new, needs a name,
     * and may start with its owner alone.
     */
    synchronized Conversation openConversation(long ownerId, List<Long> others, String name, boolean group) {
        Set<Long> members = new LinkedHashSet<>();
        members.add(ownerId);
        for (long m : others) {
            user(m);
            members.add(m);
        }
        if (group) {
            if (name == null || name.trim().isEmpty()) {
                throw bad("a group needs a name");
            }
        } else {
            if (members.size() != 2) {
                throw bad("a one-to-one conversation has two members");
            }
            for (Conversation c : conversations.values()) {
                if (!c.group && !c.dismissed && c.members.equals(members)) {
                    return c;
                }
            }
        }
        Conversation c = new Conversation();
        c.id = nextId();
        c.ownerId = c.creatorId = ownerId;
        c.group = group;
        c.name = name == null ? "" : name.trim();
        c.createTime = c.modifyTime = now();
        for (long m : members) {
            join(c, m);
        }
        conversations.put(c.id, c);
        return c;
    }

    synchronized void join(Conversation c, long userId) {
        user(userId);
        if (c.members.add(userId)) {
            c.joined.put(userId, now());
            Message last = lastMessage(c.id);
            c.lastRead.put(userId, last == null ? 0L : last.index);
        }
    }

    /** operator 1: the caller leaves; operator 0: the owner removes others. The owner can't leave. */
    synchronized void removeMembers(Conversation c, long caller, int operator, List<Long> users) {
        if (!c.group) {
            throw bad("not a group");
        }
        for (long u : users) {
            if (!c.members.contains(u)) {
                throw notFound("member");
            }
            if (u == c.ownerId) {
                throw new Failure(403, "forbidden", "the owner can't leave; transfer the group first");
            }
            if (operator == 1 ? u != caller : caller != c.ownerId) {
                throw new Failure(403, "forbidden", "only the owner removes others");
            }
        }
        for (long u : users) {
            c.members.remove(u);
            c.joined.remove(u);
            c.lastRead.remove(u);
            c.prefs.remove(u);
        }
        c.modifyTime = now();
    }

    synchronized void transfer(Conversation c, long caller, long newOwner) {
        if (caller != c.ownerId) {
            throw new Failure(403, "forbidden", "only the owner transfers the group");
        }
        if (!c.members.contains(newOwner)) {
            throw notFound("member");
        }
        c.ownerId = newOwner;
        c.modifyTime = now();
    }

    /**
     * A group notice in the shape of the app's GroupNotice: its type (1 a group made, 2 a user
     * joined one's group, 4 a member left it), status (0 read only; a join: 3, let in, since joining
     * needs no approval here) and the user, group and reason it tells of.
     */
    static final class GroupNotice {
        long id, toUserId, userId, groupId, createTime;
        int type, status;
        String reason = "", abstr = "";
    }

    static final int NOTICE_CREATE = 1, NOTICE_OTHER_JOIN = 2, NOTICE_EXIT = 4;

    final List<GroupNotice> groupNotices = new ArrayList<>();

    synchronized GroupNotice groupNotice(long toUserId, int type, Conversation c, long userId, String reason, String abstr) {
        GroupNotice n = new GroupNotice();
        n.id = nextId();
        n.toUserId = toUserId;
        n.type = type;
        n.groupId = c.id;
        n.userId = userId;
        n.reason = reason == null ? "" : reason;
        n.abstr = abstr;
        n.status = type == NOTICE_OTHER_JOIN ? 3 : 0;
        n.createTime = stamp();
        groupNotices.add(n);
        return n;
    }

    /** The user's group notices older than the one of id before (0: from the newest), newest first. */
    synchronized List<GroupNotice> groupNoticesOf(long userId, long before, int count) {
        List<GroupNotice> r = new ArrayList<>();
        for (int i = groupNotices.size() - 1; i >= 0 && r.size() < count; i--) {
            GroupNotice n = groupNotices.get(i);
            if (n.toUserId == userId && (before <= 0 || n.id < before)) {
                r.add(n);
            }
        }
        return r;
    }

    synchronized int unread(Conversation c, long userId) {
        long read = c.lastRead.getOrDefault(userId, 0L);
        int n = 0;
        for (Message m : messages) {
            if (m.conversationId == c.id && m.index > read && m.senderId != userId) {
                n++;
            }
        }
        return n;
    }

    synchronized void markRead(Conversation c, long userId, List<Message> seen) {
        long read = c.lastRead.getOrDefault(userId, 0L);
        for (Message m : seen) {
            read = Math.max(read, m.index);
        }
        c.lastRead.put(userId, read);
    }

    /** direction 1: the count messages before index (0 = the newest); else those after it. Oldest first. */
    synchronized List<Message> range(long conversationId, long index, int direction, int count) {
        List<Message> all = messagesOf(conversationId, 0, Integer.MAX_VALUE);
        List<Message> r = new ArrayList<>();
        if (direction == 1) {
            for (Message m : all) {
                if (index <= 0 || m.index < index) {
                    r.add(m);
                }
            }
            return r.subList(Math.max(0, r.size() - count), r.size());
        }
        for (Message m : all) {
            if (m.index > index && r.size() < count) {
                r.add(m);
            }
        }
        return r;
    }

    synchronized List<Conversation> conversationsOf(long userId) {
        List<Conversation> r = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (!c.dismissed && c.members.contains(userId)) {
                r.add(c);
            }
        }
        return r;
    }

    synchronized Message send(long conversationId, long senderId, int type, String content) {
        Conversation c = memberConversation(conversationId, senderId);
        if (content == null || content.isEmpty()) {
            throw bad("message content is empty");
        }
        Message m = new Message();
        m.id = nextId();
        m.conversationId = c.id;
        m.inGroup = c.group;
        m.senderId = senderId;
        m.type = type;
        m.content = type == 2 ? pictureContent(content) : content;
        m.createTime = stamp();
        m.index = messagesOf(c.id, 0, Integer.MAX_VALUE).size() + 1;
        messages.add(m);
        return m;
    }

    /**
     * A chat picture as its sender's client writes it (the uploaded picture's image_uri and size,
     * ImageUploadManager) is passed on as the receivers' clients read one: its large and thumb
     * images with their addresses. A content that names them already, or is no JSON, stays.
     */
    static String pictureContent(String content) {
        Map<String, Object> c;
        try {
            c = Json.parseObject(content);
        } catch (IllegalArgumentException notJson) {
            return content;
        }
        Object uri = c.get("image_uri");
        if (!(uri instanceof String) || c.containsKey("large_image")) {
            return content;
        }
        Map<String, Object> image = Json.obj("uri", uri, "width", c.get("image_width"), "height", c.get("image_height"),
                "url_list", List.of(Json.obj("url", "https://i.example/file/" + uri)));
        c.put("large_image", image);
        c.put("thumb_image", image);
        return Json.write(c);
    }

    /** Messages with index > afterIndex, oldest first, at most count. */
    synchronized List<Message> messagesOf(long conversationId, long afterIndex, int count) {
        List<Message> r = new ArrayList<>();
        for (Message m : messages) {
            if (m.conversationId == conversationId && m.index > afterIndex && r.size() < count) {
                r.add(m);
            }
        }
        return r;
    }

    synchronized Message lastMessage(long conversationId) {
        Message last = null;
        for (Message m : messages) {
            if (m.conversationId == conversationId) {
                last = m;
            }
        }
        return last;
    }

    // ---- private messages (one-to-one conversations) ----

    synchronized Message sendPrivate(long from, long to, int type, String content) {
        user(to);
        if (isBlocking(to, from)) {
            throw new Failure(403, "forbidden", "this user does not take your messages");
        }
        Conversation c = openConversation(from, java.util.List.of(to), null, false);
        return send(c.id, from, type, content);
    }

    /** The other member of a one-to-one conversation. */
    synchronized long peer(Conversation c, long me) {
        for (long m : c.members) {
            if (m != me) {
                return m;
            }
        }
        return me;
    }

    synchronized List<Message> privateMessagesOf(long me) {
        List<Message> r = new ArrayList<>();
        for (Message m : messages) {
            Conversation c = conversations.get(m.conversationId);
            if (c != null && !c.group && c.members.contains(me) && !m.hiddenFor.contains(me)) {
                r.add(m);
            }
        }
        return r;
    }

    synchronized Message message(long id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        throw notFound("message");
    }

    /** Comments on my posts and replies in my comments, newest first; typed as MessageItem reads them (2 a comment, 32 a reply). */
    synchronized List<Map<String, Object>> notices(long me) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.deleted || c.userId == me) {
                continue;
            }
            Post p = posts.get(c.groupId);
            Comment parent = c.parentId > 0 ? comments.get(c.parentId) : null;
            if (parent != null && parent.userId == me) {
                r.add(notice(32, c.id, c.userId, user(c.userId).name + " replied: " + c.text, c.createTime, c.groupId));
            } else if (parent == null && p != null && p.userId == me) {
                r.add(notice(2, c.id, c.userId, user(c.userId).name + " commented: " + c.text, c.createTime, c.groupId));
            }
        }
        r.sort((a, b) -> Long.compare(num(b.get("create_time")), num(a.get("create_time"))));
        return r;
    }

    private static Map<String, Object> notice(int type, long id, long from, String text, long time, long groupId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("type", type);
        m.put("user_id", from);
        m.put("text", text);
        m.put("create_time", time);
        m.put("group_id", groupId);
        return m;
    }

    // ---- small helpers ----

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : Collections.emptyList();
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof String && !((String) o).isEmpty()) {
            return Long.parseLong((String) o);
        }
        return 0;
    }

    /**
     * The id the IM SDK knows a conversation by: its MessageUtils takes an all-digit id for a
     * single chat and any other for a group, so a group's id is "g" and its number.
     */
    static String imId(long conversationId, boolean group) {
        return group ? "g" + conversationId : String.valueOf(conversationId);
    }

    /**
     * The conversation an IM id names for a user: a group by imId, a single chat by the other
     * user's id (null while the two have none), or any by its bare number.
     */
    synchronized Conversation imConversation(String id, long me) {
        long n = conversationNum(id);
        if (!id.trim().startsWith("g") && users.containsKey(n)) {
            for (Conversation c : conversations.values()) {
                if (!c.group && !c.dismissed && c.members.size() == 2 && c.members.contains(me) && c.members.contains(n)) {
                    return c;
                }
            }
            return null;
        }
        return memberConversation(n, me);
    }

    /** The number of a conversation named as imId names it (or by its bare number). */
    static long conversationNum(Object id) {
        String v = str(id).trim();
        try {
            return Long.parseLong(v.startsWith("g") ? v.substring(1) : v);
        } catch (NumberFormatException e) {
            throw bad("no such conversation id: " + v);
        }
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static int parseInt(String v, String name) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw bad(name + " must be a number");
        }
    }
}
