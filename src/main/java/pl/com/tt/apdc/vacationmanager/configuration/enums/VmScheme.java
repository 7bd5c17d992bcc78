/*
 * Jira schemes whose ids the configuration row keeps.
 */
package pl.com.tt.apdc.vacationmanager.configuration.enums;

public enum VmScheme {
    FIELD_SCREEN_SCHEME,
    ISSUE_TYPE_SCREEN_SCHEME,
    FIELD_CONFIG_SCHEME
}
