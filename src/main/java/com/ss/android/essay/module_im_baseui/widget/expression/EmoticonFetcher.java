/*
 * Deletes a set of emoticon ids from the collection and returns a LoadResult listing which of
 * those ids were collected before the delete. ExpressionPresenter runs it off the main thread and
 * reads only the success flag.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.database.CollectExpressionDao;

import java.util.HashSet;
import java.util.Set;

public class EmoticonFetcher {

    private static final String imUrl = UrlBuilder
            .api("/neihan/emoticon/im/");
    private static final String hotUrl = UrlBuilder
            .api("/neihan/emoticon/hot/");
    private static final String searchUrl = UrlBuilder
            .api("/neihan/emoticon/search/");



    /**
     * Null or empty input fails with null data. Otherwise the whole input set is deleted, not just
     * the collected ids: for {a, b} with only a collected, delete gets {a, b} and the result data
     * is {a}.
     */
    public Object syncEmoticons(Set<String> emoticonIds) {
        if (emoticonIds != null && emoticonIds.size() > 0) {
            //收藏要删除的图片id集合
            Set<String> deleteIdSet = new HashSet<>();
            for (String id : emoticonIds) {
                //若是数据库中存在该表情数据，则添加该ID数据到收藏删除的id集合中
                if (CollectExpressionDao.getInstance().isCollected(id)) {
                    deleteIdSet.add(id);
                }
            }
            //调用CollectExpressionManager类的delete(Set<String> ids)方法，传入待删除ID集合，批量删除收藏表情数据
            CollectExpressionManager.getInstance().delete(emoticonIds);
            //删除之后返回结果对象
            return new LoadResult<>(true, "", deleteIdSet);
        } else {
            return new LoadResult<>(false, "", null);
        }
    }
}
