package com.ss.android.newmedia.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.android.newmedia.ad.IAdConfigProvider;
import com.ss.android.newmedia.ad.IAdFeedAdapter;
import com.ss.android.newmedia.ad.IAdFeedClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad adapters at their own level (no first-commit line joins the factory to the app's ad
 * loader): with a feed slot and ads allowed the factory makes a feed adapter, whose bound list is
 * told once the (stand-in) ad SDK has incubated, and which shows no ad since none arrives; with ads
 * not allowed no adapter is made.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAdapterFactoryImplTest {
    private final IAdConfigProvider held = AdAdapterFactoryImpl.sProvider;
    private ActivityController<Activity> screen;

    @After
    public void tearDown() {
        AdAdapterFactoryImpl.sProvider = held;
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static IAdConfigProvider provider(final boolean allow) {
        return new IAdConfigProvider() {
            public String getEWallSlotid() {
                return "wall";
            }

            public String getUmengSlotId() {
                return "umeng";
            }

            public String getUmengFeedSlot() {
                return "feed";
            }

            public boolean getAllowAd() {
                return allow;
            }
        };
    }

    @Test
    public void aFeedAdapterTellsItsListAndShowsNoAdWhileNotAllowedNoneIsMade() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        AdAdapterFactoryImpl factory = new AdAdapterFactoryImpl();
        factory.setAdConfigProvider(provider(true));
        IAdFeedAdapter adapter = factory.getAdFeedAdapterImpl(activity);
        assertNotNull(adapter);
        final AtomicInteger told = new AtomicInteger();
        IAdFeedClient list = new IAdFeedClient() {
            public void onIncubateComplete() {
                told.incrementAndGet();
            }
        };
        adapter.bindClient(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.get());
        assertNull(adapter.getFeedView(activity, list));
        assertNotNull(factory.getAdFeedAdapterProxyImpl(adapter));

        factory.setAdConfigProvider(provider(false));
        assertNull(factory.getAdFeedAdapterImpl(activity));
        assertNull(factory.getAdFeedAdapterProxyImpl(adapter));
        assertNull(factory.getTaoBaoAdAdapter());
    }
}
