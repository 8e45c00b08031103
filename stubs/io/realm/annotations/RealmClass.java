// Stand-in for Realm's io.realm.annotations.RealmClass: marks a model class; name gives the class
// name the database knows it by (the Java class may be named otherwise).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
    String name() default "";
}
