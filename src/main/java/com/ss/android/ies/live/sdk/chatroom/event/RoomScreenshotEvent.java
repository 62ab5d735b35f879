package com.ss.android.ies.live.sdk.chatroom.event;

import android.graphics.Bitmap;
import android.os.Handler;

/** A step of the room screenshot: type 1 taken (with the bitmap and the handler to answer on), 3 closed. */
public class RoomScreenshotEvent {
    public final int type;
    public Bitmap bitmap;
    public Handler handler;

    public RoomScreenshotEvent(int type) {
        this.type = type;
    }

    public RoomScreenshotEvent(int type, Bitmap bitmap, Handler handler) {
        this.type = type;
        this.bitmap = bitmap;
        this.handler = handler;
    }
}
