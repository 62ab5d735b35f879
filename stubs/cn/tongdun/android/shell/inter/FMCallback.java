/* Stand-in for the Tongdun FraudMetrix SDK's FMCallback (see cn.tongdun.android.shell.FMAgent). */
package cn.tongdun.android.shell.inter;

public interface FMCallback {
    /** The device's black box (fingerprint token); empty when none could be made. */
    void onEvent(String blackBox);
}
