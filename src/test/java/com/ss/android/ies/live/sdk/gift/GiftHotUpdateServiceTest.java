package com.ss.android.ies.live.sdk.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ss.android.common.util.LocalHttp;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.gift.event.GiftUpdateEvent;
import com.ss.android.ies.live.sdk.gift.model.GiftVersionInfo;
import com.ss.android.ies.live.sdk.helper.GiftUpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gift package update: a newer package than the one held is downloaded, checked and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class GiftHotUpdateServiceTest {
    private final List<Object> updates = new ArrayList<>();

    public void onEvent(GiftUpdateEvent event) {
        updates.add(event);
    }

    @Test
    public void aNewerGiftPackageIsDownloadedCheckedAndUnpacked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        update(LiveRoomUnderTest.zipOf("gift_7/config.json", "{\"id\": 7}"), (url, md5) -> { });

        assertEquals(1, updates.size());
        assertTrue(new File(GiftUpdateUtils.getHotUpdateDir(app), "gift_7/config.json").exists());
        assertEquals(2, GiftUpdateUtils.getLocalGiftVersionInfo(app).getIntValue("version"));
    }

    /** A package half downloaded before the app closed is finished from a server that ignores the range and sends it whole. */
    @Test
    public void aPartlyDownloadedPackageIsFinishedWhenTheServerSendsItWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] pack = LiveRoomUnderTest.zipOf("gift_8/config.json", "{\"id\": 8}");
        update(pack, (url, md5) -> {
            // the first half of the package and its download task, as an earlier run left them
            String zip = GiftUpdateUtils.getDownloadZipPath(app);
            Files.write(new File(zip).toPath(), Arrays.copyOf(pack, pack.length / 2));
            GiftUpdateUtils.saveGiftPatchDownloadInfo(app, "{\"url\":\"" + url + "\",\"filePath\":\"" + zip
                    + "\",\"targetMd5\":\"" + md5 + "\",\"type\":0}");
        });

        assertEquals(1, updates.size());
        assertTrue(new File(GiftUpdateUtils.getHotUpdateDir(app), "gift_8/config.json").exists());
    }

    interface EarlierRun {
        void leave(String url, String md5) throws Exception;
    }

    /** Runs the update service to its event for version 2, served whole as {@code pack}, with version 1 held. */
    private void update(byte[] pack, EarlierRun earlier) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveSDKContext.setInst(new LiveSDKContext(app, "", 1));
        // the SDK context's hand-ins this test replaces, put back at its end
        MobClick mobClickBefore = LiveSDKContext.inst().getMobClick();
        LiveEventListener2 loginHelperBefore = LiveSDKContext.inst().getLoginHelper();
        LiveSDKContext.inst().setMobClick((MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(),
                new Class<?>[]{MobClick.class}, (proxy, method, args) -> null));
        // nobody signed in (the app's login bridge answers so)
        LiveSDKContext.inst().setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pack)));
        EventBus.getDefault().register(this);
        try (LocalHttp http = new LocalHttp(s -> new Object[]{200, pack})) {
            // the room learnt of version 2 (as the gift version reply is kept); version 1 is held
            GiftVersionInfo target = new GiftVersionInfo();
            target.setVersion(2);
            String url = System.getProperty(NetworkUtils.SERVER_PROPERTY) + "/gift/pack_2.zip";
            target.setUrl(url);
            target.setMd5(md5);
            GiftUpdateUtils.saveGiftVersionInfo(app, target);
            GiftUpdateUtils.saveLocalGiftVersionInfo(app, "{\"version\": 1}");
            earlier.leave(url, md5);

            // held to the end as the system holds a started service: the service's handler keeps it
            // only weakly, so a collection during the download dropped its outcome (the test then
            // waited out its 20 s; a forced collection here reproduced it every time)
            ServiceController<GiftHotUpdateService> service =
                    Robolectric.buildService(GiftHotUpdateService.class).create().startCommand(0, 1);
            for (int i = 0; i < 2000 && updates.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            service.destroy();
        } finally {
            EventBus.getDefault().unregister(this);
            LiveSDKContext.inst().setMobClick(mobClickBefore);
            LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        }
    }
}
