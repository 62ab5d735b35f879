package com.ss.android.newmedia.ad;

import android.app.Activity;
import android.content.Context;

/**
 * The shopping-ad adapter: fetches an ad for a slot and reports its show and click.
 */
public interface ITaoBaoAdAdapter {

    void sendAdData(Context context, ITaoBaoAdDataRequestListener listener, String slotId, String licence);

    void onAdShow(Context context, String promoterJson, String slotId);

    void onAdClick(Activity activity, String promoterJson, String slotId, boolean directDownload);

    boolean getAdData(Context context, ITaoBaoAdDataRequestListener listener, String slotId);

    int getTaoBaoAdType(String promoterJson, String slotId);
}
