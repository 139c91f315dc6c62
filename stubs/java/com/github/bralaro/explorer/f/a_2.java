// Stand-in for the debug "activity explorer" library's annotation that lists a test screen under a
// title (a) and a group (b); no registry serves the library, and nothing reads the annotation here.
package com.github.bralaro.explorer.f;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface a_2 {
    String a();

    String b();
}
