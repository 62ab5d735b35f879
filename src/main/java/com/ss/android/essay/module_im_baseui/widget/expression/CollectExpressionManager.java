/*
 * Keeps the user's collected expressions in memory, with a map keyed by id for lookups and a list
 * for display order, plus a set of hot tag strings, all guarded by one lock object. init2 must run
 * first: it stores the Application, and the collection methods log an error and return early until
 * it has run. loadHotTagsAsync fills hot tags from a SharedPreferences cache right away. It then
 * loads the collected items from CollectExpressionDao and fetches fresh tags on a background
 * thread. add and delete change the in-memory state and notify the registered ChangeListeners
 * while holding the lock, and add also persists the new item through the DAO on its own thread.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.database.CollectExpressionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 收藏的表情的存取支持
 *
 * 如需添加到表情列表中，请调用add方法，在内部，添加到列表中的时候会通知观察者，所以收藏按钮不需要操心要不要将其收藏的表情显示到列表中
 *
 * 判断是否已经收藏了，直接在 #add中判断，不需要主动调用 #isCollected
 */
public class CollectExpressionManager {

    /**
     * Double-checked locking: the volatile instance field makes a fully built manager visible to
     * threads that skip the synchronized block.
     */
    public static CollectExpressionManager getInstance() {
        if (instance == null) {
            synchronized (CollectExpressionManager.class) {
                if (instance == null) {
                    instance = new CollectExpressionManager();
                }
            }
        }
        return instance;
    }
    private static volatile CollectExpressionManager instance;
    /**
     * Only the first call stores the Application, and later calls are ignored even if they pass a
     * different one. The initialized flag it sets is checked by isCollected, add,
     * getExpressionBeanList, delete and setCollectExpressions.
     */
    public static synchronized void init2(Application application) {
        if (!initialized) {
            getInstance().application = application;
            initialized = true;
        }
    }
    public Application application;
    private Map<String, ImageContent> expressionMap = new HashMap<>(); //用于快速判定是否已经收藏了
    /**
     * Display order of the collection; add appends to the end, and add, delete and
     * setCollectExpressions keep it in step with expressionMap.
     */
    private List<ImageContent> expressionList = new ArrayList<>();
    private static boolean initialized;

    /**
     * Guards expressionMap, expressionList, hotTags and listeners; Java monitors are reentrant, so
     * the nested synchronized blocks below do not deadlock.
     */
    private Object lock = new Object();
    /**
     * Static and never cleared, so tag loading starts at most once per process and later calls do
     * nothing.
     */
    private static boolean hotTagsRequested = false;
    /**
     * Keyed by String.hashCode, so two tags with equal hashes keep only the later one, and
     * isHotTag accepts any name whose hash matches a stored tag.
     */
    private SparseArray<String> hotTags = new SparseArray<>(500);
    //加载收藏的表情和热门表情的tag列表
    public void loadHotTagsAsync() {
        synchronized (lock) {
            if (!hotTagsRequested) {
                // Cached tags are parsed synchronously so isHotTag can answer before the
                // background fetch finishes.
                CollectExpressionManager.getInstance().loadHotTagsFromPrefs();

                new ThreadPlus(new Runnable() {
                    @Override
                    public void run() {
                        List<ImageContent> collectedList = CollectExpressionDao.getInstance().queryAll();
                        // Collected items are loaded before the tag fetch. Passing true to
                        // parseHotTags lets a non-empty fetched result overwrite the cached copy.
                        CollectExpressionManager.getInstance().setCollectExpressions(collectedList);

                        String string = new EmoticonFetcher2().fetchHotTags();
                        CollectExpressionManager.getInstance().parseHotTags(string, true);

                    }
                }, "collect_expression_manager_init_thread",false).start();
                // Set inside the lock before returning, so a concurrent caller waiting on the lock
                // sees it and skips a second load.
                hotTagsRequested = true;
            }
        }
    }

    private void loadHotTagsFromPrefs() {
        synchronized (lock) {
            String string = application.getSharedPreferences("sp_collect_expression", Context.MODE_PRIVATE)
                    .getString("key_hot_tags", null);
            // A missing or empty cache leaves hotTags untouched.
            if (!TextUtils.isEmpty(string)) {
                parseHotTags(string, false);
            }
        }
    }

    private void parseHotTags(String json, boolean updatePrefs) {
        try {
            if (!TextUtils.isEmpty(json)) {
                synchronized (lock) {
                    // The set is cleared before parsing, so malformed JSON leaves hotTags empty
                    // and the exception is only printed. Example: ["a","","b"] stores two entries,
                    // keyed by "a".hashCode() and "b".hashCode(); the empty string is skipped.
                    hotTags.clear();
                    JSONArray array = new JSONArray(json);
                    if (array != null) {
                        for (int i=0;i<array.length();++i) {
                            if (!TextUtils.isEmpty(array.getString(i)))
                            hotTags.put(array.getString(i).hashCode(), array.getString(i));
                        }
                    }
                    // The cache is written only when at least one tag survived parsing, so an
                    // array of empty strings never replaces it; commit writes synchronously.
                    if (updatePrefs && hotTags.size() > 0) {
                        SharedPreferences.Editor editor =  application.getSharedPreferences("sp_collect_expression", Context.MODE_PRIVATE)
                                .edit();
                        editor.putString("key_hot_tags", json);
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isHotTag(String name) {
        boolean b = false;
        // A null or empty name is never a hot tag.
        if (!TextUtils.isEmpty(name)) {
            synchronized (lock) {
                if (hotTags.get(name.hashCode()) != null) {
                    b = true;
                }
            }
        }
        return b;
    }

    public boolean isCollected(ImageContent bean) {
        if (!initialized) {
            Log.e("CollectExpreMana", "call CollectExpressionsManager.isAdded before call init() method");
            return false;
        }
        boolean re = false;
        synchronized (lock) {
            // Returns false for a null bean; membership is decided by id alone, not by the other
            // fields of the bean.
            if (bean != null && expressionMap.get(bean.getId()) != null) {
                re = true;
            }
        }
        return re;
    }

    public void add(final ImageContent bean, boolean showToast) {
        if (!initialized) {
            Log.e("CollectExpreMana", "call CollectExpressionsManager.add before call init() method");
            return ;
        }
        // A size above 199 means 200 items are already stored. This check runs outside the lock
        // and applies even to a bean that is already collected.
        if (expressionList.size() > 199) { //最多收藏200张
            UIUtils.displayToast(application.getApplicationContext(),application.getString(R.string.expression_add_over_tips));
            return ;
        }
        synchronized (lock) {
            // The failure text is kept only when bean is null; otherwise the success text is used,
            // including for an id already present.
            String toast = application.getString(R.string.add_expresion_fail);
            if (bean != null) {
                // A duplicate id is not stored twice, but it is still written to the DAO and still
                // reported to the listeners.
                if (expressionMap.get(bean.getId()) == null) {
                    bean.setPosition(3);
                    //add to memory
                    expressionMap.put(bean.getId(), bean);
                    expressionList.add(bean);
                }
                toast = application.getString(R.string.add_expresion_sucess);
            }

            new ThreadPlus(new Runnable() {
                @Override
                public void run() {
                    // The DAO write runs on a background thread with a one-element list.
                    List<ImageContent> list = new ArrayList<>();
                    list.add(0,bean);
                    CollectExpressionDao.getInstance().insertOrUpdate(list);
                }
            }, "collect_expression_manager_add",false).start();

            //show toast
            if (showToast) {
                UIUtils.displayToast(application.getApplicationContext(), toast);
            }
            //notify observers
            List<ImageContent> cl = new ArrayList<>();
            cl.add(bean);
            for (ChangeListener l : listeners) {
                l.onAdded(cl);
            }
        }
    }

    public List<ImageContent> getExpressionBeanList() {
        // Returns null before init; otherwise a copy, so callers can change it without touching
        // expressionList.
        List<ImageContent> result = null;
        if (!initialized) {
            Log.e("CollectExpreMana", "call CollectExpressionsManager.getExpressionBeanList before call init() method");
            return result;
        }
        synchronized (lock) {
            result = new ArrayList<>();
            result.addAll(expressionList);
        }
        return result;
    }

    public void delete(Set<String> keys) {
        if (!initialized) {
            Log.e("CollectExpreMana", "call CollectExpressionsManager.delete before call init() method");
            return ;
        }
        List<ImageContent> deleteItems = new ArrayList<>();
        synchronized (lock) {
            // Keys are ids; ids that are not stored are skipped. Only the in-memory state changes
            // here.
            for (String key : keys) {
                ImageContent bean = expressionMap.remove(key);
                if (bean != null) {
                    expressionList.remove(bean);

                    deleteItems.add(bean);
                }
            }

            // Listeners are notified even when nothing matched, and then receive an empty list.
            for (ChangeListener l : listeners) {
                l.onDeleted(deleteItems);
            }
        }
    }

    public synchronized void setCollectExpressions(List<ImageContent> expressionBeans) {
        if (!initialized) {
            Log.e("CollectExpreMana", "call CollectExpressionsManager.setCollectExpressions before call init() method");
            return ;
        }
        synchronized (lock) {
            // Null or empty input keeps the current collection. Otherwise the order is reversed:
            // input [A,B,C] gives expressionList [C,B,A]. If two inputs share an id, the map keeps
            // the one earlier in the input, but the list holds both.
            if (expressionBeans != null && expressionBeans.size() > 0) {
                expressionMap.clear();
                expressionList.clear();

                for (int i = expressionBeans.size()-1; i>=0; --i) {
                    ImageContent bean = expressionBeans.get(i);
                    expressionMap.put(bean.getId(), bean);
                    expressionList.add(bean);
                }
            }
        }
    }

    /**
     * Notified from add and delete while the lock is held.
     */
    private List<ChangeListener> listeners = new ArrayList<>();
    public void addListener(ChangeListener l) {
        synchronized (lock) {
            listeners.add(l);
        }
    }
    public void removeListener(ChangeListener l) {
        synchronized (lock) {
            listeners.remove(l);
        }
    }
    /**
     * 收藏的表情列表的更新监听器
     */
    public interface ChangeListener {
        void onAdded(List<ImageContent> added);

        /**
         * Receives only the items that were actually removed, which may be none.
         */
        void onDeleted(List<ImageContent> deleteItems);
    }
}
