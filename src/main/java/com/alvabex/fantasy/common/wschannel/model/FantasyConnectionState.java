package com.alvabex.fantasy.common.wschannel.model;

/**
 * The states of the channel connection, in the order of the state codes that the channel service
 * reports (0 to 4).
 */
public enum FantasyConnectionState {
    CONNECTION_UNKNOWN,
    CONNECTING,
    CONNECT_FAILED,
    CONNECT_CLOSED,
    CONNECTED
}
