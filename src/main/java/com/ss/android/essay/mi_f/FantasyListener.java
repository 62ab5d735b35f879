/*
 * Callback with one method reporting two booleans, icon and active.
 */
package com.ss.android.essay.mi_f;

public interface FantasyListener {
    void onStateChanged(boolean icon, boolean active);
}
