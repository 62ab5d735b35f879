/*
 * Implements the broadcast SDK's PermissionChecker and LiveStateCallback by sending every check
 * and share call to the share module, with one method per channel (Weixin, Weixin Moments, QQ,
 * Qzone, Weibo). The account-level checks build a ShareDispatcher from a lazily created, reused
 * ShareParams passed through withActivity with the caller's activity. Each returns whether that
 * channel's handler handled the request. The room-level checks build a new ShareManager for the
 * room and activity and return its share result. The LiveStateCallback shareTo methods delegate to
 * those room checks, so both interfaces take one path per channel.
 */
package com.ss.android.ugc.live.core.ui.permission;

import android.app.Activity;

import com.ss.android.ies.live.broadcast.api.LiveStateCallback;
import com.ss.android.ies.live.broadcast.permission.PermissionChecker;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ugc.live.core.ui.share.ShareChannel;
import com.ss.android.ugc.live.core.ui.share.ShareDispatcher;
import com.ss.android.ugc.live.core.ui.share.ShareManager;
import com.ss.android.ugc.live.core.ui.share.ShareParams;

public class RoomPermissionChecker implements PermissionChecker, LiveStateCallback {

    /**
     * Created by whichever account-level check runs first and then kept for the life of this
     * checker; room checks never touch it.
     */
    private ShareParams policyHelper;

    @Override
    public boolean checkWeixinAccess(Activity activity) {
        // The lazy creation is repeated in each account-level check, so any of them can safely be
        // the first one called.
        if (policyHelper == null) policyHelper = new ShareParams();
        ShareDispatcher dispatcher = new ShareDispatcher(policyHelper.withActivity(activity));
        return dispatcher.getChannelHandler(ShareChannel.WEIXIN).handle();
    }

    @Override
    public boolean checkWeixinMomentsAccess(Activity activity) {
        if (policyHelper == null) policyHelper = new ShareParams();
        ShareDispatcher dispatcher = new ShareDispatcher(policyHelper.withActivity(activity));
        return dispatcher.getChannelHandler(ShareChannel.WEIXIN_MOMENTS).handle();
    }

    @Override
    public boolean checkQqAccess(Activity activity) {
        if (policyHelper == null) policyHelper = new ShareParams();
        ShareDispatcher dispatcher = new ShareDispatcher(policyHelper.withActivity(activity));
        return dispatcher.getChannelHandler(ShareChannel.QQ).handle();
    }

    @Override
    public boolean checkQzoneAccess(Activity activity) {
        if (policyHelper == null) policyHelper = new ShareParams();
        ShareDispatcher dispatcher = new ShareDispatcher(policyHelper.withActivity(activity));
        return dispatcher.getChannelHandler(ShareChannel.QZONE).handle();
    }

    @Override
    public boolean checkWeiboAccess(Activity activity) {
        if (policyHelper == null) policyHelper = new ShareParams();
        ShareDispatcher dispatcher = new ShareDispatcher(policyHelper.withActivity(activity));
        return dispatcher.getChannelHandler(ShareChannel.WEIBO).handle();
    }

    @Override
    public boolean checkWeixinRoomAccess(Room room, Activity activity){
        // Room checks keep no state: a new ShareManager is built on every call, so nothing from an
        // earlier room or activity carries over.
        ShareManager shareManager = new ShareManager(room, activity);
        return shareManager.share(ShareChannel.WEIXIN);
    }

    @Override
    public boolean checkWeixinMomentsRoomAccess(Room room,Activity activity){
        ShareManager shareManager = new ShareManager(room, activity);
        return shareManager.share(ShareChannel.WEIXIN_MOMENTS);
    }

    @Override
    public boolean checkQqRoomAccess(Room room,Activity activity){
        ShareManager shareManager = new ShareManager(room, activity);
        return shareManager.share(ShareChannel.QQ);
    }

    @Override
    public boolean checkQzoneRoomAccess(Room room,Activity activity){
        ShareManager shareManager = new ShareManager(room, activity);
        return shareManager.share(ShareChannel.QZONE);
    }

    @Override
    public boolean checkWeiboRoomAccess(Room room,Activity activity){
        ShareManager shareManager = new ShareManager(room, activity);
        return shareManager.share(ShareChannel.WEIBO);
    }

    // The broadcast's share of its room (LiveStateCallback) is the room share above.
    @Override
    public boolean shareToQQ(Room room, Activity activity) {
        // Returns exactly the room check's result, so changing a room check method also changes
        // what this broadcast share does.
        return checkQqRoomAccess(room, activity);
    }

    @Override
    public boolean shareToQzone(Room room, Activity activity) {
        return checkQzoneRoomAccess(room, activity);
    }

    @Override
    public boolean shareToWeibo(Room room, Activity activity) {
        return checkWeiboRoomAccess(room, activity);
    }

    @Override
    public boolean shareToWeixin(Room room, Activity activity) {
        return checkWeixinRoomAccess(room, activity);
    }

    @Override
    public boolean shareToWeixinMoments(Room room, Activity activity) {
        return checkWeixinMomentsRoomAccess(room, activity);
    }
}
