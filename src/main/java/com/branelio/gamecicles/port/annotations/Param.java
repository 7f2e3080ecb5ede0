/*
 * Runtime-retained annotation for fields or types, readable by reflection, with an optional string
 * value that defaults to empty.
 */
package com.branelio.gamecicles.port.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *          " 用于API参数标识 "
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface Param {
	String value() default "";
}
