/*
 * Tests the vacation type manager, which writes types and records audit entries, against the
 * finder that reads them back. Types are made with the VacationTypes helper, whose creation is
 * audited, so the manager's own entries follow at later indices.
 */
package pl.com.tt.apdc.vacationmanager.meta.service;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.service.uservacationinstance.AvailableTimeUpdateStrategy;
import standin.StandinJira;

class VacationTypeManagerTest {

    private StandinJira jira;
    private VacationTypeManager manager;
    private VacationTypeFinder finder;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        manager = jira.getComponent(VacationTypeManager.class);
        finder = jira.getComponent(VacationTypeFinder.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void createsAndFindsTypes() {
        assertTrue(finder.getAll().isEmpty());
        VacationTypeModel created = VacationTypes.create(jira, "Sick");

        assertEquals(created, finder.getById(created.getId()));
        assertEquals(created, finder.getByIssueTypeId(created.getIssueTypeId()));
        assertEquals(List.of(created), finder.getAll());
        // Lookups of an unknown id or an unknown issue type id return null rather than throwing.
        assertNull(finder.getById(created.getId() + 1));
        assertNull(finder.getByIssueTypeId("1"));
    }

    @Test
    void updateIsAuditedWithOldAndNewValues() {
        VacationTypeModel type = VacationTypes.create(jira, "Annual");
        type.setDefaultDayLimit(20.0);
        type.setUseWorklog(true);

        manager.update(type);

        assertEquals(type, finder.getById(type.getId()));
        // Entry 0 is the creation. Entry 1 lists only the changed fields as name, old value and
        // new value, so the created default limit of 10.0 appears as the old value.
        assertEquals(List.of("defaultDayLimit 10.0 20.0", "useWorklog false true"), VacationTypes.audit(jira).get(1)
                .getChangedValues().stream().map(c -> c.getName() + " " + c.getFrom() + " " + c.getTo()).toList());
    }

    @Test
    void updateWithStrategyRecomputesAvailableTimeOfTheInstances() {
        VacationTypeModel type = VacationTypes.create(jira, "Annual");
        VacationTypes.giveTo(jira, "employee1", type);
        UserVacationInstanceDAO instances = jira.getComponent(UserVacationInstanceDAO.class);
        UserVacationInstanceEntity instance = instances.getByVacationKindId(type.getId())[0];
        instance.setAvailableMinutes(120);
        // Saving makes the manager see 120 stored minutes before its update.
        instance.save();

        // CLEAR_AVAILABLE_MINUTES resets the available minutes of the type's instances, here from
        // 120 to 0.
        manager.update(type, AvailableTimeUpdateStrategy.CLEAR_AVAILABLE_MINUTES);

        assertEquals(0, instances.getByVacationKindId(type.getId())[0].getAvailableMinutes());
    }

    @Test
    void deletesOneAuditedOrAllUnaudited() {
        VacationTypeModel annual = VacationTypes.create(jira, "Annual");
        VacationTypeModel sick = VacationTypes.create(jira, "Sick");

        assertTrue(manager.delete(annual));
        // Deleting an already deleted type returns false instead of failing.
        assertFalse(manager.delete(annual));
        assertEquals(List.of(sick), finder.getAll());
        manager.deleteAll();

        assertTrue(finder.getAll().isEmpty());
        // deleteAll adds no audit entry, so only the single delete of Annual is recorded.
        assertEquals(List.of("Vacation type Annual created", "Vacation type Sick created", "Vacation type Annual deleted"),
                VacationTypes.auditSummaries(jira));
    }
}
