package template;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierDefault;

/**
 * 方法参数，非空检查
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@NonNull2
@TypeQualifierDefault(ElementType.PARAMETER)
public @interface NonNullParameter {
}
