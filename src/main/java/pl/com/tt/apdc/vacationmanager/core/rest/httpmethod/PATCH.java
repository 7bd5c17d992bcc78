/*
 * Marks resource methods that handle HTTP PATCH; @HttpMethod lets JAX-RS dispatch that verb to
 * them.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.httpmethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.HttpMethod;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@HttpMethod("PATCH")
public @interface PATCH {
}
