/*
 * Base for Jersey filters that act on requests alone: the filter hands itself back as the request
 * filter and null as the response filter, so a concrete subclass only has to implement
 * filter(ContainerRequest).
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;

/**
 * A resource filter that checks the request only.
 */
public abstract class RequestResourceFilter implements ResourceFilter, ContainerRequestFilter {

    @Override
    public ContainerRequestFilter getRequestFilter() {
        return this;
    }

    @Override
    public ContainerResponseFilter getResponseFilter() {
        return null;
    }
}
