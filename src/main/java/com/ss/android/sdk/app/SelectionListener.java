/*
 * A callback for acting on a Selectable item and for reporting the current selection.
 */
package com.ss.android.sdk.app;

import java.util.List;

public interface SelectionListener {
    boolean handleItemAction(int action, Selectable selectable);
    
    boolean hasSelection();
    
    List<Selectable> getSelectedItems();
}
