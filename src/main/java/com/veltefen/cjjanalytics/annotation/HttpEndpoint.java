package com.veltefen.cjjanalytics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadata configuration for a HTTP endpoint.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpEndpoint {
    /**
     * The path in the URL where this endpoint exists.
     */
    String path();

    /**
     * The HTTP method; defaults to POST.
     */
    String method() default "POST";
}
