package com.ss.android.share.sdk.model;

import com.ss.android.share.core.model.ShareModel;

/**
 * A link share: the model's URL with its texts and thumb.
 */
public interface ShareLink extends ShareModel {
}
