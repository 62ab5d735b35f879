/*
 * Routes a request to open a live chat room to the room screen. enterRoom resolves an activity and
 * asks before leaving a different room already held in RoomHolder. checkNetworkAndEnter then
 * either hands off to a mobile-data confirmation activity or calls joinRoom, which checks
 * connectivity and native libraries before starting the intent from buildRoomIntent.
 * createRoomIntent is the variant that returns the intent for the caller to start. buildRoomIntent
 * records the room in RoomHolder, so later calls compare against it when deciding whether to ask
 * about switching.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;
import com.ss.android.ies.live.sdk.toast.SystemMonitor;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;
import com.ss.android.ugc.live.core.ui.utils.ConfirmNetworkDialogActivity;

public class ChatRoomEntry {
    public static void enterRoom(ChatRoomEnterEvent event){
        enterRoom(null, event);
    }

    /**
     * With no activity passed, the app's current activity is used; if that is also null, or the
     * event is null, the call does nothing. A held room with a different id brings up the switch
     * dialog. No held room, or the same id, goes straight to the network check, as when the
     * floating window reopens its own held room.
     */
    public static void enterRoom(Activity activity, ChatRoomEnterEvent event){
        if(activity == null){
            activity = EssayAppData.inst().getCurrentActivity();
        }

        if(activity == null || event == null){
            return;
        }

        Room room = RoomHolder.getInstance().getRoom();
        if(room != null && room.getId() != event.room.getId()){
            showSwitchRoomDialog(activity, event);
        }else{
            checkNetworkAndEnter(activity, event);
        }
    }

    /**
     * Returns null for missing arguments and also when mobile playback is not yet allowed. In the
     * second case the request has already gone through checkNetworkAndEnter, which may itself
     * start the confirmation activity or the room activity, so a null result can still mean a
     * screen was opened.
     */
    public static Intent createRoomIntent(Activity activity, ChatRoomEnterEvent event){
        if(activity == null || event == null){
            return null;
        }

        // 移动网络需要弹框证实
        if(!SharePrefCache.inst().canPlayInMobile()){
            checkNetworkAndEnter(activity, event);
            return null;
        }

        // buildRoomIntent reads the source back through room.getUserFrom, so it has to be stored
        // on the room first.
        event.room.setUserFrom(event.source);
        return buildRoomIntent(activity, event);
    }

    private static void showSwitchRoomDialog(final Activity activity, final ChatRoomEnterEvent event){
        // A user who is broadcasting only gets an acknowledgement and cannot switch. Anyone else
        // is asked to confirm, and only OK continues to the network check.
        if(LiveSDKContext.inst().isAnchor()){
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(R.string.live_broadcaster_global_notification_enter)
                    .setPositiveButton(R.string.live_holding_room, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }else{
            // Falls back to the literal "TA" when the owner or the nickname is missing.
            String ownerName = event.room.getOwner() != null && !TextUtils.isEmpty(event.room.getOwner().getNickName()) ? event.room.getOwner().getNickName() : "TA";
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getString(R.string.ensure_jump_to_other_room, ownerName))
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkNetworkAndEnter(activity, event);
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private static void checkNetworkAndEnter(Activity activity, ChatRoomEnterEvent event){
        // On mobile data without stored consent, the request goes to ConfirmNetworkDialogActivity
        // with only the source and room id as extras. Wifi, or consent already given, joins
        // directly.
        if(NetworkUtils.isMobile(activity) && !SharePrefCache.inst().canPlayInMobile()){
            Intent intent = new Intent(activity, ConfirmNetworkDialogActivity.class);
            intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", event.source);
            intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", event.room.getId());
            activity.startActivity(intent);
        }else{
            joinRoom(activity, event);
        }
    }

    private static void joinRoom(Activity activity, ChatRoomEnterEvent event){
        event.room.setUserFrom(event.source);

        // With no network a toast is shown and nothing starts. Otherwise the live native libraries
        // must load; on failure a plugin hint toast is shown and no intent is started.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            UIUtils.displayToast(activity, R.string.live_no_network);
        } else {
            AdInstallManager.getInstance(activity.getApplicationContext())
                    .addPauseFlag(4);
            if(!LiveEntry.loadLiveLibs(activity)){
                UIUtils.displayToast(activity, PluginUtils.getPluginHint(activity));
                return;
            }

            // Stores total memory divided by 1024 as the starting memory figure for stats before
            // the room screen opens.
            StatsReporter.setStartMemory(SystemMonitor.getTotalMemory()/1024.0f);
            activity.startActivity(buildRoomIntent(activity, event));
        }
    }

    /**
     * Besides building the intent, this makes event.room the held room and sets the entry source
     * from convertSourceType. The target activity comes from UIRouter, and LIVE_TYPE is always
     * false here.
     */
    private static Intent buildRoomIntent(Activity activity, ChatRoomEnterEvent event) {
        RoomHolder.getInstance().setRoom(event.room);
        LiveSdkManager.inst().setLiveEntryFrom(convertSourceType(event.source));

        Intent intent = new Intent(activity, UIRouter.getInstance().getAction(3));
        intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_TYPE", false);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", event.room.getUserFrom());
        intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", event.room.getId());
        return intent;
    }

    /**
     * Maps an entry source code to the code given to LiveSdkManager; unlisted sources return -1.
     * For example 3 gives 1, 10 gives 5 and 4 gives -1.
     */
    public static int convertSourceType(int source) {
        int type = -1;
        switch (source) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 1;
            case 5:
                return 6;
            case 9:
                return 7;
            case 10:
                return 5;
            case 11:
                return 4;
            default:
                return type;
        }
    }
}
