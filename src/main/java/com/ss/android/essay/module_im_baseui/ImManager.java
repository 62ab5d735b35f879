/*
 * Keeps one process-wide instance that sets up the chat service, tracks the login state and hands
 * out host-supplied providers. init must run first: it stores the context, creates the main-thread
 * handler and the message center, initializes ChatManager with options from createOptions, and
 * registers listeners with ChatServiceLocator. login then either reuses the current login, skips a
 * request already in flight, or installs loginCallback and sends a ChatTarget. loginCallback moves
 * pendingAccount to loggedInAccount on start, clears both on error, and on events schedules
 * delayed log entries counted by retryCount. Getters fall back to empty providers and handlers
 * where the host set none.
 */
package com.ss.android.essay.module_im_baseui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.ChatSettings;
import com.ss.android.chat.service.api.ChatListener;
import com.ss.android.chat.service.api.ChatManager;
import com.ss.android.chat.service.api.ChatTarget;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.chat.service.message.MessageListener;
import com.ss.android.chat.session.SessionListener;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ImManager {
    /**
     * Passed to every PatchProxy check; when PatchProxy reports support, the method returns the
     * dispatched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = ImManager.class.getSimpleName();


    /**
     * Created in init and registered there as both SessionListener and MessageListener; onLoggedIn
     * reaches it through getInstance(), so it is null until init has run.
     */
    private BaseUiMessageCenter chatSdkHelper;

    private Context context = null;
    /**
     * Set only after init has finished its registrations; a later init call then returns true
     * without registering anything again.
     */
    private boolean initialized = false;

    private MessageHandler messageHandler;

    private List<Activity> activities = new ArrayList<>();

    private Long userId;

    // 全局单例
    private static ImManager instance = null;

    /**
     * Built by setCurrentUser; null until that is called.
     */
    private BaseUIUser currentUser;
    private UserProvider userProvider;

    private SessionProvider sessionProvider;

    private Listener listener;

//  登录模块需要的数据
    private ChatTarget pendingAccount;
    /**
     * Copied from pendingAccount when loginCallback.onStart fires and cleared by onError; login
     * compares against it so it does not resend for an account that is already logged in.
     */
    private ChatTarget loggedInAccount;
    /**
     * Main-looper handler created in init; loginCallback.onEvent posts to it, so an event
     * delivered before init would dereference null.
     */
    private Handler mainHandler;

    private ImManager() {

    }

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still share one
     * object.
     */
    public static synchronized ImManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10238, new Class[0], ImManager.class)) {
            return (ImManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10238, new Class[0], ImManager.class);
        } else {
            if (instance == null) {
                instance = new ImManager();
            }
            return instance;
        }
    }

    /**
     * Maps netPort, localPort, envId and logLevel into ChatSettings and always returns true,
     * including on repeat calls. The chat manager is initialized before the listeners are
     * registered.
     */
    public synchronized boolean init(Application application, int netPort, int localPort, int envId, int logLevel) {
        if (PatchProxy.isSupport(new Object[]{application, Integer.valueOf(netPort), Integer.valueOf(localPort), Integer.valueOf(envId), Integer.valueOf(logLevel)}, this, changeQuickRedirect, false, 10239, new Class[]{Application.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{application, Integer.valueOf(netPort), Integer.valueOf(localPort), Integer.valueOf(envId), Integer.valueOf(logLevel)}, this, changeQuickRedirect, false, 10239, new Class[]{Application.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (this.initialized) {
            return true;
        } else {
            this.context = application;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.chatSdkHelper = new BaseUiMessageCenter(application);
            android.os.Process.myPid();
            ChatServiceLocator.get(ChatManager.class).init(application, createOptions(netPort, localPort, envId, logLevel));
            ChatServiceLocator.registerImpl(SessionListener.class, this.chatSdkHelper);
            ChatServiceLocator.registerImpl(MessageListener.class, this.chatSdkHelper);
            // Gives ChatListener a no-op implementation until login or logout replaces it with
            // loginCallback.
            ChatServiceLocator.registerImpl(ChatListener.class, this.emptyLoginCallback);
            this.initialized = true;
            return true;
        }
    }

    /**
     * Both Long arguments are unboxed, so a null userId or userType throws. Three outcomes: the
     * account is already logged in and the service is enabled, so only onLoggedIn runs; the same
     * account is pending, so it only logs; otherwise a new request is sent.
     */
    public synchronized void login(Long userId, String token, Long userType) {
        if (PatchProxy.isSupport(new Object[]{userId, token, userType}, this, changeQuickRedirect, false, 10240, new Class[]{Long.class, String.class, Long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userId, token, userType}, this, changeQuickRedirect, false, 10240, new Class[]{Long.class, String.class, Long.class}, Void.TYPE);
            return;
        }
        ChatTarget account = new ChatTarget(userId.longValue(), token, userType.longValue());
        Log.i("IM", "baseUI loginImSdk");
        // A resend is considered when nothing is logged in, the account differs (by
        // ChatTarget.equals), or Toggleable reports disabled. Example: the same account is logged
        // in but isEnabled() is false, so this branch is taken.
        if (this.loggedInAccount == null || !this.loggedInAccount.equals(account) || !ChatServiceLocator.get(Toggleable.class).isEnabled()) {
            if (this.pendingAccount == null || !this.pendingAccount.equals(account)) {
                // loginCallback is made the registered ChatListener before send runs, replacing
                // the empty callback from init.
                ChatServiceLocator.registerImpl(ChatListener.class, this.loginCallback);
                ChatServiceLocator.get(ChatManager.class).send(account);
                // Recorded after sending; a second login with an equal account now only logs, and
                // onStart promotes this value.
                this.pendingAccount = account;
                return;
            }
            Log.i("IM", "loginImSdk  logging in");
        } else {
            Log.i("IM", "loginImSdk  already logged in");
            onLoggedIn();
        }
    }

    /**
     * Resets retryCount, refreshes the message center with the tag "form_others", notifies its
     * session listeners, then clears ConversationController. Reached from login's
     * already-logged-in branch and from loginCallback.onStart.
     */
    public void onLoggedIn() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10241, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10241, new Class[0], Void.TYPE);
            return;
        }
        this.retryCount = 0;
        getInstance().getChatSdkHelper().refreshState("form_others");
        getInstance().getChatSdkHelper().notifySessionListenersRefresh();
        ChatServiceLocator.get(ConversationController.class).clearAll();
    }

    /**
     * Drops the pending account and the counter, reinstalls loginCallback and calls start on
     * ChatManager. loggedInAccount is left as it is here; only loginCallback.onError clears it.
     */
    public synchronized void logout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10242, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10242, new Class[0], Void.TYPE);
            return;
        }
        this.pendingAccount = null;
        this.retryCount = 0;
        ChatServiceLocator.registerImpl(ChatListener.class, this.loginCallback);
        ChatServiceLocator.get(ChatManager.class).start();
    }

    /**
     * Copies the arguments field by field. Example: createOptions(1, 2, 3, 4) yields minLevel 1,
     * maxLevel 2, state 3, offset 2, and log level 4 set through setLogLevel.
     */
    public ChatSettings createOptions(int netPort, int localPort, int envId, int logLevel) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(netPort), Integer.valueOf(localPort), Integer.valueOf(envId), Integer.valueOf(logLevel)}, this, changeQuickRedirect, false, 10243, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, ChatSettings.class)) {
            return (ChatSettings) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(netPort), Integer.valueOf(localPort), Integer.valueOf(envId), Integer.valueOf(logLevel)}, this, changeQuickRedirect, false, 10243, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, ChatSettings.class);
        }
        Log.d(TAG, "init Options");
        ChatSettings options = new ChatSettings();
        options.minLevel = netPort;
        options.maxLevel = localPort;
        options.state = envId;
        options.offset = 2;
        options.setLogLevel(logLevel);
        return options;
    }

    public BaseUiMessageCenter getChatSdkHelper() {
        return chatSdkHelper;
    }


    /**
     * Plain holder of per-session data; muted has no constructor argument or setter, so it stays
     * false unless same-package code writes the field.
     */
    public static class SessionInfo {
        String sessionId;
        int unreadCount;
        long lastTime;
        boolean muted;

        public SessionInfo(String sessionId, int unreadCount, long time) {
            this.sessionId = sessionId;
            this.unreadCount = unreadCount;
            this.lastTime = time;
        }

        public String getSessionId() {
            return sessionId;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public long getLastTime() {
            return lastTime;
        }

        public boolean isMuted() {
            return muted;
        }
    }

    /**
     * Supplied by the host through setSessionProvider; unlike the user provider it has no empty
     * fallback.
     */
    public interface SessionProvider {
        SessionInfo getSessionInfo();
        SessionInfo getSessionInfo(int type);
    }

    public interface UserProvider {
        BaseUIUser getUser(String userId);

        List<BaseUIUser> getUsers(List<String> userIds);
    }

    public interface Listener {

    }

    /**
     * Receives message data plus sender and conversation ids; getMessageHandler substitutes a
     * no-op when none is set.
     */
    public interface MessageHandler {

        void onMessage(Context context, String type, String content, long senderId, long conversationId, JSONObject extra);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setUserProvider(UserProvider userProvider) {
        this.userProvider = userProvider;
    }

    public void setSessionProvider(
            SessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    /**
     * Never returns null: without a host provider it returns emptyUserProvider, whose lookups
     * return null, so callers must still handle null users and lists.
     */
    public UserProvider getUserProvider() {
        if (userProvider == null) {
            return emptyUserProvider;
        }
        return userProvider;
    }

    public SessionProvider getSessionProvider() {
        // May return null when setSessionProvider was never called.
        return sessionProvider;
    }

    public BaseUIUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Registers through ChatServiceLocator.register, not the registerImpl used for listeners in
     * init and login.
     */
    public <T> void registerService(Class<T> clz, T impl) {
        if (PatchProxy.isSupport(new Object[]{clz, impl}, this, changeQuickRedirect, false, 10246, new Class[]{Class.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{clz, impl}, this, changeQuickRedirect, false, 10246, new Class[]{Class.class, Object.class}, Void.TYPE);
        } else {
            ChatServiceLocator.register(clz, impl);
        }
    }

    /**
     * Example: setCurrentUser(42, "n", "a") stores userId 42L and a BaseUIUser with id "42", name
     * "n" (given to the constructor and the setter) and avatar "a".
     */
    public void setCurrentUser(long currentUserId, String name, String avatar) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(currentUserId), name, avatar}, this, changeQuickRedirect, false, 10247, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(currentUserId), name, avatar}, this, changeQuickRedirect, false, 10247, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }
        this.userId = Long.valueOf(currentUserId);
        BaseUIUser currentUser = new BaseUIUser(name);
        currentUser.setUserId(String.valueOf(currentUserId));
        currentUser.setUserName(name);
        currentUser.setAvatar(avatar);
        this.currentUser = currentUser;
    }

    public MessageHandler getMessageHandler() {
        if (this.messageHandler == null) {
            return this.emptyMessageHandler;
        }
        return this.messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public Context getContext() {
        return this.context;
    }

    private UserProvider emptyUserProvider = new UserProvider() {
        @Override
        public BaseUIUser getUser(String userId) {
            return null;
        }

        @Override
        public List<BaseUIUser> getUsers(List<String> userIds) {
            return null;
        }
    };

    private Listener defaultListener = new Listener(){

    };

    private MessageHandler emptyMessageHandler = new MessageHandler() {

        @Override
        public void onMessage(Context context, String type, String content, long senderId, long conversationId, JSONObject extra) {

        }
    };


    /**
     * Counts onEvent calls that scheduled a delayed log; reset by onLoggedIn and logout, and it
     * selects the delay below.
     */
    private int retryCount = 0;
    /**
     * Installed by login and logout; it changes pendingAccount and loggedInAccount as the service
     * reports login progress.
     */
    ChatListener loginCallback = new ChatListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEvent(final int erroCode) {
            // Delay is 5000 ms, rising to 60000 ms once retryCount exceeds 50. Example: at
            // retryCount 51 the post waits 60000 ms and the count becomes 52; at 101, or with
            // nothing pending, the code only logs at once and posts nothing.
            int delay = 5000;
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(erroCode)}, this, changeQuickRedirect, false, 10361, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(erroCode)}, this, changeQuickRedirect, false, 10361, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            if (retryCount > 50) {
                delay = 60000;
            }
            if (retryCount > 100 || pendingAccount == null) {
                Log.i("IM", "loginImSdk  onIMEvent erroCode = " + erroCode);
            } else {
                retryCount++;
                // Runs on the main looper after the delay and reads pendingAccount at that time,
                // so a login that completed in between suppresses the token-error line.
                mainHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10356, new Class[0], Void.TYPE)) {
                            Log.w("IM", "loginImSdk  onIMEvent erroCode = " + erroCode);
                            // Logs the extra token-error line only for code 1 while an account is
                            // still pending.
                            if (pendingAccount != null && erroCode == 1) {
                                Log.w("IM", "loginImSdk  onIMEvent token error");
                            }
                        } else {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10356, new Class[0], Void.TYPE);
                        }
                    }
                }, delay);
            }
        }

        @Override
        public void onStart() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10359, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10359, new Class[0], Void.TYPE);
                return;
            }
            Log.i("IM", "loginImSdk  onAuthOnline");
            if (pendingAccount != null) {
                loggedInAccount = pendingAccount;
            }
            pendingAccount = null;
            onLoggedIn();
        }

        @Override
        public void onError(int erroCode) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(erroCode)}, this, changeQuickRedirect, false, 10360, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(erroCode)}, this, changeQuickRedirect, false, 10360, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            Log.i("IM", "loginImSdk  onAuthOffline");
            loggedInAccount = null;
            pendingAccount = null;
        }
    };

    /**
     * No-op listener registered by init as the ChatListener before any login.
     */
    private ChatListener emptyLoginCallback = new ChatListener() {
        @Override
        public void onEvent(int errorCode) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(int errorCode) {

        }
    };

}
