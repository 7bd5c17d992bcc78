/*
 * Active Objects row for a team, with its name and description.
 */
package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;

public interface TeamEntity extends Entity {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);
}
