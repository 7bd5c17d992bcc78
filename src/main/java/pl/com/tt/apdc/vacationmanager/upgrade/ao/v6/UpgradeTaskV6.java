/*
 * Upgrades the Active Objects data to model version 6. It copies vacation definitions, instances
 * and documents from the V4 entity tables into the current entity tables, then fills empty picker
 * texts in the configuration. upgrade first migrates the table schemas and clears the target
 * tables, then copies definitions, instances and documents in that order. Definitions and
 * instances record old-to-new ID mappings in two maps held on this object, and the next copy step
 * reads them to rewrite its references. The copy steps must therefore keep this order.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.ao.v6;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.java.ao.DBParam;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity.UserVacationDefinitionEntityV4;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity.UserVacationInstanceEntityV4;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity.VacationDocumentEntityV4;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v6.db.entity.UserVacationDefinitionEntityV5;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;

public class UpgradeTaskV6 implements ActiveObjectsUpgradeTask
{
    private static final Logger log = LoggerFactory.getLogger(UpgradeTaskV6.class);
    /**
     * Target version of this task; shouldMigrate compares the stored version against it.
     */
    private static final ModelVersion modelVersion = ModelVersion.valueOf("6");
    private final UserManager userManager;
    private final I18nHelper i18nHelper;
    /**
     * Maps each copied V4 definition ID to the ID of the row created for it. Filled by
     * migrateUserVacationDefinitionEntityV4 and read by migrateUserVacationInstanceEntity. Skipped
     * definitions get no entry.
     */
    private final Map<Integer, Integer> userVacationDefinitionsIdMapping = new HashMap<>();
    /**
     * Maps each copied V4 instance ID to its new row ID. It is read by
     * migrateVacationDocumentEntity to fill USER_VACATION_INSTANCE_ID.
     */
    private final Map<Integer, Integer> userVacationInstancesIdMapping = new HashMap<>();
    /**
     * Assigned at the start of upgrade and used by every helper, so the helpers only work after
     * upgrade has set it.
     */
    private ActiveObjects activeObjects;

    @Autowired
    public UpgradeTaskV6(@ComponentImport UserManager userManager,
                         @ComponentImport I18nHelper i18nHelper)
    {
        this.userManager = userManager;
        this.i18nHelper = i18nHelper;
    }

    @Override
    public ModelVersion getModelVersion()
    {
        return modelVersion;
    }

    @Override
    public void upgrade(ModelVersion currentVersion, ActiveObjects activeObjects)
    {
        // Stored before any helper runs, because the helpers read the field rather than taking a
        // parameter.
        this.activeObjects = activeObjects;
        if (shouldMigrate(currentVersion))
        {
            // Brings the listed tables into the shape of the given entity classes before any row
            // is read or written below.
            activeObjects.migrate(ConfigurationEntity.class);

            // The V4 and V5 definition tables are migrated together with the current one, so they
            // exist and can be read or cleared below.
            activeObjects.migrate(UserVacationDefinitionEntity.class,
                                  UserVacationDefinitionEntityV4.class,
                                  UserVacationDefinitionEntityV5.class);
            activeObjects.migrate(UserVacationInstanceEntity.class, UserVacationInstanceEntityV4.class);
            activeObjects.migrate(VacationDocumentEntity.class, VacationDocumentEntityV4.class);

            log.info("Deleting all new entities from model {}", modelVersion);
            // Empties the target tables so the copy starts from nothing and a repeated run does
            // not duplicate rows. Documents are removed before instances and instances before
            // definitions, which follows the references the copied rows hold.
            deleteAllNewEntities();
            log.info("Done deleting all new entities from model {}", modelVersion);

            log.info("Deleting all vacationDefinition entities from model 5");
            deleteAllVacationDefinitionV5Instances();
            log.info("Done deleting all vacationDefinition entities from model 5");

            log.info("Upgrading user vacation definition model from {} to {}", currentVersion, modelVersion);
            // Definitions must be copied before instances, and instances before documents, because
            // each later step looks up IDs in the mapping the earlier step filled.
            migrateUserVacationDefinitions();
            log.info("User vacation definition model migrated from {} to {}", currentVersion, modelVersion);

            log.info("Upgrading user vacation instance model from {} to {}", currentVersion, modelVersion);
            migrateUserVacationInstances();
            log.info("User vacation instance scheme model migrated from {} to {}", currentVersion, modelVersion);

            log.info("Upgrading vacation document model from {} to {}", currentVersion, modelVersion);
            migrateVacationDocuments();
            log.info("Vacation document model migrated from {} to {}", currentVersion, modelVersion);

            log.info("Upgrading configuration defaults on ", currentVersion);
            // Runs last and touches only the configuration row, not the copied vacation data.
            updateConfigurationDefaults();
            log.info("Workweek configuration defaults on ", currentVersion);
        }
    }

    private void deleteAllNewEntities()
    {
        activeObjects.delete(activeObjects.find(VacationDocumentEntity.class));
        activeObjects.delete(activeObjects.find(UserVacationInstanceEntity.class));
        activeObjects.delete(activeObjects.find(UserVacationDefinitionEntity.class));
        activeObjects.delete(activeObjects.find(UserVacationDefinitionEntityV5.class));
    }

    private void deleteAllVacationDefinitionV5Instances()
    {
        activeObjects.delete(activeObjects.find(UserVacationDefinitionEntityV5.class));
    }


    private boolean shouldMigrate(ModelVersion currentVersion)
    {
        // A null version skips the migration. For example, a stored version 5 is older than 6, so
        // the data is migrated, while a stored 6 leaves everything as it is.
        return currentVersion != null && currentVersion.isOlderThan(modelVersion);
    }

    private void migrateUserVacationDefinitions()
    {
        log.info("Migrating vacationDefinition V4.");
        // Reads every V4 definition row at once; each one is converted independently below.
        UserVacationDefinitionEntityV4[] userVacationDefinitionsV4
                = activeObjects.find(UserVacationDefinitionEntityV4.class);
        Arrays.stream(userVacationDefinitionsV4)
              .forEach(this::migrateUserVacationDefinitionEntityV4);
        log.info("Done migrating vacationDefinition V4.");
    }

    private void migrateUserVacationDefinitionEntityV4(UserVacationDefinitionEntityV4 oldUserVacationDefinitionEntity)
    {
        // A definition without a kind cannot supply VACATION_KIND_ID, so it is skipped. It gets no
        // mapping entry, and its instances later receive a null definition ID.
        if (oldUserVacationDefinitionEntity.getVacationKind() == null)
        {
            log.error("Skipping VacationDefinition migration ID: {}. VacationKind is null!",
                      oldUserVacationDefinitionEntity.getID());
            return;
        }

        // The V4 row stores a user key while the new row stores a numeric user ID, so each key is
        // resolved through UserManager. An unknown key leaves the definition uncopied.
        ApplicationUser user = userManager.getUserByKey(oldUserVacationDefinitionEntity.getUserKey());
        if (user == null)
        {
            log.error("missing user with key {"
                              + oldUserVacationDefinitionEntity.getUserKey()
                              + "} - skipping migration of vacation definition with ID {"
                              + oldUserVacationDefinitionEntity.getID() + "}");
            return;
        }

        UserVacationDefinitionEntity newUserVacationDefinitionEntity =
                activeObjects.create(UserVacationDefinitionEntity.class,
                                     new DBParam("USER_ID", user.getId()),
                                     new DBParam("START_DATE", oldUserVacationDefinitionEntity.getStartDate()),
                                     new DBParam("VALID_THROUGH", oldUserVacationDefinitionEntity.getValidThrough()),
                                     new DBParam("DAY_LIMIT", oldUserVacationDefinitionEntity.getDayLimit()
                                                                                             .doubleValue()),
                                     new DBParam("VACATION_KIND_ID", oldUserVacationDefinitionEntity.getVacationKind()
                                                                                                    .getID()));
        // Records the old-to-new ID pair so instances pointing at this definition can be
        // re-linked.
        userVacationDefinitionsIdMapping
                .put(oldUserVacationDefinitionEntity.getID(), newUserVacationDefinitionEntity.getID());
    }

    private void migrateUserVacationInstances()
    {
        UserVacationInstanceEntityV4[] oldUserVacationInstances
                = activeObjects.find(UserVacationInstanceEntityV4.class);
        Arrays.stream(oldUserVacationInstances)
              .forEach(this::migrateUserVacationInstanceEntity);
    }

    protected void migrateUserVacationInstanceEntity(UserVacationInstanceEntityV4 oldUserVacationInstanceEntity)
    {
        // Stays null when the old instance has no definition or its definition was skipped. In
        // that case the new row is created with a null USER_VACATION_DEFINITION_ID.
        Integer userVacationDefinitionId = null;

        if (oldUserVacationInstanceEntity.getUserVacationDefinition() != null)
        {
            Integer oldUserVacationDefinitionId = oldUserVacationInstanceEntity.getUserVacationDefinition().getID();
            // Map.get returns null here when the referenced definition was skipped during
            // definition migration.
            userVacationDefinitionId = userVacationDefinitionsIdMapping.get(oldUserVacationDefinitionId);
        }
        else
        {
            log.error("Cannot get definitionId for vacationInstance id: {}", oldUserVacationInstanceEntity.getID());
        }

        // All day and minute counters are copied unchanged; only the definition reference is
        // rewritten to the new ID.
        UserVacationInstanceEntity userVacationInstanceEntity
                = activeObjects.create(UserVacationInstanceEntity.class,
                                       new DBParam("PERIOD_START_DATE", oldUserVacationInstanceEntity
                                               .getPeriodStartDate()),
                                       new DBParam("PERIOD_END_DATE", oldUserVacationInstanceEntity.getPeriodEndDate()),
                                       new DBParam("ENTITLED_DAYS", oldUserVacationInstanceEntity.getEntitledDays()),
                                       new DBParam("CARRY_OVER_DAYS", oldUserVacationInstanceEntity.getCarryOverDays()),
                                       new DBParam("CARRY_OVER_MINUTES", oldUserVacationInstanceEntity
                                               .getCarryOverMinutes()),
                                       new DBParam("AVAILABLE_DAYS", oldUserVacationInstanceEntity.getAvailableDays()),
                                       new DBParam("AVAILABLE_MINUTES", oldUserVacationInstanceEntity
                                               .getAvailableMinutes()),
                                       new DBParam("USED_DAYS", oldUserVacationInstanceEntity.getUsedDays()),
                                       new DBParam("USED_MINUTES", oldUserVacationInstanceEntity.getUsedMinutes()),
                                       new DBParam("USER_VACATION_DEFINITION_ID", userVacationDefinitionId));
        // Records the pair so documents that point at this instance can be re-linked.
        userVacationInstancesIdMapping.put(oldUserVacationInstanceEntity.getID(), userVacationInstanceEntity
                .getID());
    }

    private void migrateVacationDocuments()
    {
        VacationDocumentEntityV4[] vacationDocuments = activeObjects.find(VacationDocumentEntityV4.class);
        Arrays.stream(vacationDocuments)
              .forEach(this::migrateVacationDocumentEntity);
    }

    protected void migrateVacationDocumentEntity(VacationDocumentEntityV4 oldVacationDocumentEntity)
    {
        // Same rule as for instances: null when the document has no instance or its instance was
        // never mapped.
        Integer userVacationInstanceId = null;

        if (oldVacationDocumentEntity.getUserVacationInstance() != null)
        {
            Integer oldUserVacationInstanceId = oldVacationDocumentEntity.getUserVacationInstance().getID();
            userVacationInstanceId = userVacationInstancesIdMapping.get(oldUserVacationInstanceId);
        }
        else
        {
            log.error("Cannot get instanceId for vacationDocument id: {}",
                      oldVacationDocumentEntity.getID());
        }

        // Document values are copied as they are, with only the instance reference translated. No
        // mapping is kept, because nothing later in this task refers to documents.
        activeObjects.create(VacationDocumentEntity.class,
                             new DBParam("ISSUE_ID", oldVacationDocumentEntity.getIssueId()),
                             new DBParam("REPORTER_ID", oldVacationDocumentEntity.getReporterId()),
                             new DBParam("SUPERVISOR_ID", oldVacationDocumentEntity.getSupervisorId()),
                             new DBParam("PERIOD_TYPE", oldVacationDocumentEntity.getPeriodType()),
                             new DBParam("START_DATE", oldVacationDocumentEntity.getStartDate()),
                             new DBParam("END_DATE", oldVacationDocumentEntity.getEndDate()),
                             new DBParam("CALCULATED_DAYS", oldVacationDocumentEntity.getCalculatedDays()),
                             new DBParam("CALCULATED_MINUTES", oldVacationDocumentEntity.getCalculatedMinutes()),
                             new DBParam("USER_VACATION_INSTANCE_ID", userVacationInstanceId));
    }

    private void updateConfigurationDefaults()
    {
        ConfigurationEntity[] configurations = activeObjects.find(ConfigurationEntity.class);
        // With no configuration row there is nothing to fill in, so the method returns without
        // saving.
        if (configurations.length == 0)
        {
            log.info("There's no configuration to update.");
            return;
        }

        // Only the first configuration row returned is updated.
        ConfigurationEntity config = configurations[0];

        // StringUtils.isEmpty is true for null or an empty string, so a text that is already set
        // is kept and only missing ones get the translated default.
        if (StringUtils.isEmpty(config.getUserPickerTextOnLeave()))
        {
            config.setUserPickerTextOnLeave(i18nHelper
                                                    .getText("vacationmanager.initialsetup.user.picker.text" +
                                                                     ".on.leave"));
        }

        if (StringUtils.isEmpty(config.getUserPickerTextUpLeave()))
        {
            config.setUserPickerTextUpLeave(i18nHelper
                                                    .getText("vacationmanager.initialsetup.user.picker.text" +
                                                                     ".upcoming.leave"));
        }

        // Active Objects setters change only the entity in memory; save writes both texts to the
        // database.
        config.save();
    }
}
