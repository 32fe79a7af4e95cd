package template;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 作为{@link ElementType#PARAMETER}使用有效
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@UnknownNullness
@QualifierDefault(ElementType.PARAMETER)
public @interface UnknownNullnessParameter {
}
