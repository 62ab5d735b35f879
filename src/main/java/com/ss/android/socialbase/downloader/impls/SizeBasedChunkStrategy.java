/*
 * Picks 1 to 4 chunks by total size: under 10 MiB one, under 50 MiB two, under 100 MiB three,
 * otherwise four.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.ChunkStrategy;

public class SizeBasedChunkStrategy implements ChunkStrategy {
    @Override
    public int getChunkCount(long totalBytes) {
        // Example: 30 MiB gives 2, exactly 100 MiB gives 4, and zero or negative sizes give 1.
        if (totalBytes < 10 * 1024 * 1024) {
            return 1;
        }

        if (totalBytes < 50 * 1024 * 1024) {
            return 2;
        }

        if (totalBytes < 100 * 1024 * 1024) {
            return 3;
        }

        return 4;
    }
}
