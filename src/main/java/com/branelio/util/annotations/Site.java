/*
 * Annotation for fields or methods, kept at runtime, pairing a view id with a SiteAttribute and a
 * float array named use.
 */
package com.branelio.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Site {
    int id() default 0;

    SiteAttribute attribute() default SiteAttribute.Text;

    // The default is a one-element array holding 0.
    float[] use() default 0;
}
