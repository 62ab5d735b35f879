/*
 * Lets callers add and remove Selectable items, and add and remove SelectionListener instances, in
 * separate pairs.
 */
package com.ss.android.sdk.app;

public interface SelectionListenerRegistry {
    
    void addSelectable(Selectable selectable);
    
    void removeSelectable(Selectable selectable);

    void addListener(SelectionListener listener);
    
    void removeListener(SelectionListener listener);
    
}
