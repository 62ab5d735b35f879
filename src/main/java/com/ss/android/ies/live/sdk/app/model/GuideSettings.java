package com.ss.android.ies.live.sdk.app.model;

/** A viewer guide (e.g. the follow prompt) as the live settings carry it. */
public class GuideSettings {
}
