/*
 * Model of one user copied from a UserStruct: identity, lives, ranks, prize, invite code and team
 * id. TeamInfo builds its members from it.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

public class UserInfo2 {

	public long userId;
	public String userName;
	public String avatarUrl;
	public int lifes;
	public long lastRank;
	public long prize;
	public long totalRank;
	public int appId;
	public String inviteCode;
	public boolean lifesCanUse;
	public long teamId;

	/**
	 * A null struct leaves every field unchanged.
	 */
	public void copyFrom(Common.UserStruct pbObj) {
		if (pbObj != null) {
			userId = pbObj.userId;
			userName = pbObj.userName;
			avatarUrl = pbObj.avatarUrl;
			lifes = pbObj.lifes;
			prize = pbObj.prize;
			lastRank = pbObj.lastRank;
			totalRank = pbObj.totalRank;
			appId = pbObj.appId;
			inviteCode = pbObj.inviteCode;
			// The proto int becomes a flag: 2 gives true, while 0 or any negative value gives
			// false.
			lifesCanUse = pbObj.lifesCanUse > 0;
			teamId = pbObj.teamId;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// userId is printed even when it is 0. Other fields appear only when non-zero, non-empty
		// or true.
		builder.append("userId=").append(userId);
		if (userName != null && userName.length() > 0) {
			builder.append(", userName=").append(userName);
		}
		if (avatarUrl != null && avatarUrl.length() > 0) {
			builder.append(", avatarUrl=").append(avatarUrl);
		}
		if (lifes != 0) {
			builder.append(", lifes=").append(lifes);
		}
		if (prize != 0) {
			builder.append(", prize=").append(prize);
		}
		if (lastRank != 0) {
			builder.append(", lastRank=").append(lastRank);
		}
		if (totalRank != 0) {
			builder.append(", totalRank=").append(totalRank);
		}
		if (appId != 0) {
			builder.append(", appId=").append(appId);
		}
		if (inviteCode != null && inviteCode.length() > 0) {
			builder.append(", inviteCode=").append(inviteCode);
		}
		if (lifesCanUse) {
			builder.append(", lifesCanUse=").append(lifesCanUse);
		}
		if (teamId != 0) {
			builder.append(", teamId=").append(teamId);
		}
		return builder.toString();
	}
}
