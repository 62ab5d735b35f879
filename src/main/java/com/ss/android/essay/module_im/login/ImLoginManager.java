/*
 * Gets a messaging token for each user id and caches it in a process-wide singleton. init keeps
 * the application context and loads the saved token and uid from shared preferences. login either
 * hands back the cached token when the uid matches, or starts a LoginTask. The task requests a
 * token on a background thread, saves it to preferences and to the singleton, and reports it to
 * the callback. logout clears the cached and saved values first, then sends a logout notification
 * through a LogoutTask. init has to run first, because login and logout both use the stored
 * context.
 */
package com.ss.android.essay.module_im.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

public class ImLoginManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getInstance. The static helpers and both tasks reach the shared state
     * through it.
     */
    private static ImLoginManager instance;
    /**
     * Set by the first init call, so later calls keep the stored context and the loaded token
     * unchanged.
     */
    private static boolean initialized = false;
    /**
     * The cached token and the uid it belongs to. uid is -1 when nothing is saved or after logout.
     * Every write to these two happens while holding lock.
     */
    private String token;
    private long uid;
    /**
     * Guards token and uid, and makes the check-and-set of loggingIn in login atomic.
     */
    private Object lock = new Object();
    /**
     * True from the time login starts a fetch until onTokenFetched clears it. While it is true,
     * further login calls return at once and never call their callback.
     */
    private boolean loggingIn;
    private Context context;

    private ImLoginManager() {
    }


    public static synchronized void init(Context context) {
        // In every method here, when PatchProxy reports support for the method id, accessDispatch
        // handles the call and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9874, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9874, new Class[]{Context.class}, Void.TYPE);
        } else if (!initialized) {
            // Keeping the application context means the singleton holds no short-lived context. It
            // stays null until init runs.
            getInstance().context = context.getApplicationContext();
            loadToken(context);
            initialized = true;
        }
    }


    public static ImLoginManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9875, new Class[0], ImLoginManager.class)) {
            return (ImLoginManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9875, new Class[0], ImLoginManager.class);
        }
        // Double-checked creation. The outer check avoids locking once the instance exists. The
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ImLoginManager.class) {
                if (instance == null) {
                    instance = new ImLoginManager();
                }
            }
        }
        return instance;
    }

    public void login(long uid, long did, LoginCallback callback) {
        if (PatchProxy.isSupport(new Object[]{new Long(uid), new Long(did), callback}, this, changeQuickRedirect, false, 9876, new Class[]{Long.TYPE, Long.TYPE, LoginCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(uid), new Long(did), callback}, this, changeQuickRedirect, false, 9876, new Class[]{Long.TYPE, Long.TYPE, LoginCallback.class}, Void.TYPE);
        } else if (uid <= 0 || did <= 0) {
            Log.w("", "ImLoginManager \uff1auid <= 0 || did <=0 ");
            if (callback != null) {
                callback.onTokenReady(null);
            }
        } else {
            synchronized (lock) {
                if (loggingIn) {
                    Log.i("", "ImLoginManager is logining..");
                    return;
                }
                loggingIn = true;
                // Cache hit. For example, with uid 42 saved alongside a token, login(42, ...)
                // delivers that token on the caller's thread with no network call. loggingIn has
                // to be cleared here because no task will run to clear it.
                if (this.uid == uid && !TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        Log.i("", "ImLoginManager aready fetched token.");
                        callback.onTokenReady(token);
                    }
                    loggingIn = false;
                    return;
                }
            }
            // The task starts outside the lock. loggingIn stays true, so concurrent callers are
            // turned away until onTokenFetched runs.
            AsyncTaskUtils.executeAsyncTask(new LoginTask(context, callback), new Long[]{uid});
        }
    }

    public void logout(LoginCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 9877, new Class[]{LoginCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 9877, new Class[]{LoginCallback.class}, Void.TYPE);
            return;
        }
        // Memory and preferences are cleared under the lock, so a LoginTask cannot interleave its
        // own token write. The token is saved as an empty string and the uid as -1.
        synchronized (getInstance().lock) {
            getInstance().token = null;
            getInstance().uid = -1L;
            SharedPreferences.Editor editor = context.getSharedPreferences("sp_name_im_token", Context.MODE_PRIVATE).edit();
            editor.putString("key_im_token", "");
            editor.putLong("key_im_uid", -1L);
            editor.apply();
        }
        // The server is notified afterwards, in the background. The callback learns of completion,
        // not of success.
        AsyncTaskUtils.executeAsyncTask(new LogoutTask(callback, context), new Void[0]);
    }

    /**
     * Takes the uid as its only parameter and yields the fetched token paired with that uid. The
     * token is null or empty when no attempt succeeded.
     */
    private static class LoginTask extends AsyncTask<Long, Void, Pair<String, Long>> {

        public static ChangeQuickRedirect changeQuickRedirect;
        private LoginCallback callback;
        private Context context;

        private LoginTask(Context context, LoginCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Pair<String, Long> fetchToken(Long... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 9869, new Class[]{Long[].class}, Pair.class)) {
                return (Pair) PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 9869, new Class[]{Long[].class}, Pair.class);
            }
            String token = null;
            long uid = 0;
            // An exception from requestToken leaves the retry loop at once and skips the remaining
            // attempts. Control lands in the catch below with token still unset.
            try {
                uid = params[0].longValue();
                if (uid > 0) {
                    // Request the token up to three times until a non-empty one arrives.
                    int count = 0;
                    while (TextUtils.isEmpty(token) && count < 3) {
                        count++;
                        token = requestToken(uid);
                    }
                    if (!TextUtils.isEmpty(token)) {
                        // Preferences and the singleton fields are updated together under lock, so
                        // login and logout see token and uid change as a pair.
                        synchronized (ImLoginManager.getInstance().lock) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("sp_name_im_token", Context.MODE_PRIVATE).edit();
                            editor.putString("key_im_token", token);
                            editor.putLong("key_im_uid", uid);
                            editor.apply();
                            ImLoginManager.getInstance().token = token;
                            ImLoginManager.getInstance().uid = uid;
                        }
                    }
                    // Only the token's hash code is logged, not the token itself.
                    Log.i("", "LoginTask fetchTokenFromNetwork token hashcode = " + (token == null ? "empty" : Integer.valueOf(token.hashCode())));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // A pair is returned even on failure, so onPostExecute still runs and resets
            // loggingIn.
            return new Pair<>(token, uid);
        }

        @Override
        public Pair<String, Long> doInBackground(Long... params) {
            return fetchToken(params);
        }

        /**
         * Runs on the main thread through onPostExecute. It passes only the token, possibly null
         * or empty, to the callback. It then clears loggingIn so the next login can go ahead.
         */
        public void onTokenFetched(Pair<String, Long> result) {
            if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 9870, new Class[]{Pair.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 9870, new Class[]{Pair.class}, Void.TYPE);
                return;
            }
            super.onPostExecute(result);
            if (callback != null) {
                callback.onTokenReady(result.first);
            }
            ImLoginManager.getInstance().loggingIn = false;
        }


        @Override
        public void onPostExecute(Pair<String, Long> result) {
            onTokenFetched(result);
        }


        /**
         * Sends the uid as the client_uid query parameter and reads data.token from a JSON reply
         * whose message is "success". An empty body or any other message gives an empty string. A
         * success reply with no data object makes optJSONObject return null, so the next call
         * throws and fetchToken catches it.
         */
        private String requestToken(long uid) throws Exception {
            if (PatchProxy.isSupport(new Object[]{new Long(uid)}, this, changeQuickRedirect, false, 9871, new Class[]{Long.TYPE}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{new Long(uid)}, this, changeQuickRedirect, false, 9871, new Class[]{Long.TYPE}, String.class);
            }
            String token = "";
            String requestUrl = new StringBuffer("https://im.example/private_message/account/login_notify/")
                    .append(("?client_uid" + "=" + uid)).toString();
            String response = NetworkUtils.executeGet(1024 * 10, requestUrl);
            if (!StringUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                if ("success".equals(result.optString("message"))) {
                    token = result.optJSONObject("data").optString("token");
                }
            }
            return token;
        }

    }

    /**
     * Reports true only when the server replies with message "success". Network and parse errors
     * are printed and reported as false.
     */
    private static class LogoutTask extends AsyncTask<Void, Void, Boolean> {

        public static ChangeQuickRedirect changeQuickRedirect;
        private final Context context;
        LoginCallback callback;

        private LogoutTask(LoginCallback callback, Context context) {
            this.context = context;
            this.callback = callback;
        }


        @Override
        public Boolean doInBackground(Void... params) {
            return notifyLogout(params);
        }

        @Override
        public void onPostExecute(Boolean result) {
            onLogoutResult(result);
        }

        /**
         * The Boolean is not passed on. onComplete is called for success and failure alike.
         */
        public void onLogoutResult(Boolean result) {
            if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 9873, new Class[]{Boolean.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 9873, new Class[]{Boolean.class}, Void.TYPE);
                return;
            }
            super.onPostExecute(result);
            if (callback != null) {
                callback.onComplete();
            }
        }

        public Boolean notifyLogout(Void... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 9872, new Class[]{Void[].class}, Boolean.class)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 9872, new Class[]{Void[].class}, Boolean.class);
            }
            try {
                String response = NetworkUtils.executeGet(1024 * 10, "https://im.example/private_message/account/logout_notify/");
                if (!StringUtils.isEmpty(response)) {
                    JSONObject result = new JSONObject(response);
                    if ("success".equals(result.optString("message"))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Reads the saved pair back. With nothing saved, token is null and uid is -1, so login's cache
     * check fails for any valid uid and a network fetch follows.
     */
    private static void loadToken(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9878, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9878, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        synchronized (getInstance().lock) {
            SharedPreferences sp = context.getSharedPreferences("sp_name_im_token", Context.MODE_PRIVATE);
            getInstance().token = sp.getString("key_im_token", null);
            getInstance().uid = sp.getLong("key_im_uid", -1L);
        }
    }

    /**
     * onTokenReady receives the token, or null or empty on failure. It is called on the caller's
     * thread for invalid ids and cache hits, and on the main thread after a fetch. Only LogoutTask
     * calls onComplete.
     */
    public interface LoginCallback {

        public void onComplete();

        public void onTokenReady(String ticket);
    }


}
