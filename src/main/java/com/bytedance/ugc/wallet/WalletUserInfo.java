package com.bytedance.ugc.wallet;

/**
 * What the wallet keeps about the user between sessions: the pay channel chosen last, and
 * whether payments go to the test sandbox.
 */
public interface WalletUserInfo {
    String getLastPayChannel();

    void setLastPayChannel(String channel);

    boolean isTestSandbox();
}
