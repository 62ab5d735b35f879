package com.bytedance.ies.geckoclient;

/** Follows one package download: its stages, its failure, the new info on success. */
interface ProgressListener {

    void onStatusChanged(int status, Object info);

    void onError(int status, UpdatePackage updatePackage, Exception e);

    void onUpdated(PackageInfo2 info);
}
