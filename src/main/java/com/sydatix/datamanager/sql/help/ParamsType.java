/*
 * Runtime field annotation that tags a field with one of three kinds and defaults to NORMAL when
 * no type is given.
 */
package com.sydatix.datamanager.sql.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamsType {
    enum Type{
        KEY,NORMAL,NO_USE
    }
    Type type() default Type.NORMAL;
}
