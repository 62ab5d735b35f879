/*
 * Holds one ranking entry: bonus, duplicate flag and a UserInfo2 copied from the struct; a null
 * struct leaves every field unchanged.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.RankData;

public class RankItem {
    public long bonus;
    public UserInfo2 user;
    public boolean duplicate;

    public void update(RankData.RankItemStruct info) {
        if (info != null) {
            bonus = info.bonus;
            user = new UserInfo2();
            user.copyFrom(info.user);
            duplicate = info.duplicate;
        }
    }
}
