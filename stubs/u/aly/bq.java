/*
 * Stand-in for Umeng's internal settings class u.aly.bq (obfuscated, not served): the custom
 * version, version code and channel that the app reports under.
 */
package u.aly;

public class bq {

    private static volatile String sCustomVersion;
    private static volatile int sCustomVersionCode;
    private static volatile String sChannel;

    public static void setCustomVersion(String version) {
        sCustomVersion = version;
    }

    public static void setCustomVersionCode(int versionCode) {
        sCustomVersionCode = versionCode;
    }

    public static void setUmengChannel(String channel) {
        sChannel = channel;
    }

    public static String getCustomVersion() {
        return sCustomVersion;
    }

    public static int getCustomVersionCode() {
        return sCustomVersionCode;
    }

    public static String getUmengChannel() {
        return sChannel;
    }
}
