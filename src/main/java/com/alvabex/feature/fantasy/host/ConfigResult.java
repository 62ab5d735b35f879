/*
 * Empty interface with no members, used as the argument type of ConfigListener.onConfigReceived.
 */
package com.alvabex.feature.fantasy.host;

public interface ConfigResult {

}
