/*
 * Static entry points that run the verification network calls off the calling thread. Each method
 * wraps an Api.request in a Callable and commits it to TaskManager with the caller's Handler and
 * an int id. The presenters here pass 0 for the bank card, 1 for starting Zhima and 2 for its
 * status, and they switch on the same values in message.what. The two Zhima calls choose a wallet
 * or a live endpoint from the from string. Their parsers copy JSON fields into SesameAuthInfo and
 * ZhimaVerifyStatus.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import android.os.Handler;

import com.bytedance.ies.api.Api;
import com.bytedance.ies.api.ApiRequest;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.verify.model.SesameAuthInfo;
import com.ss.android.ies.live.broadcast.verify.model.ZhimaVerifyStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class VerifyRequests {
    public static ChangeQuickRedirect patchRedirect;

    public static void requestUserVerify(String data, Handler handler, int i) {
        if (PatchProxy.isSupport(new Object[]{data, handler, new Integer(i)}, null, patchRedirect, true, 6944, new Class[]{String.class, Handler.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, handler, new Integer(i)}, null, patchRedirect, true, 6944, new Class[]{String.class, Handler.class, Integer.TYPE}, Void.TYPE);
        } else {
            // The data string is the JSON built by BankCardVerifyPresenter.buildRequestJson and is
            // passed through untouched to UserVerifyTask.
            TaskManager.inst().commit(handler, new UserVerifyTask(data), i);
        }
    }

    public static void startZhimaVerify(String name, String idNumber, String phone, String url, Handler handler, String from, int i) {
        if (PatchProxy.isSupport(new Object[]{name, idNumber, phone, url, handler, from, new Integer(i)}, null, patchRedirect, true, 6945, new Class[]{String.class, String.class, String.class, String.class, Handler.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, idNumber, phone, url, handler, from, new Integer(i)}, null, patchRedirect, true, 6945, new Class[]{String.class, String.class, String.class, String.class, Handler.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Copies captured by the background task.
        final String source = from;
        final String certName = name;
        final String certNo = idNumber;
        final String phoneNumber = phone;
        final String returnUrl = url;
        TaskManager.inst().commit(handler, new Callable<Object>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6947, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6947, new Class[0], Object.class);
                }
                List<BasicNameValuePair> arrayList = new ArrayList<>();
                arrayList.add(new BasicNameValuePair("cert_name", certName));
                arrayList.add(new BasicNameValuePair("cert_no", certNo));
                arrayList.add(new BasicNameValuePair("phone_number", phoneNumber));
                arrayList.add(new BasicNameValuePair("return_url", returnUrl));
                // The endpoint is chosen inside call(). Only the exact string from_wallet selects
                // the wallet host; a null or any other from value falls to the live host, since
                // equals is called on the literal.
                return Api.request("from_wallet".equals(source) ? "https://wallet.example/wallet/start_zhima_verify/" : "https://live.example/user/start_zhima_verify/", arrayList, new ApiRequest.ResponseParser() {
                    public static ChangeQuickRedirect patchRedirect;

                    public SesameAuthInfo parseSesameAuthInfo(Object response, Object extra) throws Exception {
                        if (PatchProxy.isSupport(new Object[]{response, extra}, this, patchRedirect, false, 6951, new Class[]{Object.class, Object.class}, SesameAuthInfo.class)) {
                            return (SesameAuthInfo) PatchProxy.accessDispatch(new Object[]{response, extra}, this, patchRedirect, false, 6951, new Class[]{Object.class, Object.class}, SesameAuthInfo.class);
                        }
                        SesameAuthInfo sesameAuthInfo = new SesameAuthInfo();
                        JSONObject json = (JSONObject) response;
                        sesameAuthInfo.setUrl(json.optString("url"));
                        // Missing fields fall back to optString's empty string and optInt's 0, so
                        // the view receives a SesameAuthInfo rather than an error when they are
                        // absent.
                        sesameAuthInfo.setStatusCode(json.optInt("status_code"));
                        return sesameAuthInfo;
                    }

                    @Override
                    public Object parse(Object response, Object extra) throws Exception {
                        return parseSesameAuthInfo(response, extra);
                    }
                });
            }
        }, i);
    }

    public static void queryZhimaVerifyStatus(Handler handler, String from, int i) {
        final String url;
        if (PatchProxy.isSupport(new Object[]{handler, from, new Integer(i)}, null, patchRedirect, true, 6946, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, from, new Integer(i)}, null, patchRedirect, true, 6946, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Unlike startZhimaVerify, the endpoint here is chosen on the calling thread before the
        // commit and is captured as the final url.
        if ("from_wallet".equals(from)) {
            url = "https://wallet.example/wallet/zhima_verify_status/";
        } else {
            url = "https://live.example/user/zhima_verify_status/";
        }
        TaskManager.inst().commit(handler, new Callable<Object>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6948, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6948, new Class[0], Object.class);
                }
                // No parameter list is passed, so the chosen endpoint alone selects the query.
                return Api.request(url, new ApiRequest.ResponseParser() {
                    public static ChangeQuickRedirect patchRedirect;

                    public ZhimaVerifyStatus parseZhimaStatus(Object response, Object extra) throws Exception {
                        if (PatchProxy.isSupport(new Object[]{response, extra}, this, patchRedirect, false, 6950, new Class[]{Object.class, Object.class}, ZhimaVerifyStatus.class)) {
                            return (ZhimaVerifyStatus) PatchProxy.accessDispatch(new Object[]{response, extra}, this, patchRedirect, false, 6950, new Class[]{Object.class, Object.class}, ZhimaVerifyStatus.class);
                        }
                        ZhimaVerifyStatus zhimaVerifyStatus = new ZhimaVerifyStatus();
                        JSONObject json = (JSONObject) response;
                        zhimaVerifyStatus.setStatusCode(json.optInt("status_code"));
                        zhimaVerifyStatus.setMsg(json.optString("msg"));
                        // passed defaults to 0 when absent, and ZhimaCreditPresenter treats that
                        // as not passed, because it accepts only exactly 1.
                        zhimaVerifyStatus.setPassed(json.optInt("passed"));
                        return zhimaVerifyStatus;
                    }

                    @Override
                    public Object parse(Object response, Object extra) throws Exception {
                        return parseZhimaStatus(response, extra);
                    }
                });
            }
        }, i);
    }

    /** The identity form (IdentityVerifyHandler): the JSON text goes as the "data" field. */
    public static void submitUserVerify(String data, Handler handler, int what) {
        // Unlike the methods above, this one and the two below skip the patch check and commit
        // directly. The what argument plays the same role as the id i above.
        TaskManager.inst().commit(handler, new UserVerifyCall(data), what);
    }

    /** Starts a Zhima certification for the real-name screen (presenter.VerifyPresenter). */
    public static void submitZhimaVerify(String name, String idNumber, String phone, String returnUrl, Handler handler, int what) {
        // The four form values go to the task's constructor instead of being captured by an
        // anonymous class, so no final copies are needed.
        TaskManager.inst().commit(handler, new ZhimaVerifyCall(name, idNumber, phone, returnUrl), what);
    }

    /** Asks whether the real-name screen's certification has passed. */
    public static void queryVerifyStatus(Handler handler, int what) {
        // No from value is taken here, so there is no wallet-versus-live choice at this level.
        TaskManager.inst().commit(handler, new VerifyStatusCall(), what);
    }
}
