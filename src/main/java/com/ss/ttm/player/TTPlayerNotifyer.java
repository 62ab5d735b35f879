/*
 * Binder stub that receives ITTNotifyer calls and hands each, arguments unchanged, to the owning
 * TTPlayerConnection's recvNotify or onLogInfo.
 */
package com.ss.ttm.player;

class TTPlayerNotifyer extends ITTNotifyer.Stub{

	TTPlayerConnection mConnection;
	
	TTPlayerNotifyer(TTPlayerConnection connection){
		mConnection = connection;
	}
	
	@Override
	public void handleNotify(long playerId, int notifyType, int ext, int msg) {
		mConnection.recvNotify(playerId, notifyType, ext, msg);
	}

	@Override
	public void onLogInfo(long playerId, int logType, int ext, String info) {
		mConnection.onLogInfo(playerId, logType, ext, info);
		
	}
}
