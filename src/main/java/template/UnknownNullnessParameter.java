package template;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierDefault;

/**
 * 作为{@link ElementType#PARAMETER}使用有效
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@UnknownNullness
@TypeQualifierDefault(ElementType.PARAMETER)
public @interface UnknownNullnessParameter {
}
