/*
 * Collects per-round trace events in one shared instance and reports them together as a single
 * JSON object. Each event kind has a current object, created lazily by its getter, which callers
 * fill in field by field. Question and answer objects are also added to lists, so several of them
 * can go out in one report. reportEvents turns everything into JSON under fixed keys, logs it, and
 * sends it through the host delegate when the reportTrace setting is on. It then calls reset, so
 * the next round starts from fresh objects and empty lists.
 */
package com.alvabex.feature.fantasy.request;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.utils.FantasyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManager {
    /**
     * Created on the first getInstance call and shared by all callers; the event objects and
     * archives below live in it.
     */
    private static EventManager instance = null;

    private EventManager() {
    }

    /**
     * The outer unsynchronized check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Inner, non-static classes, so each event needs an EventManager to exist; the getters below
     * create them. status starts at a fixed value per kind.
     */
    public class IndexEvent {
        //事件类型, 默认10
        public int status = 10;

        //活动aid
        public long aid;

        public long ft;

        //第一次网络耗时
        public long netFt1;

        //第一次网络耗时
        public long netReT1;

        //第二次网络耗时
        public long netFt2;

        //第二次网络耗时
        public long netReT2;

        public int errNo;

        //直播间开播状态
        public int liveSt;

        public long ht;

        //扩展字段
        public String extra;

        /**
         * Puts every field into a map and wraps it in a JSONObject. Fields never filled go out as
         * Java defaults: 0 for numbers, false for booleans.
         */
        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status);
            map.put("aid", aid);
            map.put("ft", ft);
            map.put("netFt1", netFt1);
            map.put("netReT1", netReT1);
            map.put("netFt2", netFt2);
            map.put("netReT2", netReT2);
            map.put("errNo", errNo);
            map.put("liveSt", liveSt);
            map.put("ht", ht);
            map.put("extra", extra);

            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "; aid: " + aid;
            result += "; ft: " + ft;
            result += "; netFt1: " + netFt1;
            result += "; netReT1: " + netReT1;
            result += "; netFt2: " + netFt2;
            result += "; netReT2: " + netReT2;
            result += "; errNo: " + errNo;
            result += "; liveSt: " + liveSt;
            result += "; ht: " + ht;
            result += "; extra: " + extra;
            return result;
        }
    }

    /**
     * Same timing fields as IndexEvent, with defRes and url in place of errNo, liveSt and ht.
     */
    public class LiveInfoEvent {
        //事件类型, 默认9
        public int status = 9;

        //活动aid
        public long aid;

        public long ft;

        //第一次网络耗时
        public long netFt1;

        //第一次网络耗时
        public long netReT1;

        //第二次网络耗时
        public long netFt2;

        //第二次网络耗时
        public long netReT2;

        public long reserved;

        //默认分辨率
        public String defRes;

        //当前用的url
        public String url;

        //扩展字段
        public String extra;

        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();

            map.put("status", status);
            map.put("aid", aid);
            map.put("ft", ft);
            map.put("netFt1", netFt1);
            map.put("netReT1", netReT1);
            map.put("netFt2", netFt2);
            map.put("netReT2", netReT2);
            map.put("defRes", defRes);
            map.put("url", url);
            map.put("extra", extra);
            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "; aid: " + aid;
            result += "; ft: " + ft;
            result += "; netFt1: " + netFt1;
            result += "; netReT1: " + netReT1;
            result += "; netFt2: " + netFt2;
            result += "; netReT2: " + netReT2;
            result += "; defRes: " + defRes;
            result += "; url: " + url;
            result += "; extra: " + extra;
            return result;
        }
    }

    /**
     * WarmupEvent, CeremonyEvent and LiveEndEvent hold the same six fields and differ only in
     * their default status of 2, 6 and 5. A change to one usually needs matching changes in the
     * other two.
     */
    public class WarmupEvent {
        //事件类型, 默认2
        public int status = 2;

        //活动aid
        public long aid;

        public boolean wsHt;

        public long rt;

        public long ht;

        //扩展字段
        public String extra;

        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status);
            map.put("aid", aid);
            map.put("wsHt", wsHt);
            map.put("rt", rt);
            map.put("ht", ht);
            map.put("extra", extra);
            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "; aid: " + aid;
            result += "; wsHt: " + wsHt;
            result += "; rt: " + rt;
            result += "; ht: " + ht;
            result += "; extra: " + extra;
            return result;
        }
    }

    /**
     * One object per question. The ff-prefixed fields and ffCoutD keep only their first positive
     * value through the record methods below, while every other field can be overwritten freely.
     */
    public class QuestionEvent {
        //事件类型, 默认3
        public int status = 3;

        //活动aid
        public long aid;

        //题目id
        public long qid;

        public long rt;

        public long ht;

        public boolean wsHt;

        public long startT;

        public int auth;

        public long showT;

        public long leftT;

        //是否点击
        public boolean isClick;

        public long clickT;

        //用户选中选项的id
        public long optionId;

        public long reserved;


        //第一次提交的耗时
        public long netSubT1;

        //第一次提交的网络返回的耗时
        public long netRecT1;

        //第二次提交的耗时
        public long netSubT2;

        //第二次提交的网络返回的耗时
        public long netRecT2;


        //第三次提交的耗时
        public long netSubT3;

        //第三次提交的网络返回的耗时
        public long netRecT3;


        //第一次点击时更新，已点过则不更新
        public long ffClickT;

        //第一次点击时更新，已点过则不更新
        public long ffAuth;

        //第一次点击时更新，已点过则不更新
        public long ffClickOpt;

        public int selMo;

        public long showT11;

        public long showT22;

        //只记录第一次的值
        public long ffCoutD;

        public int errNo;

        public boolean isTout;

        public long outTime;

        public int lefes;

        public boolean canUse;

        //扩展字段
        public String extra;

        public long subTout;
        /** 1 in team mode, 2 playing alone. */
        public int questionType;
        /** Where the player came from and how the round stands for them (MillionPoundStats). */
        public String source;
        public String category;

        /**
         * Writes all three first-click fields together, and only while ffClickT is zero or
         * negative. For example, recordFirstClick(1200, 1, 7) then recordFirstClick(1500, 1, 9)
         * leaves ffClickT 1200 and ffClickOpt 7. A call with clickT 0 sets the fields but leaves
         * the guard open, so a later call still overwrites them.
         */
        public void recordFirstClick(long clickT, long auth, long userClickOption) {
            if (ffClickT <= 0) {
                ffClickT = clickT;
                ffAuth = auth;
                ffClickOpt = userClickOption;
            }
        }

        /**
         * Same first-value rule as recordFirstClick: once a positive value is stored it is kept. A
         * stored zero or negative value lets the next call replace it.
         */
        public void recordFirstCount(long ffCoutD) {
            if (this.ffCoutD <= 0) {
                this.ffCoutD = ffCoutD;
            }
        }

        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();

            map.put("status", "3");
            map.put("aid", aid);
            map.put("qid", qid);
            map.put("rt", rt);
            map.put("ht", ht);
            map.put("wsHt", wsHt);
            map.put("startT", startT);
            map.put("auth", auth);
            map.put("showT", showT);
            map.put("leftT", leftT);
            map.put("isClick", isClick);
            map.put("clickT", clickT);
            map.put("optionId", optionId);
            map.put("netSubT1", netSubT1);
            map.put("netRecT1", netRecT1);
            map.put("netSubT2", netSubT2);
            map.put("netRecT2", netRecT2);
            map.put("netSubT3", netSubT3);
            map.put("netRecT3", netRecT3);
            map.put("ffClickT", ffClickT);
            map.put("ffAuth", ffAuth);
            map.put("ffClickOpt", ffClickOpt);
            map.put("selMo", selMo);
            map.put("showT11", showT11);
            map.put("showT22", showT22);
            map.put("ffCoutD", ffCoutD);
            map.put("errNo", errNo);
            map.put("isTout", isTout);
            map.put("outTime", outTime);
            map.put("lefes", lefes);
            map.put("canUse", canUse);
            map.put("extra", extra);
            map.put("subTout", subTout);
            map.put("questionType", questionType);
            map.put("source", source);
            map.put("category", category);

            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "aid: " + aid;
            result += "; qid: " + qid;
            result += "; rt: " + rt;
            result += "; ht: " + ht;
            result += "; wsHt: " + wsHt;
            result += "; startT: " + startT;
            result += "; auth: " + auth;
            result += "; showT: " + showT;
            result += "; leftT: " + leftT;
            result += "; isClick: " + isClick;
            result += "; clickT: " + clickT;
            result += "; optionId: " + optionId;
            result += "; netSubT1: " + netSubT1;
            result += "; netRecT1: " + netRecT1;
            result += "; netSubT2: " + netSubT2;
            result += "; netRecT2: " + netRecT2;
            result += "; netSubT3: " + netSubT3;
            result += "; netRecT3: " + netRecT3;
            result += "; ffClickT: " + ffClickT;
            result += "; ffAuth: " + ffAuth;
            result += "; ffClickOpt: " + ffClickOpt;
            result += "; ffCoutD: " + ffCoutD;
            result += "; errNo: " + errNo;
            result += "; isTout: " + isTout;
            result += "; lifes: " + lefes;
            result += "; extra: " + extra;
            return result;
        }
    }

    /**
     * One object per submitted answer, added to the answers list by archiveAnswer or resetAnswer.
     */
    public class AnswerEvent {
        //事件类型, 默认4
        public int status = 4;

        //活动aid
        public long aid;

        //题目id
        public long qid;

        //用户选择的选项id
        public long optionId;

        public long rt;

        public boolean wsHt;

        public long ht;

        public long startT;

        public int auth;

        public long localOid;

        //是否答对
        public boolean isRight;

        //是否使用续命
        public boolean useLife;

        public long showT;

        //扩展字段
        public String extra;
        /** Answers still on their way to the server when the answer was published. */
        public int pendingCount;

        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status);
            map.put("aid", aid);
            map.put("qid", qid);
            map.put("optionId", optionId);
            map.put("rt", rt);
            map.put("wsHt", wsHt);
            map.put("ht", ht);
            map.put("startT", startT);
            map.put("auth", auth);
            map.put("localOid", localOid);
            map.put("isRight", isRight);
            map.put("useLife", useLife);
            map.put("showT", showT);
            map.put("pendingCount", pendingCount);
            map.put("extra", extra);
            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "; aid: " + aid;
            result += "; qid: " + qid;
            result += "; optionId: " + optionId;
            result += "; rt: " + rt;
            result += "; wsHt: " + wsHt;
            result += "; ht: " + ht;
            result += "; startT: " + startT;
            result += "; auth: " + auth;
            result += "; localOid: " + localOid;
            result += "; isRight: " + isRight;
            result += "; useLife: " + useLife;
            result += "; showT: " + showT;
            result += "; extra: " + extra;
            return result;
        }
    }

    public class CeremonyEvent {
        //事件类型, 默认6
        public int status = 6;

        //活动aid
        public long aid;

        public boolean wsHt;

        public long rt;

        public long ht;

        //扩展字段
        public String extra;

        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status);
            map.put("aid", aid);
            map.put("wsHt", wsHt);
            map.put("rt", rt);
            map.put("ht", ht);
            map.put("extra", extra);
            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "; aid: " + aid;
            result += "; wsHt: " + wsHt;
            result += "; rt: " + rt;
            result += "; ht: " + ht;
            result += "; extra: " + extra;
            return result;
        }
    }

    public class LiveEndEvent {
        //事件类型, 默认5
        public int status = 5;

        //活动aid
        public long aid;

        public boolean wsHt;

        public long rt;

        public long ht;

        //扩展字段
        public String extra;

        public JSONObject toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status);
            map.put("aid", aid);
            map.put("wsHt", wsHt);
            map.put("rt", rt);
            map.put("ht", ht);
            map.put("extra", extra);
            return new JSONObject(map);
        }

        @Override
        public String toString() {
            String result = "status: " + status;
            result += "; aid: " + aid;
            result += "; wsHt: " + wsHt;
            result += "; rt: " + rt;
            result += "; ht: " + ht;
            result += "; extra: " + extra;
            return result;
        }
    }

    /**
     * The current object for each event kind. reset replaces all of them, and each getter
     * recreates its object if it is null.
     */
    private IndexEvent indexEvent;
    private LiveInfoEvent liveInfoEvent;
    private WarmupEvent warmupEvent;
    private QuestionEvent questionEvent;
    private AnswerEvent answerEvent;
    private CeremonyEvent ceremonyEvent;
    private LiveEndEvent liveEndEvent;

    /**
     * Archives of question and answer events. They hold references, not copies, so an archived
     * event that is still the current one keeps changing as callers fill it.
     */
    private final List<QuestionEvent> questions = new ArrayList<>();
    private final List<AnswerEvent> answers = new ArrayList<>();

    /**
     * Empties both archives and swaps in a new object for every kind. reportEvents calls it after
     * building and sending a report.
     */
    public void reset() {
        questions.clear();
        answers.clear();

        indexEvent = new IndexEvent();
        liveInfoEvent = new LiveInfoEvent();
        warmupEvent = new WarmupEvent();
        questionEvent = new QuestionEvent();
        answerEvent = new AnswerEvent();
        ceremonyEvent = new CeremonyEvent();
        liveEndEvent = new LiveEndEvent();
    }

    /**
     * Adds the current object itself. Calling this twice without replacing questionEvent adds the
     * same object twice.
     */
    public void archiveQuestion() {
        if (questionEvent != null) {
            questions.add(questionEvent);
        }
    }

    public void archiveAnswer() {
        if (answerEvent != null) {
            answers.add(answerEvent);
        }
    }

    /**
     * With no host delegate it returns at once and keeps everything collected, so those events go
     * out with a later call.
     */
    public void reportEvents() {
        if (FantasyHost.getHostDelegate() == null) {
            return;
        }

        try {
            JSONObject eventObject = new JSONObject();

            if (indexEvent != null) {
                eventObject.put("index", indexEvent.toJson());
            }
            if (liveInfoEvent != null) {
                eventObject.put("liveInfo", liveInfoEvent.toJson());
            }
            if (warmupEvent != null) {
                eventObject.put("warmup", warmupEvent.toJson());
            }
            // The question and answer keys are written only when their archive has entries. The
            // other keys are written whenever their object is non-null, which holds after reset or
            // after a getter call.
            if (questions.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (QuestionEvent event : questions) {
                    jsonArray.put(event.toJson());
                }
                eventObject.put("question", jsonArray);
            }
            if (answers.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (AnswerEvent event : answers) {
                    jsonArray.put(event.toJson());
                }
                eventObject.put("answer", jsonArray);
            }

            if (ceremonyEvent != null) {
                eventObject.put("ceremony", ceremonyEvent.toJson());
            }
            if (liveEndEvent != null) {
                eventObject.put("liveEnd", liveEndEvent.toJson());
            }

            FantasyLogger.recordInfo("FantasyCoreEventManager: " + eventObject.toString());

            // When reportTrace is off the events are only logged, yet reset below still runs, so
            // they are discarded.
            if (FantasySettings.getInstance().reportTrace.getValue()) {
                FantasyHost.getHostDelegate().onEvent("fantasy_ht", eventObject);
            }
            // Inside the try, so an exception while building or sending skips reset. The exception
            // is swallowed, and the same events are included in the next report.
            reset();
        } catch (Exception e) {
        }
    }

    /**
     * Lazily creates the event, so callers never get null even before reset has ever run. The
     * other getters follow the same rule.
     */
    public IndexEvent getIndexEvent() {
        if (indexEvent == null) {
            indexEvent = new IndexEvent();
        }
        return indexEvent;
    }

    public LiveInfoEvent getLiveInfoEvent() {
        if (liveInfoEvent == null) {
            liveInfoEvent = new LiveInfoEvent();
        }
        return liveInfoEvent;
    }

    public WarmupEvent getWarmupEvent() {
        if (warmupEvent == null) {
            warmupEvent = new WarmupEvent();
        }
        return warmupEvent;
    }

    public QuestionEvent getQuestionEvent() {
        if (questionEvent == null) {
            questionEvent = new QuestionEvent();
        }
        return questionEvent;
    }

    /**
     * Creates the new object first and then archives it. The archived entry is therefore the fresh
     * one, and whatever callers set through getQuestionEvent afterwards lands in that entry; the
     * previous object is not archived by this call. For example, resetQuestion() followed by
     * getQuestionEvent().qid = 5 makes the last entry of questions show qid 5.
     */
    public void resetQuestion() {
        questionEvent = new QuestionEvent();
        archiveQuestion();
    }

    public AnswerEvent getAnswerEvent() {
        if (answerEvent == null) {
            answerEvent = new AnswerEvent();
        }
        return answerEvent;
    }

    /**
     * Same order as resetQuestion: the new AnswerEvent is what gets archived, and later edits
     * through getAnswerEvent fill it in.
     */
    public void resetAnswer() {
        answerEvent = new AnswerEvent();
        archiveAnswer();
    }

    public CeremonyEvent getCeremonyEvent() {
        if (ceremonyEvent == null) {
            ceremonyEvent = new CeremonyEvent();
        }
        return ceremonyEvent;
    }

    public LiveEndEvent getLiveEndEvent() {
        if (liveEndEvent == null) {
            liveEndEvent = new LiveEndEvent();
        }
        return liveEndEvent;
    }
}
