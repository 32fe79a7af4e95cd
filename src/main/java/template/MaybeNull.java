package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

/**
 * 可为null
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@NonNull2(when = When.MAYBE)
@TypeQualifierNickname
public @interface MaybeNull {
}
