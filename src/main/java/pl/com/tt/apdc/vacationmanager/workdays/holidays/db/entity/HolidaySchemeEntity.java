/*
 * Active Objects entity for a named holiday scheme, stored in table Vac_Holiday_Scheme.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

@Table("Vac_Holiday_Scheme")
public interface HolidaySchemeEntity extends Entity {

    String NAME_COLUMN = "NAME";

    String getName();
}
