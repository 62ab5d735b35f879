/*
 * Forwards each player notification and log line, arguments unchanged, to a wrapped ITTNotifyer
 * binder interface.
 */
package com.ss.ttm.player;

import android.os.RemoteException;

public class TTPlayerIPNotifyer implements ITTPlayerNotifyer{

	private ITTNotifyer mNotifyer;
	
	public TTPlayerIPNotifyer(ITTNotifyer notifyer){
		// mNotifyer must be non-null; neither method checks it.
		mNotifyer = notifyer;
	}
	
	@Override
	public void onPlayerNotify(long playerId, int notifyType, int ext, int msg) {
		
		try {
			
			mNotifyer.handleNotify(playerId, notifyType, ext, msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onPlayerLogInfo(long playerId, int logType, int ext,
			String info) {
		try {
			
			mNotifyer.onLogInfo(playerId, logType, ext, info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	
}
