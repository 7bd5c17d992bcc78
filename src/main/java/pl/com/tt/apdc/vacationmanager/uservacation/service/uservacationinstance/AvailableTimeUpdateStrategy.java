package pl.com.tt.apdc.vacationmanager.uservacation.service.uservacationinstance;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;

/**
 * What an update of a vacation type does to the balances of its instances.
 */
public enum AvailableTimeUpdateStrategy {
    /**
     * Drops the minutes left (and the carry-over minutes), for a type that no longer takes hours.
     */
    CLEAR_AVAILABLE_MINUTES {
        @Override
        public void apply(UserVacationInstanceEntity instance) {
            instance.setAvailableMinutes(0);
            instance.setCarryOverMinutes(0);
        }
    };

    public abstract void apply(UserVacationInstanceEntity instance);
}
