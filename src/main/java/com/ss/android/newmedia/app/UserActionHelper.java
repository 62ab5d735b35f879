package com.ss.android.newmedia.app;

/**
 * The helper of user actions (follow, block ...) that a list adapter may be handed. Its one user,
 * the message list adapter, only keeps it (its screen hands none over), so it has no members yet.
 */
public class UserActionHelper {
}
