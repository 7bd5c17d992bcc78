/*
 * Immutable value pairing a Jira user with the holiday scheme and workweek scheme applied to that
 * user. Lombok's @Value makes the fields private and final and generates getters, equals and
 * hashCode.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.model;

import com.atlassian.jira.user.ApplicationUser;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

@Value
public class VacmanUserModel {

    ApplicationUser user;
    HolidaySchemeModel holidayScheme;
    WorkweekSchemeModel workweekScheme;
}
