/*
 * Every path between Date and java.time goes through LocalDateTime: a LocalDate becomes midnight
 * of that day, and a Date read back becomes the wall-clock time of the JVM zone. Values written
 * under one zone therefore read back differently if the zone changes. The two string parsers turn
 * unparsable text into null instead of throwing, and stringToDate tries a full date-time before a
 * plain date.
 */
package pl.com.tt.apdc.vacationmanager.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/** Date, java.time and ISO string conversions in the system time zone; null gives null. */
public final class DateConverter {

    private DateConverter() {
    }

    public static LocalDate stringToLocalDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed first. Any text not in the ISO yyyy-MM-dd form
            // lands in the catch.
            return LocalDate.parse(date.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** An ISO date-time, or an ISO date (start of that day). */
    public static Date stringToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return toDate(LocalDateTime.parse(date.trim()));
        } catch (DateTimeParseException e) {
            // A plain ISO date fails the date-time parse and is retried here as a date at
            // midnight. Text that neither form accepts ends as null, not an exception.
            return toDate(stringToLocalDate(date));
        }
    }

    public static String toIsoString(LocalDate date) {
        return date == null ? null : date.toString();
    }

    public static String toIsoString(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toString();
    }

    public static Date toDate(LocalDate date) {
        return date == null ? null : toDate(date.atStartOfDay());
    }

    public static Date toDate(LocalDateTime dateTime) {
        // atZone resolves the local time in the system zone. A time inside a daylight-saving gap
        // is moved forward by the length of the gap.
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDate toLocalDate(Date date) {
        return date == null ? null : toLocalDateTime(date).toLocalDate();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        // Going through getTime rather than toInstant also accepts java.sql.Date, whose toInstant
        // throws.
        return date == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
    }
}
