/*
 * Checks that a message filter silences commands according to the silence level and duration
 * carried in server replies. Replies built by the helper are fed to onResponse, and isSilenced is
 * queried per command id. The filter keeps its state across calls, so each assertion depends on
 * the replies handled before it.
 */
package com.ss.android.chat.sdk.queue.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.ResponseFactory;
import com.ss.android.chat.sdk.idl.response.ResponseBase;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.queue.SendCommand;
import com.ss.android.chat.service.ChatSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgFilterTest {

    /**
     * Wraps a Response parsed from a protobuf carrying the given cmd and a DeliveSilence of this
     * level and duration in a SendCommand, the object onResponse takes.
     */
    private static SendCommand reply(int cmd, int level, int duration) {
        ResponseBase response = ResponseFactory.createResponse(cmd);
        response.loadFromProto(InstantMessageProtos.Response.newBuilder().setCmd(cmd)
                .setDeliveSilence(InstantMessageProtos.DeliveSilence.create(level, duration)).build());
        SendCommand item = new SendCommand();
        item.setResponseMessage(response);
        return item;
    }

    @Test
    public void levelOneSilencesTheRepliedCommandLevelTwoAllAndLevelZeroLiftsIt() {
        ImManager.getInstance().init(RuntimeEnvironment.getApplication(), new ChatSettings());
        MsgFilter filter = new MsgFilter();
        filter.onResponse(reply(5, 1, 60));
        assertTrue(filter.isSilenced(5));
        assertFalse(filter.isSilenced(13));

        // A level 0 reply for the same cmd is expected to lift the silence that level 1 set on it.
        filter.onResponse(reply(5, 0, 0));
        assertFalse(filter.isSilenced(5));

        // Level 2 arrives on cmd 13 but is expected to silence other commands too, here cmd 1,
        // until clear empties the filter.
        filter.onResponse(reply(13, 2, 60));
        assertTrue(filter.isSilenced(1));
        filter.clear();
        assertFalse(filter.isSilenced(1));
    }
}
