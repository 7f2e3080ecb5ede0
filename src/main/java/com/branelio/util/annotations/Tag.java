/*
 * Field annotation kept at runtime that selects a TagType, Index by default, plus a viewId that
 * defaults to 0.
 */
package com.branelio.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
    TagType value() default TagType.Index;

    /**
     * 当设置TagType为ViewById时，需要指定id。
     */
    int viewId() default 0;
}
