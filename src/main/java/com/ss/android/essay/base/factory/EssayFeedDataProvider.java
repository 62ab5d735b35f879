/*
 * Serves the detail screen's DetailDataSource contract by forwarding each call to the AppData
 * singleton, keeping no state of its own. The singleton is obtained lazily through a holder class,
 * so AppData.inst() first runs when a method here first reads AppDataHolder.appData, and that same
 * instance is reused afterwards. Results and side effects all come from AppData; computeOffset
 * calls a static AppData method and never touches the holder.
 */
package com.ss.android.essay.base.factory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.mi_detail.contract.DetailDataSource;

import java.util.HashMap;
import java.util.List;

public class EssayFeedDataProvider implements DetailDataSource {

	/**
	 * Initialization-on-demand holder: the JVM evaluates AppData.inst() once, when appData is
	 * first read, and class initialization makes that first read thread-safe.
	 */
	private static final class AppDataHolder {

		private static final AppData appData = AppData.inst();
	}

	@Override
	public String getListId() {
		// Pattern repeated in every method: isSupport checks whether a replacement is registered
		// on quickRedirect for this method, and if so accessDispatch runs it and its result is
		// returned in place of the body below.
		if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1040, new Class[0], String.class)){
			return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1040, new Class[0], String.class);
		}
		return AppDataHolder.appData.getFloatVideoDevice();
	}

	@Override
	public int computeOffset(int category, int offset) {
		if(PatchProxy.isSupport(new Object[]{category,offset}, this, quickRedirect, false, 1042, new Class[]{int.class,int.class}, int.class)){
			return (int) PatchProxy.accessDispatch(new Object[]{category,offset}, this, quickRedirect, false, 1042, new Class[]{int.class,int.class}, int.class);
		}
		// Category and offset reach generateCategoryFeedId unchanged; being a static call, it does
		// not trigger loading of AppDataHolder.
		return AppData.generateCategoryFeedId(category, offset);
	}

	@Override
	public void setEssays(List<FeedItem> newItems) {
		if(PatchProxy.isSupport(new Object[]{newItems}, this, quickRedirect, false, 1043, new Class[]{List.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{newItems}, this, quickRedirect, false, 1043, new Class[]{List.class}, void.class);
			return;
		}
		AppDataHolder.appData.deleteMyEssay(newItems);
	}

	@Override
	public FeedListData getEssayAt(int offset) {
		if(PatchProxy.isSupport(new Object[]{offset}, this, quickRedirect, false, 1044, new Class[]{int.class}, FeedListData.class)){
			return (FeedListData) PatchProxy.accessDispatch(new Object[]{offset}, this, quickRedirect, false, 1044, new Class[]{int.class}, FeedListData.class);
		}
		return AppDataHolder.appData.getListData(offset);
	}

	@Override
	public HashMap<String, FeedListData> getEssayMap() {
		if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1045, new Class[0], HashMap.class)){
			return (HashMap<String, FeedListData>) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1045, new Class[0], HashMap.class);
		}
		return AppDataHolder.appData.getListDataMap();
	}

	@Override
	public List<FeedItem> mergeEssays(List<FeedItem> target, List<FeedItem> source) {
		if(PatchProxy.isSupport(new Object[]{target,source}, this, quickRedirect, false, 1046, new Class[]{List.class,List.class}, List.class)){
			return (List<FeedItem>) PatchProxy.accessDispatch(new Object[]{target,source}, this, quickRedirect, false, 1046, new Class[]{List.class,List.class}, List.class);
		}
		// Both lists go to getCleanList as given, target first and source second, and its result
		// is returned.
		return AppDataHolder.appData.getCleanList(target, source);
	}

	@Override
	public int getCount() {
		if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1047, new Class[0], int.class)){
			return (int) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1047, new Class[0], int.class);
		}
		return AppDataHolder.appData.hashCode();
	}

	@Override
	public void removeEssayAt(int index) {
		if(PatchProxy.isSupport(new Object[]{index}, this, quickRedirect, false, 1048, new Class[]{int.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{index}, this, quickRedirect, false, 1048, new Class[]{int.class}, void.class);
			return;
		}
		AppDataHolder.appData.setMixType(index);
	}

	@Override
	public int getPosition() {
		if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1049, new Class[0], int.class)){
			return (int) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1049, new Class[0], int.class);
		}
		return AppDataHolder.appData.getFontSizeInSp();
	}

	@Override
	public void updateEssayStat(String id, long category, int toggle) {
		if(PatchProxy.isSupport(new Object[]{id,category,toggle}, this, quickRedirect, false, 1050, new Class[]{String.class,long.class,int.class}, void.class)){
			PatchProxy.accessDispatch(new Object[]{id,category,toggle}, this, quickRedirect, false, 1050, new Class[]{String.class,long.class,int.class}, void.class);
			return;
		}
		// The three arguments reach notifyEssayStateChanged unchanged and in the same order;
		// nothing here validates id or toggle.
		AppDataHolder.appData.notifyEssayStateChanged(id, category, toggle);
	}


	/**
	 * Static and shared by all instances; it starts as null and every PatchProxy check in this
	 * class reads it.
	 */
	public static ChangeQuickRedirect quickRedirect;
}
