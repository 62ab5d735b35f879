/*
 * Orders filter items by population, highest first.
 */
package com.bytedance.livestudio.recording.camera.preview;

import java.util.Comparator;

public class PopulationComparator implements Comparator<BytedanceRecordingPreviewScheduler.FilterItem> {

    final BytedanceRecordingPreviewScheduler scheduler;

    PopulationComparator(BytedanceRecordingPreviewScheduler scheduler){
        this.scheduler = scheduler;
    }

    @Override
    public int compare(BytedanceRecordingPreviewScheduler.FilterItem filterItem, BytedanceRecordingPreviewScheduler.FilterItem t1) {
        int pv1 = filterItem.getPopulation();
        int pv2 = t1.getPopulation();
        // Descending order: pv1 = 5 and pv2 = 9 returns 1, so the item with 9 sorts first;
        // comparing instead of subtracting cannot overflow.
        return (pv2 > pv1) ? 1
                : (pv2 < pv1)
                ? -1
                : 0;
    }
}
