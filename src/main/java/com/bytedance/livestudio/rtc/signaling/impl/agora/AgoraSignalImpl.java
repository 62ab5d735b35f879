/*
 * Adapts one shared signaling SDK object to the app's ISignalInterface. Outgoing calls are
 * forwarded to that SDK object once init has created it. SDK events come back through an anonymous
 * adapter, which passes each one on to the listener set with callbackSet. The single eager
 * instance holds both the SDK object and the listener, so every caller shares them. Calls must go
 * init first and then callbackSet, because only callbackSet registers the adapter with the SDK,
 * and it does so only if the SDK object already exists. MessageModel values are turned into JSON
 * with Gson before sending, and OnRTCMessageReceive parses incoming JSON back into a MessageModel
 * and dispatches on its numeric type.
 */
package com.bytedance.livestudio.rtc.signaling.impl.agora;

import android.content.Context;

import com.bytedance.livestudio.rtc.signaling.interfaces.ISignalInterface;
import com.bytedance.livestudio.rtc.signaling.model.MessageModel;
import com.bytedance.utils.LogHelper;
import com.google.gson.Gson;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;

public class AgoraSignalImpl implements ISignalInterface {

    /**
     * Log tag for the debug lines below; it is the fully qualified class name.
     */
    private static final String TAG = AgoraSignalImpl.class.getName();

    /**
     * Created eagerly when the class is initialised, so getInstance never returns null and needs
     * no locking; the private constructor below keeps this the only instance.
     */
    private static final AgoraSignalImpl instance = new AgoraSignalImpl();

    private AgoraSignalImpl() {
    }

    public static AgoraSignalImpl getInstance() {
        return instance;
    }

    /**
     * SDK object used by every forwarding method; it stays null until init succeeds, and while it
     * is null those methods return without doing anything.
     */
    private AgoraAPIOnlySignal mAgoraSignal;

    /**
     * Listener stored by callbackSet; every relay in mAgoraCallBack, and OnRTCMessageReceive,
     * checks it for null first, so events that arrive while it is null are dropped.
     */
    private ICallBack mCallBackInterface;

    /**
     * Creates the SDK object only on the first successful call; later calls return 0 without
     * touching it, so a different context or vendorKey passed afterwards has no effect. Returns 0
     * on success or when the object already exists, and -2001 when the SDK factory hands back
     * null, which leaves the field null so a later call can try again.
     */
    @Override
    public int init(Context appCtx, String vendorKey) {
        int result = 0;
        if (mAgoraSignal == null) {
            mAgoraSignal = AgoraAPIOnlySignal.getInstance(appCtx, vendorKey);
            if (mAgoraSignal == null) {
                result = -2001;
                return result;
            }
        }
        return result;
    }

    /**
     * Stores the listener, then registers the shared adapter with the SDK. If init has not yet
     * succeeded, only the listener is stored and the adapter is not registered, so SDK events will
     * not reach the listener until callbackSet is called again after init. Passing null keeps any
     * earlier registration but makes the adapter drop every event.
     */
    @Override
    public void callbackSet(ICallBack callBack) {
        mCallBackInterface = callBack;
        if (null != mAgoraSignal) {
            mAgoraSignal.callbackSet(mAgoraCallBack);
        }
    }

    @Override
    public ICallBack callbackGet() {
        return mCallBackInterface;
    }

    @Override
    public void login(String vendorKey, String channel, String token, int uid, String extra) {

    }

    /**
     * All seven arguments are forwarded unchanged; like the other forwarding methods, this does
     * nothing at all before init has created the SDK object.
     */
    @Override
    public void login2(String vendorKey, String channel, String token, int uid, String extra, int login_uid, int encryptionMode) {
        if (null != mAgoraSignal) {
            mAgoraSignal.login2(vendorKey, channel, token, uid, extra, login_uid, encryptionMode);
        }
    }

    @Override
    public void logout() {
        if (null != mAgoraSignal) {
            mAgoraSignal.logout();
        }
    }

    @Override
    public void channelJoin(String key) {
        if (null != mAgoraSignal) {
            mAgoraSignal.channelJoin(key);
        }
    }

    @Override
    public void channelLeave(String key) {
        if (null != mAgoraSignal) {
            mAgoraSignal.channelLeave(key);
        }
    }

    @Override
    public void channelQueryUserNum(String key) {

    }

    @Override
    public void channelSetAttr(String key, String name, String value) {

    }

    @Override
    public void channelDelAttr(String key, String name) {

    }

    @Override
    public void channelClearAttr(String key) {

    }

    @Override
    public void channelInviteUser(String channel, String account, int uid) {
        if (null != mAgoraSignal) {
            mAgoraSignal.channelInviteUser(channel, account, uid);
        }
    }

    @Override
    public void channelInviteUser2(String channel, String account, String extra) {

    }

    @Override
    public void channelInvitePhone(String channel, String phone, int uid) {

    }

    @Override
    public void channelInvitePhone2(String channel, String phone, String extra) {

    }

    @Override
    @Deprecated
    public void channelInvitePhone3(String channel, String phone, String extra, String account) {
        if (null != mAgoraSignal) {
            mAgoraSignal.channelInvitePhone3(channel, phone, extra, account);
        }
    }

    @Override
    public void channelInviteDTMF(String channel, String phone, String dtmf) {

    }

    @Override
    public void channelInviteAccept(String channel, String account, int uid) {
        if (null != mAgoraSignal) {
            mAgoraSignal.channelInviteAccept(channel, account, uid);
        }
    }

    @Override
    public void channelInviteRefuse(String channel, String account, int uid, String extra) {

    }

    @Override
    public void channelInviteEnd(String channel, String account, int uid) {
        if (null != mAgoraSignal) {
            mAgoraSignal.channelInviteEnd(channel, account, uid);
        }
    }

    @Override
    public void messageAppSend(String destination, String msg) {

    }

    /**
     * Serialises the model with a fresh Gson on each call and sends it through the four-argument
     * overload with uid 0 and an empty message ID.
     */
    @Override
    public void messageInstantSend(String destination, MessageModel msg) {
        // 转成json字符串传递
        String json = new Gson().toJson(msg);
        LogHelper.debug(TAG, "messageInstantSend message = " + json);
        messageInstantSend(destination, 0, json, "");
    }

    /**
     * Same JSON path as the instant overload, but addressed to a channel key through the
     * three-argument overload, again with an empty message ID.
     */
    @Override
    public void messageChannelSend(String key, MessageModel msg) {
        // 转成json字符串传递
        String json = new Gson().toJson(msg);
        LogHelper.debug(TAG, "messageChannelSend message = " + json);
        messageChannelSend(key, json, "");
    }

    /**
     * Both the model overload and outside callers that already hold a string end here, so this is
     * the one place an instant message reaches the SDK.
     */
    @Override
    public void messageInstantSend(String account, int uid, String msg, String msgID) {
        if (null != mAgoraSignal) {
            mAgoraSignal.messageInstantSend(account, uid, msg, msgID);
        }
    }

    @Override
    public void messageChannelSend(String key, String msg, String msgID) {
        if (null != mAgoraSignal) {
            mAgoraSignal.messageChannelSend(key, msg, msgID);
        }
    }

    @Override
    public void messageChannelSendFast(String key, String msg, String msgID) {

    }

    @Override
    public void messagePushSend(String account, int uid, String msg, String msgID) {

    }

    @Override
    public void messageChatSend(String account, int uid, String msg, String msgID) {

    }

    @Override
    public void messageDTMFSend(int uid, String account, String digits) {

    }

    @Override
    public void setBackground(int background) {

    }

    @Override
    public void setNetworkStatus(int networkStatus) {

    }

    @Override
    public void ping() {

    }

    @Override
    public void setAttr(String name, String value) {

    }

    @Override
    public void getAttr(String name) {

    }

    @Override
    public void getAttrAll() {

    }

    @Override
    public void getUserAttr(String account, String name) {

    }

    @Override
    public void getUserAttrAll(String account) {

    }

    @Override
    public void queryUserStatus(String account) {

    }

    @Override
    public void invoke(String cmd, String data) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public int isOnline() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    @Override
    public void dbg(String op, String data) {
        if (null != mAgoraSignal) {
            mAgoraSignal.dbg(op, data);
        }
    }

    /**
     * Entry point for dispatching received JSON. The listener is checked before any parsing, so
     * nothing is parsed when it is null. Any failure inside the try is caught and only printed, so
     * the caller never sees an exception and no listener method runs. Such failures include
     * malformed JSON, a null model from Gson for null or empty input leading to a
     * NullPointerException, and a type that is not a decimal integer.
     */
    @Override
    public void OnRTCMessageReceive(String json) {
        if (mCallBackInterface == null) {
            LogHelper.debug(TAG, "mCallBackInterface is null");
            return;
        }
        try {
            // Gson fills MessageModel fields from JSON members with matching names and ignores
            // members it has no field for.
            MessageModel messageModel = new Gson().fromJson(json, MessageModel.class);
            LogHelper.debug(TAG, "OnRTCMessageReceive message = " + messageModel);
            // String.valueOf followed by parseInt accepts the type whatever getType returns. For
            // example, the text "100203" and the number 100203 both become the int 100203, which
            // parseType routes to onUserMuted; a null type becomes "null" and throws, which the
            // catch below absorbs.
            int type = Integer.parseInt(String.valueOf(messageModel.getType()));
            parseType(type, messageModel.getSend_id(), messageModel.getTarget_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析类型
     *
     * @param type
     * @param uid
     * @param target_id
     */
    private void parseType(int type, String uid, String target_id) {
        // Maps each known code to one listener method and passes the sender and target IDs through
        // unchanged; for example, 100202 calls onMasterKick(uid, target_id). Any other code,
        // including 0, goes to onUnknownMsg with an empty first argument. The listener is not
        // null-checked here because the only caller, OnRTCMessageReceive, has already checked it.
        switch (type) {
            case 100101:
                mCallBackInterface.onEnterbackground(uid, target_id);
                break;
            case 100102:
                mCallBackInterface.onEnterforground(uid, target_id);
                break;
            case 100201:
                mCallBackInterface.onMasterLeaved(uid, target_id);
                break;
            case 100202:
                mCallBackInterface.onMasterKick(uid, target_id);
                break;
            case 100203:
                mCallBackInterface.onUserMuted(uid, target_id);
                break;
            case 100301:
                mCallBackInterface.onStartVideo(uid, target_id);
                break;
            case 100302:
                mCallBackInterface.onStopVideo(uid, target_id);
                break;
            case 100303:
                mCallBackInterface.onStartAudio(uid, target_id);
                break;
            case 100304:
                mCallBackInterface.onStopAudio(uid, target_id);
                break;
            case 100401:
                mCallBackInterface.onInviteInteract(uid, target_id);
                break;
            case 100402:
                mCallBackInterface.onRejectInteract(uid, target_id);
                break;
            case 100403:
                mCallBackInterface.onVideoConfirm(uid, target_id);
                break;
            case 100404:
                mCallBackInterface.onAudioConfirm(uid, target_id);
                break;
            case 100405:
                mCallBackInterface.onStopInteract(uid, target_id);
                break;
            case 101000:
                mCallBackInterface.onChannelDisbanded(uid, target_id);
                break;
            default:
                mCallBackInterface.onUnknownMsg("", uid, target_id);
                break;
        }
    }

    /**
     * Adapter handed to the SDK by callbackSet. Each callback reads the listener field at the
     * moment the event arrives, so a later callbackSet with a new listener redirects events
     * without registering the adapter again.
     */
    private IAgoraAPI.ICallBack mAgoraCallBack = new IAgoraAPI.ICallBack() {
        @Override
        public void onReconnecting(int nretry) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onReconnecting(nretry);
            }
        }

        @Override
        public void onReconnected(int fd) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onReconnected(fd);
            }
        }

        @Override
        public void onLoginSuccess(int uid, int fd) {
            if (null != mCallBackInterface) {
                // uid & 0xFFFFFFFFL widens the signed int to a long that holds its unsigned 32-bit
                // value, and the int cast keeps the low 32 bits. The listener therefore receives
                // the same int: -1 becomes 4294967295L and then -1 again. Every other uid relay
                // below uses the same expression.
                mCallBackInterface.onLoginSuccess((int) (uid & 0xFFFFFFFFL), fd);
            }
        }

        @Override
        public void onLogout(int ecode) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onLogout(ecode);
            }
        }

        @Override
        public void onLoginFailed(int ecode) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onLoginFailed(ecode);
            }
        }

        @Override
        public void onChannelJoined(String channelID) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelJoined(channelID);
            }
        }

        @Override
        public void onChannelJoinFailed(String channelID, int ecode) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelJoinFailed(channelID, ecode);
            }
        }

        @Override
        public void onChannelLeaved(String channelID, int ecode) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelLeaved(channelID, ecode);
            }
        }

        @Override
        public void onChannelUserJoined(String account, int uid) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelUserJoined(account, (int) (uid & 0xFFFFFFFFL));
            }
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelUserLeaved(account, (int) (uid & 0xFFFFFFFFL));
            }
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            if (null != mCallBackInterface) {
                // A non-empty uids array is copied element by element into a new array with the
                // same masking, so the listener gets a separate array rather than the SDK's own. A
                // null or empty uids array is passed through as it came, and accounts is always
                // passed unchanged.
                if (uids != null && uids.length > 0) {
                    int[] intention_uids = new int[uids.length];
                    for (int i = 0; i < uids.length; i++) {
                        intention_uids[i] = (int) (uids[i] & 0xFFFFFFFFL);
                    }
                    mCallBackInterface.onChannelUserList(accounts, intention_uids);
                } else {
                    mCallBackInterface.onChannelUserList(accounts, uids);
                }
            }
        }

        @Override
        public void onChannelQueryUserNumResult(String channeID, int ecode, int num) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelQueryUserNumResult(channeID, ecode, num);
            }
        }

        @Override
        public void onChannelAttrUpdated(String channelName, String key, String value, String type) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onChannelAttrUpdated(channelName, key, value, type);
            }
        }

        @Override
        public void onInviteReceived(String channelID, String account, int uid, String extra) {
            if (null != mCallBackInterface) {
                // The channel ID, account and extra text go through untouched; only the uid passes
                // through the masking expression described at onLoginSuccess.
                mCallBackInterface.onInviteReceived(channelID, account, (int) (uid & 0xFFFFFFFFL), extra);
            }
        }

        @Override
        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteReceivedByPeer(channelID, account, (int) (uid & 0xFFFFFFFFL));
            }
        }

        @Override
        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteAcceptedByPeer(channelID, account, (int) (uid & 0xFFFFFFFFL), extra);
            }
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteRefusedByPeer(channelID, account, (int) (uid & 0xFFFFFFFFL), extra);
            }
        }

        @Override
        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteFailed(channelID, account, (int) (uid & 0xFFFFFFFFL), ecode, extra);
            }
        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteEndByPeer(channelID, account, (int) (uid & 0xFFFFFFFFL), extra);
            }
        }

        @Override
        public void onInviteEndByMyself(String channelID, String account, int uid) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteEndByMyself(channelID, account, (int) (uid & 0xFFFFFFFFL));
            }
        }

        @Override
        public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msgData) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInviteMsg(channelID, account, (int) (uid & 0xFFFFFFFFL), msgType, msgName, msgData);
            }
        }

        @Override
        public void onMessageSendError(String messageID, int ecode) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onMessageSendError(messageID, ecode);
            }
        }

        @Override
        public void onMessageSendSuccess(String messageID) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onMessageSendSuccess(messageID);
            }
        }

        @Override
        public void onMessageAppReceived(String account) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onMessageAppReceived(account);
            }
        }

        // The raw message text is relayed as it is, without parsing; typed events from JSON arise
        // only when something calls OnRTCMessageReceive.
        @Override
        public void onMessageInstantReceive(String account, int uid, String msg) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onMessageInstantReceive(account, (int) (uid & 0xFFFFFFFFL), msg);
            }
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
            if (null != mCallBackInterface) {
                // Channel messages are relayed the same way as instant ones, so any JSON built by
                // messageChannelSend reaches the listener here as plain text, still unparsed.
                mCallBackInterface.onMessageChannelReceive(channelID, account, (int) (uid & 0xFFFFFFFFL), msg);
            }
        }

        @Override
        public void onLog(String txt) {
            // SDK log text goes to the listener instead of LogHelper, so it is recorded only if
            // the listener writes it somewhere.
            if (null != mCallBackInterface) {
                mCallBackInterface.onLog(txt);
            }
        }

        @Override
        public void onInvokeRet(String error, int err, String account, String cmd) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onInvokeRet(error, err, account, cmd);
            }
        }

        @Override
        public void onMsg(String sender, String account, String msg) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onMsg(sender, account, msg);
            }
        }

        @Override
        public void onUserAttrResult(String account, String name, String value) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onUserAttrResult(account, name, value);
            }
        }

        @Override
        public void onUserAttrAllResult(String account, String value) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onUserAttrAllResult(account, value);
            }
        }

        @Override
        public void onError(String name, int ecode, String desc) {
            // Error name, code and description are forwarded unchanged; this adapter neither logs
            // nor retries on an error.
            if (null != mCallBackInterface) {
                mCallBackInterface.onError(name, ecode, desc);
            }
        }

        @Override
        public void onQueryUserStatusResult(String name, String status) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onQueryUserStatusResult(name, status);
            }
        }

        @Override
        public void onDbg(String backdata, String value) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onDbg(backdata, value);
            }
        }

        @Override
        public void onBCCall_result(String ret, String callName, String data) {
            if (null != mCallBackInterface) {
                mCallBackInterface.onBCCall_result(ret, callName, data);
            }
        }

        @Override
        public void onMessageSendProgress(String account, String messageID, String type, String reason) {
            // The last relay follows the same pattern as all the others: a null check on the
            // listener, then a one-to-one call with every argument unchanged.
            if (null != mCallBackInterface) {
                mCallBackInterface.onMessageSendProgress(account, messageID, type, reason);
            }
        }
    };
}
