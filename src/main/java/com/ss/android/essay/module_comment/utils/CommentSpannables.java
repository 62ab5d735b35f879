/*
 * Builds the styled text shown for comments: a comment followed by its chain of forwarded replies,
 * a second-level reply line with colored user names, and a reply line that starts with the
 * replied-to user's name. Each builder is static and keeps no state. Null or empty text becomes
 * "". Before each append the builder records the current length, so that every span covers exactly
 * the piece just added. Clicks on a user name ask DetailModuleService's view factory whether it
 * can navigate to that user, and fall back to the comment's own click listener when canNavigate
 * returns false. Every method first lets PatchProxy take the call and returns its result when it
 * does.
 */
package com.ss.android.essay.module_comment.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.e.ColorClickableSpan;
import com.ss.android.essay.module_comment.e.ActionClickableSpan;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.data.CommentItem;

public final class CommentSpannables {
    /**
     * Consulted by PatchProxy.isSupport at the top of every method and callback in this class
     * before the normal body runs.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 构建一个包含评论及其转发链(//@用户名：内容)的SpannableString
     */
    public static SpannableString buildCommentSpan(Context context, CommentItem diggComment, View.OnClickListener commentUserClickListener, int textColor) {
        // When PatchProxy.isSupport accepts the call, accessDispatch supplies the result and the
        // body below is skipped; the same guard opens each method here.
        if (PatchProxy.isSupport(new Object[]{context, diggComment, commentUserClickListener, new Integer(textColor)}, null, patchRedirect, true, 6277, new Class[]{Context.class, CommentItem.class, View.OnClickListener.class, Integer.TYPE}, SpannableString.class)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{context, diggComment, commentUserClickListener, new Integer(textColor)}, null, patchRedirect, true, 6277, new Class[]{Context.class, CommentItem.class, View.OnClickListener.class, Integer.TYPE}, SpannableString.class);
        }
        final Resources resources = context.getResources();
        // Null or empty content becomes "", so the span set next has zero length and only the
        // reply chain is shown.
        String content = StringUtils.isEmpty(diggComment.mContent) ? "" : diggComment.mContent;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);

        // Without a listener the comment's own text stays plain, but the reply chain is still
        // appended and its user names stay clickable.
        if (commentUserClickListener != null) {
            // 点击文本则认为是点击的这一评论
            ssb.setSpan(new ColorClickableSpan(textColor, commentUserClickListener), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Replies are appended in list order, each as " //@name：" followed by its text or a
        // deleted notice.
        for(final CommentItem reply : diggComment.mReplyComments) {
            // The callback captures this iteration's reply, so each name span acts on its own
            // reply's user id.
            ActionClickableSpan.Listener callback = new ActionClickableSpan.Listener() {
                @Override
                public void onAction() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6337, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6337, new Class[0], Void.TYPE);
                        return;
                    }
                    // A user id of 0 or below, or no DetailModuleService, makes the click do
                    // nothing.
                    if (reply.mUserId > 0) {
                        DetailModuleService detailService = ServiceLocator.getService(DetailModuleService.class);
                        if (detailService != null) {
                            boolean openResult = detailService.getViewFactory().canNavigate(context, reply.mUserId, -1L);
                            // Only a false canNavigate result falls back to the whole-comment
                            // listener, which is called with a null View.
                            if (!openResult && commentUserClickListener != null) {
                                commentUserClickListener.onClick(null);
                            }
                        }
                    }
                }
            };

            // Recorded before the append so the name span starts at the leading space.
            int begin = ssb.length();
            ssb.append(" //@" + reply.mUserName);
            // " //@" is four characters, so the span covers the prefix plus the name but not the
            // "：" added next; for the name "Tom" it spans 7 characters.
            ssb.setSpan(new ActionClickableSpan(callback), begin, begin + reply.mUserName.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append("：");

            // A status of 0 shows the comment_deleted string in color s13 instead of the reply
            // text, and continue skips the content append for this reply.
            if (reply.mStatus == 0) {
                int s13 = R.color.s13;
                begin = ssb.length();
                String noticeString = resources.getString(R.string.comment_deleted);
                ssb.append(noticeString);
                ssb.setSpan(new ColorClickableSpan(resources.getColor(s13), commentUserClickListener), begin, begin
                        + noticeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            begin = ssb.length();
            // Empty reply content appends nothing, and the span set below has zero length.
            String replyText = StringUtils.isEmpty(reply.mContent) ? "" : reply.mContent;

            ssb.append(replyText);

            if (commentUserClickListener != null) {
                // 点击文本则认为是点击的这一评论
                ssb.setSpan(new ColorClickableSpan(textColor, commentUserClickListener), begin, begin + replyText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The builder's text and spans are carried into the returned SpannableString.
        return new SpannableString(ssb);
    }

    /**
     * 根据subcomment构建Spannable
     */
    public static SpannableString buildReplySpan(Context context, CommentItem.SecondLevelComment subComment, int textColor, int replyTextColor) {
        // Same PatchProxy guard as in buildCommentSpan.
        if (PatchProxy.isSupport(new Object[]{context, subComment, new Integer(textColor), new Integer(replyTextColor)}, null, patchRedirect, true, 6278, new Class[]{Context.class, CommentItem.SecondLevelComment.class, Integer.TYPE, Integer.TYPE}, SpannableString.class)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{context, subComment, new Integer(textColor), new Integer(replyTextColor)}, null, patchRedirect, true, 6278, new Class[]{Context.class, CommentItem.SecondLevelComment.class, Integer.TYPE, Integer.TYPE}, SpannableString.class);
        }
        Resources resources = context.getResources();
        String userName = StringUtils.isEmpty(subComment.userName) ? "" : subComment.userName;
        // Names longer than 10 characters are cut to 10 plus "...", so "abcdefghijkl" becomes
        // "abcdefghij..." (13 characters); the span offsets below use this shortened length.
        if (userName.length() > 10) {
            userName = userName.substring(0, 10) + "...";
        }

        String text = StringUtils.isEmpty(subComment.text) ? "" : subComment.text;

        // Only when the embedding strategy is 1 and the subcomment has at least one thumb or large
        // image is the images_hint string appended to the text.
        if (BaseAppData.inst().getEmbedingSubcommentStrategy() == 1
                && (!CollectionUtils.isEmpty(subComment.thumbImageInfos) || !CollectionUtils.isEmpty(subComment.largeImageInfos))) {
            text += context.getString(R.string.images_hint);
        }

        SpannableString span;
        CommentItem replyToComment = subComment.replyToComment;
        // Without a reply target the line is "name：text"; for the name "Al" the range 0–3 (name
        // plus colon) gets textColor and the rest gets replyTextColor.
        if (replyToComment == null) {
            // A status of 0 replaces the text, including any images hint, with the comment_deleted
            // string.
            String commentString = userName + "：" + (subComment.status == 0 ? resources.getString(R.string.comment_deleted) : text);
            span = new SpannableString(commentString);
            span.setSpan(new ForegroundColorSpan(textColor), 0, userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(replyTextColor), userName.length() + 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        String replyUserName = StringUtils.isEmpty(replyToComment.mUserName) ? "" : replyToComment.mUserName;
        if (replyUserName.length() > 10) {
            replyUserName = replyUserName.substring(0, 10) + "...";
        }
        // Layout is name + reply string + replied-to name + "：" + text; the replied-to name is
        // shortened by the same 10-character rule.
        String commentString = userName + resources.getString(R.string.reply) + replyUserName + "："
                + (subComment.status == 0 ? resources.getString(R.string.comment_deleted) : text);

        span = new SpannableString(commentString);
        // The offsets treat the reply string as two characters long: with "Al", a two-character
        // reply string and "Bo", ranges 0–2 and 4–7 ("Bo：") get textColor, while 2–4 and 7 onward
        // get replyTextColor.
        span.setSpan(new ForegroundColorSpan(textColor), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(replyTextColor), userName.length(), userName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(textColor), userName.length() + 2, userName.length() + replyUserName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(replyTextColor), userName.length() + replyUserName.length() + 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 根据回复的评论构建Spannable
     *
     * @param commentUserClickListener 该评论点击监听回调
     */
    public static SpannableString buildSubcommentSpan(Context context, CommentItem comment, final View.OnClickListener commentUserClickListener, int userNameColor, int replyTextColor) {
        if (PatchProxy.isSupport(new Object[]{context, comment, commentUserClickListener, new Integer(userNameColor), new Integer(replyTextColor)}, null, patchRedirect, true, 6279, new Class[]{Context.class, CommentItem.class, View.OnClickListener.class, Integer.TYPE, Integer.TYPE}, SpannableString.class)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{context, comment, commentUserClickListener, new Integer(userNameColor), new Integer(replyTextColor)}, null, patchRedirect, true, 6279, new Class[]{Context.class, CommentItem.class, View.OnClickListener.class, Integer.TYPE, Integer.TYPE}, SpannableString.class);
        }
        Resources resources = context.getResources();

        String text = StringUtils.isEmpty(comment.mContent) ? "" : comment.mContent;

        final CommentItem replyComment = comment.mReplyToComment;

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // With no replied-to comment the result is just the comment text, optionally clickable.
        if (replyComment != null) {
            String replyPrefix = resources.getString(R.string.reply);
            ssb.append(replyPrefix);
            if (commentUserClickListener != null) {
                // 点击文本则认为是点击的这一评论
                ssb.setSpan(new ColorClickableSpan(replyTextColor, commentUserClickListener), 0, replyPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Same navigation and fallback rule as the reply callback in buildCommentSpan, applied
            // to the replied-to comment's user.
            View.OnClickListener replyUserClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6355, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6355, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    if (replyComment.mUserId > 0) {
                        DetailModuleService detailService = ServiceLocator.getService(DetailModuleService.class);
                        if (detailService != null) {
                            boolean openResult = detailService.getViewFactory().canNavigate(context, replyComment.mUserId, -1L);
                            if (!openResult && commentUserClickListener != null) {
                                commentUserClickListener.onClick(null);
                            }
                        }
                    }
                }
            };

            int begin = ssb.length();
            String userName = replyComment.mUserName;
            // Same 10-character cut as in buildReplySpan, so the span below covers at most 13
            // characters.
            if (userName.length() > 10) {
                userName = userName.substring(0, 10) + "...";
            }
            ssb.append(userName);
            // The replied-to name is clickable even when commentUserClickListener is null; in that
            // case a failed navigation simply does nothing.
            ssb.setSpan(new ColorClickableSpan(userNameColor, replyUserClickListener), begin, begin + userName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append("：");
        }

        // Taken after the optional prefix, so the text span starts right after "：", or at 0 when
        // there is no reply target.
        int begin = ssb.length();

        ssb.append(text);

        if (commentUserClickListener != null) {
            // 点击文本则认为是点击的这一评论
            ssb.setSpan(new ColorClickableSpan(replyTextColor, commentUserClickListener), begin, begin + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The builder's text and spans are carried into the returned SpannableString.
        return new SpannableString(ssb);
    }
}
