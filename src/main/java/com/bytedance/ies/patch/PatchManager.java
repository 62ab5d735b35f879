/*
 * Loads the patch list from a provider or the local cache and keeps only entries whose sign
 * matches the app's update version code, saving the result. It also downloads single patches
 * through the configured downloader and starts a PatchExecutor that applies them. Events reach the
 * optional listener directly, or through the shared PatchCallback, which reads the listener field.
 */
package com.bytedance.ies.patch;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.app.AppInfoUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.ies.patch.model.PatchInfo;
import com.bytedance.ies.patch.storage.PatchListStorage;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;

import java.util.Iterator;
import java.util.List;

public class PatchManager {

    private PatchManager(Builder builder) {
        if (builder == null)
            throw new NullPointerException("Build could not be null");

        context = builder.context;
        listProvider = builder.listProvider;
        downloader = builder.downloader;
        listener = builder.listener;

        // A null manipulate falls back to the default one, which receives this manager.
        manipulate = builder.manipulate == null ? new DefaultPatchManipulate(this) : builder.manipulate;

        // Without an explicit cache directory, context must be non-null because its cache
        // directory is used.
        cacheDir = builder.cacheDir == null ? context.getCacheDir().getAbsolutePath() : builder.cacheDir;
    }

    private PatchListProvider listProvider;
    private Context context;
    private PatchDownloader downloader;
    private PatchManipulate manipulate;
    PatchListener listener;
    private String cacheDir;

    /**
     * Set by a field initializer, so it already exists when the constructor body runs and holds
     * this manager for listener access.
     */
    private RobustCallBack callBack = new PatchCallback(this);

    /**
     * 启动补丁执行
     */
    public void start2() {
        new PatchExecutor(context, manipulate, callBack).start();
    }


    /**
     * 加载补丁列表:<br>
     * 自动尝试本地缓存加载
     */
    public List<PatchInfo> loadPatchList() {
        // The cached list is the fallback: a successful provider call replaces it, while a
        // provider exception keeps it without forcing a save.
        List<PatchInfo> patchList = loadCachedPatchList();

        boolean forceSave = false;
        if (listProvider != null) {
            try {
                patchList = listProvider.getPatchList();
                forceSave = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int originalSize = patchList == null ? 0 : patchList.size();
        List<PatchInfo> resultList = filterPatches(patchList);

        // A save happens when the provider answered or filtering removed entries; for example, a
        // cached list of 3 with one stale sign shrinks to 2, differs from originalSize and is
        // written back.
        if (forceSave || resultList != patchList
                || (resultList != null && resultList.size() != originalSize)) {
            savePatchList(resultList);
        }
        return resultList;
    }

    /**
     * Removes entries in place through the iterator, so the list must be modifiable, and returns
     * the same list object; null or empty input comes back unchanged.
     */
    private List<PatchInfo> filterPatches(List<PatchInfo> patchList) {
        if (!CollectionUtils.isEmpty(patchList)) {
            Iterator<PatchInfo> iterator = patchList.iterator();
            while (iterator.hasNext()) {
                // Entries with an empty md5 or sign are dropped too; the sign must equal the
                // version code as a string, e.g. code 120 needs sign "120".
                PatchInfo patch = iterator.next();
                // keep only patches whose sign matches the current update version code
                if (patch == null
                        || TextUtils.isEmpty(patch.getMd5())
                        || TextUtils.isEmpty(patch.getSign())
                        || !TextUtils.equals(AppInfoUtils.getValue(context, "UPDATE_VERSION_CODE") + "", patch.getSign())) {

                    iterator.remove();
                }
            }
        }
        return patchList;
    }


    public List<PatchInfo> loadCachedPatchList() {
        List<PatchInfo> patchList = PatchListStorage.load(context);

        return patchList;
    }

    private void savePatchList(List<PatchInfo> patchList) {
        PatchListStorage.save(context, patchList);
    }


    /**
     * notify callback, no synchronized
     *
     * @return true if download success, or return false.
     */
    public boolean downloadPatch(Patch patch) {
        if (downloader != null) {
            try {
                // Status 0 is sent before the download, 1 after success and 2 on failure, each
                // with the patch's md5.
                if (listener != null)
                    listener.onStatus(0, patch.getMd5());

                // The downloader keeps its retry index between calls, so it is reset here.
                // Otherwise a later download would skip parsing this patch's urls and reuse the
                // previous list, and for the same reason calls sharing one downloader must not
                // overlap.
                downloader.setRetryIndex(0);
                downloader.download(patch.getUrl(), patch.getLocalPath());

                if (listener != null)
                    listener.onStatus(1, patch.getMd5());

                return true;
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.exceptionNotify(e, "download");
                }

                if (listener != null)
                    listener.onStatus(2, patch.getMd5());
            }
        }
        return false;
    }

    public String getCacheDir() {
        return cacheDir;
    }


    public static class Builder {

        private Context context;
        private PatchListProvider listProvider;
        private PatchDownloader downloader;
        private PatchListener listener;
        private PatchManipulate manipulate;
        private String cacheDir;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListProvider(PatchListProvider listProvider) {
            this.listProvider = listProvider;
            return this;
        }

        public Builder setDownloader(PatchDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setListener(PatchListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public PatchManager build() {
            return new PatchManager(this);
        }
    }

}
