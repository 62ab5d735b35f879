/*
 * Gathers prize ceremony results, both individual winners and team winners, from two protocol
 * structs into plain lists of UserInfo2 and TeamInfo. fromStruct does the copying and toString
 * prints the parts that are set.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class CeremonyInfo {
    public long winnerNumber;
    public long winnerTeamNumber;
    public long prizeInCents;
    public long prizeTeamInCents;
    public List<UserInfo2> winners;
    public List<TeamInfo> winnerTeams;

    /**
     * Team data is read only when cs is non-null, so a ct passed with a null cs is ignored. When
     * cs is present, winners is always a new list, empty if cs.winners is null. When ct is null,
     * winnerTeams and the team counts keep their earlier values. Each TeamItem contributes only
     * its team field.
     */
    public void fromStruct(Common.CeremonyStruct cs, Common.CeremonyTeamStruct ct) {
        if (cs != null) {
            winnerNumber = cs.winnerNumber;
            prizeInCents = cs.prizeInCents;
            winners = new ArrayList<>();
            if (cs.winners != null) {
                for (Common.UserStruct u : cs.winners) {
                    UserInfo2 user = new UserInfo2();
                    user.copyFrom(u);
                    winners.add(user);
                }
            }

            if (ct != null) {
                winnerTeamNumber = ct.winnerNumber;
                prizeTeamInCents = ct.prizeInCents;
                winnerTeams = new ArrayList<>();
                if (ct.teamWinners != null) {
                    for (Common.TeamItem item : ct.teamWinners) {
                        TeamInfo t = new TeamInfo();
                        t.copyFrom(item.team);
                        winnerTeams.add(t);
                    }
                }
            }
        }
    }

    /**
     * Every part is optional, so the result starts with ", " and is empty when nothing is set;
     * only prizeInCents=500 gives ", prizeInCents=500".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.winnerNumber != 0) {
            sb.append(", winnerNumber=").append(this.winnerNumber);
        }
        if (this.winnerTeamNumber != 0) {
            sb.append(", winnerTeamNumber=").append(this.winnerTeamNumber);
        }
        if (this.prizeInCents != 0) {
            sb.append(", prizeInCents=").append(this.prizeInCents);
        }
        if (this.prizeTeamInCents != 0) {
            sb.append(", prizeTeamInCents=").append(this.prizeTeamInCents);
        }
        if (this.winners != null && this.winners.size() > 0) {
            sb.append(", winners=").append(this.winners);
        }
        if (this.winnerTeams != null && this.winnerTeams.size() > 0) {
            sb.append(", winnerTeams=").append(this.winnerTeams);
        }
        return sb.toString();
    }
}
