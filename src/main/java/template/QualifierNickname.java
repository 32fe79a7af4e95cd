package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记一个注解为别名，代表它身上的限定注解
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface QualifierNickname {
}
