/*
 * Implements DetailModuleService as a singleton. Other code binds a data source, actions, a logger
 * and a view factory into it through bindDetail, and detail code reads them back through the
 * getters. It also builds intents for DetailActivity and DiggUserListActivity, copying the
 * caller's Bundle into the extras, and can start the detail screen directly. Until bindDetail
 * runs, the getters return null and getReadRecorder wraps a null data source.
 */
package com.ss.android.essay.module_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_detail.ReadRecorder;
import com.ss.android.essay.mi_detail.contract.DetailDataSource;
import com.ss.android.essay.mi_detail.contract.DetailEssayActions;
import com.ss.android.essay.mi_detail.contract.DetailViewFactory;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.essay.module_detail.ui.DiggUserListActivity;

public class DetailNavigator implements DetailModuleService {
    /**
     * This class names its redirect field patchRedirect. Only getInstance and the three methods
     * that build intents consult it.
     */
    public static ChangeQuickRedirect patchRedirect;
    private DetailDataSource detailData;
    private DetailEssayActions detailCallback;
    private AppLogger appLogger;
    private DetailViewFactory userListCallback;

    /**
     * Holder idiom: the JVM creates the instance once, thread-safely, when Holder is first loaded,
     * which happens on the first getInstance call.
     */
    private static final class Holder {
        private static final DetailNavigator instance = new DetailNavigator();
    }


    private DetailNavigator() {
    }

    public static DetailNavigator getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 5914, new Class[0], DetailNavigator.class)) {
            return (DetailNavigator) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 5914,
                    new Class[0], DetailNavigator.class);
        }
        return Holder.instance;
    }

    @Override
    public void bindDetail(DetailDataSource detailData, DetailEssayActions detailCallback, AppLogger appLogger, DetailViewFactory userListCallback) {
        this.detailData = detailData;
        this.detailCallback = detailCallback;
        this.appLogger = appLogger;
        this.userListCallback = userListCallback;
    }

    public DetailDataSource getDetailData() {
        return detailData;
    }

    @Override
    public DetailEssayActions getEssayActions() {
        return detailCallback;
    }

    public AppLogger getAppLogger() {
        return appLogger;
    }

    @Override
    public DetailViewFactory getViewFactory() {
        return userListCallback;
    }

    @Override
    public ReadRecorder getReadRecorder() {
        // Builds a new ReadRecorder on every call from whatever detailData is bound at that
        // moment.
        return new ReadRecorder(detailData);
    }

    @Override
    public void openDetail(Context inContext, Bundle data) {
        if (PatchProxy.isSupport(new Object[]{inContext, data}, this, patchRedirect, false, 5915,
                new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{inContext, data}, this, patchRedirect, false, 5915,
                    new Class[]{Context.class, Bundle.class}, Void.TYPE);
        } else if (inContext != null) {
            Intent intent = new Intent(inContext, DetailActivity.class);
            if (data != null) {
                intent.putExtras(data);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an Application or Service. An Activity context keeps
            // the new screen in its own task.
            if (!(inContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            inContext.startActivity(intent);
        }
    }

    @Override
    public Intent createDetailIntent(Context inContext, Bundle data) {
        if (PatchProxy.isSupport(new Object[]{inContext, data}, this, patchRedirect, false, 5916,
                new Class[]{Context.class, Bundle.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{inContext, data}, this, patchRedirect, false,
                    5916, new Class[]{Context.class, Bundle.class}, Intent.class);
        } else if (inContext == null) {
            return null;
        } else {
            // Unlike openDetail, this adds no NEW_TASK flag, so a caller starting the intent from
            // a non-Activity context must add it.
            Intent intent = new Intent(inContext, DetailActivity.class);
            if (data != null) {
                intent.putExtras(data);
            }
            return intent;
        }
    }

    @Override
    public Intent createCommentIntent(Context inContext, Bundle data) {
        if (PatchProxy.isSupport(new Object[]{inContext, data}, this, patchRedirect, false, 5917,
                new Class[]{Context.class, Bundle.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{inContext, data}, this, patchRedirect, false, 5917, new Class[]{Context.class, Bundle.class}, Intent.class);
        } else if (inContext == null) {
            return null;
        } else {
            // The target is DiggUserListActivity. A null data bundle simply leaves the extras
            // empty.
            Intent intent = new Intent(inContext, DiggUserListActivity.class);
            if (data != null) {
                intent.putExtras(data);
            }
            return intent;
        }
    }

}
