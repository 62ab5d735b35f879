/*
 * Tracks stalls on a live stream using state kept in the shared TT2LivePlayerService. On code 701
 * it counts a stall and stamps its start time. On code 702 it adds the elapsed time to the running
 * total and reports that stall as JSON through the service's config listener.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.ttm.player.MediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;
    LiveBufferingListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // When a Robust patch is installed in changeQuickRedirect, the patched method runs in
        // place of this body.
        if(PatchProxy.isSupport(new Object[]{mediaPlayer,new Integer(i)},this,changeQuickRedirect,false,5115,new Class[]{MediaPlayer.class,Integer.TYPE},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{mediaPlayer,new Integer(i)},this,changeQuickRedirect,false,5115,new Class[]{MediaPlayer.class,Integer.TYPE},Void.TYPE);
        }else {
            if(701 == i){
                service.blockCount++;
                service.startBufferTime = System.currentTimeMillis();
            }else if(702 == i){
                try {
                    long duration = System.currentTimeMillis() - service.startBufferTime;
                    service.totalBufferTime += duration;
                    // The start stamp is reset after the total is updated, so a repeated 702
                    // without a new 701 measures only the time since the previous 702.
                    service.startBufferTime = System.currentTimeMillis();

                    // For example, a third stall lasting 1500 ms yields body_type onBlock,
                    // block_index 3 and buffer_time 1500.
                    String remark = new JSONObject().put("body_type","onBlock").put("block_index",service.blockCount).put("buffer_time",duration).toString();
                    if (service.liveConfigListener != null){
                        service.liveConfigListener.asyncSendLiveLog(service.livePlayer.getDataSource(),remark);
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
