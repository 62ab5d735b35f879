/*
 * Supplies the application's files directory path to the player.
 */
package com.ss.ttm.player;

public interface ITTAPPInfo {
	public String getAppFilesPath();
}
