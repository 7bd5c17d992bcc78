package pl.com.tt.apdc.vacationmanager.uservacation.enums;

/**
 * Which configured user picker text applies: the user is on leave now, or has a leave ahead.
 */
public enum UserPickerLeaveMessageType {
    ON_LEAVE,
    UPCOMING_LEAVE
}
