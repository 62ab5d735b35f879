package com.ss.android.mobilelib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mobile-account requests (send a code, verify, bind and unbind a mobile or an email) to the
 * account API (NetworkUtils points it at the local server). Each answer comes back to the
 * presenter's handler as a message: what 10 for success, 11 for failure, obj the answer (a
 * ResponseMessage of the request's kind). The last request of each kind can be sent again
 * (send), e.g. with the captcha the server asked for.
 */
public class MobileMessage {
    public static final int WHAT_SUCCESS = 10;
    public static final int WHAT_FAILURE = 11;
    /** The server's error code asking for a captcha first. */
    public static final int ERROR_CAPTCHA_REQUIRED = 1001;

    static final String HOST = "https://api.example";
    static final String URL_SEND_CODE = HOST + "/passport/mobile/send_code/";
    static final String URL_LOGIN = HOST + "/passport/mobile/login/";
    static final String URL_VALIDATE_CODE = HOST + "/passport/mobile/validate_code/";
    static final String URL_BIND = HOST + "/passport/mobile/bind/";
    static final String URL_UNBIND = HOST + "/passport/mobile/unbind/";
    static final String URL_STATE = HOST + "/passport/mobile/state/";
    static final String URL_EMAIL_BIND = HOST + "/passport/email/bind/";
    static final String URL_CHANGE_MOBILE = HOST + "/passport/mobile/change/";
    static final String URL_EMAIL_UNBIND = HOST + "/passport/email/unbind/";
    static final String URL_PASSWORD_RESET = HOST + "/passport/password/reset/";
    static final String URL_PASSWORD_CHANGE = HOST + "/passport/password/change/";
    static final String URL_REGISTER = HOST + "/passport/mobile/register/";
    static final String URL_PASSWORD_LOGIN = HOST + "/passport/user/login/";

    /** Request kinds (the codes the presenters use). */
    public static final int TYPE_MOBILE = 8;
    public static final int TYPE_CAPTCHA = 20;
    public static final int TYPE_EMAIL_BIND = 21;
    public static final int TYPE_PROFILE = 22;
    public static final int TYPE_CODE = 23;
    public static final int TYPE_PASSWORD = 24;
    public static final int TYPE_EMAIL_UNBIND = 25;
    static final int TYPE_BIND = 30;
    static final int TYPE_UNBIND = 31;
    static final int TYPE_VERIFY = 32;
    static final int TYPE_STATE = 33;
    /** The code sent to reset a forgotten password (the type MobileBindPresenter hands to its fallback). */
    public static final int TYPE_RESET_CODE = 4;
    static final int TYPE_RESET_PASSWORD = 34;
    static final int TYPE_CHANGE_PASSWORD = 35;
    static final int TYPE_REGISTER = 36;
    static final int TYPE_PASSWORD_LOGIN = 7;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MobileMessage");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Map<Integer, Runnable> lastRequests = new ConcurrentHashMap<>();

    /** The server's answer to a request (common part). */
    public static class ResponseMessage {
        public int code;
        public int errorCode;
        public String message;
        public String errorMessage;
        public String captcha;
        public String captchaScenario;
        public String scenario;
        public String target;

        /** Whether the server wants a captcha before it goes on. */
        public boolean isCaptchaRequired() {
            return !TextUtils.isEmpty(captcha) || errorCode == ERROR_CAPTCHA_REQUIRED;
        }

        public boolean hasCaptcha() {
            return isCaptchaRequired();
        }

        public boolean needsCaptcha() {
            return isCaptchaRequired();
        }
    }

    /** An answer about a mobile (code sent, state). */
    public static class MobileResultMessage extends ResponseMessage {
        public String mobile;
    }

    /** A failure that the presenter reads by its error code. */
    public static class ErrorMessage extends ResponseMessage {
    }

    /** An answer to a login by mobile and code. */
    public static class BindMessage extends ResponseMessage {
        public String mobile;
    }

    /** The answer to binding a mobile: the session token and the user. */
    public static class BindResultMessage extends ResponseMessage {
        public String token;
        public JSONObject userInfo;
    }

    public static class UnbindMessage extends ResponseMessage {
        public String mobile;
    }

    /** The answer to verifying a mobile: the account's user id. */
    public static class VerifyMessage extends ResponseMessage {
        public long userId;
    }

    public static class EmailCodeMessage extends ResponseMessage {
    }

    /** The answer to a password set by code (reset, change, sign-up): the account, signed in. */
    public static class PasswordMessage extends ResponseMessage {
        public String token;
        public JSONObject userInfo;
    }

    public static class EmailBindMessage extends ResponseMessage {
        public String email;
        public JSONObject userInfo;
    }

    public static class EmailUnbindMessage extends ResponseMessage {
        public String email;
        public JSONObject userInfo;
    }

    public MobileMessage(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    // ------------------------------------------------------------------ requests

    /** Sends again the last request of that kind (e.g. after a captcha was typed). */
    public void send(Handler handler, int what) {
        Runnable last = lastRequests.get(what);
        if (last != null) {
            EXECUTOR.execute(last);
        } else if (handler != null) {
            ErrorMessage m = new ErrorMessage();
            m.message = "nothing to send again";
            handler.sendMessage(Message.obtain(handler, WHAT_FAILURE, m));
        }
    }

    /** Asks the server whether this account has a mobile bound. */
    public void start(Handler handler) {
        request(handler, TYPE_STATE, URL_STATE, params(), MobileResultMessage::new);
    }

    /** Sends a code to the mobile (sign-in / bind). */
    public void sendMobile(Handler handler, String mobile) {
        request(handler, TYPE_MOBILE, URL_SEND_CODE, params("mobile", mobile, "type", String.valueOf(TYPE_MOBILE)),
                () -> {
                    MobileResultMessage m = new MobileResultMessage();
                    m.mobile = mobile;
                    return m;
                });
    }

    /** Sends a code to the mobile for a step of the given kind, with the captcha if one was asked. */
    public void sendCode(Handler handler, String mobile, String captcha, int type) {
        request(handler, type, URL_SEND_CODE, params("mobile", mobile, "captcha", captcha, "type", String.valueOf(type)),
                () -> messageOf(type, mobile));
    }

    /** Checks the code the user typed for a step of the given kind. */
    public void verifyCode(Handler handler, int type, String code, String captcha) {
        request(handler, type, URL_VALIDATE_CODE, params("code", code, "captcha", captcha, "type", String.valueOf(type)),
                EmailCodeMessage::new);
    }

    /** Verifies the mobile with the code it received (signs in). */
    public void sendVerify(Handler handler, String mobile, String code) {
        request(handler, TYPE_VERIFY, URL_LOGIN, params("mobile", mobile, "code", code), VerifyMessage::new);
    }

    public void sendBind(Handler handler, String mobile, String code, String captcha) {
        request(handler, TYPE_BIND, URL_BIND, params("mobile", mobile, "code", code, "captcha", captcha),
                BindResultMessage::new);
    }

    /** Signs in by mobile and password; the answer is the session and the user, as a bind's. */
    public void sendPasswordLogin(Handler handler, String mobile, String password, String captcha) {
        request(handler, TYPE_PASSWORD_LOGIN, URL_PASSWORD_LOGIN,
                params("mobile", mobile, "password", password, "captcha", captcha), BindResultMessage::new);
    }

    /** Binds the mobile with its code and sets the password the step asked for. */
    public void sendBind(Handler handler, String mobile, String code, String password, String captcha) {
        request(handler, TYPE_BIND, URL_BIND, params("mobile", mobile, "code", code, "password", password,
                "captcha", captcha), BindResultMessage::new);
    }

    public void sendUnbind(Handler handler, String mobile) {
        request(handler, TYPE_UNBIND, URL_UNBIND, params("mobile", mobile), () -> {
            UnbindMessage m = new UnbindMessage();
            m.mobile = mobile;
            return m;
        });
    }

    /** Its one caller, EmailBindPresenter (the change-phone code step's), changes the bound phone to the mobile by the code typed. */
    public void sendEmailBind(Handler handler, String mobile, String email, String captcha) {
        request(handler, TYPE_EMAIL_BIND, URL_CHANGE_MOBILE, params("mobile", mobile, "code", email, "captcha", captcha),
                () -> {
                    EmailBindMessage m = new EmailBindMessage();
                    m.email = email;
                    return m;
                });
    }

    /** Its one caller, EmailUnbindPresenter (the SMS sign-in step's), signs in by the mobile and the code typed. */
    public void sendEmailUnbind(Handler handler, String mobile, String email, String captcha) {
        request(handler, TYPE_EMAIL_UNBIND, URL_LOGIN, params("mobile", mobile, "code", email, "captcha", captcha),
                () -> {
                    EmailUnbindMessage m = new EmailUnbindMessage();
                    m.email = email;
                    return m;
                });
    }

    /** Sets a new password for the mobile with the code sent to it (a forgotten password); signs in. */
    public void sendResetPassword(Handler handler, String mobile, String code, String password, String captcha) {
        request(handler, TYPE_RESET_PASSWORD, URL_PASSWORD_RESET,
                params("mobile", mobile, "code", code, "password", password, "captcha", captcha), PasswordMessage::new);
    }

    /** Makes a new account of the mobile with its code and the password chosen; signs in. */
    public void sendRegister(Handler handler, String mobile, String code, String password, String captcha) {
        request(handler, TYPE_REGISTER, URL_REGISTER,
                params("mobile", mobile, "code", code, "password", password, "captcha", captcha), PasswordMessage::new);
    }

    /** Sets a new password for the signed-in account with the code sent to its mobile. */
    public void sendChangePassword(Handler handler, String code, String password, String captcha) {
        request(handler, TYPE_CHANGE_PASSWORD, URL_PASSWORD_CHANGE,
                params("code", code, "password", password, "captcha", captcha), PasswordMessage::new);
    }

    /** The answer kind of a code sent for a step: what that step's presenter reads. */
    static ResponseMessage messageOf(int type, String mobile) {
        switch (type) {
            case TYPE_EMAIL_BIND:
                return new EmailBindMessage();
            case TYPE_CAPTCHA: {
                // CaptchaPresenter (the new number of a phone change) reads the base's BindMessage
                BindMessage m = new BindMessage();
                m.mobile = mobile;
                return m;
            }
            case TYPE_EMAIL_UNBIND:
                return new EmailUnbindMessage();
            case TYPE_PROFILE:
            case TYPE_CODE:
                return new EmailCodeMessage();
            default: {
                MobileResultMessage m = new MobileResultMessage();
                m.mobile = mobile;
                return m;
            }
        }
    }

    // ------------------------------------------------------------------ internals

    private interface Factory {
        ResponseMessage create();
    }

    private static List<NameValuePair> params(String... pairs) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
            }
        }
        return list;
    }

    private void request(Handler handler, int type, String url, List<NameValuePair> params, Factory factory) {
        Runnable r = () -> {
            ResponseMessage m = factory.create();
            boolean ok = call(url, params, m);
            if (!ok && m.errorCode == ERROR_CAPTCHA_REQUIRED && m instanceof MobileResultMessage) {
                // the mobile step reads a captcha demand as an ErrorMessage
                ErrorMessage e = new ErrorMessage();
                e.errorCode = m.errorCode;
                e.message = m.message;
                e.errorMessage = m.errorMessage;
                e.captcha = m.captcha;
                m = e;
            }
            final ResponseMessage answer = m;
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, ok ? WHAT_SUCCESS : WHAT_FAILURE, answer));
            }
        };
        lastRequests.put(type, r);
        EXECUTOR.execute(r);
    }

    /** Posts the request and fills the message from the answer; true when the server says success. */
    static boolean call(String url, List<NameValuePair> params, ResponseMessage m) {
        try {
            String text = NetworkUtils.executePost(1024, url, params);
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            boolean ok = "success".equals(json.optString("message"));
            if (data != null) {
                fill(m, data);
            }
            if (!ok) {
                m.message = data != null ? data.optString("description", data.optString("message", "")) : "";
                m.errorMessage = m.message;
                m.errorCode = data != null ? data.optInt("error_code", json.optInt("status_code", -1))
                        : json.optInt("status_code", -1);
            }
            return ok;
        } catch (Exception e) {
            m.errorCode = -1;
            m.message = String.valueOf(e.getMessage());
            m.errorMessage = m.message;
            return false;
        }
    }

    private static void fill(ResponseMessage m, JSONObject data) {
        m.captcha = data.optString("captcha", null);
        m.captchaScenario = data.optString("captcha_scenario", null);
        m.scenario = data.optString("scenario", null);
        m.target = data.optString("target", null);
        m.code = data.optInt("code", m.code);
        if (m instanceof MobileResultMessage && data.has("mobile")) {
            ((MobileResultMessage) m).mobile = data.optString("mobile");
        }
        if (m instanceof VerifyMessage) {
            ((VerifyMessage) m).userId = data.optLong("user_id", 0);
        }
        if (m instanceof BindResultMessage) {
            ((BindResultMessage) m).token = data.optString("session_key", data.optString("token", null));
            ((BindResultMessage) m).userInfo = data;
        }
        if (m instanceof PasswordMessage) {
            ((PasswordMessage) m).token = data.optString("session_key", null);
            ((PasswordMessage) m).userInfo = data;
        }
        if (m instanceof EmailBindMessage) {
            ((EmailBindMessage) m).userInfo = data;
        }
        if (m instanceof EmailUnbindMessage) {
            ((EmailUnbindMessage) m).userInfo = data;
        }
    }
}
