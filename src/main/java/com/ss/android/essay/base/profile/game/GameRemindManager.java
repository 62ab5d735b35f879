package com.ss.android.essay.base.profile.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The game entry's remind: what the game server asks the app to show (a floating remind on the
 * main tabs, a dot, text and icon on the mine tab's game row), kept in preferences so it holds
 * across starts; and the data a game page hands to the next page (through the JS bridges).
 */
public class GameRemindManager {
    static final String SP_NAME = "game_remind";
    static final String REMIND_URL = "https://api.example/neihan/game/remind/";
    /** MainFragment's message that shows the floating game remind. */
    public static final int MSG_SHOW_REMIND = 1073;

    private static volatile GameRemindManager sInstance;
    private static final GameInfo sGameInfo = new GameInfo();
    private static final GameRemindInfo sRemindInfo = new GameRemindInfo();
    private static volatile boolean sChecking;

    private JSONObject pendingData;
    private volatile boolean newRemind;

    public static GameRemindManager getInstance() {
        if (sInstance == null) {
            synchronized (GameRemindManager.class) {
                if (sInstance == null) {
                    sInstance = new GameRemindManager();
                }
            }
        }
        return sInstance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Data a game page left for the next page; handed out once by the bridges. */
    public synchronized JSONObject getPendingData() {
        return pendingData;
    }

    public synchronized void setPendingData(JSONObject data) {
        this.pendingData = data;
    }

    /** True while a remind arrived that the user has not seen on the mine tab. */
    public boolean hasNewRemind() {
        return newRemind;
    }

    /** Stores whether the remind is still to be shown; off also clears the new-remind flag. */
    public synchronized void setShowRemind(Context context, boolean show) {
        if (!show) {
            newRemind = false;
        }
        sGameInfo.setShowRemind(context, show);
    }

    private synchronized boolean markNewRemind() {
        if (!sGameInfo.isShowRemind()) {
            return false;
        }
        newRemind = true;
        return true;
    }

    public void setNeedShowRedDot(Context context, boolean show) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean("need_red_dot", show).apply();
    }

    public boolean needShowRedDot(Context context) {
        return context != null && prefs(context).getBoolean("need_red_dot", false);
    }

    public static GameInfo getGameInfo() {
        return sGameInfo;
    }

    public static GameRemindInfo getInfo() {
        return sRemindInfo;
    }

    /** Logs that the floating remind of a game was shown (or clicked). */
    public static void logShow(String gameId, String extra) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("game_id", gameId);
            if (!TextUtils.isEmpty(extra)) {
                ext.put("extra", extra);
            }
        } catch (Exception ignored) {
        }
        AppLog.onEvent(null, "umeng", "game_remind", "show", 0L, 0L, ext);
    }

    /**
     * Asks the game server for a remind, off the main thread. What it answers is stored; a
     * remind not yet shown makes the mine tab dot come up (RemindEvent) and, where the floating
     * remind is wanted, sends MSG_SHOW_REMIND to the handler.
     */
    public static void checkRemind(final Context context, final Handler handler) {
        if (context == null || sChecking || !AppData.inst().showMyGameEntry()) {
            return;
        }
        final Context app = context.getApplicationContext();
        sGameInfo.load(app);
        sRemindInfo.load(app);
        sChecking = true;
        new Thread("game-remind") {
            @Override
            public void run() {
                try {
                    String body = NetworkUtils.executeGet(20480, REMIND_URL);
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    if (!"success".equals(json.optString("message"))) {
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    boolean fresh = sGameInfo.update(app, data) | sRemindInfo.update(app, data);
                    if (fresh && getInstance().markNewRemind()) {
                        getInstance().setNeedShowRedDot(app, true);
                        EventBus.getDefault().post(new RemindEvent(true));
                    }
                    if (handler != null && sRemindInfo.shouldShow()) {
                        handler.sendEmptyMessage(MSG_SHOW_REMIND);
                    }
                } catch (Throwable ignored) {
                    // no remind this time
                } finally {
                    sChecking = false;
                }
            }
        }.start();
    }

    /** Posted when a remind arrives (show) so the tabs can show the mine tab dot. */
    public static class RemindEvent {
        public final boolean show;

        public RemindEvent(boolean show) {
            this.show = show;
        }
    }

    /** The mine tab's game row: the game page and the remind text and icon. */
    public static class GameInfo {
        private String gameUrl;
        private String remindDesc;
        private String remindIconUrl;
        private boolean showRemind;
        private long remindId;
        private boolean loaded;

        synchronized void load(Context context) {
            if (loaded || context == null) {
                return;
            }
            SharedPreferences sp = prefs(context);
            gameUrl = sp.getString("game_url", null);
            remindDesc = sp.getString("remind_desc", null);
            remindIconUrl = sp.getString("remind_icon", null);
            showRemind = sp.getBoolean("show_remind", false);
            remindId = sp.getLong("remind_id", 0L);
            loaded = true;
        }

        /** Takes the server's answer; true when it is a remind not seen before. */
        synchronized boolean update(Context context, JSONObject data) {
            long id = data.optLong("remind_id", 0L);
            boolean fresh = id > 0 && id != remindId;
            gameUrl = data.optString("game_url", gameUrl);
            remindDesc = data.optString("remind_desc", null);
            remindIconUrl = data.optString("remind_icon", null);
            if (fresh) {
                remindId = id;
                showRemind = true;
            }
            prefs(context).edit().putString("game_url", gameUrl).putString("remind_desc", remindDesc)
                    .putString("remind_icon", remindIconUrl).putLong("remind_id", remindId)
                    .putBoolean("show_remind", showRemind).apply();
            return fresh;
        }

        /** The game page: the server's, else the one the app settings name. */
        public synchronized String getGameUrl() {
            if (!TextUtils.isEmpty(gameUrl)) {
                return gameUrl;
            }
            return AppData.inst().getGameUrl();
        }

        public synchronized String getRemindDesc() {
            return remindDesc;
        }

        public synchronized String getRemindIconUrl() {
            return remindIconUrl;
        }

        public synchronized boolean isShowRemind() {
            return showRemind;
        }

        public synchronized void setShowRemind(Context context, boolean show) {
            showRemind = show;
            if (context != null) {
                prefs(context).edit().putBoolean("show_remind", show).apply();
            }
        }
    }

    /** The floating remind over the main tabs. */
    public static class GameRemindInfo {
        private long gameId;
        private String title;
        private String iconUrl;
        private int delaySeconds;
        private boolean shown = true;
        private boolean loaded;

        synchronized void load(Context context) {
            if (loaded || context == null) {
                return;
            }
            SharedPreferences sp = prefs(context);
            gameId = sp.getLong("float_game_id", 0L);
            title = sp.getString("float_title", null);
            iconUrl = sp.getString("float_icon", null);
            delaySeconds = sp.getInt("float_delay", 0);
            shown = sp.getBoolean("float_shown", true);
            loaded = true;
        }

        synchronized boolean update(Context context, JSONObject data) {
            JSONObject pop = data.optJSONObject("float_remind");
            if (pop == null) {
                return false;
            }
            long id = pop.optLong("game_id", 0L);
            boolean fresh = id > 0 && id != gameId;
            title = pop.optString("title", title);
            iconUrl = pop.optString("icon_url", iconUrl);
            delaySeconds = pop.optInt("duration", delaySeconds);
            if (fresh) {
                gameId = id;
                shown = false;
            }
            save(context);
            return fresh;
        }

        private void save(Context context) {
            if (context == null) {
                return;
            }
            prefs(context).edit().putLong("float_game_id", gameId).putString("float_title", title)
                    .putString("float_icon", iconUrl).putInt("float_delay", delaySeconds)
                    .putBoolean("float_shown", shown).apply();
        }

        synchronized boolean shouldShow() {
            return gameId > 0 && !shown;
        }

        public synchronized long getGameId() {
            return gameId;
        }

        public synchronized String getTitle() {
            return title;
        }

        public synchronized String getIconUrl() {
            return iconUrl;
        }

        public synchronized int getDelaySeconds() {
            return delaySeconds;
        }

        /** Marks the remind seen (shown false: not to be shown again). */
        public synchronized void markShown(Context context, boolean showAgain) {
            shown = !showAgain;
            save(context);
        }
    }
}
