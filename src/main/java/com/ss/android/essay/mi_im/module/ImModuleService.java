/*
 * Declares the IM module's entry points: app setup and foreground or background calls, the message
 * tab's Fragment and index, several ways to open a chat or session, and four register methods
 * through which the host supplies its ImNavigator, ImMarker, ImUiCallback and ImSessionState.
 */
package com.ss.android.essay.mi_im.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bytedance.ies.sm.service.ServiceImpl;
import com.ss.android.essay.mi_im.contract.ImMarker;
import com.ss.android.essay.mi_im.contract.ImNavigator;
import com.ss.android.essay.mi_im.contract.ImSessionState;
import com.ss.android.essay.mi_im.contract.ImUiCallback;

/**
 * The annotation names com.ss.android.essay.module_im.service.IMModule as its class.
 */
@ServiceImpl(className = "com.ss.android.essay.module_im.service.IMModule", packageName = "com.ss.android.essay.module_im")
public interface ImModuleService {
    Fragment getMessageFragment();

    void initImModule(Application app);

    void setTabIndex(int index);

    void onAppForeground();

    void onAppBackground();

    boolean handleDeepLink(Activity activity, String fragment, Bundle data);

    void openChatPage(Activity activity, long uid, String name, String avatar, String handId);

    /**
     * Takes the same first five arguments as openChatPage, then two booleans and a session id.
     */
    void openChatPageExtended(Activity activity, long uid, String name, String avatar, String handId, boolean preload1, boolean preload2, String sessionId);

    void openSession(Context context, String sessionId, String data);

    void openChatFromNotification(Context context, long uid, String data);

    void registerNavigator(ImNavigator navigator);

    void registerMarker(ImMarker marker);

    void registerUiCallback(ImUiCallback callback);

    void registerSessionState(ImSessionState sessionState);
}
