/*
 * Type qualifier for Number values, with when() defaulting to ALWAYS; MaybeNonNegative applies it
 * with MAYBE. The checker returns ALWAYS for a non-negative constant and NEVER for a negative one
 * or a non-Number.
 */
package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

// 全部Number类型都适用
/**
 * 非负检查
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier(applicableTo = Number.class)
public @interface NonNegative {
    When when() default When.ALWAYS;

    /**
     * 非负检验器
     */
    final class NonNegativeChecker implements TypeQualifierValidator<NonNegative> {
        private static When checkValue(Object value) {
            if (!(value instanceof Number)) {
                return When.NEVER;
            }
            Number n = (Number) value;

            // Long, Double and Float are compared in their own type, and any other Number through
            // intValue(). Example: -0.5f gives NEVER and Integer 0 gives ALWAYS. A Double NaN is
            // not less than 0, so it gives ALWAYS.
            if ((n instanceof Long ? n.longValue() < 0 : n instanceof Double ? n.doubleValue() < 0 : n instanceof Float ? n.floatValue() < 0 : n.intValue() < 0)) {
                return When.NEVER;
            }
            return When.ALWAYS;
        }

        /**
         * Same test as checkValue, called by the checker framework for constant values.
         */
        @Override
        public When forConstantValue(NonNegative e, Object value) {
            if (!(value instanceof Number)) {
                return When.NEVER;
            }
            Number n = (Number) value;

            if ((n instanceof Long ? n.longValue() < 0 : n instanceof Double ? n.doubleValue() < 0 : n instanceof Float ? n.floatValue() < 0 : n.intValue() < 0)) {
                return When.NEVER;
            }
            return When.ALWAYS;
        }
    }
}
