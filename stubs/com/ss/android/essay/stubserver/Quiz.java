package com.ss.android.essay.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the quiz game's round server: the seed's one activity runs on a schedule from its
 * planned start (seconds): warm-up, then for each question an answering time and a time in which
 * the answer is published, then the ceremony, then the end. Its state is what the heartbeat
 * tells (status 0 waiting, 2 warm-up, 3 question, 4 answer published, 6 ceremony, 5 over). A
 * player answers the open question once; a wrong or missing answer costs a life while the player
 * has one (the seed's lives, and those earned: Store.extraLives), and puts the player out otherwise. Those still in after the last question win and share
 * the prize. Every method runs under the store's lock (the server calls it so).
 */
final class Quiz {
    static final int WAITING = 0, WARM_UP = 2, QUESTION = 3, PUBLISHED = 4, OVER = 5, CEREMONY = 6;

    private final Store store;
    /** questionId -> (userId -> optionId). */
    final Map<Long, Map<Long, Long>> answers = new LinkedHashMap<>();
    final Set<Long> players = new LinkedHashSet<>();

    Quiz(Store store) {
        this.store = store;
    }

    /** The round's clock (milliseconds) when set (LocalServer.quizClock), else the store's. */
    java.util.function.LongSupplier clock;

    /** Seconds on the round's clock. */
    long now() {
        return clock == null ? store.now() : clock.getAsLong() / 1000;
    }

    private long millis() {
        return clock == null ? System.currentTimeMillis() : clock.getAsLong();
    }

    private long seconds(String key) {
        return Store.num(store.quiz.get(key));
    }

    List<Map<?, ?>> questions() {
        List<Map<?, ?>> r = new ArrayList<>();
        for (Object q : Store.list(store.quiz.get("questions"))) {
            r.add((Map<?, ?>) q);
        }
        return r;
    }

    /** The phase at a time: {status, question index (or -1), when that phase started (seconds)}. */
    long[] phase(long now) {
        long start = store.quizStart;
        long t = now - start;
        long warm = seconds("warmup_seconds"), ask = seconds("question_seconds"), pub = seconds("publish_seconds");
        int n = questions().size();
        if (t < 0) {
            return new long[]{WAITING, -1, 0};
        }
        if (t < warm) {
            return new long[]{WARM_UP, -1, start};
        }
        t -= warm;
        long period = ask + pub;
        if (t < n * period) {
            long i = t / period;
            long begin = start + warm + i * period;
            return t % period < ask ? new long[]{QUESTION, i, begin} : new long[]{PUBLISHED, i, begin + ask};
        }
        t -= n * period;
        long end = start + warm + n * period;
        return t < seconds("ceremony_seconds") ? new long[]{CEREMONY, -1, end} : new long[]{OVER, -1, end};
    }

    /** Whether the player is still in before question index i (lives cover wrong or missing answers). */
    boolean alive(long user, int i) {
        long lives = seconds("lives") + store.extraLives.getOrDefault(user, 0L);
        List<Map<?, ?>> qs = questions();
        for (int j = 0; j < i && j < qs.size(); j++) {
            long id = Store.num(qs.get(j).get("id"));
            Long chosen = answers.getOrDefault(id, Map.of()).get(user);
            if (chosen == null || chosen != Store.num(qs.get(j).get("right"))) {
                if (lives == 0) {
                    return false;
                }
                lives--;
            }
        }
        return true;
    }

    long livesLeft(long user, int i) {
        long lives = seconds("lives") + store.extraLives.getOrDefault(user, 0L);
        List<Map<?, ?>> qs = questions();
        for (int j = 0; j < i && j < qs.size(); j++) {
            long id = Store.num(qs.get(j).get("id"));
            Long chosen = answers.getOrDefault(id, Map.of()).get(user);
            if (chosen == null || chosen != Store.num(qs.get(j).get("right"))) {
                lives = Math.max(0, lives - 1);
            }
        }
        return lives;
    }

    int aliveCount(int i) {
        int n = 0;
        for (long p : players) {
            n += alive(p, i) ? 1 : 0;
        }
        return n;
    }

    /** Takes an answer: 0, or 2 (no such question open), 5 (out of the round), 6 (answered), 7 (no such option). */
    int submit(long user, long questionId, long optionId) {
        long[] ph = phase(now());
        List<Map<?, ?>> qs = questions();
        if (ph[0] != QUESTION || Store.num(qs.get((int) ph[1]).get("id")) != questionId) {
            return 2;
        }
        players.add(user);
        if (!alive(user, (int) ph[1])) {
            return 5;
        }
        Map<Long, Long> given = answers.computeIfAbsent(questionId, k -> new LinkedHashMap<>());
        if (given.containsKey(user)) {
            return 6;
        }
        boolean known = false;
        for (Object o : Store.list(qs.get((int) ph[1]).get("options"))) {
            known |= Store.num(((Map<?, ?>) o).get("id")) == optionId;
        }
        if (!known) {
            return 7;
        }
        given.put(user, optionId);
        return 0;
    }

    /** The heartbeat (Common.HeartBeatStruct) of the activity now, as the viewer (or null) polls it. */
    byte[] heartbeat(Long viewer) {
        long now = now();
        long[] ph = phase(now);
        int status = (int) ph[0];
        List<Map<?, ?>> qs = questions();
        long activity = Store.num(store.quiz.get("activity_id"));
        int index = (int) ph[1];
        Pb hb = new Pb().varint(1, activity).varint(4, status).varint(5, millis())
                .message(8, new Pb().varint(1, 2000).varint(2, 5000).varint(3, 1).varint(4, 3000));
        int upTo = index >= 0 ? index : status == CEREMONY || status == OVER ? qs.size() : 0;
        if (viewer != null) {
            // the game takes the player's lives from this field (a published answer's life it takes itself)
            hb.varint(2, livesLeft(viewer, upTo));
        }
        if (index >= 0) {
            Map<?, ?> q = qs.get(index);
            long qid = Store.num(q.get("id"));
            hb.varint(3, qid);
            Pb question = new Pb().varint(1, activity).varint(2, qid).varint(3, (ph[2] - (status == PUBLISHED
                    ? seconds("question_seconds") : 0)) * 1000).varint(8, seconds("question_seconds"))
                    .string(9, Store.str(q.get("text")));
            for (Object o : Store.list(q.get("options"))) {
                Map<?, ?> opt = (Map<?, ?>) o;
                question.message(13, new Pb().varint(1, Store.num(opt.get("id"))).string(2, Store.str(opt.get("text"))));
            }
            hb.message(6, question);
            if (status == PUBLISHED) {
                Map<Long, Long> given = answers.getOrDefault(qid, Map.of());
                long right = Store.num(q.get("right"));
                // stamped with the time the answer was published (the game shows it within 5 s of that)
                Pb answer = new Pb().varint(1, activity).varint(2, qid).varint(4, ph[2] * 1000);
                int rightCount = 0;
                for (Object o : Store.list(q.get("options"))) {
                    Map<?, ?> opt = (Map<?, ?>) o;
                    long id = Store.num(opt.get("id"));
                    int chosen = 0;
                    for (long c : given.values()) {
                        chosen += c == id ? 1 : 0;
                    }
                    rightCount += id == right ? chosen : 0;
                    answer.message(3, new Pb().varint(1, id).string(2, Store.str(opt.get("text")))
                            .varint(5, chosen).varint(6, id == right ? 1 : 0));
                }
                hb.message(7, answer.varint(8, rightCount).varint(9, given.size() - rightCount));
            }
        }
        if (status == CEREMONY) {
            int winners = aliveCount(qs.size());
            long prizeCents = Store.num(store.quiz.get("prize"));
            Pb ceremony = new Pb().varint(1, winners).varint(2, winners == 0 ? 0 : prizeCents / winners);
            for (long p : players) {
                if (alive(p, qs.size())) {
                    // the winners the room lists (UserStruct: id, name)
                    ceremony.message(3, new Pb().varint(1, p).string(2, store.user(p).name));
                }
            }
            hb.message(10, ceremony);
        }
        return hb.toBytes();
    }
}
