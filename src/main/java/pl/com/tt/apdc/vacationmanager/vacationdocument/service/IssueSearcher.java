/*
 * Loads every issue of the project named in the plugin configuration. It fetches the project's
 * issue ids from IssueManager and resolves each id to an issue object, one lookup per id. The
 * configuration is read on every call, so a changed project applies from the next call.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.ofbiz.core.entity.GenericEntityException;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

/**
 * Finds the vacation issues: the issues of the configured project.
 */
@Named
public class IssueSearcher {

    private final IssueManager issueManager;
    private final ConfigurationService configurationService;

    @Inject
    public IssueSearcher(@ComponentImport IssueManager issueManager, ConfigurationService configurationService) {
        this.issueManager = issueManager;
        this.configurationService = configurationService;
    }

    public List<Issue> getAll() throws SearchException {
        Project project = configurationService.getConfiguration().getProject();
        try {
            // Issues are loaded one at a time, so the cost grows with the number of issues in the
            // project.
            return issueManager.getIssueIdsForProject(project.getId()).stream()
                    .map(issueManager::getIssueObject)
                    .collect(Collectors.toList());
        } catch (GenericEntityException e) {
            // The database exception is wrapped so that callers handle only the declared
            // SearchException.
            throw new SearchException(e);
        }
    }
}
