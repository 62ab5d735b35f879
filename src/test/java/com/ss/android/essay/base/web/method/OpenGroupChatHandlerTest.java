/*
 * Checks that a page's openIMGroupProfile bridge call makes OpenGroupChatHandler pass the host
 * screen, the group id and a Bundle of the page's fields to the IM module's handleDeepLink, and
 * that nothing is passed when the context is only the Application. Each test first registers a
 * recording proxy in the static ServiceRegistry, then builds the bridge message and runs the
 * handler. tearDown then overwrites that registration.
 */
package com.ss.android.essay.base.web.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.ies.sm.ServiceRegistry;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.essay.mi_im.module.ImModuleService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's openIMGroupProfile call: the group the page names is opened through the IM module. */
@RunWith(RobolectricTestRunner.class)
public class OpenGroupChatHandlerTest {
    /**
     * Holds one argument array per handleDeepLink call: index 0 the context, 1 the group id, 2 the
     * Bundle, as the first test reads them.
     */
    private final List<Object[]> opened = new ArrayList<>();

    /** The IM module as the service registry hands it out; it notes each group page it is asked for. */
    private void registerImModule() {
        // A dynamic proxy records only handleDeepLink calls and answers true; any other interface
        // method gets null back.
        final ImModuleService im = (ImModuleService) Proxy.newProxyInstance(ImModuleService.class.getClassLoader(),
                new Class<?>[]{ImModuleService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("handleDeepLink")) {
                        opened.add(args);
                        return true;
                    }
                    return null;
                });
        // The creator ignores its arguments and hands out the same proxy each time, keyed by the
        // ImModuleService class.
        ServiceRegistry.register(new ICreator<ImModuleService>() {
            @Override
            public ImModuleService get(Object... args) {
                return im;
            }

            @Override
            public Class<ImModuleService> getKey() {
                return ImModuleService.class;
            }
        });
    }

    @After
    public void tearDown() {
        // The registry is reached statically, so the recording proxy would outlive this test
        // unless its registration is replaced by a creator returning null.
        ServiceRegistry.register(new ICreator<ImModuleService>() {
            @Override
            public ImModuleService get(Object... args) {
                return null;
            }

            @Override
            public Class<ImModuleService> getKey() {
                return ImModuleService.class;
            }
        });
    }

    /**
     * The params text must be valid JSON, or the JSONObject constructor throws before the handler
     * runs.
     */
    private JsMessage call(String params) throws Exception {
        JsMessage msg = new JsMessage();
        msg.func = "openIMGroupProfile";
        msg.params = new JSONObject(params);
        return msg;
    }

    @Test
    public void thePagesGroupIsOpenedWithItsData() throws Exception {
        registerImModule();
        // setup() takes the activity through create, start and resume, so the handler gets a live
        // Activity as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new OpenGroupChatHandler(new WeakReference<Context>(activity)).call(
                call("{\"group_id\":\"6021\",\"name\":\"Night owls\",\"member_count\":12,\"owner\":103,\"notice\":\"be kind\"}"),
                new JSONObject());

        assertEquals(1, opened.size());
        assertSame(activity, opened.get(0)[0]);
        assertEquals("6021", opened.get(0)[1]);
        // Bundle getters return a default on a type mismatch, so 12 must be stored as an int and
        // 103 as a long for getInt and getLong to see them.
        Bundle data = (Bundle) opened.get(0)[2];
        assertEquals("6021", data.getString("group_id"));
        assertEquals("Night owls", data.getString("name"));
        assertEquals(12, data.getInt("member_count"));
        assertEquals(103L, data.getLong("owner"));
        assertEquals("be kind", data.getString("notice"));
    }

    @Test
    public void withoutAScreenNothingIsOpened() throws Exception {
        registerImModule();
        // The Application is a Context but not an Activity, which is the case this test covers.
        Application app = RuntimeEnvironment.getApplication();

        new OpenGroupChatHandler(new WeakReference<Context>(app)).call(call("{\"group_id\":\"6021\"}"), new JSONObject());

        assertTrue(opened.isEmpty());
    }
}
