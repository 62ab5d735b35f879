/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.common;

/** SDK-wide settings. */
public class ExchangeConstants {
    /** Whether only Chinese-language ads are asked for. */
    public static boolean ONLY_CHINESE = true;
}
