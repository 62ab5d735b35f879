/*
 * Reads and stores the last pay channel and reports whether the test sandbox is on.
 */
package com.bytedance.ugc.wallet;

public interface WalletConfig {
    String getLastPayChannel();
    boolean isTestSandbox();
    void setLastPayChannel(String channel);
}
