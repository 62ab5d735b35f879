/*
 * One ranking row: a team and its total money, copied from a TeamItem proto.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

public class TeamRankItem {

	public TeamInfo team;
	public long totalMoney;

	public void copyFrom(Common.TeamItem pbObj) {
		if (pbObj != null) {
			// A new TeamInfo is created even when pbObj.team is null. It then keeps teamId 0, so
			// isValid returns false.
			team = new TeamInfo();
			team.copyFrom(pbObj.team);
			totalMoney = pbObj.totalMoney;
		}
	}

}
