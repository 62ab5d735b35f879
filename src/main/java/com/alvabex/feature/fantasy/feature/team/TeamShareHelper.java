/*
 * Builds the text a user shares to invite others to their team. It starts from a template in
 * FantasySettings, or a default string resource when that is empty, and fills in the user name,
 * team name, formatted team prize, team code and host app name.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.utils.TimeFormatter;

public class TeamShareHelper {

    public static String buildShareText(Context context) {
        // A null context gives an empty string.
        if (context == null) {
            return "";
        }
        String template = FantasySettings.getInstance().teamBattleJoin.getValue();
        if (TextUtils.isEmpty(template)) {
            template = context.getString(R.string.fantasy_team_default_share_text);
        }
        String userName = "";
        if (FantasyHost.getHostBridge() != null) {
            userName = FantasyHost.getHostBridge().getUserName();
        }
        String teamName;
        if (FantasyState.getInstance().getTeamInfo() != null) {
            teamName = FantasyState.getInstance().getTeamInfo().teamName;
        } else {
            // Without a team in FantasyState the name comes from a default resource built from the
            // user name, and the code below stays empty.
            teamName = context.getString(R.string.fantasy_team_default_name, userName);
        }
        // Without an activity config the prize is 0, which is still formatted.
        long prize = 0;
        if (FantasyState.getInstance().getActivityConfig() != null) {
            prize = FantasyState.getInstance().getActivityConfig().teamPrize;
        }
        String bonusStr = TimeFormatter.formatBonus(prize);
        String code = "";
        if (FantasyState.getInstance().getTeamInfo() != null) {
            code = FantasyState.getInstance().getTeamInfo().teamCode;
        }
        String appName = FantasyHost.getAppName();

        // Placeholders are replaced in order, each value wrapped in its own markers: the user name
        // in &, the team name in % and the code in full-width dollar signs. For example, team code
        // AB12 becomes ＄AB12＄. The bonus and app name go in bare.
        template = TimeFormatter.replaceTemplate(template, "<%=userName %>", "&" + userName + "&");
        template = TimeFormatter.replaceTemplate(template, "<%=teamName %>", "%" + teamName + "%");
        template = TimeFormatter.replaceTemplate(template, "<%=teamBonus %>", bonusStr);
        template = TimeFormatter.replaceTemplate(template, "<%=teamCode %>", "＄" + code + "＄");
        template = TimeFormatter.replaceTemplate(template, "<%=appName %>", appName);

        return template;
    }
}
