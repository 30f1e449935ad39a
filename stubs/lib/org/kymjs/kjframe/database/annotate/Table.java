/*
 * Stand-in for KJFrameForAndroid's database annotation (org.kymjs.kjframe), which no registry here
 * serves: names the table that a model class maps to. Only the element that the app uses.
 */
package org.kymjs.kjframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
