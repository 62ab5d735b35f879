/*
 * Runs once per like-batching window posted by ChatRoomMessageModule.tryDispatchDigg. When the
 * module's room is available, it logs a like event with the live source, sends the accumulated
 * count through the presenter and clears the count. On every path it clears postScheduled, so the
 * next like schedules a new run.
 */
package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import org.json.JSONException;
import org.json.JSONObject;

public class DiggReportTask implements Runnable {
    final ChatRoomMessageModule module;

    DiggReportTask(ChatRoomMessageModule module) {
        this.module = module;
    }

    public void run() {
        // When the room is unavailable, diggCount is kept and goes into the next report.
        if (!module.isRoomAvailable() || module.roomPresenter == null) {
            module.postScheduled = false;
            return;
        }

        // If adding live_source fails, the error is printed and the event is still sent.
        JSONObject object=new JSONObject();
        try {
            object.put("live_source", module.liveSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Room room = module.roomPresenter.getRoom();
        if(room != null) {
            LiveSDKContext.inst().getMobClick().onEvent(module.getContext(), "like", "click", room.getId(),
                    room.getUserFrom(), object);
            // Resets the count only after a send; the flag is cleared either way, so the next tap
            // schedules a fresh report.
            module.roomPresenter.sendDigg(module.diggCount, module.delaySeconds * 1000);
            module.diggCount = 0;
            module.postScheduled = false;
        } else {
            module.postScheduled = false;
        }
    }
}
