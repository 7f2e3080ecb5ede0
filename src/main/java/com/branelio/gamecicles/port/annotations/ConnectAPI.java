package com.branelio.gamecicles.port.annotations;

import com.branelio.gamecicles.port.MethodType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来描述 类是需要解析的
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConnectAPI {
	/**INTERFACE的地址 */
	String value();
	/** http的请求方法  */
	MethodType method() default MethodType.GET;
}
