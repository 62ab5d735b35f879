/*
 * Callback interface whose single method receives a ConfigResult; FantasyHost hands one out
 * through getListener.
 */
package com.alvabex.feature.fantasy.host;

public interface ConfigListener {
    void onConfigReceived(ConfigResult result);
}
