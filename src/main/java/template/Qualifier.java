package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记一个注解为限定注解，applicableTo 为它适用的值类型
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Qualifier {
    /**
     * Defaults to Object, so any value.
     */
    Class<?> applicableTo() default Object.class;
}
