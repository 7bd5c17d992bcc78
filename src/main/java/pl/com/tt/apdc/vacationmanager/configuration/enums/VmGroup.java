package pl.com.tt.apdc.vacationmanager.configuration.enums;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/** ADMIN: the ADMINISTER global permission; HR: the configured group; the others: holders of a team role. */
public enum VmGroup {
    ADMIN(null),
    HR(null),
    SUPERVISORS(TeamRole.SUPERVISOR),
    USERS(TeamRole.USER);

    private final TeamRole teamRole;

    VmGroup(TeamRole teamRole) {
        this.teamRole = teamRole;
    }

    public boolean hasTeamRole() {
        return teamRole != null;
    }

    public TeamRole getTeamRole() {
        return teamRole;
    }
}
