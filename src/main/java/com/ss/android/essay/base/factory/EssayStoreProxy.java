/*
 * Performs the detail screen's essay actions through ChannelManager. Tag, count and essay-display
 * calls go to one ChannelManager built from AppContext.getInstance() and cached in a holder class,
 * while getTags and saveTags look up a ChannelManager for the caller's context on every call. Each
 * method first lets PatchProxy run a replacement registered on quickRedirect and then skips its
 * own body.
 */
package com.ss.android.essay.base.factory;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_detail.contract.DetailEssayActions;

import java.util.List;

public class EssayStoreProxy implements DetailEssayActions {

	/**
	 * The store is bound to AppContext.getInstance() on first use and kept in a static final field; later
	 * calls reuse it.
	 */
	private static final class StoreHolder {

		private static final ChannelManager store = ChannelManager.getInstance(AppContext.getInstance());
	}

	@Override
	public void updateTag(int sourceId, String targetId) {
		if(PatchProxy.isSupport(new Object[]{sourceId,targetId}, this, quickRedirect, false, 1085, new Class[]{int.class,String.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{sourceId,targetId}, this, quickRedirect, false, 1085, new Class[]{int.class,String.class}, void.class);
			return;
		}
		// Arguments pass through unchanged; updateCount and showEssay follow the same pattern on
		// the same cached store.
		StoreHolder.store.updateTag(sourceId, targetId);
	}

	@Override
	public void updateCount(long count, int delta) {
		if(PatchProxy.isSupport(new Object[]{count,delta}, this, quickRedirect, false, 1086, new Class[]{long.class,int.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{count,delta}, this, quickRedirect, false, 1086, new Class[]{long.class,int.class}, void.class);
			return;
		}
		StoreHolder.store.updateCount(count, delta);
	}

	@Override
	public void showEssay(Essay essay) {
		if(PatchProxy.isSupport(new Object[]{essay}, this, quickRedirect, false, 1087, new Class[]{Essay.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{essay}, this, quickRedirect, false, 1087, new Class[]{Essay.class}, void.class);
			return;
		}
		StoreHolder.store.showEssay(essay);
	}

	@Override
	public List<String> getTags(Context context) {
		if(PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 1088, new Class[]{Context.class}, List.class)){
			return (List<String>) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 1088, new Class[]{Context.class}, List.class);
		}
		// Uses the caller's context rather than the cached store, so ChannelManager.getInstance
		// runs on each call; whether it returns the same object as StoreHolder.store depends on
		// ChannelManager.
		return ChannelManager.getInstance(context).getTagList();
	}

	@Override
	public void saveTags(Context context, List<String> tags) {
		if(PatchProxy.isSupport(new Object[]{context,tags}, this, quickRedirect, false, 1089, new Class[]{Context.class,List.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{context,tags}, this, quickRedirect, false, 1089, new Class[]{Context.class,List.class}, void.class);
			return;
		}
		// Saves through the same getInstance(context) route that getTags reads from.
		ChannelManager.getInstance(context).saveTagList(tags);
	}


	/**
	 * Static and shared by all instances; it starts as null and is read by each PatchProxy check
	 * above.
	 */
	public static ChangeQuickRedirect quickRedirect;
}
