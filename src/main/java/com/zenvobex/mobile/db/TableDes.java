/*
 * Runtime-visible class annotation, inherited by subclasses, carrying a table name that defaults
 * to empty and a description that defaults to "no description".
 */
package com.zenvobex.mobile.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableDes {
    String name() default "";

    String description() default "no description";
}
