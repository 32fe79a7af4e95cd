/*
 * Nickname that stands for NullnessWhen with when set to ALWAYS, so one annotation carries the
 * full qualifier.
 */
package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@NullnessWhen(when = When.ALWAYS)
@TypeQualifierNickname
public @interface NonNullAlways {
}
