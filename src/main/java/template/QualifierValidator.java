package template;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

/**
 * 限定注解的检验器
 *
 */
public interface QualifierValidator {
    /**
     * @param annotation 值上的限定注解
     * @param value      要检验的值
     * @return 值是否满足该注解
     */
    When check(Annotation annotation, Object value);
}
