/*
 * Runtime-retained field annotation, readable by reflection, whose string value defaults to ":id"
 * when none is given.
 */
package com.branelio.gamecicles.port.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *          " 需要更换ID的地方 "
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ReplaceID {
	String value() default ":id" ;
}
