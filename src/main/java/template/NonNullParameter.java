package template;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 方法参数，非空检查
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@NonNull2
@QualifierDefault(ElementType.PARAMETER)
public @interface NonNullParameter {
}
