/*
 * Registers the upload service with the module service framework: getModuleServices pairs a
 * VideoUploadFactory with the UploadManager type in a ServiceCreator and returns the list that
 * holds it.
 */
package com.ss.android.essay.module.upload;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.module.upload.video.VideoUploadFactory;

import java.util.ArrayList;
import java.util.List;

public class UploadModule implements ModuleServiceProvider{
	public static ChangeQuickRedirect changeQuickRedirect;
	private List<ICreator<?>> uploadServer = new ArrayList<>();

	@Override
	public List<ICreator<?>> getModuleServices() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8, new Class[0], List.class)) {
			return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8, new Class[0], List.class);
		}
		VideoUploadFactory videoUploadFactory = new VideoUploadFactory();
		// Each call appends another creator to the same list, so the list grows by one entry per
		// call.
		uploadServer.add(new ServiceCreator(videoUploadFactory, UploadManager.class));
		return uploadServer;
	}
}
