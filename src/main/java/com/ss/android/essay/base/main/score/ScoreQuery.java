package com.ss.android.essay.base.main.score;

/**
 * A query of a user's points: the user and the kind of points asked (1 = the user's total), and,
 * once ScoreQueryThread has run, the points the server gave.
 */
public class ScoreQuery {
    public final long userId;
    public final long type;
    public int point;

    public ScoreQuery(long userId, long type) {
        this.userId = userId;
        this.type = type;
    }
}
