package com.bytedance.ies.geckoclient;

/** Told how an update round went: the version check, each download and each activation. */
public abstract class GeckoUpdateListener {

    public abstract void onCheckServerVersionSuccess();

    public abstract void onCheckServerVersionFail(Exception e);

    public abstract void onDownloadPackageSuccess(int channel);

    public abstract void onDownloadPackageFail(int channel, Exception e);

    public abstract void onActivatePackageSuccess(int channel);

    public abstract void onActivatePackageFail(int channel, Exception e);
}
