package com.ss.android.essay.module.ad;

/**
 * AD 回调
 *
 */
public interface AdListener {
}
