package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

/**
 * Qualifier nickname whose when value is fixed to ALWAYS.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@WhenQualifier(when = When.ALWAYS)
@QualifierNickname
public @interface NonNullAlways {
}
