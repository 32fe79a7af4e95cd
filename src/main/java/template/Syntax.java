package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 字符串所用的语法，例如 "RegEx"
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier(applicableTo = String.class)
public @interface Syntax {
    String value();
}
