/*
 * Fans each incoming call out to a fixed set of message handlers behind one shared instance.
 * getInstance creates the dispatcher lazily. The constructor registers a red-badge handler and
 * then an HTTP handler. Each of the three handle overloads passes its argument, or no argument, to
 * those handlers in that order.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.HttpMessageHandler;
import com.ss.android.message.MessageHandler;
import com.ss.android.newmedia.redbadge.RedBadgeMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher implements MessageHandler {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created on first use by getInstance; the method is synchronized, so two threads racing on
     * the first call still share one dispatcher.
     */
    private static MessageDispatcher instance;

    /**
     * Filled only in the constructor, and no method here adds or removes entries, so every handle
     * overload calls the same two handlers in the same order.
     */
    private List<MessageHandler> handlers = new ArrayList<MessageHandler>();

    public static synchronized MessageDispatcher getInstance() {
        // If PatchProxy reports a replacement for this method, the call is forwarded there and the
        // normal lookup below is skipped.
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 225, new Class[0], MessageDispatcher.class)) {
            return (MessageDispatcher) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 225, new Class[0], MessageDispatcher.class);
        }
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    private MessageDispatcher() {
        handlers.add(new RedBadgeMessageHandler());
        handlers.add(new HttpMessageHandler());
    }


    /**
     * 依次转发给所有处理者
     */
    @Override
    public void handle(Context context) {
        // Same patch check as in getInstance: when a replacement exists, it handles the context
        // and the loop does not run.
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 228, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 228, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Calls run one after another on the caller's thread with no catch, so an exception from
        // one handler stops the loop and later handlers miss this context.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).handle(context);
        }

    }

    @Override
    public void handle(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, 229, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, 229, new Class[]{Intent.class}, Void.TYPE);
            return;
        }

        // Same ordering rule as for contexts: the red-badge handler sees the intent before the
        // HTTP handler.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).handle(intent);
        }
    }

    @Override
    public void handle() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 230, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 230, new Class[0], Void.TYPE);
            return;
        }
        // The argument-less form is forwarded the same way, with no state kept between calls.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).handle();
        }

    }


}
