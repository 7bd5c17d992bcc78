package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * The Jira schemes the plugin creates for its project; the configuration keeps the id of each.
 */
public enum VmScheme {
    FIELD_SCREEN_SCHEME,
    ISSUE_TYPE_SCREEN_SCHEME,
    FIELD_CONFIG_SCHEME
}
