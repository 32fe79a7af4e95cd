package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

/**
 * 可为空
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@NonNull2(when = When.UNKNOWN)
@TypeQualifierNickname
public @interface UnknownNullness {
}
