/*
 * Serves a user's vacation definitions. Every read goes to UserVacationDefinitionDAO, and toModel
 * turns each returned entity into a UserVacationDefinitionModel, using the user and issue type
 * managers to build it. Deletion comes in three depths. delete removes only the definition row.
 * deleteCascade first removes each instance through the instance service, which drops that
 * instance's documents. deleteCascadeWithIssues first deletes the Jira issues behind those
 * documents. Each deeper variant calls the shallower one last, so the children go before the
 * parent.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationDefinitionDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.workflow.service.WorkflowService;

/**
 * User vacation definitions over UserVacationDefinitionDAO. "vacationKind" is a vacation type id;
 * single lookups return null when nothing matches.
 */
@Named
public class UserVacationDefinitionServiceImpl implements UserVacationDefinitionService {

    private final UserVacationDefinitionDAO userVacationDefinitionDAO;
    /**
     * The instance side of every deletion goes through this service; this class removes no
     * instance row on its own.
     */
    private final UserVacationInstanceService userVacationInstanceService;
    private final VacationDocumentDAO vacationDocumentDAO;
    private final WorkflowService workflowService;
    private final IssueManager issueManager;
    private final UserManager userManager;
    private final IssueTypeManager issueTypeManager;

    @Inject
    public UserVacationDefinitionServiceImpl(UserVacationDefinitionDAO userVacationDefinitionDAO,
                                             UserVacationInstanceService userVacationInstanceService,
                                             VacationDocumentDAO vacationDocumentDAO,
                                             WorkflowService workflowService,
                                             @ComponentImport IssueManager issueManager,
                                             @ComponentImport UserManager userManager,
                                             @ComponentImport IssueTypeManager issueTypeManager) {
        this.userVacationDefinitionDAO = userVacationDefinitionDAO;
        this.userVacationInstanceService = userVacationInstanceService;
        this.vacationDocumentDAO = vacationDocumentDAO;
        this.workflowService = workflowService;
        this.issueManager = issueManager;
        this.userManager = userManager;
        this.issueTypeManager = issueTypeManager;
    }

    @Override
    public UserVacationDefinitionModel create(UserVacationDefinitionModel userVacationDefinitionModel) {
        // The returned model is built from the entity the DAO hands back, not from the argument.
        return toModel(userVacationDefinitionDAO.create(userVacationDefinitionModel));
    }

    @Override
    public UserVacationDefinitionModel update(UserVacationDefinitionModel userVacationDefinitionModel) {
        // As with create, the result reflects the entity returned by the DAO update.
        return toModel(userVacationDefinitionDAO.update(userVacationDefinitionModel));
    }

    /**
     * The user's first definition.
     */
    @Override
    public UserVacationDefinitionModel getByUserId(long userId) {
        // First means first in the order getAllByUserId returns, which is the DAO's order; null
        // when the user has no definition.
        return getAllByUserId(userId).stream().findFirst().orElse(null);
    }

    @Override
    public List<UserVacationDefinitionModel> getAllByUserId(long userId) {
        // The list is the DAO's result in its own order, one model per entity.
        return toModels(userVacationDefinitionDAO.getByUserId(userId));
    }

    @Override
    public List<UserVacationDefinitionModel> getAll() {
        return toModels(userVacationDefinitionDAO.getAll());
    }

    @Override
    public UserVacationDefinitionModel getById(Integer id) {
        // Null when no row has this id, because toModel maps a null entity to null.
        return toModel(userVacationDefinitionDAO.getById(id));
    }

    @Override
    public List<UserVacationDefinitionModel> getByUserIdAndVacationKind(long userId, int vacationKind) {
        return toModels(userVacationDefinitionDAO.getByUserIdAndVacationKindId(userId, vacationKind));
    }

    @Override
    public List<UserVacationDefinitionModel> getByUserAndVacationKind(ApplicationUser user, int vacationKind) {
        // Only the user's numeric id is used, so this matches getByUserIdAndVacationKind for the
        // same id.
        return getByUserIdAndVacationKind(user.getId(), vacationKind);
    }

    @Override
    public UserVacationDefinitionModel getById(int id) {
        // Boxing picks the Integer overload; passing the int unchanged would select this method
        // again and recurse without end.
        return getById(Integer.valueOf(id));
    }

    @Override
    public List<UserVacationDefinitionModel> getAllByVacationKind(VacationTypeModel vacationTypeModel) {
        // Only the type's id is used for the lookup; the rest of the type model is ignored.
        return toModels(userVacationDefinitionDAO.getByVacationKindId(vacationTypeModel.getId()));
    }

    /**
     * Removes the instances and documents too, since none can outlive its definition.
     */
    @Override
    public void deleteAll() {
        // Instances, and with them every document, go first so that no child row is left referring
        // to a definition that is gone.
        userVacationInstanceService.deleteAll();
        userVacationDefinitionDAO.delete(userVacationDefinitionDAO.getAll());
    }

    /**
     * False when the definition is not stored.
     */
    @Override
    public boolean delete(UserVacationDefinitionModel userVacationDefinitionModel) {
        // The row is re-read by id, so a model with no stored row yields false instead of a delete
        // call.
        UserVacationDefinitionEntity entity = userVacationDefinitionDAO.getById(userVacationDefinitionModel.getId());
        if (entity == null) {
            return false;
        }
        userVacationDefinitionDAO.delete(entity);
        return true;
    }

    /**
     * Deletes the definition with its instances and their documents.
     */
    @Override
    public boolean deleteCascade(UserVacationDefinitionModel userVacationDefinitionModel) {
        // Each instance goes through the instance service's cascade, documents before the
        // instance, before the definition is removed. The boolean returned is only that of the
        // final delete.
        userVacationInstanceService.getByDefinitionOrderedByPeriodStartDate(userVacationDefinitionModel)
                .forEach(userVacationInstanceService::deleteCascade);
        return delete(userVacationDefinitionModel);
    }

    /**
     * Like deleteCascade, and deletes the Jira issues of the documents as well.
     */
    @Override
    public boolean deleteCascadeWithIssues(UserVacationDefinitionModel userVacationDefinitionModel) {
        // The issue ids are read from the document rows, which deleteCascade removes, so the
        // issues have to be deleted first while those rows still exist.
        for (UserVacationInstanceModel instance : userVacationInstanceService.getByDefinitionOrderedByPeriodStartDate(userVacationDefinitionModel)) {
            for (VacationDocumentEntity document : vacationDocumentDAO.getByInstanceId(instance.getId())) {
                Issue issue = issueManager.getIssueObject(document.getIssueId());
                // A document whose issue no longer exists is skipped, and the cascade still goes
                // on.
                if (issue != null) {
                    workflowService.deleteIssue(issue);
                }
            }
        }
        return deleteCascade(userVacationDefinitionModel);
    }

    /**
     * Keeps the array's order; the array must not be null, since Arrays.stream throws on null.
     */
    private List<UserVacationDefinitionModel> toModels(UserVacationDefinitionEntity[] entities) {
        return Arrays.stream(entities).map(this::toModel).collect(Collectors.toList());
    }

    private UserVacationDefinitionModel toModel(UserVacationDefinitionEntity entity) {
        // Null in gives null out, which is how the single lookups come to return null.
        return entity == null ? null : new UserVacationDefinitionModel(entity, userManager, issueTypeManager);
    }
}
