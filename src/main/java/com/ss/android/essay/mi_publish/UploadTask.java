/*
 * Describes one media upload job: a single file path or a list of paths, cover and thumbnail
 * paths, video size, duration, rotation, title, byte size, retry count, priority, state and a tag
 * identifying the job. The constructors route every input through the setters, so filePath,
 * coverPath, thumbnailPath and fileList are never null. They then build an UploadProgress from
 * whichever source is present, preferring the single path. UploadProgress keeps each file's
 * on-disk size beside its uploaded byte count, and getPercent turns these into a percentage that
 * does not go down between resets.
 */
package com.ss.android.essay.mi_publish;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.upload.EssayUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadTask {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Shared by all instances; incrementAndGet gives each generated id a distinct suffix within
     * the process, even across threads.
     */
    private static AtomicInteger counter = new AtomicInteger();
    public EssayUploadHelper helper = new EssayUploadHelper();
    private String coverPath;
    private int duration;
    private int fileSize;
    private String filePath;
    private List<String> fileList;
    /**
     * Built once by the constructor from the paths present at that moment; later setFilePath or
     * setFileList calls do not rebuild it.
     */
    private UploadProgress progress;
    private int retryCount;
    private int rotation;
    private String tag;
    private String thumbnailPath;
    private String title;
    private int videoHeight;
    private int videoWidth;
    private int priority;
    private int uploadState;

    public UploadTask(String filePath, List<String> fileList, String coverPath, int videoWidth, int videoHeight,
            int duration,
            int rotation, String thumbnailPath, int fileSize, int retryCount, String title) {
        // Delegates with a tag from generateId, so tasks built this way get a fresh id.
        this(filePath, fileList, coverPath, videoWidth, videoHeight, duration, rotation, thumbnailPath, generateId(),
                fileSize, retryCount, title);
    }

    public UploadTask(String filePath, List<String> fileList, String coverPath, int videoWidth, int videoHeight,
            int duration,
            int rotation, String thumbnailPath, String tag, int fileSize, int retryCount,
            String title) {
        // The setters run first so that hasFilePath and hasFileList below see normalized values.
        // hasFileList calls size() on fileList, which normalizeList guarantees is non-null.
        setFilePath(filePath);
        setFileList(fileList);
        setCoverPath(coverPath);
        setVideoWidth(videoWidth);
        setVideoHeight(videoHeight);
        setDuration(duration);
        setTitle(title);
        setRotation(rotation);
        setThumbnailPath(thumbnailPath);
        setFileSize(fileSize);
        setRetryCount(retryCount);
        // A non-empty filePath wins over the list: with filePath "a.mp4" and two list entries,
        // progress tracks only a.mp4. With neither, progress has no files and its percent comes
        // only from setManualPercent.
        if (hasFilePath()) {
            this.progress = new UploadProgress(getFilePath());
        } else if (hasFileList()) {
            this.progress = new UploadProgress(getFileList());
        } else {
            this.progress = new UploadProgress();
        }
        // Stored as given, so unlike the paths, a null tag from the caller stays null.
        this.tag = tag;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int state) {
        uploadState = state;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * Returns a new empty list for null. Otherwise it replaces null entries in place and returns
     * the caller's own list rather than a copy, so ["a", null] becomes ["a", ""] and later outside
     * changes to that list show through getFileList.
     */
    private List<String> normalizeList(List<String> list) {
        // When a Robust patch is registered for this method, PatchProxy runs it and returns its
        // result in place of the body below; several methods in this class start with the same
        // guard, each with its own numeric key.
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 10848,
                new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 10848,
                    new Class[]{List.class}, List.class);
        }
        if (list == null) {
            return new ArrayList();
        }
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) == null) {
                list.set(index, "");
            }
        }
        return list;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getTag() {
        return this.tag;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String string) {
        if (PatchProxy.isSupport(new Object[]{string}, this, patchRedirect, false, 10850,
                new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{string}, this, patchRedirect, false, 10850,
                    new Class[]{String.class}, Void.TYPE);
            return;
        }
        // nullToEmpty turns null into "", so filePath is never null and hasFilePath treats a null
        // input as absent.
        this.filePath = nullToEmpty(string);
    }

    public List<String> getFileList() {
        return this.fileList;
    }

    public void setFileList(List<String> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 10851, new Class[]{List.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 10851, new Class[]{List.class},
                    Void.TYPE);
            return;
        }
        this.fileList = normalizeList(list);
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String string) {
        if (PatchProxy.isSupport(new Object[]{string}, this, patchRedirect, false, 10852, new Class[]{String.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{string}, this, patchRedirect, false, 10852,
                    new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.coverPath = nullToEmpty(string);
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Unlike the path setters, stores the title as given, null included.
     */
    public void setTitle(String string) {
        this.title = string;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public UploadProgress getProgress() {
        return this.progress;
    }

    public boolean hasFilePath() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10853, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10853,
                    new Class[0], Boolean.TYPE);
        }
        if (StringUtils.isEmpty(getFilePath())) {
            return false;
        }
        return true;
    }

    public boolean hasFileList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10854, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10854,
                    new Class[0], Boolean.TYPE);
        }
        // Counts entries, not their content: a list that held only null becomes [""] and still
        // counts here. Its UploadProgress slot then gets size 0, since no file exists at "".
        if (getFileList().size() >= 1) {
            return true;
        }
        return false;
    }

    public boolean hasSingleFile() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10855, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10855,
                    new Class[0], Boolean.TYPE);
        }
        // hasSingleFile and hasMultipleFiles split hasFileList by size and ignore filePath, so a
        // task with only filePath reports false for both.
        if (getFileList().size() == 1) {
            return true;
        }
        return false;
    }

    public boolean hasMultipleFiles() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10856, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10856,
                    new Class[0], Boolean.TYPE);
        }
        if (getFileList().size() > 1) {
            return true;
        }
        return false;
    }

    public boolean hasCoverPath() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10857, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10857,
                    new Class[0], Boolean.TYPE);
        }
        if (StringUtils.isEmpty(getCoverPath())) {
            return false;
        }
        return true;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public void setThumbnailPath(String string) {
        if (PatchProxy.isSupport(new Object[]{string}, this, patchRedirect, false, 10858, new Class[]{String.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{string}, this, patchRedirect, false, 10858,
                    new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.thumbnailPath = nullToEmpty(string);
    }

    private static String generateId() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 10859, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 10859,
                    new Class[0], String.class);
        }
        // Concatenates the current milliseconds and the incremented counter with no separator,
        // e.g. time 1000 and counter 7 give "10007".
        return String.valueOf(System.currentTimeMillis()) + counter.incrementAndGet();
    }

    /**
     * fileSizes and uploadedBytes are parallel lists with one slot per file, and currentIndex
     * picks the slot updateUploaded writes. totalSize sums only the sizes of files that existed as
     * regular files when the progress was built.
     */
    public static class UploadProgress {
        public static ChangeQuickRedirect patchRedirect;
        private int currentIndex;
        private List<Long> fileSizes = new ArrayList();
        private int manualPercent;
        private int maxPercent;
        private int totalSize;
        private List<Long> uploadedBytes = new ArrayList();

        public UploadProgress() {
        }

        public UploadProgress(String string) {
            File file = new File(string);
            if (file.exists() && file.isFile()) {
                this.fileSizes.add(file.length());
                this.totalSize += file.length();
            } else {
                // A missing path or a directory gets a 0 size slot but still a slot, so indices
                // stay aligned with the paths.
                this.fileSizes.add(0L);
            }
            this.uploadedBytes.add(0L);
        }

        public UploadProgress(List<String> list) {
            for (String string : list) {
                File file = new File(string);
                if (file.exists() && file.isFile()) {
                    this.fileSizes.add(file.length());
                    this.totalSize += file.length();
                } else {
                    this.fileSizes.add(0L);
                }
                this.uploadedBytes.add(0L);
            }
        }

        /**
         * Overwrites rather than adds: l is the cumulative byte count for the current file. Once
         * currentIndex has moved past the last slot, further calls are ignored.
         */
        public void updateUploaded(long l) {
            if (PatchProxy.isSupport(new Object[]{new Long(l)}, this, patchRedirect, false, 10861,
                    new Class[]{Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(l)}, this, patchRedirect, false, 10861,
                        new Class[]{Long.TYPE}, Void.TYPE);
                return;
            }
            if (this.currentIndex < this.uploadedBytes.size()) {
                this.uploadedBytes.set(this.currentIndex, l);
            }
        }

        /**
         * No bound check here; the guard in updateUploaded absorbs any overshoot.
         */
        public void advanceFile() {
            this.currentIndex++;
        }

        /**
         * Clamps to a running maximum: if computePercent gives 40 and then 30, both calls return
         * 40. After a -1, which drops the mark to 0, a following 10 returns 10.
         */
        public int getPercent() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10862, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10862,
                        new Class[0], Integer.TYPE);
            }
            int percent = computePercent();
            // 101 and -1 are passed through unchanged and reset the high-water mark
            if (percent == 101 || percent == -1) {
                this.maxPercent = 0;
                return percent;
            }
            if (percent > this.maxPercent) {
                this.maxPercent = percent;
            }
            return this.maxPercent;
        }

        private int computePercent() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10863, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10863,
                        new Class[0], Integer.TYPE);
            }
            // A non-zero manualPercent overrides byte counting. With totalSize 0 (no readable
            // files) manualPercent is returned even when it is 0.
            if (this.manualPercent != 0 || this.totalSize == 0) {
                return this.manualPercent;
            }
            long sum = 0L;
            for (Long l : this.uploadedBytes) {
                sum += l;
            }
            // Example: 250 and 250 uploaded bytes against a totalSize of 1000 give (int)(100.0 *
            // 500 / 1000) = 50; the double math avoids overflowing 100 * sum.
            return (int) ((100.0 * sum) / this.totalSize);
        }

        /**
         * Setting 0 turns the override off and returns to byte counting, as long as totalSize is
         * non-zero.
         */
        public void setManualPercent(int manualPercent) {
            this.manualPercent = manualPercent;
        }

        /**
         * Clears the uploaded counts, the file cursor and the manual override, but keeps
         * fileSizes, totalSize and maxPercent. getPercent therefore stays at the earlier high
         * until byte progress passes it or a 101 or -1 value resets the mark.
         */
        public void reset() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10864, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10864, new Class[0], Void.TYPE);
                return;
            }
            for (int index = 0; index < this.uploadedBytes.size(); index++) {
                this.uploadedBytes.set(index, 0L);
            }
            this.currentIndex = 0;
            this.manualPercent = 0;
        }
    }
}
