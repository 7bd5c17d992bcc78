/*
 * Codes that the licence and permission checks send as name().
 */
package pl.com.tt.apdc.vacationmanager.core.rest.enums;

public enum PermissionRestError
{
    INVALID_LICENSE,
    NO_PERMISSIONS
}
