package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for LitePal's org.litepal.annotation.Column (LitePal is not served). Only the attribute
 * the app uses is here: ignore = true keeps the field out of the table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean ignore() default false;
}
