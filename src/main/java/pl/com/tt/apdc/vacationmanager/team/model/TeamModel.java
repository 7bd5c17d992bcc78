/*
 * Immutable team snapshot whose id, name and description are copied from a TeamEntity when it is
 * built; it does not read the row again later.
 */
package pl.com.tt.apdc.vacationmanager.team.model;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;

@Value
public class TeamModel {

    Integer id;
    String name;
    String description;

    public TeamModel(TeamEntity entity) {
        this.id = entity.getID();
        this.name = entity.getName();
        this.description = entity.getDescription();
    }
}
