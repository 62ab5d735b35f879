/*
 * Checks that the quiz module's service sets up the game's host and then opens its lobby. The
 * service comes from ServiceLocator and is initialized with the Robolectric application and a
 * proxy delegate. initialize must install FantasyHost's host delegate and bridge before
 * openFantasy is called. openFantasy then records the lobby's start intent instead of launching
 * it, and the test reads that intent back.
 */
package com.ss.android.essay.module_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvabex.feature.fantasy.FantasyActivity;
import com.bytedance.ies.sm.ServiceLocator;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.ss.android.essay.mi_f.FantasyDelegate;
import com.ss.android.essay.mi_f.FantasyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The mine tab opens the quiz through the module's service (as ModuleRouter finds it), which first hands the game its host. */
@RunWith(RobolectricTestRunner.class)
public class FantasyServiceTest {

    @Test
    public void theQuizServiceSetsUpTheHostAndOpensTheLobby() {
        // The app's side of the game (user, login, pages), answering defaults here.
        FantasyDelegate app = (FantasyDelegate) Proxy.newProxyInstance(FantasyDelegate.class.getClassLoader(),
                new Class<?>[]{FantasyDelegate.class}, (proxy, method, args) -> {
                    // Every delegate call is answered by its return type. Primitive returns need a
                    // non-null value because the proxy unboxes the answer, so boolean gives false,
                    // int gives 0 and long gives 0L; void and object returns get null.
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
                });
        FantasyService service = ServiceLocator.getService(FantasyService.class);
        // FantasyHost is set up here, so the two type checks below must follow this call.
        service.initialize(RuntimeEnvironment.getApplication(), false, true, app);

        assertTrue(FantasyHost.getHostDelegate() instanceof FantasyHostService);
        assertTrue(FantasyHost.getHostBridge() instanceof FantasyShareAdapter);

        Activity mine = Robolectric.buildActivity(Activity.class).create().get();
        // The id goes in as the number 7 and must arrive as a long extra. If it were stored as an
        // int, getLongExtra would return its default 0 and the check below would fail.
        service.openFantasy(mine, 7, "mine");
        // Robolectric records the started intent instead of launching the activity. If nothing was
        // started this returns null, and the component check fails with an exception.
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(FantasyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getLongExtra("activity_id", 0));
        assertEquals("mine", started.getStringExtra("enter_from"));
    }
}
