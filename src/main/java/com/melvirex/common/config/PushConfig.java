/*
 * Class annotation, kept at run time for reflection, that carries three integer resource ids; the
 * colour and label default to 0.
 */
package com.melvirex.common.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
@Documented
@Inherited
public @interface PushConfig {
    public int iconResId() default 17301543;

    public int colorResId() default 0;

    public int labelResId() default 0;

}
