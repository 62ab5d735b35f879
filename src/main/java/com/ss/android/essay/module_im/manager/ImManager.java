package com.ss.android.essay.module_im.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.chat.ws.WsChannel;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_im.contract.ImNavigator;
import com.ss.android.essay.mi_im.contract.ImSessionState;
import com.ss.android.essay.mi_im.contract.ImStatusListener;
import com.ss.android.essay.mi_im.contract.ImUiCallback;
import com.ss.android.essay.module_im.login.ImLoginManager;
import com.ss.android.essay.module_im.bridge.adapter.ChatServiceAdapter;
import com.ss.android.essay.module_im.bridge.adapter.MessageHandler;
import com.ss.android.essay.module_im.bridge.adapter.WsConnectionManager;
import com.ss.android.essay.module_im.provider.ConversationSender;
import com.ss.android.essay.module_im.provider.GroupNoticeProvider;
import com.ss.android.essay.module_im.provider.IMBackgroundTasks;
import com.ss.android.essay.module_im.provider.UserInfoProvider;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.homepage.GroupRepository;
import com.ss.android.essay.module_im.upload.ImageUploadManager;
import com.ss.android.essay.module_im.upload.VideoUploadManager;
import com.ss.android.essay.module_im_baseui.SessionListener;
import com.ss.android.essay.module_im_baseui.UserStatusListener;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.widget.expression.CollectExpressionManager;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.websocket.ws.WebSocketStatus;

import java.util.Map;

/**
 * ImManager - IM module manager
 *
 * Initializes the IM SDK, logs in and out of it and fetches group info.
 */
public class ImManager {
  private static final String STATE_LOGIN = "state_login";
  private static final String STATE_LOGOUT = "state_logout";

  public Application application;
  private boolean receiverRegistered = false;
  private boolean pendingLogin = false;
  private boolean tokenRetried = false;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  public static ChangeQuickRedirect redirect;

  private static volatile ImManager instance = null;
  private static boolean initialized = false;
  private NetworkChangeReceiver networkReceiver;
  private String loginState;
  private com.ss.android.essay.module_im_baseui.ImManager.MessageHandler contactStore;
  private com.ss.android.essay.module_im_baseui.ImManager.SessionProvider groupStore;
  private com.ss.android.essay.module_im_baseui.ImManager.UserProvider conversationStore;
  private com.ss.android.essay.module_im_baseui.ImManager.Listener messageStore;
  private ImageUploadManager chatCache;
  private VideoUploadManager stateCache;

  private ImUiCallback imListener;

  public void setCallback(ImNavigator callback) {
    this.callback = callback;
  }

  private ImNavigator callback;

  public void setListener(ImSessionState listener) {
    this.listener = listener;
  }

  private ImSessionState listener;

  public ImNavigator getCallback() {
    return callback;
  }

  private ImStatusListener emptyCallback = new ImStatusListener() {
    @Override
    public void onStatusChanged(boolean isLogin, int unreadCount) {

    }
  };

  public static ImManager getInstance() {
    // When a patch is installed for this method, the call is forwarded to it and the body below is
    // skipped. The same guard opens every method in this class.
    if (PatchProxy.isSupport(new Object[0], null, redirect, true, 9773, new Class[0], ImManager.class)) {
      return (ImManager) PatchProxy.accessDispatch(new Object[0], null, redirect, true, 9773, new Class[0], ImManager.class);
    }
    // Double-checked locking. instance is volatile, so a thread that sees it non-null also sees a
    // fully constructed manager.
    if (instance == null) {
      synchronized (ImManager.class) {
        if (instance == null) {
          instance = new ImManager();
        }
      }
    }
    return instance;
  }

  /**
   * Synchronized, and guarded by initialized, so only the first call takes effect. Later calls,
   * even with a different Application, are ignored.
   */
  public static synchronized void init(Application application) {
    if (PatchProxy.isSupport(new Object[]{application}, null, redirect, true, 9774, new Class[]{Application.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{application}, null, redirect, true, 9774, new Class[]{Application.class}, Void.TYPE);
      return;
    }
    if (!initialized) {
      ImManager imManager = getInstance();
      // The application must be set before initStores() and registerNetworkReceiver(), because
      // both dereference it.
      imManager.application = application;
      // 监听账号登录状态
      imManager.registerAccountListener();
      // 初始化并注册 IM 组件
      imManager.initStores();

      // 初始化IM SDK
      com.ss.android.essay.module_im_baseui.ImManager.getInstance().init(application, 1, 1, AppLog.getAppId(), 3);
      // The IM stores are installed by initStores() before the SDK is initialized and this service
      // is registered.
      com.ss.android.essay.module_im_baseui.ImManager.getInstance().registerService(WsChannel.class, new ChatServiceAdapter());

      WsConnectionManager.init(application.getApplicationContext());
      ImLoginManager.init(application.getApplicationContext());
      CollectExpressionManager.init2(application);
      initialized = true;
    }
  }

  private void registerAccountListener() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9775, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9775, new Class[0], Void.TYPE);
      return;
    }
    AccountManager.getInstance().addAccountListener(accountListener);
  }

  public class NetworkChangeReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect redirect;

    @Override
    public void onReceive(Context context, Intent intent) {
      if (PatchProxy.isSupport(new Object[]{context, intent}, this, redirect, false, 9772, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{context, intent}, this, redirect, false, 9772, new Class[]{Context.class, Intent.class}, Void.TYPE);
        return;
      }
      final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
      if (isNetworkAvailable) {
        // Only broadcasts that report a usable network act. They replay whichever of login() or
        // logout() was requested last. Before either has been called, loginState is null and
        // nothing happens.
        if (STATE_LOGIN.equals(loginState)) {
          login();
        } else if (STATE_LOGOUT.equals(loginState)) {
          logout();
        }
      }
    }
  }

  /**
   * 注册网络状态监听广播
   */
  public void registerNetworkReceiver() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9776, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9776, new Class[0], Void.TYPE);
      return;
    }
    // The receiver instance is created once and reused across register and unregister cycles.
    if (networkReceiver == null) {
      networkReceiver = new NetworkChangeReceiver();
    }
    // Registering is idempotent. receiverRegistered keeps a second login() from registering the
    // same receiver twice. Requires init() to have set application.
    if (!receiverRegistered) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      application.registerReceiver(networkReceiver, filter);
      receiverRegistered = true;
    }
  }

  /**
   * 反注册网络状态监听广播
   */
  public void unregisterNetworkReceiver() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9777, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9777, new Class[0], Void.TYPE);
      return;
    }
    // Unregistering without a prior register is a no-op, so logout() may run before any login().
    if (networkReceiver != null && receiverRegistered) {
      application.unregisterReceiver(networkReceiver);
      receiverRegistered = false;
    }
  }

  /**
   * 监听账号登录/登出事件
   */
  private AppHost accountListener = new AppHost() {
    public static ChangeQuickRedirect redirect;

    @Override
    public void onAccountRefresh(boolean logined, int platformFlag) {
      if (PatchProxy.isSupport(new Object[]{new Byte(logined ? (byte) 1 : (byte) 0), new Integer(platformFlag)}, this, redirect, false, 9771, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{new Byte(logined ? (byte) 1 : (byte) 0), new Integer(platformFlag)}, this, redirect, false, 9771, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        return;
      }
      // The account manager's current state is checked instead of the logined argument, so the
      // branch always follows the live login status.
      if (AccountManager.getInstance().isLogin()) {
        Log.i("IM", "OnAccountRefreshListener login");
        login();
      } else {
        Log.i("IM", "OnAccountRefreshListener logout");
        // UI counters are set to zero before teardown, so no stale unread or mute state is shown
        // after sign-out.
        if (imListener != null) {
          imListener.onMuteChanged(0, false);
          imListener.onUnreadChanged(0);
        }
        // setListener must have been called before any sign-out, or this throws
        // NullPointerException.
        getListener().disconnect();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().getChatSdkHelper().clearLocalState();
        logout();
      }
    }
  };

  /**
   * 会话变化时回调，更新未读数
   */
  private UserStatusListener chatListener = new UserStatusListener() {
    public static ChangeQuickRedirect redirect;

    @Override
    public void onUserStatusUpdated(Map<String, ChatSession> chatSessionMap) {
      if (PatchProxy.isSupport(new Object[]{chatSessionMap}, this, redirect, false, 9763, new Class[]{Map.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{chatSessionMap}, this, redirect, false, 9763, new Class[]{Map.class}, Void.TYPE);
        return;
      }
      // Every session change reports the controller's session count as the unread value. The
      // passed map is not read.
      if (imListener != null) {
        imListener.onUnreadChanged(ChatServiceLocator.get(ConversationController.class).getSessionCount());
      }
    }

    @Override
    public void onUserStatusAdded(Map<String, ChatSession> chatSessionMap) {
      if (PatchProxy.isSupport(new Object[]{chatSessionMap}, this, redirect, false, 9764, new Class[]{Map.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{chatSessionMap}, this, redirect, false, 9764, new Class[]{Map.class}, Void.TYPE);
        return;
      }
      if (imListener != null) {
        imListener.onUnreadChanged(ChatServiceLocator.get(ConversationController.class).getSessionCount());
      }
    }

    @Override
    public void onUserStatusRemoved(Map<String, ChatSession> chatSessionMap) {
      if (PatchProxy.isSupport(new Object[]{chatSessionMap}, this, redirect, false, 9765, new Class[]{Map.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{chatSessionMap}, this, redirect, false, 9765, new Class[]{Map.class}, Void.TYPE);
        return;
      }
      if (imListener != null) {
        imListener.onUnreadChanged(ChatServiceLocator.get(ConversationController.class).getSessionCount());
      }
    }

    @Override
    public void onUserStatusSynced(Map<String, ChatSession> chatSessionMap) {
      if (PatchProxy.isSupport(new Object[]{chatSessionMap}, this, redirect, false, 9766, new Class[]{Map.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{chatSessionMap}, this, redirect, false, 9766, new Class[]{Map.class}, Void.TYPE);
        return;
      }
      if (imListener != null) {
        imListener.onUnreadChanged(ChatServiceLocator.get(ConversationController.class).getSessionCount());
      }
    }
  };

  /**
   * 会话变化回调
   */
  private SessionListener conversationListener = new SessionListener() {
    public static ChangeQuickRedirect redirect;

    @Override
    public void onSessionLoaded(com.ss.android.essay.module_im_baseui.ImManager.SessionInfo conversation, boolean isStranger) {
    }

    @Override
    public void onSessionUpdated(com.ss.android.essay.module_im_baseui.ImManager.SessionInfo conversation, String tag) {
      if (PatchProxy.isSupport(new Object[]{conversation, tag}, this, redirect, false, 9770, new Class[]{com.ss.android.essay.module_im_baseui.ImManager.SessionInfo.class, String.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{conversation, tag}, this, redirect, false, 9770, new Class[]{com.ss.android.essay.module_im_baseui.ImManager.SessionInfo.class, String.class}, Void.TYPE);
        return;
      }
      // A null session is ignored, and the UI keeps its previous mute and unread state.
      if (conversation == null) {
        return;
      }
      if (imListener != null) {
        imListener.onMuteChanged(conversation.getUnreadCount(), conversation.isMuted());
      }
    }
  };

  /**
   * Each store is both kept in a field and handed to the UI manager. Requires application to be
   * set.
   */
  private void initStores() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9778, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9778, new Class[0], Void.TYPE);
      return;
    }

    messageStore = new IMBackgroundTasks(application.getApplicationContext());
    com.ss.android.essay.module_im_baseui.ImManager.getInstance().setListener(messageStore);

    conversationStore = new UserInfoProvider();
    com.ss.android.essay.module_im_baseui.ImManager.getInstance().setUserProvider(conversationStore);

    groupStore = new GroupNoticeProvider();
    com.ss.android.essay.module_im_baseui.ImManager.getInstance().setSessionProvider(groupStore);

    contactStore = new ConversationSender();
    com.ss.android.essay.module_im_baseui.ImManager.getInstance().setMessageHandler(contactStore);
  }

  public void login() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9779, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9779, new Class[0], Void.TYPE);
      return;
    }
    // The requested state is recorded before any early return, so NetworkChangeReceiver can replay
    // this login when connectivity returns, even if this call stops on a missing application,
    // account or network.
    loginState = STATE_LOGIN;
    if (application == null) {
      return;
    }
    registerNetworkReceiver();
    // A missing network is only logged. The receiver registered above calls login() again once
    // connectivity returns.
    if (!NetworkUtils.isNetworkAvailable(application.getApplicationContext())) {
      Log.i("IM", "loginImSdk network is not available");
    }

    // The network receiver stays registered even when no account is signed in, so a later
    // connectivity change replays this login.
    if (!AccountManager.getInstance().isLogin()) {
      Log.i("IM", "loginImSdk but not login");
      return;
    }
    // 预加载表情
    CollectExpressionManager.getInstance().loadHotTagsAsync();
    pendingLogin = true;

    // When the socket is already open, the listener is invoked directly, so the token request
    // starts without reconnecting. The message handler is set only on the connect path, so an
    // already open socket keeps the one set earlier.
    if (WsConnectionManager.getInstance().isConnected()) {
      Log.i("IM", "loginImSdk websocket aready connect");
      wsListener.onOpen();
    } else {
      Log.i("IM", "loginImSdk connectMessageWS");
      WsConnectionManager.getInstance().connect(wsListener);
      WsConnectionManager.getInstance().setMessageHandler(new MessageHandler());
    }
  }

  public void logout() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9780, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9780, new Class[0], Void.TYPE);
      return;
    }
    // The requested state is recorded first, so a logout requested while offline is replayed by
    // NetworkChangeReceiver once the network is back.
    loginState = STATE_LOGOUT;
    if (application == null) {
      return;
    }
    ImLoginManager.getInstance().logout(new ImLoginManager.LoginCallback() {
      public static ChangeQuickRedirect redirect;

      @Override
      public void onTokenReady(String token) {
      }

      @Override
      public void onComplete() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9768, new Class[0], Void.TYPE)) {
          PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9768, new Class[0], Void.TYPE);
          return;
        }
        // All teardown waits for the IM login manager to finish logging out. The receiver is
        // removed first so that no connectivity broadcast replays a login or logout afterwards.
        unregisterNetworkReceiver();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().logout();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().getChatSdkHelper().removeUserStatusListener(chatListener);
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().getChatSdkHelper()
            .removeSessionListener(conversationListener);

        // The socket is closed 1000 ms later on the main thread rather than at once, which leaves
        // the SDK logout above a second on the open connection.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          public static ChangeQuickRedirect redirect;

          @Override
          public void run() {
            if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9769, new Class[0], Void.TYPE)) {
              PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9769, new Class[0], Void.TYPE);
              return;
            }
            WsConnectionManager.getInstance().disconnect();
          }
        }, 1000L);
      }
    });
  }

  /**
   * websocket 连接状态监听
   */
  private WsConnectionManager.ConnectionListener wsListener = new WsConnectionManager.ConnectionListener() {

    public static ChangeQuickRedirect redirect;

    @Override
    public void onOpen() {
      if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9762, new Class[0], Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9762, new Class[0], Void.TYPE);
        return;
      }
      Log.i("IM", "websocket onOpenWSSuccess");
      // Only a socket opened on behalf of login() requests a token. Any other onOpen does nothing
      // once the flag has been cleared.
      if (pendingLogin) {
        // The device id must parse as a decimal long, or Long.parseLong throws
        // NumberFormatException here.
        ImLoginManager.getInstance().login(AccountManager.getInstance().getUserId(),
            Long.parseLong(AppLog.getDeviceId()),
            new ImLoginManager.LoginCallback() {

              public static ChangeQuickRedirect redirect;

              @Override
              public void onTokenReady(String token) {
                if (PatchProxy.isSupport(new Object[]{token}, this, redirect, false, 9786, new Class[]{String.class}, Void.TYPE)) {
                  PatchProxy.accessDispatch(new Object[]{token}, this, redirect, false, 9786, new Class[]{String.class}, Void.TYPE);
                  return;
                }
                // An empty or null token calls login() again. That call sets pendingLogin, reuses
                // the socket if it is still open, and asks for a new token. Only one such retry is
                // made until a token arrives.
                if (!TextUtils.isEmpty(token)) {
                  tokenRetried = false;
                  // Only the token's hash code is logged, never the token itself.
                  Log.i("IM", "onTokenFetched token hascode = " + token.hashCode());
                  // Both listeners are attached before the SDK login below, so status and session
                  // events raised during that login reach this manager.
                  com.ss.android.essay.module_im_baseui.ImManager.getInstance().getChatSdkHelper().addUserStatusListener(chatListener);
                  com.ss.android.essay.module_im_baseui.ImManager.getInstance().getChatSdkHelper().addSessionListener(conversationListener);

                  com.ss.android.essay.module_im_baseui.ImManager.getInstance()
                      .login(Long.valueOf(AccountManager.getInstance().getUserId()), token, Long.valueOf(AppLog.getDeviceId()));

                  com.ss.android.essay.module_im_baseui.ImManager.getInstance().setCurrentUser(
                      AccountManager.getInstance().getUserId(),
                      AccountManager.getInstance().getUserName(), AccountManager.getInstance().getAvatarUrl());
                } else {
                  Log.e("IM", "fetched token error token isEmpty");
                  if (!tokenRetried) {
                    tokenRetried = true;
                    login();
                  }
                }
              }

              @Override
              public void onComplete() {
              }
            });
        // This is cleared right after the request is issued, not when the token arrives. A second
        // onOpen during the token fetch therefore starts no second login.
        pendingLogin = false;
      }
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onStateChanged(WebSocketStatus.ConnectState connectState) {
    }

  };

  public void fetchGroupInfo(final String chatId, final String shortId) {
    if (PatchProxy.isSupport(new Object[]{chatId, shortId}, this, redirect, false, 9781, new Class[]{String.class, String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{chatId, shortId}, this, redirect, false, 9781, new Class[]{String.class, String.class}, Void.TYPE);
      return;
    }

    // The group fetch blocks, so it runs on its own thread. Only the conversion and the addGroup
    // call are posted to the main thread.
    new ThreadPlus(new Runnable() {

      public static ChangeQuickRedirect redirect;

      @Override
      public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9785, new Class[0], Void.TYPE)) {
          PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9785, new Class[0], Void.TYPE);
          return;
        }
        GroupRepository repository = new GroupRepository();
        final LoadResult<GroupInfo> result = repository.fetchGroupInfo(chatId);
        // A failed fetch, or a success without data, is dropped silently, and no group is added.
        if (!result.isSuccess() || result.getData() == null) {
          return;
        }
        mainHandler.post(new Runnable() {
          public static ChangeQuickRedirect redirect;

          @Override
          public void run() {
            if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9767, new Class[0], Void.TYPE)) {
              PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9767, new Class[0], Void.TYPE);
              return;
            }
            Group group = new Group(chatId);
            GroupInfo groupInfo = result.getData();
            group.setAppId(groupInfo.getAppId());
            group.setGroupId(groupInfo.getGroupId());
            // The numeric short id from the server is stored as its decimal string, so 12345
            // becomes "12345".
            group.setShortId(String.valueOf(groupInfo.getGroupShortId()));
            group.setName(groupInfo.getName());
            group.setAvatarUrl(groupInfo.getAvatarUrl());
            group.setDescription(groupInfo.getDescription());
            group.setLevel(groupInfo.getLevel());
            group.setOwnerId(groupInfo.getOwner());
            group.setCreatorId(groupInfo.getCreator());
            group.setPermission(groupInfo.getPermission());
            group.setGroupType(groupInfo.getGroupType());
            group.setNotice(groupInfo.getNotice());
            group.setManagers(groupInfo.getManagers());
            group.setCreateTime(groupInfo.getCreateTime());
            group.setModifyTime(groupInfo.getModifyTime());
            group.setStatus(groupInfo.getStatus());
            group.setMemberCount(groupInfo.getMemberCount());
            group.setLocation(groupInfo.getLocation());
            group.setExtra(groupInfo.getExtra());
            group.setUgLevel(groupInfo.getUgLevel());
            group.setUgTag(groupInfo.getUgTag());
            group.setUgCreateTime(groupInfo.getUgCreateTime());
            group.setUgModifyTime(groupInfo.getUgModifyTime());
            group.setUgStatus(groupInfo.getUgStatus());
            group.setUgExtra(groupInfo.getUgExtra());
            if (group != null) {
              ChatServiceLocator.get(ConversationController.class).addGroup(group);
            }
          }
        });
      }
    }, "FETCH_GROUP_INFO_THREAD", false).start();

  }


  public ImageUploadManager getChatCache() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9782, new Class[0], ImageUploadManager.class)) {
      return (ImageUploadManager) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9782, new Class[0], ImageUploadManager.class);
    }
    // Created lazily on first use. The check is not synchronized, so concurrent first calls may
    // each build an instance. Requires application to be set.
    if (chatCache == null) {
      chatCache = new ImageUploadManager(application.getApplicationContext());
    }
    return chatCache;
  }


  public VideoUploadManager getDataStore() {
    if (PatchProxy.isSupport(new Object[0], this, redirect, false, 9783, new Class[0], VideoUploadManager.class)) {
      return (VideoUploadManager) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 9783, new Class[0], VideoUploadManager.class);
    }
    // Created lazily like getChatCache(), with the same threading and application preconditions.
    if (stateCache == null) {
      stateCache = new VideoUploadManager(application.getApplicationContext());
    }
    return stateCache;
  }

  /**
   * The count is passed straight to the chat SDK helper. No range check is made here.
   */
  public void setUnread(int count) {
    if (PatchProxy.isSupport(new Object[]{new Integer(count)}, this, redirect, false, 9784, new Class[]{Integer.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, redirect, false, 9784, new Class[]{Integer.TYPE}, Void.TYPE);
      return;
    }
    com.ss.android.essay.module_im_baseui.ImManager.getInstance().getChatSdkHelper().refreshSession(count);
  }

  public void setImListener(ImUiCallback listener) {
    this.imListener = listener;
  }

  /**
   * After this, session and account callbacks still run but skip all UI updates.
   */
  public void clearImListener() {
    this.imListener = null;
  }

  public ImSessionState getListener() {
    return listener;
  }

}
