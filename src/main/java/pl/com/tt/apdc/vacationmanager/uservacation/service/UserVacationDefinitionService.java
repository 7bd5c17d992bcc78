/*
 * Contract for storing, finding and deleting user vacation definitions. The Active Objects
 * @Transactional annotation on the interface makes its methods run inside a transaction. The
 * carry-over service uses getAllByVacationKind to collect every definition of a given vacation
 * type.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;

@Transactional
public interface UserVacationDefinitionService {

    UserVacationDefinitionModel create(final UserVacationDefinitionModel userVacationDefinitionModel);

    UserVacationDefinitionModel update(final UserVacationDefinitionModel userVacationDefinitionModel);

    UserVacationDefinitionModel getByUserId(final long userId);

    List<UserVacationDefinitionModel> getAllByUserId(final long userId);

    List<UserVacationDefinitionModel> getAll();

    /**
     * There are two getById overloads: an int argument selects the int version and an Integer
     * argument selects this one.
     */
    UserVacationDefinitionModel getById(final Integer id);

    List<UserVacationDefinitionModel> getByUserIdAndVacationKind(final long userId,
                                                                 final int vacationKind);

    List<UserVacationDefinitionModel> getByUserAndVacationKind(final ApplicationUser user,
                                                               final int vacationKind);

    UserVacationDefinitionModel getById(final int id);

    List<UserVacationDefinitionModel> getAllByVacationKind(final VacationTypeModel vacationTypeModel);

    void deleteAll();

    boolean delete(final UserVacationDefinitionModel userVacationDefinitionModel);

    boolean deleteCascade(final UserVacationDefinitionModel userVacationDefinitionModel);

    boolean deleteCascadeWithIssues(final UserVacationDefinitionModel userVacationDefinitionModel);
}
