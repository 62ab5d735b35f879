/*
 * Declares the detail module's entry points: bindDetail takes the data source, essay actions,
 * logger and view factory; two getters return the actions and factory types; and each Intent
 * builder, like openDetail, takes a Context and a Bundle.
 */
package com.ss.android.essay.mi_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ies.sm.service.ServiceImpl;
import com.ss.android.essay.mi_detail.contract.DetailDataSource;
import com.ss.android.essay.mi_detail.contract.DetailEssayActions;
import com.ss.android.essay.mi_detail.contract.DetailViewFactory;
import com.ss.android.essay.module_applog.AppLogger;

/**
 * The annotation's className and packageName point at
 * com.ss.android.essay.module_detail.DetailModule.
 */
@ServiceImpl(className = "com.ss.android.essay.module_detail.DetailModule", packageName = "com.ss.android.essay.module_detail")
public interface DetailModuleService {
    void bindDetail(DetailDataSource detailDataSource, DetailEssayActions detailEssayActions, AppLogger appLogger, DetailViewFactory detailViewFactory);

    Intent createCommentIntent(Context context, Bundle bundle);

    Intent createDetailIntent(Context context, Bundle bundle);

    DetailEssayActions getEssayActions();

    DetailViewFactory getViewFactory();

    /** Where the reader left each feed list from the detail page. */
    ReadRecorder getReadRecorder();

    void openDetail(Context context, Bundle bundle);
}
