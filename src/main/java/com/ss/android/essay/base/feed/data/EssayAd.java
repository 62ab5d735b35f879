/*
 * Advertisement entry in the essay feed, parsed from a server JSON object by extractFields into
 * public fields that other code reads directly. The display type read there picks which extra
 * block is parsed: a thumbnail list for multi-image ads, a single picture for icon and image ads,
 * or video and cover data for video ads, which also fill the inherited video and image fields.
 * Dislike reasons and track URLs can also be restored from stored strings through
 * setDislikeReasonStr and setTrackUrlList, which rebuild the same lists extractFields fills.
 * isValid, isWebViewMode and isVideoAutoPlay then answer questions from the parsed values.
 */
package com.ss.android.essay.base.feed.data;

import com.ss.android.essay.basemodel.essay.feed.data.DislikeOption;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;
import com.ss.android.essay.module.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssayAd extends Essay {
    public static final int BOTTOM_STYLE_OLD = 0;
    public static final int BOTTOM_STYLE_NEW = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values of display_type, held in mAdDisplayType; the numbering skips 6 to 9.
     */
    public static int TYPE_TEXT = 1;
    public static int TYPE_ICON = 2;
    public static int TYPE_IMAGE = 3;
    public static int TYPE_MULTI_IMAGE = 4;
    public static int TYPE_VIDEO = 5;
    public static int TYPE_MULTI_IMAGE_NEW = 10;
    /** A video ad that does not play in the list, shown as a small or a large still. */
    public static int TYPE_STILL_SMALL_VIDEO = 11;
    public static int TYPE_STILL_LARGE_VIDEO = 12;

    /** How an ad shows in a detail page: the plain layout, the new one, or the new one with its label. */
    public static final int STYLE_DETAIL_NORMAL = 1;
    public static final int STYLE_DETAIL_NEW = 2;
    public static final int STYLE_DETAIL_NEW_TAG = 3;

    /**
     * Values of the type field, held in mAdType; isValid accepts only TYPE_APP and TYPE_WEB.
     */
    public static String TYPE_APP = "app";
    public static String TYPE_WEB = "web";
    public static String TYPE_ACTION = "action";
    public long mAdId;
    public long mAdEndTime;
    public String mAdOpenUrl;
    public String mAdWebUrl;
    public String mAdDownloadUrl;
    public String mAdDisplayInfo;
    public int mAdDisplayType;
    public int mAdImageWidth;
    public int mAdImageHeight;
    public String mAdPackage;
    public String mAdSource;
    public String mAdImage;
    public String mAdType;
    public String mAdTrackUrl;
    public String mAdLabel;
    public String mAdGifImageUrl;
    public String mAdAuthorName;
    public String mAdAuthorAvatarUrl;
    public String mLogExtra;
    /**
     * The very JSON object passed to extractFields, kept by reference.
     */
    public JSONObject mAdJson;
    public List<String> mTrackUrlList;
    /**
     * Raw text of the track_url_list array, which setTrackUrlList can parse back into
     * mTrackUrlList.
     */
    public String mTrackUrlListStr;

    public String mButtonText;
    public String mPhoneNumber;

    /**
     * True when hide_if_exists is a positive number.
     */
    public boolean mHideIfExists = false;

    public int mShowStyle;

    public int mClickDelay;
    public boolean mVideoPlayInDetail;
    public String mDislikeReasonStr;
    public List<DislikeOption> mDislikeReasons;
    public int mVideoAutoPlay;
    /** 0 until the ad says; DetailAdLoader then takes STYLE_DETAIL_NEW. */
    public int mDetailAdStyle;
    /**
     * Stays true unless show_picture is present in the parsed JSON.
     */
    public boolean mShowPicture = true;
    /** Seconds an ad shown at a video's end stays. */
    public int mAdDisplayTime;
    /**
     * Replaced with a new list whenever image_list is an array; otherwise left as it is.
     */
    public List<AdImage> mAdImageList = new ArrayList<>();

    /** One picture of an ad shown at a video's end. */
    public static class AdImage {
        public String url;
        public int width;
        public int height;
    }

    public EssayAd(long rowId) {
        super(rowId);
    }

    public boolean isValid() {
        // Valid means a display type from TYPE_TEXT to TYPE_VIDEO (1 to 5), non-empty display info
        // and web URL, and a type of app or web. A TYPE_MULTI_IMAGE_NEW ad (10) or a still video
        // ad (11, 12) is therefore reported invalid here, as is an action ad.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3914, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3914, new Class[0], Boolean.TYPE)).booleanValue() : mAdDisplayType >= TYPE_TEXT && mAdDisplayType <= TYPE_VIDEO && !StringUtils.isEmpty(mAdDisplayInfo) && !StringUtils.isEmpty(mAdWebUrl) && (TYPE_APP.equals(mAdType) || TYPE_WEB.equals(mAdType));
    }

    public boolean isPhony() {
        // Ads report themselves as phony entries as well as ads.
        return true;
    }

    @Override
    public boolean isAd() {
        return true;
    }

    public void extractFields(JSONObject jsonObject) {
        // The parse runs only when PatchProxy.isSupport finds no redirect on changeQuickRedirect;
        // otherwise the else branch hands the call to PatchProxy.accessDispatch.
        if (!PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3915, new Class[]{JSONObject.class}, Void.TYPE)) {
            this.mAdJson = jsonObject;
            mAdId = jsonObject.optLong("id");
            // behot_time goes into the inherited mBehotTime field.
            mBehotTime = jsonObject.optLong("behot_time");
            mAdOpenUrl = jsonObject.optString("open_url");
            mAdDisplayInfo = jsonObject.optString("display_info");
            mAdWebUrl = jsonObject.optString("web_url");
            mAdDownloadUrl = jsonObject.optString("download_url");
            mAdDisplayType = jsonObject.optInt("display_type");
            mAdImageWidth = jsonObject.optInt("display_image_width");
            mAdImageHeight = jsonObject.optInt("display_image_height");
            mAdPackage = jsonObject.optString("package");
            mAdSource = jsonObject.optString("app_name");
            // The app name is preferred as the source; a missing or empty app_name falls back to
            // source.
            if (TextUtils.isEmpty(mAdSource)) {
                mAdSource = jsonObject.optString("source");
            }
            mAdImage = jsonObject.optString("display_image");
            mAdType = jsonObject.optString("type");
            mVideoAutoPlay = jsonObject.optInt("video_auto_play", 0);
            // These three fields default to their current values, so a key missing from the JSON
            // keeps what the object already had (0, true and 0 on a fresh ad) instead of resetting
            // it.
            mDetailAdStyle = jsonObject.optInt("detail_ad_style", mDetailAdStyle);
            mShowPicture = jsonObject.optBoolean("show_picture", mShowPicture);
            mAdDisplayTime = jsonObject.optInt("display_time", mAdDisplayTime);
            JSONArray adImages = jsonObject.optJSONArray("image_list");
            if (adImages != null) {
                mAdImageList = new ArrayList<>();
                for (int i = 0; i < adImages.length(); i++) {
                    // Entries that are not objects are skipped; an object lacking url or sizes
                    // still adds an AdImage with an empty url and zero sizes.
                    JSONObject image = adImages.optJSONObject(i);
                    if (image != null) {
                        AdImage adImage = new AdImage();
                        adImage.url = image.optString("url");
                        adImage.width = image.optInt("width");
                        adImage.height = image.optInt("height");
                        mAdImageList.add(adImage);
                    }
                }
            }
            mAdTrackUrl = jsonObject.optString("track_url");
            // The list comes from AdInfo.parseTrackUrls, while mTrackUrlListStr below keeps the
            // raw array text only when track_url_list is an array, so a later setTrackUrlList can
            // rebuild the list from it.
            mTrackUrlList = AdInfo.parseTrackUrls(jsonObject, null);
            JSONArray trackListJson = jsonObject.optJSONArray("track_url_list");
            if (trackListJson != null) {
                mTrackUrlListStr = trackListJson.toString();
            }
            mHideIfExists = jsonObject.optInt("hide_if_exists", 0) > 0;
            mAdAuthorName = jsonObject.optString("avatar_name", "");
            mAdAuthorAvatarUrl = jsonObject.optString("avatar_url", "");
            mAdLabel = jsonObject.optString("label", "");
            mAdGifImageUrl = jsonObject.optString("gif_url", "");
            mLogExtra = jsonObject.optString("log_extra");
            mAdEndTime = jsonObject.optLong("end_time");
            mButtonText = jsonObject.optString("button_text");
            mPhoneNumber = jsonObject.optString("phone_number");
            mShowStyle = jsonObject.optInt("ab_show_style");
            mClickDelay = jsonObject.optInt("click_delay");
            mVideoPlayInDetail = jsonObject.optBoolean("video_play_in_detail", false);

            // Reasons are replaced only when "filter_words" is an array. mDislikeReasonStr keeps
            // the raw array, while entries that DislikeOption.fromJson rejects are left out of the
            // list.
            if (jsonObject.has("filter_words")) {
                JSONArray filterWordsArray = jsonObject.optJSONArray("filter_words");
                if (filterWordsArray != null) {
                    mDislikeReasonStr = filterWordsArray.toString();
                    mDislikeReasons = new ArrayList<>();
                    for (int i = 0; i < filterWordsArray.length(); i++) {
                        DislikeOption reason = DislikeOption.fromJson(filterWordsArray.optJSONObject(i));
                        if (reason != null) {
                            mDislikeReasons.add(reason);
                        }
                    }
                }
            }
            JSONArray dataArray;
            // The display type read above picks one of three extra blocks; text ads and types 11
            // and 12 parse none.
            if (mAdDisplayType == TYPE_MULTI_IMAGE || mAdDisplayType == TYPE_MULTI_IMAGE_NEW) {
                /*多图广告*/
                mMultiImageThumbImageList.clear();
                dataArray = jsonObject.optJSONArray("image_infos");

                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject tmp = dataArray.optJSONObject(i);
                        if (tmp != null) {
                            // Entries with neither image_url nor url come back null from
                            // extractAdImageInfo and are dropped.
                            ImageInfo info = extractAdImageInfo(tmp);
                            if (info != null) {
                                mMultiImageThumbImageList.add(info);
                            }
                        }
                    }
                }

                /*多图广告*/
                if (mMultiImageThumbImageList.size() > 0) {
                    JSONArray tmpArray = new JSONArray();
                    for (ImageInfo info : mMultiImageThumbImageList) {
                        JSONObject jsonObj = info.toJsonObj();
                        if (jsonObj != null) {
                            tmpArray.put(jsonObj);
                        }
                    }
                    if (tmpArray.length() > 0) {
                        mMultiImageThumbImageListStr = tmpArray.toString();
                    } else {
                        mMultiImageThumbImageListStr = "";
                    }
                }
            } else if (mAdDisplayType == TYPE_ICON || mAdDisplayType == TYPE_IMAGE) {
                // Only the first image_infos entry is used, and it overrides the display_image,
                // width and height read from the top level; if that entry is not an object,
                // getJSONObject throws and the top-level values stay.
                dataArray = jsonObject.optJSONArray("image_infos");
                if (dataArray != null && dataArray.length() > 0) {
                    try {
                        JSONObject object = dataArray.getJSONObject(0);
                        mAdImage = object.optString("url");
                        mAdImageWidth = object.optInt("width");
                        mAdImageHeight = object.optInt("height");
                    } catch (JSONException e) {
                    }
                }

            } else if (mAdDisplayType == TYPE_VIDEO) {
                // Set for every video ad, even when video_info is missing or its URLs are
                // unusable.
                mIsVideo = true;
                JSONObject videoJo = jsonObject.optJSONObject("video_info");
                if (videoJo != null) {
                    mDuration = videoJo.optInt("video_duration", 0);
                    int width = videoJo.optInt("width", 0);
                    int height = videoJo.optInt("height", 0);
                    // optDouble yields NaN when width_height_ratio is absent.
                    mWhRatio = videoJo.optDouble("width_height_ratio");
                    String avatorUrl = videoJo.optString("video_url", "");
                    String midUrl = videoJo.optString("cover_url", "");
                    String lowUrl = videoJo.optString("backup_url", "");
                    // A video needs a cover plus at least one of video_url and backup_url. The
                    // list always holds two entries, so a missing URL leaves an empty string in
                    // it: video_url "v" with no backup gives ["v", ""].
                    if (!StringUtils.isEmpty(avatorUrl) || !StringUtils.isEmpty(lowUrl)) {
                        List<String> openUrlList = new ArrayList<String>();
                        openUrlList.add(avatorUrl);
                        openUrlList.add(lowUrl);
                        if (!openUrlList.isEmpty() && !StringUtils.isEmpty(midUrl)) {
                            VideoInfo videoInfo = new VideoInfo("", width, height, null, openUrlList);
                            videoInfo.setAd(true);
                            // One VideoInfo object serves as both the 360p and 480p video, so both
                            // strings get the same JSON.
                            m360PVideoInfo = videoInfo;
                            m480PVideoInfo = videoInfo;
                            JSONObject videoJson = m480PVideoInfo.toJsonObj();
                            if (videoJson != null) {
                                m480PVideoStr = m360PVideoStr = videoJson.toString();
                            }
                            JSONArray imgArr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            try {
                                // The cover URL is wrapped as a one-item url list, cover "c"
                                // giving [{"url":"c"}], and the middle and large image become the
                                // same object with the same string.
                                obj.put("url", midUrl);
                                imgArr.put(obj);
                                mMiddleImage = mLargeImage = new ImageInfo(midUrl, imgArr.toString(), width, height);
                                JSONObject imageJson = mMiddleImage.toJsonObj();
                                if (imageJson != null) {
                                    mMiddleImageStr = mLargeImageStr = imageJson.toString();
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3915, new Class[]{JSONObject.class}, Void.TYPE);
        }
    }

    /**
     * Normalizes log_extra text by removing every backslash and reparsing it as a JSON object, so
     * {\"k\":1} with literal backslashes comes back as {"k":1}. Null or empty input is returned
     * unchanged; text that is still not a JSON object after the backslashes go yields an empty
     * string.
     */
    public static String formatLogExtra(String log_extra) {
        if (PatchProxy.isSupport(new Object[]{log_extra}, null, changeQuickRedirect, true, 3916, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{log_extra}, null, changeQuickRedirect, true, 3916, new Class[]{String.class}, String.class);
        }
        if (TextUtils.isEmpty(log_extra)) {
            return log_extra;
        }
        String result = "";
        try {
            log_extra = log_extra.replaceAll("\\\\", "");
            result = new JSONObject(log_extra).toString();
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Rebuilds mDislikeReasons from a stored array string, keeping the entries
     * DislikeOption.fromJson accepts. Empty input changes nothing. The string is stored before
     * parsing, so text that is not a JSON array ends up in mDislikeReasonStr while the previous
     * mDislikeReasons stays.
     */
    public void setDislikeReasonStr(String dislikeReasonStr) {
        if (PatchProxy.isSupport(new Object[]{dislikeReasonStr}, this, changeQuickRedirect, false, 3917, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dislikeReasonStr}, this, changeQuickRedirect, false, 3917, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (!TextUtils.isEmpty(dislikeReasonStr)) {
            this.mDislikeReasonStr = dislikeReasonStr;
            try {
                JSONArray filterWordsArray = new JSONArray(this.mDislikeReasonStr);
                mDislikeReasons = new ArrayList<>();
                for (int i = 0; i < filterWordsArray.length(); i++) {
                    DislikeOption reason = DislikeOption.fromJson(filterWordsArray.optJSONObject(i));
                    if (reason != null) {
                        mDislikeReasons.add(reason);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Restores track URLs from a stored string, falling back to the single mAdTrackUrl when the
     * string yields no URLs, so mAdTrackUrl must already be set for that fallback. When both are
     * empty nothing changes; otherwise mTrackUrlListStr takes the given value even if it is empty.
     */
    public void setTrackUrlList(String trackUrlList) {
        if (PatchProxy.isSupport(new Object[]{trackUrlList}, this, changeQuickRedirect, false, 3918, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{trackUrlList}, this, changeQuickRedirect, false, 3918, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (!TextUtils.isEmpty(trackUrlList) || !TextUtils.isEmpty(mAdTrackUrl)) {
            this.mTrackUrlListStr = trackUrlList;
            mTrackUrlList = parseTrackUrlList(trackUrlList);
            if (CollectionUtils.isEmpty(mTrackUrlList)) {
                mTrackUrlList = parseTrackUrlList(mAdTrackUrl);
            }
        }
    }

    /** A stored list string is a JSON array of URLs; the single track_url is a plain URL. */
    private static List<String> parseTrackUrlList(String urls) {
        Object content = urls;
        // Only text starting with [ after trimming is tried as an array; if that parse fails, the
        // raw string is passed to AdInfo.parseUrlList unchanged.
        if (urls != null && urls.trim().startsWith("[")) {
            try {
                content = new JSONArray(urls);
            } catch (JSONException e) {
            }
        }
        // Null or empty input returns null without calling AdInfo.
        return TextUtils.isEmpty(urls) ? null : AdInfo.parseUrlList(content, null);
    }

    public boolean isVideoAutoPlay() {
        // Only the value 1 turns auto play on; any other number, including the default 0, leaves
        // it off.
        return mVideoAutoPlay == 1;
    }

    public boolean isWebViewMode() {
        // True only for a video ad that also has a web URL.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3919, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3919, new Class[0], Boolean.TYPE)).booleanValue() : mAdDisplayType == TYPE_VIDEO && !TextUtils.isEmpty(mAdWebUrl);
    }

    /*多图广告*/
    private ImageInfo extractAdImageInfo(JSONObject json_image) {

        if(PatchProxy.isSupport(new Object[]{json_image}, this, changeQuickRedirect, false, 3920, new Class[]{JSONObject.class}, ImageInfo.class)){
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{json_image}, this, changeQuickRedirect, false, 3920, new Class[]{JSONObject.class}, ImageInfo.class);
        }
        if (json_image == null) {
            return null;
        }
        // image_url is preferred over url; with neither, no ImageInfo is made.
        String url = json_image.optString("image_url", "");
        if (StringUtils.isEmpty(url))
            url = json_image.optString("url", "");
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        // The single URL is wrapped as a one-item array such as [{"url":"u"}], the uri is left
        // empty, and a missing width or height becomes 0.
        JSONArray tmpArray = new JSONArray();
        JSONObject urlItem = new JSONObject();
        try {
            urlItem.put("url", url);
            tmpArray.put(urlItem);
        } catch (JSONException e) {
            return null;
        }

        return new ImageInfo("", tmpArray.toString(), json_image.optInt("width"), json_image.optInt("height"));
    }

    public List<DislikeOption> getDislikeReasons() {
        // A null list yields a fresh empty list on each call, so adding to that result changes
        // nothing on the ad.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3921, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3921, new Class[0], List.class) : mDislikeReasons != null ? mDislikeReasons : new ArrayList<DislikeOption>();
    }
}
