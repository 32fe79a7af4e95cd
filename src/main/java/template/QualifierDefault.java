package template;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 将注解身上的限定注解作为默认值，用于 value 所列的元素种类
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface QualifierDefault {
    ElementType[] value();
}
