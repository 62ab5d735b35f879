/*
 * Model of a team copied from the Common.TeamInfo proto, with its members as UserInfo2 objects,
 * plus a toString for logging.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class TeamInfo {

	/**
	 * Named values for status. copyFrom stores the raw proto value without checking it against
	 * them.
	 */
	public static int STATUS_WAITING = 0;
	public static int STATUS_PLAYING = 1;
	public static int STATUS_FINISHED = 2;
	public static int STATUS_ELIMINATED = 3;

	public long teamId;
	public String teamName;
	public int totalMemberCount;
	public long captainId;
	public int status;
	public long winMoney;
	public List<UserInfo2> members;
	public String avatarUrl;
    public String teamCode;

	/**
	 * A null struct leaves the team unchanged. Otherwise members becomes a new list, empty when
	 * the proto has no member array. The proto's code field lands in teamCode.
	 */
	public void copyFrom(Common.TeamInfo pbObj) {
		if (pbObj != null) {
			teamId = pbObj.teamId;
			teamName = pbObj.teamName;
			totalMemberCount = pbObj.totalMemberCount;
			captainId = pbObj.captainId;
			status = pbObj.status;
			winMoney = pbObj.winMoney;
			avatarUrl = pbObj.avatarUrl;
			teamCode = pbObj.code;
			members = new ArrayList<>();
			if (pbObj.member != null) {
				for (Common.UserStruct member : pbObj.member) {
					UserInfo2 u = new UserInfo2();
					u.copyFrom(member);
					members.add(u);
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// teamId is printed even when it is 0. Other fields are printed only when set.
		builder.append("teamId=").append(teamId);
		if (teamName != null) {
			builder.append(", teamName=").append(teamName);
		}
		if (totalMemberCount != 0) {
			builder.append(", totalMemberCount=").append(totalMemberCount);
		}
		if (captainId != 0) {
			builder.append(", captainId=").append(captainId);
		}
		if (status != 0) {
			builder.append(", status=").append(status);
		}
		if (winMoney != 0) {
			builder.append(", winMoney=").append(winMoney);
		}
		if (members != null) {
			builder.append(", members=").append(members);
		}
		if (avatarUrl != null) {
			builder.append(", avatarUrl=").append(avatarUrl);
		}
        if (teamCode != null && teamCode.length() > 0) {
            builder.append(", teamCode=").append(teamCode);
        }
		return builder.toString();
	}

    /** A team the server has given an id. */
    public boolean isValid() {
        return teamId > 0;
    }
}
