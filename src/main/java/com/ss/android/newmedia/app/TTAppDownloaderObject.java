package com.ss.android.newmedia.app;

import android.content.Context;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;

import org.json.JSONObject;

import java.util.List;

/**
 * The JavaScript bridge of pages that download apps through the app downloader: the same bridge
 * as {@link GeolocationPromptDialog}, whose hooks it names appendValidMethods,
 * appendValidEvents, getBridgeName and processJsMsg, with the download listener of the page.
 */
public class TTAppDownloaderObject extends GeolocationPromptDialog {
    protected final IDownloadListener downloadListener;

    /** A call from the page, as this bridge's hooks receive it. */
    public static class JsMsg extends JsMessage {
    }

    public TTAppDownloaderObject(BaseAppData appData, Context context, IDownloadListener listener) {
        super(appData, context, null);
        this.downloadListener = listener;
    }

    @Override
    protected JsMessage newMessage() {
        return new JsMsg();
    }

    @Override
    public void addJsFunctions(List<String> result) {
        super.addJsFunctions(result);
        appendValidMethods(result);
    }

    @Override
    public void addExtraJsFunctions(List<String> result) {
        super.addExtraJsFunctions(result);
        appendValidEvents(result);
    }

    /** The app-ad calls that every app-downloading bridge answers (its processJsMsg handles them). */
    public void appendValidMethods(List<String> validNames) {
        validNames.add("subscribe_app_ad");
        validNames.add("unsubscribe_app_ad");
        validNames.add("download_app_ad");
        validNames.add("cancel_download_app_ad");
    }

    public void appendValidEvents(List<String> validEvents) {
    }

    @Override
    public String getAppName() {
        String name = getBridgeName();
        return name != null ? name : super.getAppName();
    }

    public String getBridgeName() {
        return null;
    }

    @Override
    public boolean handleJsCall(JsMessage msg, JSONObject result) throws Exception {
        if (msg instanceof JsMsg && processJsMsg((JsMsg) msg, result)) {
            return true;
        }
        return super.handleJsCall(msg, result);
    }

    /** Answers one call of this bridge's functions; false when it is not one of them. */
    public boolean processJsMsg(JsMsg msg, JSONObject result) throws Exception {
        return false;
    }
}
