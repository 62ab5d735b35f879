package com.ss.android.essay.base.pm.message;

import android.content.Context;
import android.view.View;

import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.image.ImageLoader;

/**
 * The row of a PlaceholderConversation: its title and text, with no time, badge or avatar.
 */
public class SystemSessionHolder extends SessionItemHolder {

    public SystemSessionHolder(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    @Override
    public void bindSession(Conversation session) {
        this.session = session;
        titleView.setText(session.getNickname());
        contentView.setText(session.getLastContent());
        timeView.setVisibility(View.GONE);
        badgeView.setVisibility(View.INVISIBLE);
    }
}
