/*
 * Behaviour lives in the implementing class; one method works from a VacationDocumentModel and the
 * other three act directly on a Jira Issue.
 */
package pl.com.tt.apdc.vacationmanager.workflow.service;

import com.atlassian.jira.issue.Issue;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

/**
 * Workflow-side operations on vacation issues.
 */
public interface WorkflowService {

    void updateCalculatedVacationDaysAndMinutes(VacationDocumentModel vacationDocument);

    void deleteIssue(Issue issue);

    void setTeamsCustomField(Issue issue);

    void clearUnnecessaryPeriodDatesFields(Issue issue);
}
