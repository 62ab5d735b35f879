/*
 * Checks that GiftService.handleMsg reports a failed send to its attached view. Given a message
 * with what set to 1 that carries a SendGiftResult marked unsuccessful, it should call
 * onSendGiftFailure with a SendGiftFailException. That exception's message should be the result's
 * describe text. Each test starts a LiveRoomUnderTest with user 101 signed in and stops it
 * afterwards.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.mvp.GiftService;
import com.ss.android.ies.live.sdk.gift.mvp.IGiftView;
import com.ss.android.ies.live.sdk.gift.mvp.SendGiftFailException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The room's gift panel's sending: a send the server did not carry out (a send beyond the diamonds held, from the room: RoomGiftTest). */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // Alice (101) is signed in
        live = LiveRoomUnderTest.start(101);
    }

    @After
    public void tearDown() {
        live.stop();
    }

    @Test
    public void aSendTheServerDidNotCarryOutReachesThePanelAsRefused() {
        GiftService service = new GiftService();
        List<Object> heard = new ArrayList<>();
        // The proxy view records each call as a method name followed by its last argument, so
        // indexes 0 and 1 describe the first call.
        service.attachView((IGiftView) Proxy.newProxyInstance(IGiftView.class.getClassLoader(), new Class<?>[]{IGiftView.class},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    heard.add(args[args.length - 1]);
                    return null;
                }));
        SendGiftResult result = new SendGiftResult();
        result.setSuccess(false);
        result.setDescribe("no room");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;

        // The assertions read heard right after this returns, so the failure must reach the view
        // on the calling thread.
        service.handleMsg(msg);

        assertEquals("onSendGiftFailure", heard.get(0));
        assertTrue(heard.get(1) instanceof SendGiftFailException);
        assertEquals("no room", ((Exception) heard.get(1)).getMessage());
    }
}
