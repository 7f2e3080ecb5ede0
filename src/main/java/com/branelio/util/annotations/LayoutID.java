/*
 * Annotation for types or methods, kept at runtime, holding a layout id that defaults to -1 and a
 * fromField flag defaulting to false.
 */
package com.branelio.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutID {
    /**
     * 布局的id值。
     */
    int value() default -1;

    boolean fromField() default false;
}
