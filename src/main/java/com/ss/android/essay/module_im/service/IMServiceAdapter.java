/*
 * Exposes the IM module to the host app by implementing ImModuleService. Lifecycle and
 * registration calls are forwarded to the ImManager singleton. initImModule hands the application
 * to ImManager.init, and the other forwarding methods reach the manager through getInstance.
 * Navigation calls build intents for the chat, conversation-choose and group home screens.
 */
package com.ss.android.essay.module_im.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.android.essay.mi_im.contract.ImMarker;
import com.ss.android.essay.mi_im.contract.ImNavigator;
import com.ss.android.essay.mi_im.contract.ImSessionState;
import com.ss.android.essay.mi_im.contract.ImUiCallback;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.chat.ChatActivity;
import com.ss.android.essay.module_im.ui.chat.ChatFragment;
import com.ss.android.essay.module_im.ui.chat.ConversationChooseActivity;
import com.ss.android.essay.module_im.ui.group.homepage.GroupHomePageActivity;

public class IMServiceAdapter implements ImModuleService {
    @Override
    public void initImModule(Application app) {
        ImManager.init(app);
    }

    @Override
    public void registerMarker(ImMarker imMarker) {
    }

    @Override
    public void registerNavigator(ImNavigator navigator) {
        // The navigator becomes the manager's callback, which ConversationSender calls to deliver
        // incoming messages.
        ImManager.getInstance().setCallback(navigator);
    }

    @Override
    public void registerSessionState(ImSessionState imSessionState) {
        ImManager.getInstance().setListener(imSessionState);
    }

    @Override
    public Fragment getMessageFragment() {
        return new ChatFragment();
    }

    @Override
    public boolean handleDeepLink(Activity activity, String url, Bundle bundle) {
        // A null activity skips navigation, but true is still returned, so the link counts as
        // handled either way.
        if (activity != null) {
            GroupHomePageActivity.startPage(activity, url);
        }
        return true;
    }

    @Override
    public void setTabIndex(int index) {
        // The tab index is passed to setUnread as it is.
        ImManager.getInstance().setUnread(index);
    }

    @Override
    public void onAppForeground() {
        // Coming to the foreground calls login, while going to the background calls
        // clearImListener; registerUiCallback sets the listener through setImListener.
        ImManager.getInstance().login();
    }

    @Override
    public void onAppBackground() {
        ImManager.getInstance().clearImListener();
    }

    @Override
    public void openSession(Context context, String groupId, String groupName) {
        if (context != null) {
            // Group info is requested before the chat screen starts. openSession passes chat type
            // 2, while openChatFromNotification passes 1.
            ImManager.getInstance().fetchGroupInfo(groupId, groupName);
            startChatActivity(context, groupId, groupName, 2);
        }
    }

    @Override
    public void openChatFromNotification(Context context, long id, String name) {
        if (context != null) {
            // The numeric id is turned into a string so that both entry points share
            // startChatActivity.
            startChatActivity(context, String.valueOf(id), name, 1);
        }
    }

    private void startChatActivity(Context context, String groupId, String groupName, int groupType) {
        Intent intent = new Intent(context, ChatActivity.class);
        // The id goes under the "userId" extra even for group sessions, next to "name" and
        // "chatType".
        intent.putExtra("chatType", groupType);
        intent.putExtra("name", groupName);
        intent.putExtra("userId", groupId);
        context.startActivity(intent);
    }

    @Override
    public void openChatPageExtended(Activity activity, long essayId, String title, String essayContent, String thumb, boolean isVideo, boolean isGif, String shareUrl) {
        // Both share methods open ConversationChooseActivity with action "action_share" and type
        // "share_type_essay"; this one adds the video, gif and share-url extras.
        Intent intent = new Intent(activity, ConversationChooseActivity.class);
        intent.putExtra("extra_action", "action_share");
        intent.putExtra("extra_share_type", "share_type_essay");//分享内涵段子，传入value:share_type_essay
        intent.putExtra("extra_share_essay_id", essayId);
        intent.putExtra("share_icon_is_video", isVideo);
        intent.putExtra("share_icon_is_gif", isGif);
        intent.putExtra("extra_share_title", title);
        intent.putExtra("extra_share_content", essayContent);
        intent.putExtra("extra_share_url", shareUrl);
        intent.putExtra("extra_share_thumbnail", thumb);
        activity.startActivity(intent);
    }

    @Override
    public void openChatPage(Activity activity, long essayId, String title, String essayContent, String thumb) {
        // Unlike openChatPageExtended, no share URL, video or gif flags are sent, and
        // share_icon_is_live is set to true on every call.
        Intent intent = new Intent(activity, ConversationChooseActivity.class);
        intent.putExtra("extra_action", "action_share");
        intent.putExtra("extra_share_type", "share_type_essay");
        intent.putExtra("extra_share_essay_id", essayId);
        intent.putExtra("extra_share_title", title);
        intent.putExtra("extra_share_content", essayContent);
        intent.putExtra("extra_share_thumbnail", thumb);
        intent.putExtra("share_icon_is_live", true);
        activity.startActivity(intent);
    }

    @Override
    public void registerUiCallback(ImUiCallback imUiCallback) {
        ImManager.getInstance().setImListener(imUiCallback);
    }
}
