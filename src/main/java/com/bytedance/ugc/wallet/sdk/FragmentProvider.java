/*
 * Supplies a support-library Fragment on demand through a single getter.
 */
package com.bytedance.ugc.wallet.sdk;

import android.support.v4.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}
