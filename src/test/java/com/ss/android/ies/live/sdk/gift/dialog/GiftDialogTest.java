package com.ss.android.ies.live.sdk.gift.dialog;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.mvp.GiftService;
import com.ss.android.ies.live.sdk.gift.mvp.IGiftView;
import com.ss.android.ies.live.sdk.gift.mvp.SendGiftFailException;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The room's gift panel: gifts from the local server, a send the wallet cannot pay for. */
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
    public void aGiftTheWalletCannotPayForIsRefusedAndThePanelOffersARecharge() throws Exception {
        login("13800000001", "alice-pass");
        Room room = new Room();
        room.setId(7);
        RoomHolder.getInstance().setRoom(room);
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();

        // as the room toolbar opens it, over the room's effect view
        GiftDialog dialog = new GiftDialog(activity, room, null, new LiveAnimateView(activity));
        dialog.show();
        // the panel lists the server's gifts (the seed has a flower and a rocket)
        waitFor(() -> dialog.adapter.getItemCount() >= 2);
        assertEquals(2, dialog.adapter.getItemCount());

        // the rocket costs 100 diamonds; the wallet holds none
        dialog.adapter.selectPosition(1);
        assertTrue(dialog.sendButton.isEnabled());
        dialog.sendButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertTrue(live.events + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_enough_diamond), shadowOf(refused).getTitle().toString());
        assertTrue(live.events.toString(), live.events.contains("live_no_money_popup:show"));
    }

    @Test
    public void aSendTheServerDidNotCarryOutReachesThePanelAsRefused() {
        GiftService service = new GiftService();
        List<Object> heard = new ArrayList<>();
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

        service.handleMsg(msg);

        assertEquals("onSendGiftFailure", heard.get(0));
        assertTrue(heard.get(1) instanceof SendGiftFailException);
        assertEquals("no room", ((Exception) heard.get(1)).getMessage());
    }
}
