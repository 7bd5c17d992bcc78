/*
 * Looks up stored vacation types without changing them. Each method reads VacationKindEntity rows
 * through VacationTypeDAO and wraps each one in a VacationTypeModel together with
 * IssueTypeManager. The single-item lookups return null when the DAO finds no row, and getAll
 * returns the full list built from the DAO's array.
 */
package pl.com.tt.apdc.vacationmanager.meta.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.dao.VacationTypeDAO;

@Service
@ExportAsService
public class VacationTypeFinder {

    private final IssueTypeManager issueTypeManager;
    private final VacationTypeDAO vacationKindDAO;

    @Autowired
    public VacationTypeFinder(@ComponentImport IssueTypeManager issueTypeManager, VacationTypeDAO vacationKindDAO) {
        this.issueTypeManager = issueTypeManager;
        this.vacationKindDAO = vacationKindDAO;
    }

    public VacationTypeModel getById(int id) {
        VacationKindEntity entity = vacationKindDAO.getById(id);
        // Null is the not-found result that VacationTypeRestValidator checks;
        // VacationTypeManager.update reads the old value through it.
        return entity != null ? new VacationTypeModel(entity, issueTypeManager) : null;
    }

    public VacationTypeModel getByIssueTypeId(String issueTypeId) {
        VacationKindEntity entity = vacationKindDAO.getByIssueTypeId(issueTypeId);

        return entity != null ? new VacationTypeModel(entity, issueTypeManager) : null;
    }

    public List<VacationTypeModel> getAll() {

        return toList(vacationKindDAO.getAll());
    }

    /**
     * Builds one model per entity and keeps the array order; an empty array gives an empty list.
     */
    private List<VacationTypeModel> toList(VacationKindEntity[] entities) {
        return Arrays.stream(entities)
                .map(entity -> new VacationTypeModel(entity, issueTypeManager))
                .collect(Collectors.toList());
    }

}
