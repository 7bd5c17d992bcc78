/*
 * Adds one mapping to an issue type screen scheme: a new entity links one issue type's id to a
 * field screen scheme, and the issue type screen scheme takes it through addEntity. Unlike
 * ScreenService, which maps the null issue type as the default, this ties one specific issue type.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntity;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntityImpl;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Ties issue types to screen schemes.
 */
@Named
public class ScreenFacade {

    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final ConstantsManager constantsManager;

    @Inject
    public ScreenFacade(@ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
                        @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
                        @ComponentImport ConstantsManager constantsManager) {
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.constantsManager = constantsManager;
    }

    /**
     * Issues of the issue type get their screens from the field screen scheme, wherever the issue
     * type screen scheme is used.
     */
    public void addSchemeAndIssueTypeToIssueTypeScreenScheme(FieldScreenScheme fieldScreenScheme,
                                                             IssueTypeScreenScheme issueTypeScreenScheme,
                                                             IssueType issueType) {
        // The entity is built with the same three managers ScreenService uses. Its issue type and
        // field screen scheme are set before addEntity, so the entity handed over already carries
        // both.
        IssueTypeScreenSchemeEntity entity = new IssueTypeScreenSchemeEntityImpl(issueTypeScreenSchemeManager,
                fieldScreenSchemeManager, constantsManager);
        // A null issueType fails here with a NullPointerException, before anything is added to the
        // scheme.
        entity.setIssueTypeId(issueType.getId());
        entity.setFieldScreenScheme(fieldScreenScheme);
        issueTypeScreenScheme.addEntity(entity);
    }
}
