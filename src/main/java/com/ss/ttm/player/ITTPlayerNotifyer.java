/*
 * Callback for player events and log lines, each tagged with a player id.
 */
package com.ss.ttm.player;

public interface ITTPlayerNotifyer {

	void onPlayerNotify(long playerId, int notifyType, int ext, int msg);
	void onPlayerLogInfo(long playerId, int logType, int ext, String info);
}
