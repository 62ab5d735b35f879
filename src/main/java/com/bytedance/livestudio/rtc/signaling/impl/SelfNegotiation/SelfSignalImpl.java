/*
 * Acts as a local signaling layer that talks to no server and works only through the single
 * registered callback. Login, logout, channel join and channel leave are answered by posting the
 * matching success callback to a Handler on the calling thread. Outgoing MessageModel objects are
 * serialized to JSON and handed back to the callback for the host to transmit over its RTC path.
 * Incoming RTC JSON is parsed and routed by its numeric type to a callback method. callbackSet
 * must run first, since every active path checks the callback field and does nothing when it is
 * null.
 */
package com.bytedance.livestudio.rtc.signaling.impl.SelfNegotiation;

import android.content.Context;
import android.os.Handler;

import com.bytedance.livestudio.rtc.signaling.interfaces.ISignalInterface;
import com.bytedance.livestudio.rtc.signaling.model.MessageModel;
import com.bytedance.livestudio.rtc.signaling.model.User;
import com.bytedance.livestudio.rtc.signaling.model.UserList;
import com.bytedance.utils.LogHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SelfSignalImpl implements ISignalInterface {
    private static final String TAG = "SelfSignalImpl";

    /**
     * The constructor is private so that getInstance is the only way to reach the eagerly built
     * shared instance.
     */
    private SelfSignalImpl() {
    }

    private final static SelfSignalImpl instance = new SelfSignalImpl();

    /**
     * This is the only mutable state, written by callbackSet and read by every method that
     * produces output. A null value turns sends and acknowledgements into log-only calls.
     */
    private ICallBack mCallBackInterface;

    public static SelfSignalImpl getInstance() {
        return instance;
    }


    @Override
    public int init(Context context, String appId) {
        return 0;
    }

    @Override
    public void callbackSet(ICallBack callBack) {
        // Passing null is accepted and disables all later callbacks, including ones already posted
        // but not yet run, because each posted Runnable reads the field again.
        LogHelper.debug(TAG, "callbackSet. var1 = " + callBack);
        mCallBackInterface = callBack;
    }

    @Override
    public ICallBack callbackGet() {
        return null;
    }

    @Override
    public void login(String appId, String account, String token, int uid, String deviceId) {

    }

    @Override
    public void login2(String appId, String account, String token, final int uid, String deviceId, int retryTime, int retryCount) {
        LogHelper.debug(TAG, "login2 appId =  " + appId + ", account = " + account + ", uid = " + uid);
        if (mCallBackInterface != null) {
            // new Handler() binds to the Looper of the calling thread, so the caller must be on a
            // thread with a Looper. Posting makes the success callback arrive after login2 has
            // returned.
            Handler handler = new Handler();

            handler.post(new Runnable() {
                public void run() {
                    LogHelper.debug(TAG, "onLoginSuccess  uid = " + uid);
                    // The field is copied into a local and checked again because callbackSet may
                    // have changed it between the post and the run.
                    ICallBack callBack = mCallBackInterface;
                    if (callBack != null) {
                        callBack.onLoginSuccess(uid, 0);
                    }
                }
            });
        }

    }

    @Override
    public void logout() {
        LogHelper.debug(TAG, "logout()+++++ ");

        // Logout follows the same pattern as login2: nothing is torn down, and onLogout(0) is only
        // queued when a callback exists at call time.
        if (mCallBackInterface != null) {
            Handler handler = new Handler();

            handler.post(new Runnable() {
                public void run() {
                    LogHelper.debug(TAG, "onLogout ");
                    ICallBack callBack = mCallBackInterface;
                    if (callBack != null) {
                        callBack.onLogout(0);
                    }
                }
            });
        }
    }

    @Override
    public void channelJoin(final String channelId) {
        LogHelper.debug(TAG, "channelJoin+++++ var1= " + channelId);
        // Joining a channel is acknowledged immediately with the same channelId. There is no check
        // that a login happened first.
        if (mCallBackInterface != null) {
            Handler handler = new Handler();

            handler.post(new Runnable() {
                public void run() {
                    LogHelper.debug(TAG, "onChannelJoined var1= " + channelId);
                    ICallBack callBack = mCallBackInterface;
                    if (callBack != null) {
                        callBack.onChannelJoined(channelId);
                    }
                }
            });
        }
    }

    @Override
    public void channelQueryUserNum(String channelId) {

    }

    @Override
    public void channelLeave(final String channelId) {
        LogHelper.debug(TAG, "channelLeave+++++ var1= " + channelId);
        // Leave mirrors join and reports code 0 on the posting thread's Looper.
        if (mCallBackInterface != null) {
            Handler handler = new Handler();

            handler.post(new Runnable() {
                public void run() {
                    LogHelper.debug(TAG, "onChannelLeaved  var1 = " + channelId);
                    ICallBack callBack = mCallBackInterface;
                    if (callBack != null) {
                        callBack.onChannelLeaved(channelId, 0);
                    }
                }
            });
        }
    }

    @Override
    public void channelSetAttr(String channelId, String name, String value) {

    }

    @Override
    public void channelDelAttr(String channelId, String name) {

    }

    @Override
    public void channelClearAttr(String channelId) {

    }

    @Override
    public void channelInviteUser(String channelId, String account, int uid) {

    }

    @Override
    public void channelInviteUser2(String channelId, String account, String extra) {

    }

    @Override
    public void channelInvitePhone(String channelId, String phoneNum, int uid) {

    }

    @Override
    public void channelInvitePhone2(String channelId, String phoneNum, String sourcesNum) {

    }

    @Override
    public void channelInvitePhone3(String channelId, String phoneNum, String sourcesNum, String extra) {

        
    }

    @Override
    public void channelInviteDTMF(String channelId, String phoneNum, String dtmf) {

    }

    @Override
    public void channelInviteAccept(String channelId, String account, int uid) {

    }

    @Override
    public void channelInviteRefuse(String channelId, String account, int uid, String extra) {

    }

    @Override
    public void channelInviteEnd(String channelId, String account, int uid) {

    }

    /**
     * The account argument is only logged, because the recipient comes from the model's target id
     * in assembleMsg. A null message is dropped without any callback.
     */
    @Override
    public void messageInstantSend(String account, MessageModel message) {
        LogHelper.debug(TAG, "messageInstantSend+++++ account = " + account);

        if (message != null) {
            assembleMsg(true, message);
        }


    }

    @Override
    //send message by callback
    public void messageChannelSend(String channelId, MessageModel message) {
        LogHelper.debug(TAG, "messageChannelSend+++++ channelID = " + channelId);
        if (message != null) {
            assembleMsg(false, message);
        }

    }


    @Override
    public void messageInstantSend(String account, int uid, String msg, String msgId) {
        LogHelper.debug(TAG, "messageInstantSend account :" + account + ", uid = " + uid + ", msg:" + msg + ", msgID:" + msgId);
    }

    @Override
    public void messageChannelSend(String channelId, String msg, String msgId) {
        LogHelper.debug(TAG, "messageChannelSend, channelID = " + channelId + ", msg = " + msg + ", msgID = " + msgId);

    }

    @Override
    public void messageAppSend(String msg, String msgId) {

    }


    @Override
    public void messageChannelSendFast(String channelId, String msg, String msgId) {

    }

    @Override
    public void messagePushSend(String account, int uid, String msg, String msgId) {

    }

    @Override
    public void messageChatSend(String account, int uid, String msg, String msgId) {

    }

    @Override
    public void messageDTMFSend(int uid, String msg, String msgId) {

    }

    @Override
    public void setBackground(int background) {

    }

    @Override
    public void setNetworkStatus(int status) {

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
    public void invoke(String name, String request) {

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
    public void dbg(String name, String value) {

    }

    /**
     * This is the inbound path: the JSON text is turned into a MessageModel and its type selects a
     * callback in parseType.
     */
    @Override
    public void OnRTCMessageReceive(String message) {
        LogHelper.debug(TAG, "OnRTCMessageReceive+++++ msgJson = " + message);
        // When no callback is registered, the message is dropped before parsing.
        if (mCallBackInterface == null) {
            LogHelper.debug(TAG, "mCallBackInterface is null");
            return;
        }

        try {
            Gson gson = new Gson();
            MessageModel messageModel = gson.fromJson(message, MessageModel.class);
            // The type is converted to an int through its string form. A non-numeric type, a null
            // model or a failing uid parse inside parseType all raise exceptions that the catch
            // below logs, and the message is then discarded.
            parseType(Integer.parseInt(String.valueOf(messageModel.getType())), messageModel.getSend_id(), messageModel.getTarget_id(), messageModel.getSend_uid(), messageModel.getExtras());
        } catch (Exception ex) {
            LogHelper.error(TAG, "parse msg error" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Each type code maps to exactly one callback. Most cases pass the sender id and the target
     * id, here named channelId. Types 101001 and 101002 pass the sender and the parsed uid, and
     * 101003 passes the extras user list.
     */
    private void parseType(int type, String sid, String channelId, String uid, UserList userList) {
        switch (type) {
//            entrance/exit
            case 100101:
                LogHelper.debug(TAG, "onEnterbackground+++++");
                mCallBackInterface.onEnterbackground(sid, channelId);
                break;
            case 100102:
                LogHelper.debug(TAG, "onEnterforground+++++");
                mCallBackInterface.onEnterforground(sid, channelId);
                break;

//            host control
            case 100201:
                LogHelper.debug(TAG, "onMasterLeaved+++++");
                mCallBackInterface.onMasterLeaved(sid, channelId);
                break;
            case 100202:
                LogHelper.debug(TAG, "onMasterKick+++++");
                mCallBackInterface.onMasterKick(sid, channelId);
                break;
            case 100203:
                LogHelper.debug(TAG, "onUserMuted+++++");
                mCallBackInterface.onUserMuted(sid, channelId);
                break;

//            start/stop video-audio
            case 100301:
                LogHelper.debug(TAG, "onStartVideo+++++");
                mCallBackInterface.onStartVideo(sid, channelId);
                break;
            case 100302:
                LogHelper.debug(TAG, "onStopVideo+++++");
                mCallBackInterface.onStopVideo(sid, channelId);
                break;

            case 100303:
                LogHelper.debug(TAG, "onStartAudio+++++");
                mCallBackInterface.onStartAudio(sid, channelId);
                break;
            case 100304:
                LogHelper.debug(TAG, "onStopAudio+++++");
                mCallBackInterface.onStopAudio(sid, channelId);
                break;

//            requestLink
            case 100401:
                LogHelper.debug(TAG, "onInviteInteract+++++");
                mCallBackInterface.onInviteInteract(sid, channelId);
                break;
            case 100402:
                LogHelper.debug(TAG, "onRejectInteract+++++");
                mCallBackInterface.onRejectInteract(sid, channelId);
                break;
            case 100403:
                LogHelper.debug(TAG, "onVideoConfirm+++++");
                mCallBackInterface.onVideoConfirm(sid, channelId);
                break;
            case 100404:
                LogHelper.debug(TAG, "onAudioConfirm+++++");
                mCallBackInterface.onAudioConfirm(sid, channelId);
                break;
            case 100405:
                LogHelper.debug(TAG, "onStopInteract+++++");
                mCallBackInterface.onStopInteract(sid, channelId);
                break;

//            channel status
            case 101000:
                LogHelper.debug(TAG, "onChannelDisbanded+++++");
                mCallBackInterface.onChannelDisbanded(sid, channelId);
                break;

            case 101001:
                LogHelper.debug(TAG, "TYPE_USER_JOIN_CHANNEL+++++");
                // uid must be a decimal int string. A null or non-numeric value throws
                // NumberFormatException, which propagates to OnRTCMessageReceive and skips the
                // callback.
                mCallBackInterface.onChannelUserJoined(sid, Integer.parseInt(uid));
                break;
            case 101002:
                LogHelper.debug(TAG, "onChannelUserLeaved+++++");
                mCallBackInterface.onChannelUserLeaved(sid, Integer.parseInt(uid));
                break;
            // Builds parallel arrays from the extras. For users {account "a", uid "7"} and
            // {account "b", uid "9"}, the result is accountList ["a","b"] and uidList [7,9].
            case 101003:
                String[] accountList = null;
                int[] uidList = null;

                if (userList != null) {
                    ArrayList<User> users = userList.getUser_list();
                    if (users != null) {
                        int size = users.size();
                        // An empty list takes the same path as a missing one, so both arrays stay
                        // null rather than zero-length.
                        if (size > 0) {
                            accountList = new String[size];
                            uidList = new int[size];
                            for (int i = 0; i < users.size(); i++) {
                                accountList[i] = users.get(i).getAccount();
                                // A single non-numeric uid aborts the whole list, and
                                // onChannelUserList is not called.
                                uidList[i] = Integer.parseInt(users.get(i).getUid());
                            }

                        } else {
                            LogHelper.error(TAG, "userList size is 0");

                        }

                    } else {
                        LogHelper.error(TAG, "users is null");

                    }
                } else {
                    LogHelper.error(TAG, "userList is null");
                }

                LogHelper.debug(TAG, "onChannelUserList+++++");
                // This is reached even when the list was absent or empty, so the callback must
                // accept null for both arrays.
                mCallBackInterface.onChannelUserList(accountList, uidList);
                break;
            default:
                LogHelper.debug(TAG, "onUnknownMsg+++++");
                // Any unlisted type code lands here with an empty first argument, so unknown
                // messages are still reported rather than dropped.
                mCallBackInterface.onUnknownMsg("", sid, channelId);
                break;
        }


    }

    /**
     * The whole model, including its type and extras, is serialized, so the receiving side can
     * feed the same JSON straight into OnRTCMessageReceive.
     */
    private void assembleMsg(boolean instant,MessageModel model) {
        LogHelper.debug(TAG, "assembleMsg+++++ instant = " + instant);
        String message = new Gson().toJson(model);
        LogHelper.debug(TAG, "assembleMsg message = " + message);
        // The destination is taken from the model's target id, not from the account or channel
        // passed to the public send methods.
        onEncapsulation(instant, message, model.getTarget_id());

    }

    /**
     * The message is not sent from here. It is returned to the callback, which owns the actual RTC
     * transport.
     */
    private void onEncapsulation(boolean instant, String msg, String targetID) {
        LogHelper.debug(TAG, "onEncapsulation+++++ " + "instant = " + instant + ", msg=" + msg + ", targetID=" + targetID);

        // Without a callback the serialized message is lost, and only the log line above records
        // it.
        if (mCallBackInterface != null) {
            if (instant){
                // Instant messages carry the target id so the callback can address a single peer.
                mCallBackInterface.OnRTCInstantMessageSend(msg,targetID);
            }else {
                // Channel messages go out without any id, so the callback must already know which
                // channel it serves.
                mCallBackInterface.OnRTCChannelMessageSend(msg);

            }
        }

    }

}
