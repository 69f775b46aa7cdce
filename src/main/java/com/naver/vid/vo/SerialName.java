/*
 * Names the JSON key that ReflectionConstructor reads into a field.
 */
package com.naver.vid.vo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets getAnnotation see it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@interface SerialName {
	String value() default "";
}
