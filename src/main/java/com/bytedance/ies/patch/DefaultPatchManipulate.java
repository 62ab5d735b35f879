package com.bytedance.ies.patch;

import android.content.Context;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.ies.patch.model.PatchInfo;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * How the patch runtime finds, fetches and checks patches through a PatchManager: the list comes
 * from the manager (server list, else the cached one), each patch file lives in the manager's
 * cache folder named by the digest of its md5, and a patch counts only when the file's MD5
 * matches.
 */
public class DefaultPatchManipulate extends PatchManipulate {

    private final PatchManager manager;

    public DefaultPatchManipulate(PatchManager manager) {
        this.manager = manager;
    }

    @Override
    protected List<Patch> fetchPatchList(Context context) {
        List<Patch> patches = new ArrayList<Patch>();
        List<PatchInfo> infos = manager.loadPatchList();
        if (infos == null) {
            return patches;
        }
        for (PatchInfo info : infos) {
            Patch patch = new Patch();
            patch.setName(info.getDigest());
            patch.setMd5(info.getMd5());
            patch.setSign(info.getSign());
            patch.setUrl(info.getUrl());
            patch.setLocalPath(new File(manager.getCacheDir(), info.getDigest() + ".jar").getAbsolutePath());
            patches.add(patch);
        }
        return patches;
    }

    @Override
    protected boolean verifyPatch(Context context, Patch patch) {
        if (patch == null || patch.getLocalPath() == null || patch.getMd5() == null) {
            return false;
        }
        String fileMd5 = DigestUtils.md5Hex(new File(patch.getLocalPath()));
        return patch.getMd5().equalsIgnoreCase(fileMd5);
    }

    /** A patch whose file is missing or damaged is downloaded again. */
    @Override
    protected boolean ensurePatchExist(Patch patch) {
        if (verifyPatch(null, patch)) {
            return true;
        }
        return manager.downloadPatch(patch) && verifyPatch(null, patch);
    }
}
