/*
 * Bean for one rank-list entry, filled by fastjson from the user, score, rank and user_id keys.
 * Each setter carries the same JSONField name as its field, so the field and the setter map a key
 * to the same member.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.ss.android.ies.live.sdk.user.model.User;

public class InteractRankItem {
    public static ChangeQuickRedirect changeQuickRedirect;

    @JSONField(name = "user")
    private User user;

    @JSONField(name = "score")
    private long score;

    @JSONField(name = "rank")
    private int rank;

    /**
     * Set independently of the nested user object; nothing here keeps this id and user.getId in
     * step.
     */
    @JSONField(name = "user_id")
    private long userId;

    public User getUser() {
        return user;
    }

    @JSONField(name = "user")
    public void setUser(User user) {
        this.user = user;
    }

    public long getScore() {
        return score;
    }

    @JSONField(name = "score")
    public void setScore(long score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    @JSONField(name = "rank")
    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getUserId() {
        return userId;
    }

    @JSONField(name = "user_id")
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
