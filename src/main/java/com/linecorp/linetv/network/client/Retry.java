package com.linecorp.linetv.network.client;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a service method, makes RetryCallAdapterFactory wrap its calls with retry handling.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Retry {
    int maxRetries() default 3;

    /** The same count, for the short form @Retry(n) that most interfaces use. */
    int value() default 3;
}
