/*
 * Runtime-visible type annotation that names an entity class, which is required, and a table name
 * whose default is empty.
 */
package com.sydatix.datamanager.sql.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityMapping {

    String tableName() default ""; //创建表名

    Class entityClass();

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Inherited
    @interface Flagged {
        boolean enabled() default true;
    }

}
