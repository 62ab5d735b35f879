/*
 * Converts chat-room message models into the message and user types of the cocos2dx live layer,
 * filling each target through chained setters. Every converted message takes its id from the
 * source's base message and returns null when that base message is absent. User fields go through
 * toLiveUser, which yields null for a missing or zero-id user. The two create methods build digg
 * and gift messages straight from raw values instead of a chat message. Gift conversion also needs
 * the Gift definition for description, image and animation flag, and the room anchor to resolve
 * the receiver.
 */
package com.ss.android.ies.live.sdk.helper;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessageCompose;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleMessagePoint;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.cocos2dx.model.LiveDanmakuMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDiggMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDoodleMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDoodlePoint;
import com.ss.ugc.live.cocos2dx.model.LiveEnterMessage;
import com.ss.ugc.live.cocos2dx.model.LiveGiftMessage;
import com.ss.ugc.live.cocos2dx.model.LiveUser;

import java.util.List;

public class LiveMessageConverter {
    public static ChangeQuickRedirect patchRedirect;

    private static LiveUser toLiveUser(User user) {
        if (PatchProxy.isSupport(new Object[]{user}, null, patchRedirect, true, 8086, new Class[]{User.class}, LiveUser.class)) {
            return (LiveUser) PatchProxy.accessDispatch(new Object[]{user}, null, patchRedirect, true, 8086, new Class[]{User.class}, LiveUser.class);
        } else if (user == null || user.getId() == 0) {
            return null;
        } else {
            String avatarUrl;
            long id = user.getId();
            String name = user.getNickName();
            ImageModel avatarThumb = user.getAvatarThumb();
            // Only the first avatar thumbnail URL is kept. It is "" when there is no image or the
            // URL list is empty.
            if (avatarThumb == null || com.bytedance.common.utility.CollectionUtils.isEmpty(avatarThumb.getUrls())) {
                avatarUrl = "";
            } else {
                avatarUrl = avatarThumb.getUrls().get(0);
            }
            // Missing honor data gives level 0 and an empty icon URL; otherwise the first live
            // icon URL is used.
            int honorLevel = user.getUserHonor() != null ? user.getUserHonor().getLevel() : 0;
            String honorIconUrl = "";
            if (!(user.getUserHonor() == null || user.getUserHonor().getLiveIcon() == null || com.bytedance.common.utility.CollectionUtils.isEmpty(user.getUserHonor().getLiveIcon().getUrls()))) {
                honorIconUrl = user.getUserHonor().getLiveIcon().getUrls().get(0);
            }
            return new LiveUser(id).setAvatarUrl(avatarUrl).setName(name).setHonorLevel(honorLevel).setHonorIconUrl(honorIconUrl);
        }
    }

    public static LiveDiggMessage createDiggMessage(long msgId, int color) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(msgId), Integer.valueOf(color)}, null, patchRedirect, true, 8087, new Class[]{Long.TYPE, Integer.TYPE}, LiveDiggMessage.class)) {
            return (LiveDiggMessage) PatchProxy.accessDispatch(new Object[]{Long.valueOf(msgId), Integer.valueOf(color)}, null, patchRedirect, true, 8087, new Class[]{Long.TYPE, Integer.TYPE}, LiveDiggMessage.class);
        }
        // Builds a digg message from a raw id and color with no chat message behind it.
        return new LiveDiggMessage(msgId).setColor(color);
    }

    public static LiveDiggMessage convertDiggMessage(DiggMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, patchRedirect, true, 8088, new Class[]{DiggMessage.class}, LiveDiggMessage.class)) {
            return (LiveDiggMessage) PatchProxy.accessDispatch(new Object[]{message}, null, patchRedirect, true, 8088, new Class[]{DiggMessage.class}, LiveDiggMessage.class);
        }
        // The message itself must be non-null; only a missing base message yields null.
        if (message.getBaseMessage() == null) {
            return null;
        }
        return new LiveDiggMessage(message.getBaseMessage().messageId).setColor(message.getColor());
    }

    public static LiveGiftMessage createGiftMessage(long messageId, long giftId, boolean isNormalGift, String giftDescription, String giftImageURL, int repeatCount, boolean giftEnd, String endDescription, User fromUser, User toUser, boolean isFullScreen) {
        if (PatchProxy.isSupport(new Object[]{new Long(messageId), new Long(giftId), new Byte(isNormalGift ? (byte) 1 : (byte) 0), giftDescription, giftImageURL, new Integer(repeatCount), new Byte(giftEnd ? (byte) 1 : (byte) 0), endDescription, fromUser, toUser, new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 8089, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE, String.class, String.class, Integer.TYPE, Boolean.TYPE, String.class, User.class, User.class, Boolean.TYPE}, LiveGiftMessage.class)) {
            return (LiveGiftMessage) PatchProxy.accessDispatch(new Object[]{new Long(messageId), new Long(giftId), new Byte(isNormalGift ? (byte) 1 : (byte) 0), giftDescription, giftImageURL, new Integer(repeatCount), new Byte(giftEnd ? (byte) 1 : (byte) 0), endDescription, fromUser, toUser, new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 8089, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE, String.class, String.class, Integer.TYPE, Boolean.TYPE, String.class, User.class, User.class, Boolean.TYPE}, LiveGiftMessage.class);
        }
        // The user string is fastjson output of the whole fromUser, or "" for null, and
        // isFullScreen is stored as the send-to-anchor flag. Unlike in convertGiftMessage, the
        // user string is filled whether or not giftEnd is set.
        return new LiveGiftMessage(messageId, giftId).setIsNormalGift(isNormalGift).setDescription(giftDescription).setGiftImageUrl(giftImageURL).setRepeatCount(repeatCount).setGiftEnd(giftEnd).setEndDescription(endDescription).setUserStr(fromUser == null ? "" : JSON.toJSONString(fromUser)).setFromUser(toLiveUser(fromUser)).setToUser(toLiveUser(toUser)).setSendToAnchor(isFullScreen);
    }

    public static LiveGiftMessage convertGiftMessage(GiftMessage chatGiftMessage, Gift gift, User anchor) {
        if (PatchProxy.isSupport(new Object[]{chatGiftMessage, gift, anchor}, null, patchRedirect, true, 8090, new Class[]{GiftMessage.class, Gift.class, User.class}, LiveGiftMessage.class)) {
            return (LiveGiftMessage) PatchProxy.accessDispatch(new Object[]{chatGiftMessage, gift, anchor}, null, patchRedirect, true, 8090, new Class[]{GiftMessage.class, Gift.class, User.class}, LiveGiftMessage.class);
        }
        // All three inputs are needed: the base message for the id, gift for the description,
        // image and animation flag, and anchor to resolve the receiver.
        if (chatGiftMessage.getBaseMessage() == null || gift == null || anchor == null) {
            return null;
        }
        boolean giftEnd;
        String userStr;
        String endDescription;
        String giftDescription = gift.getDescribe();
        String giftImageUrl = "";
        if (!(gift.getImage() == null || com.bytedance.common.utility.CollectionUtils.isEmpty(gift.getImage().getUrls()))) {
            giftImageUrl = gift.getImage().getUrls().get(0);
        }
        // A gift that shows a local animation counts as not normal.
        boolean isNormalGift = !gift.isShowLocalAnimation();
        int repeatCount = chatGiftMessage.getRepeatCount();
        // Only a repeat-end value of exactly 1 marks the gift as ended; any other value keeps
        // giftEnd false.
        if (1 == chatGiftMessage.getRepeatEnd()) {
            giftEnd = true;
        } else {
            giftEnd = false;
        }
        String endDescription2 = null;
        // The sender JSON and end description are filled only when giftEnd is true. Otherwise both
        // end up as "" after the null checks below.
        if (giftEnd) {
            userStr = JSON.toJSONString(chatGiftMessage.getFromUser());
            endDescription = chatGiftMessage.getBaseMessage().getDescribe();
            if (endDescription != null) {
                // The text after the first colon is kept, so "name:sent 10" gives "sent 10". With
                // more colons only the second piece survives ("a:b:c" gives "b"). With no usable
                // split, such as "plain" or "a:", the whole string stays.
                String[] splitDes = endDescription.split(":");
                if (splitDes.length > 1) {
                    endDescription2 = splitDes[1];
                } else {
                    endDescription2 = endDescription;
                }
            } else {
                endDescription2 = endDescription;
            }
        } else {
            userStr = null;
        }
        // Both strings are forced to non-null so LiveGiftMessage never receives null for them.
        if (userStr == null) {
            userStr = "";
        }
        if (endDescription2 == null) {
            endDescription2 = "";
        }
        User realToUser = chatGiftMessage.getToUser();
        boolean isSendToAnchor = false;
        // A missing receiver, or one whose id equals the anchor's, counts as sent to the anchor.
        // The anchor object then replaces it, so its name and avatar are used; for example, a null
        // toUser gives isSendToAnchor true.
        if (realToUser == null || realToUser.getId() == anchor.getId()) {
            isSendToAnchor = true;
            realToUser = anchor;
        }
        return new LiveGiftMessage(chatGiftMessage.getBaseMessage().messageId, chatGiftMessage.getGiftId()).setIsNormalGift(isNormalGift).setDescription(giftDescription).setGiftImageUrl(giftImageUrl).setRepeatCount(repeatCount).setGiftEnd(giftEnd).setEndDescription(endDescription2).setUserStr(userStr).setFromUser(toLiveUser(chatGiftMessage.getFromUser())).setToUser(toLiveUser(realToUser)).setSendToAnchor(isSendToAnchor);
    }

    public static LiveEnterMessage convertEnterMessage(MemberMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, patchRedirect, true, 8091, new Class[]{MemberMessage.class}, LiveEnterMessage.class)) {
            return (LiveEnterMessage) PatchProxy.accessDispatch(new Object[]{message}, null, patchRedirect, true, 8091, new Class[]{MemberMessage.class}, LiveEnterMessage.class);
        } else if (message.getBaseMessage() == null) {
            return null;
        } else {
            // Enter type is copied as-is, and the description is the member message's action
            // content.
            return new LiveEnterMessage(message.getBaseMessage().messageId).setDescription(message.getActionContent()).setEnterType(message.getEnterType()).setUser(toLiveUser(message.getUser()));
        }
    }

    public static LiveDanmakuMessage convertDanmakuMessage(ScreenMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, patchRedirect, true, 8092, new Class[]{ScreenMessage.class}, LiveDanmakuMessage.class)) {
            return (LiveDanmakuMessage) PatchProxy.accessDispatch(new Object[]{message}, null, patchRedirect, true, 8092, new Class[]{ScreenMessage.class}, LiveDanmakuMessage.class);
        } else if (message.getBaseMessage() == null) {
            return null;
        } else {
            // Chat type and content are copied unchanged; the sender comes from getUserInfo().
            return new LiveDanmakuMessage(message.getBaseMessage().messageId).setUser(toLiveUser(message.getUserInfo())).setType(message.getChatType()).setContent(message.getContent());
        }
    }

    public static LiveDoodleMessage convertDoodleMessage(DoodleGiftMessage message) {
        // result stays null unless a compose with at least one point exists, so a doodle with a
        // base message but no points still returns null.
        LiveDoodleMessage result = null;
        if (PatchProxy.isSupport(new Object[]{message}, null, patchRedirect, true, 8093, new Class[]{DoodleGiftMessage.class}, LiveDoodleMessage.class)) {
            return (LiveDoodleMessage) PatchProxy.accessDispatch(new Object[]{message}, null, patchRedirect, true, 8093, new Class[]{DoodleGiftMessage.class}, LiveDoodleMessage.class);
        } else if (message.getBaseMessage() == null) {
            return null;
        } else {
            DoodleGiftMessageCompose compose = message.getCompose();
            if (!(compose == null || com.bytedance.common.utility.CollectionUtils.isEmpty(compose.getPoints()))) {
                List<DoodleMessagePoint> rawPoints = compose.getPoints();
                // The array matches the list size, and null points leave null slots at their
                // index, so positions stay aligned with the source. For example, points [p0, null,
                // p2] give [q0, null, q2].
                LiveDoodlePoint[] points = new LiveDoodlePoint[rawPoints.size()];
                for (int i = 0; i < rawPoints.size(); i++) {
                    DoodleMessagePoint p = rawPoints.get(i);
                    if (p != null) {
                        points[i] = new LiveDoodlePoint(p.getX(), p.getY(), p.getGiftImageLocalPath());
                    }
                }
                // The origin width and height travel with the points, and the description comes
                // from the base message.
                result = new LiveDoodleMessage(message.getBaseMessage().messageId).setDescription(message.getBaseMessage().getDescribe()).setPoints(points).setOriginSize(compose.getOriginWidth(), compose.getOriginHeight()).setFromUser(toLiveUser(message.getFromUser())).setToUser(toLiveUser(message.getToUser()));
            }
            return result;
        }
    }
}
