/*
 * Persists teams through Active Objects. create and update copy the name and description from a
 * TeamBean into a TeamEntity, while the other methods fetch teams by id, list them all, match them
 * against a set of names, or delete them. update and delete both look the row up through getById
 * first, so an unknown id gives null or false and nothing is written.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;
import net.java.ao.RawEntity;

import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;

@Named
public class TeamDAO {

  private final ActiveObjects activeObjects;

  @Inject
  public TeamDAO(@ComponentImport ActiveObjects activeObjects) {
    this.activeObjects = activeObjects;
  }

  public TeamEntity create(TeamBean bean) {
    return activeObjects.create(TeamEntity.class, new DBParam("NAME", bean.getName()),
        new DBParam("DESCRIPTION", bean.getDescription()));
  }

  /**
   * Only name and description are copied; the bean's id only selects the row. save() is what
   * writes the setter changes to the database, so the returned entity is already persisted.
   */
  public TeamEntity update(TeamBean bean) {
    TeamEntity entity = getById(bean.getId());
    if (entity == null) {
      return null;
    }

    entity.setName(bean.getName());
    entity.setDescription(bean.getDescription());

    entity.save();
    return entity;
  }

  public List<TeamEntity> getAll() {
    return Arrays.asList(activeObjects.find(TeamEntity.class));
  }

  public TeamEntity getById(Integer id) {
    return activeObjects.get(TeamEntity.class, id);
  }

  public boolean delete(Integer id) {
    TeamEntity entity = getById(id);
    if (entity == null) {
      return false;
    }
    activeObjects.delete(new RawEntity[] {entity});
    return true;
  }

  public void deleteAll() {
    activeObjects.delete(activeObjects.find(TeamEntity.class));
  }

  /**
   * Builds one placeholder per name and binds the set's values in iteration order, e.g. three
   * names give NAME IN (?,?,?). An empty set returns early because NAME IN () would not be valid
   * SQL.
   */
  public List<TeamEntity> getByNames(Set<String> names) {
    if (names.isEmpty()) {
      return Collections.emptyList();
    }
    String whereClause = "NAME IN (" + StringUtils.repeat("?", ",", names.size()) + ")";
    TeamEntity[] entities =
        activeObjects.find(TeamEntity.class, Query.select().distinct().where(whereClause, names.toArray()));

    return Arrays.asList(entities);
  }

}
