/*
 * Runtime field annotation naming the cursor column a field is read from; an empty name makes
 * CursorMapper use the field's own name.
 */
package com.linecorp.advertise.family.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
  String name() default "";
}
