/*
 * Plugs the TTNet stack into the network layer as an HttpClientProvider and reports each request's
 * outcome to monitoring. setConfig must run first: it accepts only a TtNetSession initializer,
 * registers the dependencies, captures the app context and starts TTNet with a RequestCallback for
 * URL rewriting and a ResultReporter for success and error logging. getHttpClient then turns on
 * the chromium_open preference when TTNet settings ask for it and returns a new
 * TTNetDownloadClient. Both reporters build a JSON payload of request timings through putTimings
 * before passing it to MonitorSender.
 */
package com.ss.android.socialbase.network_ttnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.EncodingUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.HttpServices;
import com.bytedance.framwork.core.monitor.MonitorSender;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.TtNetInit;
import com.bytedance.ttnet.TtNetSettings;
import com.bytedance.ttnet.model.RequestContext;
import com.bytedance.ttnet.model.RequestInfo;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.http.HttpClientBase;
import com.ss.android.socialbase.network.config.NetworkConfig;
import com.ss.android.socialbase.network.init.ContextInitializer;
import com.ss.android.socialbase.network.provider.HttpClientProvider;
import com.ss.android.socialbase.network_ttnet.depend.NetworkDepend;
import com.ss.android.socialbase.network_ttnet.depend.TTNetDownloadClient;
import com.ss.android.socialbase.network_ttnet.depend.TtNetStatsUtil;
import com.ss.android.socialbase.network_ttnet.session.TtNetSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TtNetNetworkFactory implements HttpClientProvider {
    /**
     * Set only by setConfig from the config's client; while it is null, enableChromium does
     * nothing.
     */
    private Context context;
    public TtNetNetworkFactory(){
    }

    @Override
    public HttpClientBase getHttpClient() {
        enableChromium();

        return new TTNetDownloadClient();
    }

    /**
     * Writes chromium_open = 1 into the ss_app_config preferences when TTNet settings report
     * chromium open; a stored value of 1 or more is left as is, so repeat calls cost one read.
     * commit() writes synchronously on the calling thread.
     */
    private void enableChromium() {
        TtNetSettings settings = TtNetInit.getSettings();
        if (settings != null
                && settings.isChromiumOpen() && context != null) {

            SharedPreferences sp = context.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE);
            int openCronet = sp.getInt("chromium_open", 0);

            if (openCronet <= 0) {
                SharedPreferences.Editor edit = sp.edit();

                edit.putInt("chromium_open", 1);

                edit.commit();
            }
        }
    }

    @Override
    public void setConfig(NetworkConfig networkConfig) {
        // Each missing piece, whether the config, its initializer, or an initializer that is not a
        // TtNetSession, makes this return with TTNet left uninitialized.
        if(networkConfig == null){
            return;
        }

        ContextInitializer client = networkConfig.getInitializer();

        if(client == null){
            return;
        }

        TtNetSession config = null;

        if (client instanceof  TtNetSession) {
            config = (TtNetSession) client;
        }

        if(config == null){
            return;
        }

        // These two calls run even when the client has no context, in which case the init below is
        // skipped.
        TtNetInit.setDepend(new NetworkDepend(config, networkConfig));
        TtNetStatsUtil.attach(networkConfig.getClient());

        if(networkConfig.getClient() != null) context = networkConfig.getClient().getContext();
        // init receives callbacks built from the same session; without a context, TTNet is not
        // started and enableChromium stays a no-op.
        if(context != null) TtNetInit.init(context, new RequestCallback(config), new ResultReporter(context, config), null, false);
    }

    /**
     * Copies the RequestInfo timing and byte-count fields into json under fixed keys, storing a
     * null trace cache as an empty string. A JSONException stops the copy, keeps the keys already
     * written and does not propagate; nothing is written when either argument is null.
     */
    private static void putTimings(RequestInfo tnr, JSONObject json) {
        if (tnr != null && json != null) {
            try {
                json.put("requestStart", tnr.requestStart);
                json.put("responseBack", tnr.responseBack);
                json.put("completeReadResponse", tnr.completeReadResponse);
                json.put("requestEnd", tnr.requestEnd);
                json.put("recycleCount", tnr.recycleCount);

                json.put("timing_dns", tnr.timingDns);
                json.put("timing_connect", tnr.timingConnect);
                json.put("timing_ssl", tnr.timingSsl);
                json.put("timing_send", tnr.timingSend);
                json.put("timing_waiting", tnr.timingWaiting);
                json.put("timing_receive", tnr.timingReceive);
                json.put("timing_total", tnr.timingTotal);
                json.put("timing_isSocketReused", tnr.timingIsSocketReused);

                json.put("timing_totalSendBytes", tnr.timingTotalSendBytes);
                json.put("timing_totalReceivedBytes", tnr.timingTotalReceivedBytes);
                json.put("timing_remoteIP", tnr.remoteIp);

                if (tnr.traceCache != null) {
                    json.put("trace_cache", tnr.traceCache);
                } else {
                    json.put("trace_cache", "");
                }

                json.put("download", tnr.download);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * TTNet request hooks: the success and failure callbacks do nothing, while the rewrite methods
     * adjust URLs before they are sent.
     */
    public static class RequestCallback implements HttpServices.RequestCallback<RequestInfo> {
        private TtNetSession config;

        public RequestCallback(TtNetSession config) {
            this.config = config;
        }


        @Override
        public void onSuccess(String url, long millies_elapse, RequestInfo reports) {
        }

        @Override
        public void onFailure(String url, Throwable e, long millies_elapse, RequestInfo reports) {

        }

        @Override
        public String rewriteUrl(String url, boolean sec) {
            // Only URLs containing /get_domains/ are rewritten by AppLogUrls; all others,
            // including null, pass through unchanged.
            if (url != null && url.contains("/get_domains/")) {
                return AppLogUrls.rewriteUrl(url, sec);
            }
            return url;
        }

        @Override
        public String rewriteUrlWithBody(String url, boolean sec, Object... args) {
            String ret = url;
            if (config != null) {
                List<com.ss.android.http.legacy.message.HttpParam> extraParams = new ArrayList<>();
                try {
                    TypedOutput typedOutput = null;
                    if (args != null && args.length > 0 && args[0] instanceof TypedOutput) {
                        typedOutput = (TypedOutput)args[0];
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        typedOutput.writeTo(os);
                        String outputString = EncodingUtils.encode(os.toByteArray());
                        extraParams.add(new com.ss.android.http.legacy.message.HttpParam("d", outputString));
                    }
                    else if (args != null && args.length > 0 && args[0] instanceof byte[]) {
                        String outputString = EncodingUtils.encode((byte[]) args[0]);
                        extraParams.add(new com.ss.android.http.legacy.message.HttpParam("d", outputString));
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
                String newUrl = this.config.appendParams(url, extraParams);
                // A null or empty result from appendParams keeps the original URL.
                if (!TextUtils.isEmpty(newUrl)) {
                    ret = newUrl;
                }

            }
            return ret;
        }

        @Override
        public void flushAppLog() {
            AppLog.flush();
        }
    }


    /**
     * Sends per-request results to MonitorSender; both methods catch every Throwable, so a
     * reporting failure never reaches the caller.
     */
    public static class ResultReporter implements HttpServices.ResultReporter<RequestInfo> {
        private TtNetSession statsConfig;
        private Context context;

        public ResultReporter(Context context, TtNetSession config) {
            this.statsConfig = config;
            this.context = context;
        }

        @Override
        public void reportError(long startTime, long endTime, String url, String apiVersion, RequestInfo result, Throwable tr) {
            try {
                String[] ip = new String[1];
                // errorCode derives a status from the throwable and may fill ip[0]; the
                // one-element array serves as an out parameter.
                int status = AppLogUrls.errorCode(tr, ip);
                JSONObject json = new JSONObject();
                if (tr != null && !StringUtils.isEmpty(tr.getClass().getName())) {
                    json.put("ex_name", tr.getClass().getName());
                    // Stack traces, of tr plus at most two levels of cause, are attached only for
                    // status 1 and only when the ex_message_open switch is on.
                    if (status == 1) {
                        if (MonitorSender.isEnabled("ex_message_open")) {
                            String stackMsg = null;
                            PrintWriter pw = null;
                            try {
                                StringWriter writer = new StringWriter();
                                pw = new PrintWriter(writer);
                                tr.printStackTrace(pw);
                                Throwable cause = tr.getCause();
                                if (cause != null) {
                                    cause.printStackTrace(pw);
                                    cause = cause.getCause();
                                    if (cause != null) {
                                        cause.printStackTrace(pw);
                                    }
                                }
                                stackMsg = writer.toString();
                            } catch (Throwable tx) {
                                tx.printStackTrace();
                            } finally {
                                if (pw != null) {
                                    pw.close();
                                }
                            }

                            if (!StringUtils.isEmpty(stackMsg)) {
                                json.put("ex_message", stackMsg);
                            }
                        }
                    }
                }
                // When errorCode gave no IP, the remote IP from RequestInfo is used, and the
                // RequestContext index and httpIndex are added when positive.
                if (StringUtils.isEmpty(ip[0]) && result != null) {
                    ip[0] = result.remoteIp;
                    if (result.reqContext != null) {
                        if (((RequestContext) result.reqContext).index > 0) {
                            json.put("index", ((RequestContext) result.reqContext).index);
                        }
                        if (((RequestContext) result.reqContext).httpIndex > 0) {
                            json.put("httpIndex", ((RequestContext) result.reqContext).httpIndex);
                        }
                    }
                }
                putTimings(result, json);

                // Any status outside 200 to 399 is also reported to AppConfig for this URL; for
                // example status 1 or 500 triggers it, while 302 does not.
                if (status >= 400 || status < 200) {
                    if (Logger.debug()) {
                        Logger.d("AppConfig", "status = " + status + " tr = " + tr.getMessage());
                    }

                    if (context != null) {
                        com.bytedance.ttnet.config.AppConfig.getInstance(context).onApiError(url);
                    }
                }

                // Download requests are logged only when their monitor switches are on, each
                // switch checked separately; other requests go to both logError and logSuccess
                // without a check.
                if (result != null && result.download) {
                    if (MonitorSender.isEnabled("downloadFileError")) {
                        MonitorSender.logError(startTime, endTime, url, ip[0], apiVersion, status, json);
                    }

                    if (MonitorSender.isEnabled("downloadFileSuccess")) {
                        MonitorSender.logSuccess(startTime, endTime, url, ip[0], apiVersion, status, json);
                    }
                } else {
                    MonitorSender.logError(startTime, endTime, url, ip[0], apiVersion, status, json);
                    MonitorSender.logSuccess(startTime, endTime, url, ip[0], apiVersion, status, json);
                }
            } catch (Throwable ignored) {

            }
        }

        @Override
        public void reportSuccess(long startTime, long endTime, String url, String apiVersion, RequestInfo result) {
            try {
                String[] ip = new String[1];
                JSONObject json = new JSONObject();
                // A config_retry=b marker in the URL is flagged in the payload.
                if (url.contains("&config_retry=b")) {
                    json.put("log_config_retry", 1);
                }
                // ip[0] starts out null, so the IP comes from RequestInfo whenever that is
                // present.
                if (StringUtils.isEmpty(ip[0]) && result != null) {
                    ip[0] = result.remoteIp;
                    if (result.reqContext != null) {
                        if (((RequestContext) result.reqContext).index > 0) {
                            json.put("index", ((RequestContext) result.reqContext).index);
                        }
                        if (((RequestContext) result.reqContext).httpIndex > 0) {
                            json.put("httpIndex", ((RequestContext) result.reqContext).httpIndex);
                        }
                    }
                }
                putTimings(result, json);

                if (result != null && result.download) {
                    if (MonitorSender.isEnabled("downloadFileSuccess")) {
                        // The status is fixed at 200 because this method receives no response
                        // code.
                        MonitorSender.logSuccess(startTime, endTime, url, ip[0], apiVersion, 200, json);
                    }
                } else {
                    MonitorSender.logSuccess(startTime, endTime, url, ip[0], apiVersion, 200, json);
                }

                // recordSuccess needs a non-empty URL, a positive start time and a session, and
                // runs only after the monitor logging.
                if (StringUtils.isEmpty(url)) {
                    return;
                }
                if (startTime > 0 && this.statsConfig != null) {
                    statsConfig.recordSuccess(url, apiVersion);
                }
            } catch (Throwable ignored) {

            }
        }
    }
}
