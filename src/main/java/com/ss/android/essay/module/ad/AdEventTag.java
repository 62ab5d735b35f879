package com.ss.android.essay.module.ad;

/**
 * The event tag (category) of an ad app download by the position it was offered at
 * (AdLinkInfo.from, the download's display_position). The tags are those the download pages log
 * under for the same positions (module.web.DownloadBrowserFragment: 1 feed, 2 detail, 4 splash);
 * other positions have no tag of their own.
 */
public class AdEventTag {

    public static String forPosition(int position) {
        switch (position) {
            case 1:
                return "feed_download_ad";
            case 2:
                return "detail_download_ad";
            case 4:
                return "splash_ad";
            default:
                return "";
        }
    }
}
