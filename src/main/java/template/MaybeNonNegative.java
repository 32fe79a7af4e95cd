package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

/**
 * 可为负
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@NonNegative(when = When.MAYBE)
@TypeQualifierNickname
public @interface MaybeNonNegative {
}
