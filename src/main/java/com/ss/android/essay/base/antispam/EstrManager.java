/*
 * Keeps a string under antispam_estr in shared preferences and refreshes it through the ah
 * interface: a() reads it with a built-in default, a(String) saves it, and b() starts a background
 * fetch whose result returns to handleMsg through the handler. init, in the main process only,
 * sets GlobalContext, loads the native userinfo library, sets app id 1, registers a new
 * EstrManager with com.ss.android.common.applog.a.a(), and installs a RequestSigner. handleMsg
 * passes either the fetched bean or an exception to that same object.
 */
package com.ss.android.essay.base.antispam;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.ies.utility.SharedPrefHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.EstrBean;
import com.ss.android.common.applog.GlobalContext;
import com.ss.android.common.applog.UserInfo;
import com.ss.android.common.applog.ah;

public class EstrManager implements com.bytedance.common.utility.collection.WeakHandler.IHandler, ah {
  public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * EstrFetchTask reads this to obtain and send its result message.
     */
    final com.bytedance.common.utility.collection.WeakHandler handler;


    /**
     * Private, so instances come only from init.
     */
    private EstrManager() {
        this.handler = new com.bytedance.common.utility.collection.WeakHandler(this);
    }

    @Override
    public String a() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 246, new Class[0], String.class)) {
        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 246, new Class[0], String.class);
      }

        // Reads through GlobalContext, which init sets before registering this manager. The
        // literal is returned until a value has been saved.
        return SharedPrefHelper.from(GlobalContext.getContext()).getString
                ("antispam_estr",
                        "2a35c29661d45a80fdf0e73ba5015be19f919081b023e952c7928006fa7a11b3");
    }

    @Override
    public void a(String estr) {
      if (PatchProxy.isSupport(new Object[]{estr}, this, changeQuickRedirect, false, 247, new Class[]{String.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{estr}, this, changeQuickRedirect, false, 247, new Class[]{ String.class }, void.class);
        return;
      }
        // Overwrites the same key that a() reads.
        SharedPrefHelper.from(GlobalContext.getContext()).saveString("antispam_estr", estr);
    }

    /**
     * Each call starts a new thread, and calls are not merged, so overlapping calls each fetch and
     * each deliver their own message.
     */
    @Override
    public void b() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 248, new Class[0], void.class)) {
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 248, new Class[0], void.class);
        return;
      }
        //从远程获取Estr
        new Thread(new EstrFetchTask(this)).start();
    }

    /**
     * Blocking request, called on EstrFetchTask's thread through EstrFetchCallable; failures leave
     * as exceptions.
     */
    final EstrBean fetchEstr() throws Exception {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 249, new Class[0], EstrBean.class)) {
        return (EstrBean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 249, new Class[0], EstrBean.class);
      }
        return com.bytedance.ies.api.Api.request("https://sp.example" +
                        "/hotsoon/sp/?spname" +
                        "=neihan",
                EstrBean.class);
    }

    @Override
    public void handleMsg(Message msg) {
      if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 250, new Class[]{Message.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 250, new Class[]{ Message.class }, void.class);
        return;
      }
        switch (msg.what) {
            case 1:
                // An exception is passed on and ends handling for this message.
                if (msg.obj instanceof Exception) {
                    com.ss.android.common.applog.a.a().a((Exception) msg.obj);
                    return;
                }
                if (msg.obj instanceof EstrBean) {
                    EstrBean bean = (EstrBean) msg.obj;
                    // A bean with an empty estr is passed on as an IllegalArgumentException
                    // instead of the bean itself. Any other msg.obj type falls through to break
                    // with no effect.
                    if (TextUtils.isEmpty(bean.getEstr())) {
                        com.ss.android.common.applog.a.a().a(new IllegalArgumentException("estr is illegal"));
                        return;
                    }
                    com.ss.android.common.applog.a.a().a(bean);
                }
                break;
        }
    }

    public static void init(Context context) {
      if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 251, new Class[]{Context.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 251, new Class[]{ Context.class }, void.class);
        return;
      }
        // Outside the main process nothing below runs, including GlobalContext.setContext.
        if (com.bytedance.frameworks.baselib.network.http.util.ProcessUtils.isMainProcess(context)) {

            // Set first because EstrManager.a() and a(String) read preferences through
            // GlobalContext.
            GlobalContext.setContext(context);
            // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found, and
            // that error propagates out of init.
            System.loadLibrary("userinfo");
            UserInfo.setAppId(1);
            com.ss.android.common.applog.a.a().a(new EstrManager());

            // Runs last, after the EstrManager has been registered.
            registerRequestSigner();
        }
    }

    private static void registerRequestSigner() {
      if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 252, new Class[0], void.class)) {
        PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 252, new Class[0], void.class);
        return;
      }
        com.bytedance.ies.b.a.a.a(new RequestSigner());
    }
}
