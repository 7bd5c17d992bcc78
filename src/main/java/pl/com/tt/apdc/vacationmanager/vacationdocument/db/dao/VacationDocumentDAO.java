/*
 * Stores and queries vacation document rows through ActiveObjects. Each row is tied to a Jira
 * issue id and to a user vacation instance. create first confirms through UserVacationInstanceDAO
 * that the instance exists. It then copies the draft's issue, reporter, supervisor, period and the
 * used day and minute totals from VacationDocumentIssueService into a new row. The date lookups
 * widen their bounds to whole days and match any overlapping document, while search leaves query
 * building to GetAllQueryBuilder. update rewrites only the people and dates of an existing row,
 * leaving issue, period type, totals and instance link as stored.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.Issue;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentDraftModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIssueService;

@Named
@SuppressWarnings("WeakerAccess")
public class VacationDocumentDAO {

    private static final Logger log = LoggerFactory.getLogger(VacationDocumentDAO.class);

    private final ActiveObjects activeObjects;
    private final UserVacationInstanceDAO userVacationInstanceDAO;
    private final VacationDocumentIssueService vacationDocumentIssueService;

    @Inject
    public VacationDocumentDAO(
            @ComponentImport ActiveObjects activeObjects,
            UserVacationInstanceDAO userVacationInstanceDAO,
            VacationDocumentIssueService vacationDocumentIssueService) {
        this.activeObjects = activeObjects;
        this.userVacationInstanceDAO = userVacationInstanceDAO;
        this.vacationDocumentIssueService = vacationDocumentIssueService;
    }

    /**
     * Creates and persist a new VacationDocument entity.
     * @throws IllegalArgumentException when provided instance is null or does not exist
     * @param userVacationInstance UserVacationInstance object
     * @param vacationDocumentDraft VacationDocumentDraftModel Object
     * @return VacationDocumentEntity
     */
    public VacationDocumentEntity create(UserVacationInstanceModel userVacationInstance,
                                         VacationDocumentDraftModel vacationDocumentDraft) {

        if (userVacationInstance == null) {
            throw new IllegalArgumentException("User instance for new approved VacationDocument (" +
                    vacationDocumentDraft.getSummary() + ") cannot be null!");
        }

        // The model carries only an id, so the entity is loaded here; setUserVacationInstance
        // below needs the entity itself, and an id with no row is rejected next.
        UserVacationInstanceEntity instance = userVacationInstanceDAO
                .getById(userVacationInstance.getId());

        if (instance == null) {
            throw new IllegalArgumentException("user vacation instance with id {" + userVacationInstance.getId() + "} does not exist");
        }

        // The issue is read once and used for both the used-day and the used-minute lookup.
        Issue issue = vacationDocumentDraft.getIssue();
        Date startDateTime = DateConverter.toDate(vacationDocumentDraft.getSelectedPeriod().getStartDateTime());
        Date endDateTime = DateConverter.toDate(vacationDocumentDraft.getSelectedPeriod().getEndDateTime());

        // Empty used-day or used-minute results are stored as 0, so an issue with no recorded
        // minutes gets CALCULATED_MINUTES 0 rather than null.
        VacationDocumentEntity vacationDocumentEntity =
                activeObjects.create(
                        VacationDocumentEntity.class,
                        new DBParam(VacationDocumentEntity.ISSUE_ID_COLUMN, vacationDocumentDraft.getIssue().getId()),
                        new DBParam(VacationDocumentEntity.REPORTER_ID_COLUMN, vacationDocumentDraft.getReporter().getId()),
                        new DBParam(VacationDocumentEntity.SUPERVISOR_ID_COLUMN, vacationDocumentDraft.getSupervisor().getId()),
                        new DBParam(VacationDocumentEntity.PERIOD_TYPE_COLUMN, vacationDocumentDraft.getSelectedPeriod().getType()),
                        new DBParam(VacationDocumentEntity.START_DATE_TIME_COLUMN, startDateTime),
                        new DBParam(VacationDocumentEntity.END_DATE_TIME_COLUMN, endDateTime),
                        new DBParam(VacationDocumentEntity.CALCULATED_DAYS_COLUMN,
                                this.vacationDocumentIssueService.getUsedDays(issue).orElse(0d)),
                        new DBParam(VacationDocumentEntity.CALCULATED_MINUTES_COLUMN,
                                this.vacationDocumentIssueService.getUsedMinutes(issue).orElse(0)));

        // The instance link is not among the create parameters, so it is set afterwards and
        // written by save().
        vacationDocumentEntity.setUserVacationInstance(instance);
        vacationDocumentEntity.save();

        return vacationDocumentEntity;
    }

    /**
     * Unfiltered; returns every row in the table, which the integrity check scans in full.
     */
    public VacationDocumentEntity[] getAll() {
        return activeObjects.find(VacationDocumentEntity.class);
    }

    public VacationDocumentEntity get(Integer id) {
        return activeObjects.get(VacationDocumentEntity.class, id);
    }

    /**
     * The inner join on the instance id column means documents with no instance link are never
     * returned here.
     */
    public VacationDocumentEntity[] getByInstanceId(Integer userVacationInstanceId) {

        return activeObjects.find(VacationDocumentEntity.class,
                Query.select().alias(UserVacationInstanceEntity.class, "INST")
                        .alias(VacationDocumentEntity.class, "DOC")
                        .join(UserVacationInstanceEntity.class,
                                "DOC." + VacationDocumentEntity.USER_VACATION_INSTANCE_ID_COLUMN + " = INST.ID")
                        .where("INST.ID = ?", userVacationInstanceId));
    }

    /**
     * Uses the same join as getByInstanceId, so a document without an instance link is not found
     * even if its issue id matches. When several rows share the issue id the first one returned
     * wins, and no match gives null.
     */
    public VacationDocumentEntity getByIssueId(long issueId) {

        VacationDocumentEntity[] entities = activeObjects.find(VacationDocumentEntity.class,
                Query.select().alias(UserVacationInstanceEntity.class, "INST")
                        .alias(VacationDocumentEntity.class, "DOC")
                        .join(UserVacationInstanceEntity.class,
                                "DOC." + VacationDocumentEntity.USER_VACATION_INSTANCE_ID_COLUMN + " = INST.ID")
                        .where("DOC." + VacationDocumentEntity.ISSUE_ID_COLUMN + " = ?", issueId));

        if (entities.length > 0) return entities[0];
        else return null;
    }

    /**
     * Loads every row and deletes them in one call; an empty table gives an empty array.
     */
    public void deleteAll() {
        VacationDocumentEntity[] entities = activeObjects.find(VacationDocumentEntity.class);
        activeObjects.delete(entities);
    }

    /**
     * Returns true only when a row with this id was found and deleted, false when get gave null.
     */
    public boolean delete(Integer id) {
        VacationDocumentEntity entity = this.get(id);
        if (entity != null) {
            activeObjects.delete(entity);
            return true;
        } else {
            return false;
        }
    }

    public void delete(VacationDocumentEntity entity) {
        activeObjects.delete(entity);
    }

    /**
     * Matches documents that overlap the range: start on or before the end of endDate's day and
     * end on or after the start of startDate's day. For a range from the 10th to the 12th, a
     * document from the 9th 08:00 to the 10th 09:00 matches because its end is after the 10th
     * 00:00. The parameters are passed as endDate, startDate to follow the placeholder order.
     */
    public VacationDocumentEntity[] getBetween(Date startDate, Date endDate) {
        startDate = DateConverter.toDate(DateConverter.toLocalDate(startDate).atStartOfDay());
        endDate = DateConverter.toDate(DateConverter.toLocalDate(endDate).atTime(LocalTime.MAX));

        return activeObjects.find(
                VacationDocumentEntity.class,
                Query.select()
                        .where(VacationDocumentEntity.START_DATE_TIME_COLUMN + " <= ? AND " +
                                        VacationDocumentEntity.END_DATE_TIME_COLUMN + " >= ?",
                                endDate, startDate));
    }

    /**
     * The date is cut to the start of its day, so a document that ended earlier that same day
     * still matches.
     */
    public VacationDocumentEntity[] getWithEndDateEqualsOrGreaterThan(Date date) {
        date = DateConverter.toDate(DateConverter.toLocalDate(date).atStartOfDay());
        return activeObjects.find(
                VacationDocumentEntity.class,
                Query.select()
                        .where(VacationDocumentEntity.END_DATE_TIME_COLUMN + " >= ?",
                                date));
    }

    /**
     * Same whole-day overlap rule as getBetween, limited to one reporter; the parameter order
     * reporterId, endDate, startDate follows the three placeholders.
     */
    public VacationDocumentEntity[] getByReporterAndDate(long reporterId, Date startDate, Date endDate) {

        startDate = DateConverter.toDate(DateConverter.toLocalDate(startDate).atStartOfDay());
        endDate = DateConverter.toDate(DateConverter.toLocalDate(endDate).atTime(LocalTime.MAX));

        return activeObjects.find(
                VacationDocumentEntity.class,
                Query.select()
                        .where(VacationDocumentEntity.REPORTER_ID_COLUMN + " = ? AND " +
                                        VacationDocumentEntity.START_DATE_TIME_COLUMN + " <= ? AND " +
                                        VacationDocumentEntity.END_DATE_TIME_COLUMN + " >= ?",
                                reporterId, endDate, startDate)
        );
    }


    /**
     * Arrays.asList gives a fixed-size list backed by the result array, so callers cannot add or
     * remove elements.
     */
    public List<VacationDocumentEntity> search(VacationDocumentEntitySearchParams searchParams) {

        Query query = GetAllQueryBuilder.buildFrom(searchParams);
        VacationDocumentEntity[] vacationDocumentEntities = activeObjects.find(VacationDocumentEntity.class, query);

        return Arrays.asList(vacationDocumentEntities);
    }


    /**
     * The row is found by the model's id. Calculated days, calculated minutes, period type, issue
     * id and instance link are not touched, so changed dates do not recompute the stored totals.
     */
    public void update(VacationDocumentApprovedModel updatedVacationDocument) {
        VacationDocumentEntity entity =
                activeObjects.get(VacationDocumentEntity.class, updatedVacationDocument.getId());

        entity.setReporterId(updatedVacationDocument.getReporter().getId());
        entity.setSupervisorId(updatedVacationDocument.getSupervisor().getId());
        entity.setStartDate(DateConverter.toDate(updatedVacationDocument.getSelectedPeriod().getStartDateTime()));
        entity.setEndDate(DateConverter.toDate(updatedVacationDocument.getSelectedPeriod().getEndDateTime()));
        entity.save();
    }
}
