/*
 * Stand-in for KJFrameForAndroid's database annotation (org.kymjs.kjframe), which no registry here
 * serves: marks the field that holds a model's primary key.
 */
package org.kymjs.kjframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
