package com.ss.android.newmedia.ad;

/**
 * Receives a fetched shopping ad as JSON.
 */
public interface ITaoBaoAdDataRequestListener {

    void onDataReceived(String promoterJson);
}
