/*
 * Builds per-vacation-type statistics for one user over a date range. getInstancesBeanList walks
 * every vacation type. For each type, getInstancesBean asks the instance service for the user's
 * instances in the range and wraps each one in a response bean. Nothing is cached between calls.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserInstancesBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.VacationTypeStatisticsBean;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceResponseBean;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

@Component
public class VacationManagementService {

    private final VacationTypeFinder vacationTypeFinder;
    private final UserVacationInstanceService userVacationInstanceService;
    private final VacationDocumentService vacationDocumentService;

    @Autowired
    public VacationManagementService(VacationTypeFinder vacationTypeFinder,
                                     UserVacationInstanceService userVacationInstanceService,
                                     VacationDocumentService vacationDocumentService) {
        this.vacationTypeFinder = vacationTypeFinder;
        this.userVacationInstanceService = userVacationInstanceService;
        this.vacationDocumentService = vacationDocumentService;
    }

    // One bean per vacation type, holding the user's instances of that type between start and end.
    public List<VacationTypeStatisticsBean> getInstancesBeanList(ApplicationUser user, LocalDate start, LocalDate end) {
        // The result has one bean per type in the finder's order, including types where the user
        // has no instances, so its size equals the number of types.
        return vacationTypeFinder.getAll().stream()
                .map(vacationType -> getInstancesBean(user, vacationType, start, end))
                .collect(Collectors.toList());
    }

    /**
     * Creates one UserInstancesBean keyed by the user's id and one statistics bean per call; a
     * null user fails at getId before any lookup is made.
     */
    private VacationTypeStatisticsBean getInstancesBean(ApplicationUser user, VacationTypeModel vacationType,
                                                        LocalDate start, LocalDate end) {
        UserInstancesBean userInstancesBean = new UserInstancesBean(user.getId());
        userVacationInstanceService.getInstances(user, vacationType, start, end).stream()
                .map(instance -> new UserVacationInstanceResponseBean(instance, vacationDocumentService))
                .forEach(userInstancesBean::addInstance);

        VacationTypeStatisticsBean bean = new VacationTypeStatisticsBean();
        bean.setVacationType(new VacationTypeBean(vacationType));
        // Exactly one user entry is added, even when it holds no instances.
        bean.addUserInstance(userInstancesBean);
        return bean;
    }
}
