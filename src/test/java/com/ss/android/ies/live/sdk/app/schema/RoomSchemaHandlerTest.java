package com.ss.android.ies.live.sdk.app.schema;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live SDK's handler of room links (a banner's or a chat line's, through its link router). */
@RunWith(RobolectricTestRunner.class)
public class RoomSchemaHandlerTest {

    @Test
    public void aRoomLinkThatNamesNoRoomIsLeftToTheNextHandler() {
        Uri link = Uri.parse("sslocal://room");
        RoomSchemaHandler rooms = new RoomSchemaHandler();

        assertTrue(rooms.canHandle(link));
        assertFalse(rooms.handle(RuntimeEnvironment.getApplication(), link));
    }
}
