/*
 * Holds nothing: the class has no fields or methods.
 */
package com.ss.android.ies.live.sdk.gift.api;

public class GiftApiEmptyHolder {
}
