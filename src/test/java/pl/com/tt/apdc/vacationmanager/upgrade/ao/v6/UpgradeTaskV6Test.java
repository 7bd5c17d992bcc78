/*
 * Checks the version 6 data upgrade. It copies old-style user vacation definitions, instances and
 * documents into the current tables, resolving user keys to user ids and relinking rows by their
 * new ids. The setup writes old rows for a known user, for an unknown user and for a definition
 * with no vacation type, and it blanks the on-leave picker text in the configuration. Upgrading
 * from model version 5 migrates, while upgrading from version 6 leaves everything as it was.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.ao.v6;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.activeobjects.external.*;

import net.java.ao.DBParam;

import org.junit.jupiter.api.*;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity.*;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacations;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.*;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import standin.StandinJira;

class UpgradeTaskV6Test {

    private StandinJira jira;
    private ActiveObjects ao;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        ao = jira.getComponent(ActiveObjects.class);
        // Id of the vacation type that the old definitions reference through VACATION_KIND_ID.
        int kind = UserVacations.type(jira, null).getId();
        int known = ao.create(UserVacationDefinitionEntityV4.class, new DBParam("USER_KEY", jira.user("employee1").getKey()),
                new DBParam("DAY_LIMIT", 20), new DBParam("VACATION_KIND_ID", kind)).getID();
        // A user key with no matching user, so this definition is not copied.
        int unknown = ao.create(UserVacationDefinitionEntityV4.class, new DBParam("USER_KEY", "nobody"),
                new DBParam("VACATION_KIND_ID", kind)).getID();
        // A definition with no vacation type id, which is not copied either.
        ao.create(UserVacationDefinitionEntityV4.class, new DBParam("USER_KEY", jira.user("employee2").getKey()));
        int instance = ao.create(UserVacationInstanceEntityV4.class, new DBParam("AVAILABLE_DAYS", 12.5),
                new DBParam("USER_VACATION_DEFINITION_ID", known)).getID();
        // An instance of the unknown user's definition, which is copied but left without a
        // definition.
        ao.create(UserVacationInstanceEntityV4.class, new DBParam("USER_VACATION_DEFINITION_ID", unknown));
        ao.create(VacationDocumentEntityV4.class, new DBParam("ISSUE_ID", 7L), new DBParam("USER_VACATION_INSTANCE_ID", instance));
        ConfigurationEntity configuration = ao.find(ConfigurationEntity.class)[0];
        // Blanked so the test can see the upgrade fill in a non-empty text.
        configuration.setUserPickerTextOnLeave("");
        configuration.save();
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void fromVersion5CopiesTheOldRowsWithTheirNewIds() {
        jira.create(UpgradeTaskV6.class).upgrade(ModelVersion.valueOf("5"), ao);

        UserVacationDefinitionEntity[] definitions = ao.find(UserVacationDefinitionEntity.class);
        assertEquals(1, definitions.length);
        assertEquals(jira.user("employee1").getId(), definitions[0].getUserId());
        assertEquals(20.0, definitions[0].getDayLimit());
        UserVacationInstanceEntity[] instances = ao.find(UserVacationInstanceEntity.class);
        // The copied instance points at the new definition id, not the old one.
        assertEquals(definitions[0].getID(), instances[0].getUserVacationDefinition().getID());
        assertNull(instances[1].getUserVacationDefinition());
        // The document reaches its instance's 12.5 available days through the new link.
        assertEquals(12.5, ao.find(VacationDocumentEntity.class)[0].getUserVacationInstance().getAvailableDays());
        assertFalse(ao.find(ConfigurationEntity.class)[0].getUserPickerTextOnLeave().isEmpty());
    }

    @Test
    void fromVersion6DoesNothing() {
        jira.create(UpgradeTaskV6.class).upgrade(ModelVersion.valueOf("6"), ao);

        // No rows are copied, and the blank text stays as it was.
        assertEquals(0, ao.find(UserVacationDefinitionEntity.class).length);
        assertEquals("", ao.find(ConfigurationEntity.class)[0].getUserPickerTextOnLeave());
    }
}
