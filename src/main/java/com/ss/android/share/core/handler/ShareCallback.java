package com.ss.android.share.core.handler;

import com.ss.android.share.core.model.ShareModel;

/**
 * The model a share controller hands on to the share dispatcher; wrappers around it decorate
 * the values (texts, tracking parameters of the link).
 */
public interface ShareCallback extends ShareModel {
}
