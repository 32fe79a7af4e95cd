/*
 * Type qualifier whose when() defaults to ALWAYS; NonNullAlways applies it under its own name.
 */
package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier
public @interface NullnessWhen {
    When when() default When.ALWAYS;
}
