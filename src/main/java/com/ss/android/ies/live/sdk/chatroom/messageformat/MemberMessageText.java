/*
 * Builds a member message's chat text by switching on its action code. Actions 3, 4, 9, 10 and 11
 * show the action content in live_message_3, and 5 and 6 in live_message_1. Action 8 is a "Top"
 * ranking line split into three colored ranges, and every other action shows the user's name
 * before the content. Only actions 1 and 2 report a user, so only they can get an honor icon
 * through getIcon, and only action 1 is highlighted.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class MemberMessageText extends MessageText<MemberMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    MemberMessageText(MemberMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8460, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8460, new Class[0], Spannable.class);
        }
        String[] splitArray;
        switch (this.message.getAction()) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
                return MessageSpannables.buildColoredText(this.message.getActionContent(), R.color.live_message_3);
            case 5:
            case 6:
                return MessageSpannables.buildColoredText(this.message.getActionContent(), R.color.live_message_1);
            case 8:
                // The marker is "Top" followed by the top user number, for example "Top3". split
                // reads it as a regular expression and cuts the content at each occurrence.
                String topBlot = new StringBuilder().append("Top").append(this.message.getTopUserNo()).toString();
                splitArray = this.message.getActionContent().split(topBlot);
                // Content without the "Top" marker yields the empty text
                if (splitArray[0].length() == this.message.getActionContent().length()) {
                    return MessageSpannables.emptySpannable;
                }
                // Example: content "no.1 Top3 today" with number 3. Part 0 is "no.1 ", 5 long, so
                // the spans cover 0 to 5, 5 to 9 for the marker, and 9 to 15 for the rest.
                Spannable top = new SpannableString(this.message.getActionContent());
                // Each range gets its own span object, because setting an already attached span
                // again moves it rather than adding a second range.
                ForegroundColorSpan sp0 = new ForegroundColorSpan(MessageSpannables.resolveColor(R.color.live_message_1));
                ForegroundColorSpan sp1 = new ForegroundColorSpan(MessageSpannables.resolveColor(R.color.live_message_1));
                ForegroundColorSpan sp2 = new ForegroundColorSpan(MessageSpannables.resolveColor(R.color.live_message_1));
                top.setSpan(sp0, 0, splitArray[0].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                top.setSpan(sp1, splitArray[0].length(), splitArray[0].length() + topBlot.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                top.setSpan(sp2, splitArray[0].length() + topBlot.length(), this.message.getActionContent().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return top;
            default:
                // Covers actions 1 and 2, the only ones that report a user, and any code not
                // listed above, such as 7.
                return MessageSpannables.buildUserText(this.message.getUser(), " ", this.message.getActionContent(), R.color.live_message_1, R.color.live_message_1);
        }
    }

    @Override
    public boolean hasUser() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8461, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8461, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Every other action reports no user, even those the default branch draws with a name, so
        // getIcon returns null for them.
        if (1 == this.message.getAction() || 2 == this.message.getAction()) {
            return true;
        }
        return false;
    }

    @Override
    public User getUser() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8462, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8462, new Class[0], User.class) : this.message.getUser();
    }

    @Override
    public boolean isHighlighted() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8463, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8463, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (1 == this.message.getAction()) {
            return true;
        }
        return false;
    }
}
