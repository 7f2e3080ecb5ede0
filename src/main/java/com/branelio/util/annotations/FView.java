/*
 * Field annotation kept at runtime, carrying a view id that defaults to -1 and an integer version
 * defaulting to 0.
 */
package com.branelio.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FView {
    /**
     * View的id。
     */
    int value() default -1;

    int version() default 0;
}
